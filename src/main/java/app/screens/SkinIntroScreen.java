/*
 * Builds a small overlay screen. The menu table holds a picture panel sized relative to that
 * table, and the button table holds a single done button that closes the screen with an animation.
 * The screen's height follows the viewport's font size. The button's sprite is reassigned each
 * time the text is rebuilt.
 */
package app.screens;

import app.core.GameScreen;
import scene.InputEvent;
import app.tutorial.BaseWidget;
import app.layout.Picture;
import layout.LayoutCell;
import ui.Scene;
import layout.SizeFactory;
import view.Viewport;
import ui.ClickListener;
import ui.widgets.SpriteDrawable;

/**
 * Small overlay with a panel and a bottom button that plays a click and closes the screen.
 */
public final class SkinIntroScreen extends BaseScreen {
   
   // ---------------------------------------------------------------------------------------------
   // CONSTRUCTOR
   // ---------------------------------------------------------------------------------------------
   public SkinIntroScreen(GameScreen game, screens.GameScreen origin) {
      super(game, origin);
      Scene table = this.menuRoot;
      // Sets the 2 bit and clears the 4 bit of the alignment and keeps every other bit; for
      // example, an align of 12 becomes (12 | 2) & ~4 = 10.
      table.align = (table.align | 2) & ~4;
      LayoutCell cell = table.add(panel);
      // The panel is 40% of the table in both directions.
      cell.width(SizeFactory.percent(0.4f, table));
      cell.height(SizeFactory.percent(0.4f, table));
      
      doneButton = new BaseWidget(null);
      
      Scene buttonTable = this.buttonRoot;
      buttonTable.beginLayout();
      table = buttonTable;
      // The button's width follows the button table's height.
      table.add(doneButton).width(SizeFactory.percentHeight(1f, table));
      doneButton.addListener(new ClickListener() {
         @Override public final void clicked(InputEvent evt, float x, float y) {
            // The click plays before the close animation begins.
            game.sounds.playClick();

            animateClose(true);
         }
      });
      
      setText("");
   }
   
   @Override
   public final float computeHeight(Viewport metrics) {
      // The height scales with font size, so a font size of 20 gives 24.
      return metrics.fontSize * 1.2f;
   }
   
   @Override
   public final void rebuildText() {
      super.rebuildText();
      // The frame is looked up again after the base rebuild rather than kept from the constructor.
      doneButton.setDrawable(new SpriteDrawable(game.findFrame("ui.atlas", "done")));
   }
   
   public final BaseWidget doneButton;
   
   public final Picture panel = new Picture(null);
}
