/*
 * Handles clicks on the skin pager of a SkinSelectScreen. When the pager's page differs from the
 * screen's remembered index, it records the new index and writes the chosen skin name into the
 * avatar skin setting, the piece's badge entry, or both. It then refreshes the description with a
 * localized key built from the skin name.
 */
package app.screens;

import app.core.GameScreen;
import app.crossbow.BadgeMap;
import scene.InputEvent;
import avatar.AvatarSkin;
import java.util.Locale;
import ui.Label;
import ui.Slot;
import ui.ClickListener;

public final class SkinSelectListener extends ClickListener {
   
   public final GameScreen game;
   public final SkinSelectScreen screen;
   public final BadgeMap profile;
   
   public SkinSelectListener(SkinSelectScreen screen, GameScreen game, BadgeMap profile) {
      this.screen = screen;
      this.game = game;
      this.profile = profile;
   }
   
   @Override
   public final void clicked(InputEvent evt, float x, float y) {
      // refreshSkins sets selectedIndex too, so clicking the page it already opened changes
      // nothing.
      int selected = screen.skinSelectBox.pageIndex;
      if (selected == screen.selectedIndex)
         return;
      
      screen.selectedIndex = selected;
      
      AvatarSkin skinSetting = screen.skinSetting;
      Slot<Label> descriptionSlot = screen.descriptionLabel;
      
      if (skinSetting != null) {
         skinSetting.value = screen.skinNames[selected];
         
         if (descriptionSlot.hasActor()) {
            descriptionSlot.actor.setText(game.strings.format(screen.skinNames[selected].toUpperCase(Locale.ROOT) + "_SKIN_DESC"));
         }
      }
      
      // The badge changes only when the description label exists.
      if (screen.selectedPiece != null && descriptionSlot.hasActor()) {
         if (selected == 0) {
            // Index 0 is the "default" entry, which is stored by removing the kind's badge instead
            // of saving a name.
            profile.badges.remove(screen.selectedPiece.getKind());
         }
         
         else {
            profile.badges.put(screen.selectedPiece.getKind(), screen.skinNames[selected]);
         }
         // For example, skin "gold" on a kind named KNIGHT formats GOLD_KNIGHT_PIECE_SKIN_DESC.
         descriptionSlot.actor.setText(game.strings.format(screen.skinNames[selected].toUpperCase(Locale.ROOT) + "_" + screen.selectedPiece.getKind().name().toUpperCase(Locale.ROOT) + "_PIECE_SKIN_DESC"));
      }
   }
}
