/*
 * Settings menu screen. The constructor builds a two-column Scene of AUDIO, GENERAL and A11Y
 * sections inside a ClippedGroup on the board stage, and adds a countdown dialog and back and done
 * buttons. onShow refreshes section titles, re-lays out each option section and reloads the button
 * sprites. onResize sizes and pads the panel, places the buttons, applies fonts and regenerates
 * the language fonts before validating the layout. The stone texture is loaded in the constructor,
 * tiled as the background by drawContent and released in dispose, which also flushes preferences
 * and disposes every page the sections hold.
 */
package screens;

import android.os.Build;

import java.util.ArrayList;
import java.util.Locale;

import app.core.GameScreen;
import app.core.LauncherPlatform;
import app.core.PlatformBase;
import engine.Batch;
import render.Typeface;
import graphics.Color;
import app.gfx.texture.Texture;
import app.menu.MainMenuButton;
import storage.Preferences;
import ui.Scene;
import layout.SizeFactory;
import app.screens.CountdownScreen;
import scene.InputEvent;
import app.tutorial.BaseWidget;
import app.tutorial.ClippedGroup;
import ui.ClickListener;
import ui.widgets.SpriteDrawable;
import view.Viewport;
import ui.settings.ColorModePage;
import ui.settings.LanguagePage;
import ui.settings.NotificationsPage;
import ui.settings.OptionSection;
import ui.settings.SectionLayout;
import ui.settings.BasePage;
import ui.settings.SoundTogglePage;
import ui.settings.VolumePage;
import scene.Actor;

/**
 * Top-level settings menu screen
 *
 */
public final class SettingsScreen extends screens.GameScreen {
    public final ClippedGroup scrollPanel;

    public final Scene layout;

    public final ArrayList<SectionLayout> sections = new ArrayList<>();

    public final LanguagePage languageSetting;
    public final CountdownScreen countdownDialog;

    public int halfWidth;

    public final BaseWidget backButton, doneButton;

    public SettingsScreen(GameScreen game) {
        super(game, true);

        // Paired with the unloadTexture call in dispose; drawContent fetches this texture by the
        // same path on every draw.
        game.loadTexture("textures/stone.png");

        playerMenu.addChild(new MainMenuButton(game));

        layout = new Scene();
        // The sections are built into this scene, which scrollPanel wraps; onResize sizes and
        // validates that group.
        layout.columns = 2;

        scrollPanel = new ClippedGroup(layout);
        scrollPanel.clipsChildren = false;

        boardStage.root.addActor(scrollPanel);

        countdownDialog = new CountdownScreen(game, this);
        dialogStage.root.addActor(countdownDialog);

        // Mode 0 handles cancel and mode 1 handles confirm; both close the target they receive.
        countdownDialog.onCancel = new SettingsListener(this, 0);
        countdownDialog.onConfirm = new SettingsListener(this, 1);

        languageSetting = new LanguagePage(game);

        SectionLayout section;

        Preferences storage = game.preferences;
        SoundTogglePage togglePage;

        OptionSection musicVolume = new OptionSection(game, "MUSIC_VOLUME", null, new VolumePage(game, "music_volume", false));

        OptionSection effectsVolume = new OptionSection(game, "SFX_VOLUME", null, new VolumePage(game, "sfx_volume", true));

        togglePage = new SoundTogglePage(game, storage, "LOFI_AUDIO", "lofi_audio", false);
        togglePage.navCallback = new ScreenNavCallback(game, 2);

        section = new SectionLayout(game, layout, "AUDIO", musicVolume, effectsVolume, togglePage);
        // Each section is also recorded in sections, which onShow, onResize and dispose iterate.
        sections.add(section);

        layout.cellDefaults.spacing = SizeFactory.percent(0.1f, layout);

        OptionSection notificationPage = new NotificationsPage(game, new ScreenNavCallback(game, 2));

        PlatformBase platform = (PlatformBase) game.platform;
        // This cast chain assumes the platform is a LauncherPlatform; any other platform throws
        // ClassCastException here.
        LauncherPlatform launcher = (LauncherPlatform) platform;

        // Check if notification permissions are granted
        if (Build.VERSION.SDK_INT >= 33) {
            int myPid = android.os.Process.myPid();
            int myUid = android.os.Process.myUid();
            // checkPermission returns 0 (PERMISSION_GRANTED) when notifications are already
            // allowed, and the page is then dropped. Below API 33 it is always dropped, so the
            // page appears only when the permission is still missing.
            if (launcher.launcher.checkPermission("android.permission.POST_NOTIFICATIONS", myPid, myUid) == 0) {
                notificationPage = null;
            }
        } else {
            notificationPage = null;
        }

        // togglePage is reused here. The audio toggle was already placed in the AUDIO section.
        togglePage = new SoundTogglePage(game, storage, "SHOW_HINTS", "hints", true);
        SoundTogglePage advanceToggle = new SoundTogglePage(game, storage, "AUTO_ADVANCE", "auto_advance", true);
        SoundTogglePage disableAI = new SoundTogglePage(game, storage, "DISABLE_AI_DELAY", "disable_ai_delay", false);

        OptionSection language = new OptionSection(game, "LANGUAGE_SETTING", "LANGUAGE_SETTING_DESC", languageSetting);

        section = new SectionLayout(game, layout, "GENERAL", notificationPage, null, null, togglePage, advanceToggle, disableAI, language);
        sections.add(section);

        layout.cellDefaults.spacing = SizeFactory.percent(0.1f, layout);

        // Accessibility settings
        section = new SectionLayout(game, layout, "A11Y", new OptionSection(game, "COLOR_SETTINGS", "COLOR_SETTINGS_DESC", new ColorModePage(game)));
        sections.add(section);

        // Created without a drawable; onShow sets the prev sprite, and onResize sizes and places
        // the button.
        backButton = new BaseWidget(null);
        backButton.addListener(new BackClickListener(game));

        backdropStage.root.addActor(backButton);

        doneButton = new BaseWidget(null);
        // Opens the countdown dialog, whose confirm and cancel listeners both close it.
        doneButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                countdownDialog.animateOpen();
            }
        });

        backdropStage.root.addActor(doneButton);

        // Starts hidden and untouchable, and drawContent forces this state again on every draw.
        doneButton.visible = false;
        doneButton.touchable = Actor.TOUCH_DISABLED;
    }

    @Override
    public void dispose() {
        // Preferences are flushed before any page is disposed.
        game.preferences.flush();

        for (SectionLayout section : sections) {
            for (OptionSection subsection : section.sections) {
                // A caption is optional for each option section; only sections that have one
                // unload a bubble texture.
                if (subsection.caption != null) {
                    subsection.caption.unloadBubbleTexture();
                }

                for (BasePage sub : subsection.items) {
                    sub.dispose();
                }
            }
        }

        game.unloadTexture("textures/stone.png");

        super.dispose();
    }

    @Override
    public void onShow() {
        super.onShow();

        for (SectionLayout section : sections) {
            // This runs on every show, not only the first.
            section.title.refresh();

            for (OptionSection subsection : section.sections) {
                subsection.relayout();
            }
        }

        // Gives scrollPanel the scroll focus of boardStage each time the screen is shown.
        boardStage.setScrollFocus(scrollPanel);

        // New SpriteDrawables are built from the ui.atlas frames each time the screen is shown.
        backButton.setDrawable(new SpriteDrawable(game.findFrame("ui.atlas", "prev")));
        doneButton.setDrawable(new SpriteDrawable(game.findFrame("ui.atlas", "done")));

        countdownDialog.rebuildText();
    }

    @Override
    public void onResize(int width, int height) {
        // super.onResize runs first so that this.width and viewport hold the new size. The width
        // parameter shadows the field, and halfWidth reads the field.
        super.onResize(width, height);

        // Used as the tile size in drawContent: a width of 1080 gives 540-pixel tiles, two per
        // row.
        halfWidth = this.width / 2;

        ClippedGroup group = scrollPanel;
        Viewport viewport = this.viewport;
        group.setSize(viewport.width, viewport.height);
        group.setPosition(0, 0);

        Scene scene = layout;
        // Top and bottom padding are each half of the hidden height, which centres the content in
        // the visible band; height 1920 with visibleHeight 1600 gives 160 on each side.
        scene.setPadTop((viewport.height - viewport.visibleHeight) / 2);
        scene.padBottom = SizeFactory.Fixed.of(((viewport.height - viewport.visibleHeight) / 2));
        scene.fillParent = true;

        BaseWidget back = backButton;
        back.setSize(frameSize, frameSize);
        // Back sits at the right edge and done mirrors it at the left: with width 1080, rightGap
        // 20 and frameSize 100, back is at x 960 and done at x 20.
        back.setPosition(width - (rightGap + frameSize), framePadding);

        BaseWidget done = doneButton;
        done.setSize(frameSize, frameSize);
        done.setPosition(rightGap, framePadding);

        CountdownScreen dialog = countdownDialog;
        dialog.resize(viewport);
        dialog.setSkin(headerFont, footerFont);

        // footerFont becomes the section titles' font and the first font for each option section,
        // and headerFont the second.
        Typeface large = footerFont;
        Typeface small = headerFont;

        for (SectionLayout section : sections) {
            section.title.setFont(large);

            for (OptionSection subsection : section.sections) {
                subsection.applyFont(large, small);
            }
        }

        LanguagePage page = languageSetting;

        Locale[] locales = LanguagePage.locales;

        // Regen texts of each language
        page.fontLatin = page.game.assetManager.generateFont(Locale.ENGLISH, page.fontLatin, Color.WHITE, fontSize, Color.WHITE, 0, 0, page.allLanguageNames);
        // Each script's font is regenerated at the current fontSize from allLanguageNames, with
        // the previous font passed in. Latin uses English, CJK uses Chinese and Cyrillic uses
        // Ukrainian.
        page.fontCjk = page.game.assetManager.generateFont(Locale.CHINESE, page.fontCjk, Color.WHITE, fontSize, Color.WHITE, 0, 0, page.allLanguageNames);
        page.fontCyrillic = page.game.assetManager.generateFont(new Locale("uk"), page.fontCyrillic, Color.WHITE, fontSize, Color.WHITE, 0, 0, page.allLanguageNames);

        // Then fetch the correct one for the current language
        page.languageSelector.setFont(page.fontFor(locales[page.languageSelector.pageIndex]));

        // validate runs last, after sizes, padding and fonts are set, so the layout is computed
        // with the final values.
        group.validate();
    }

    @Override
    public void drawContent(Batch batch) {
        // Looked up by path on every draw, which relies on the texture staying loaded between the
        // constructor and dispose.
        Texture background = game.getTexture("textures/stone.png");
        drawTiles(batch, background, halfWidth);

        // Reset on every draw, so the done button stays hidden and ignores touches whatever else
        // sets it visible.
        doneButton.visible = false;
        doneButton.touchable = Actor.TOUCH_DISABLED;

        // Called after the tiles, so the parent's drawing comes later in the batch.
        super.drawContent(batch);
    }
}
