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
 * Small overlay with a panel and a bottom button that starts the timer and closes the screen.
 */
public final class SkinIntroScreen extends BaseScreen {
   
   // ---------------------------------------------------------------------------------------------
   // CONSTRUCTOR
   // ---------------------------------------------------------------------------------------------
   public SkinIntroScreen(GameScreen context, screens.GameScreen origin) {
      super(context, origin);
      Scene session = this.menuRoot;
      // Sets bit 2 and clears bit 4, leaving the other flags as they were.
      session.flags = (session.flags | 2) & ~4;
      // panel is a field initializer, so it already exists here, because initializers run right
      // after the super constructor.
      LayoutCell cell = session.add(panel);
      // The panel is 40% of the session in both directions.
      cell.width(SizeFactory.percent(0.4f, session));
      cell.height(SizeFactory.percent(0.4f, session));
      
      loadingLabel = new BaseWidget(null);
      
      Scene rootSession = this.buttonRoot;
      rootSession.beginLayout();
      session = rootSession;
      session.add(loadingLabel).width(SizeFactory.percentHeight(1f, session));
      loadingLabel.addListener(new ClickListener() {
         @Override public final void clicked(InputEvent evt, float x, float y) {
            // The timer is started before the close animation begins.
            context.sounds.playClick();

            animateClose(true);
         }
      });
      
      setText("");
   }
   
   @Override
   public final float computeHeight(Viewport metrics) {
      // Height is 1.2 times the font size. For example, a size of 20 gives 24.
      return metrics.fontSize * 1.2f;
   }
   
   @Override
   public final void rebuildText() {
      super.rebuildText();
      loadingLabel.setDrawable(new SpriteDrawable(context.findFrame("ui.atlas", "done")));
   }
   
   public final BaseWidget loadingLabel;
   
   public final Picture panel = new Picture(null);
}
