/*
 * A settings section that replaces the default layout with its title followed by a
 * permission-request label. It adds no caption or pages. The label gets an ActionListener built
 * from this section, the navigation callback and the number 2. Font and relayout calls go to the
 * base class first and then to the label.
 */
package ui.settings;

import layout.LayoutCell;
import layout.SizeFactory;

import screens.ActionListener;
import screens.ScreenNavCallback;

import app.core.GameScreen;

import app.tutorial.BannerLabel;

import render.Typeface;

/**
 * Notifications settings section with a label that requests permission.
 */
public final class NotificationsPage extends OptionSection {
    public BannerLabel requestLabel;

    public NotificationsPage(GameScreen game, ScreenNavCallback handler) {
        super(game, "NOTIFICATIONS", null);
        // super runs the overridden buildLayout before this line, so requestLabel already exists
        // here.
        requestLabel.addListener(new ActionListener(this, handler, 2));
    }

    @Override
    public void buildLayout() {
        requestLabel = new BannerLabel(game, "NOTIFICATIONS_REQUEST", false);

        LayoutCell cell = add(title);
        cell.expandX();
        cell.expandY();
        cell.padY(SizeFactory.percent(0.5f, this));
        cell.padX(SizeFactory.percent(0.125f, this));

        cell = add(requestLabel);
        cell.padY(SizeFactory.percent(0.4f, this));
        cell.padX(SizeFactory.percent(0.1f, this));
        cell.rowspan = 1;
    }

    @Override
    public void applyFont(Typeface low, Typeface high) {
        // The base call styles the title, and its caption and page loops have nothing to do for
        // this section.
        super.applyFont(low, high);
        requestLabel.setFont(high);
    }

    @Override
    public void relayout() {
        super.relayout();
        // The label is refreshed after the title.
        requestLabel.refresh();
    }
}
