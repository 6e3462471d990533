package app.screens;

import app.core.GameScreen;
import app.engine.InputEvent;
import app.tutorial.BaseWidget;
import ui.layout.Image;
import ui.layout.LayoutCell;
import ui.layout.Scene;
import ui.layout.SizeFactory;
import ui.metrics.Metrics;
import ui.widget.ClickListener;
import ui.widget.SpriteDrawable;

/**
 * Small overlay with a panel and a bottom button that starts the timer and closes the screen.
 */
public final class SkinIntroScreen extends BaseScreen {
   
   // ---------------------------------------------------------------------------------------------
   // CONSTRUCTOR
   // ---------------------------------------------------------------------------------------------
   public SkinIntroScreen(GameScreen context, screens.OriginScreen origin) {
      super(context, origin);
      Scene session = this.session;
      // Sets bit 2 and clears bit 4, leaving the other flags as they were.
      session.flags = (session.flags | 2) & ~4;
      // panel is a field initializer, so it already exists here, because initializers run right
      // after the super constructor.
      LayoutCell cell = session.add(panel);
      // The panel is 40% of the session in both directions.
      cell.setWidth(SizeFactory.relative(0.4f, session));
      cell.setHeight(SizeFactory.relative(0.4f, session));
      
      loadingLabel = new BaseWidget(null);
      
      Scene rootSession = this.rootSession;
      rootSession.beginLayout();
      session = rootSession;
      session.add(loadingLabel).setWidth(SizeFactory.fill(1f, session));
      loadingLabel.addListener(new ClickListener() {
         @Override public final void changed(InputEvent evt, float x, float y) {
            // The timer is started before the close animation begins.
            context.timer.play();

            animateClose(true);
         }
      });
      
      setText("");
   }
   
   @Override
   public final float computeHeight(Metrics metrics) {
      // Height is 1.2 times the font size. For example, a size of 20 gives 24.
      return metrics.fontSize * 1.2f;
   }
   
   @Override
   public final void rebuildText() {
      super.rebuildText();
      loadingLabel.setBackground(new SpriteDrawable(context.findFrame("ui.atlas", "done")));
   }
   
   public final BaseWidget loadingLabel;
   
   public final Image panel = new Image(null);
}
