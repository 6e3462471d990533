/*
 * Builds a skin picker that works in one of two modes: with selectedPiece set it lists the skins
 * for that piece's kind, otherwise the avatar skins behind skinSetting. The constructor places a
 * scrolling table in the menu table and a done button in the button table. refreshSkins then fills
 * the scrolling table with a preview, a pager of localized skin names and a description.
 * skinNames, selectedIndex and the pager are shared with SkinSelectListener, which stores the
 * user's choice. Description text is set only after setSkin has created the label.
 */
package app.screens;

import app.board.PieceRenderer;
import app.core.GameScreen;
import app.crossbow.BadgeMap;
import app.crossbow.Inventory;
import scene.Actor;
import scene.Stage;
import app.game.piece.Piece;
import avatar.AvatarSkin;
import app.tutorial.BaseWidget;
import app.tutorial.ClippedGroup;
import app.tutorial.PagedText;
import app.tutorial.PieceIcon;
import app.tutorial.PlayerAvatar;
import screens.AvatarCustomisationScreen;
import screens.SkinRefreshAction;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import graphics.Color;
import render.Typeface;
import ui.Label;
import layout.LayoutCell;
import ui.Scene;
import layout.SizeFactory;
import ui.Slot;
import ui.ScrollPane;
import view.Viewport;
import ui.widgets.SpriteDrawable;

public final class SkinSelectScreen extends BaseScreen {

   // ---------------------------------------------------------------------------------------------
   // FIELDS
   // ---------------------------------------------------------------------------------------------
   public int selectedIndex;
   /**
    * Skin ids behind the pager, one per page in the same order; refreshSkins puts "default" at
    * index 0, ahead of the owned skins.
    */
   public String[] skinNames;
   
   /**
    * Supplies both skin lists: skins[].itemId for the avatar, and a list of names per piece kind
    * in values.values.
    */
   public Inventory skinData;
   public AvatarSkin skinSetting;
   /**
    * When this is non-null, refreshSkins lists skins for this piece's kind instead of the avatar
    * skins.
    */
   public Piece selectedPiece;
   
   public final PieceIcon pieceSkinPanel;
   public final PlayerAvatar defaultSkinBox;

   /**
    * Stays empty until the first setSkin call creates a label, so every description update checks
    * hasActor first.
    */
   public final Slot<Label> descriptionLabel;
   public final PagedText skinSelectBox;
   public final Scene skinTable;
   
   public final BaseWidget doneButton;
   
   // ---------------------------------------------------------------------------------------------
   // CONSTRUCTOR
   // ---------------------------------------------------------------------------------------------
   public SkinSelectScreen(GameScreen game, AvatarCustomisationScreen origin, Stage targetContainer, BadgeMap profile) {
      super(game, origin);
      this.text = "";
      
      PieceRenderer renderer = new PieceRenderer(game, profile, profile);
      this.pieceSkinPanel = new PieceIcon(renderer, null, 1);
      
      this.defaultSkinBox = new PlayerAvatar(game, true);
      
      this.descriptionLabel = new Slot<>();
      descriptionLabel.align = 12;

      // Holds one empty page until refreshSkins replaces the pages with skin-name keys.
      PagedText skinSelectBox = new PagedText(new String[] {""}, false);
      this.skinSelectBox = skinSelectBox;
      skinSelectBox.addListener(new SkinSelectListener(this, game, profile));

      Scene table = this.menuRoot;
      

      table.clear();
      Scene skinTable = new Scene();
      this.skinTable = skinTable;
      
      skinTable.align = 2;
      
      LayoutCell cell = skinTable.cellDefaults;
      
      // Each skin-table cell is padded by 5% of the menu table's height, so the gap scales with
      // the screen.
      cell.pad(SizeFactory.percentHeight(0.05f, table));
      cell.align(2);

      ScrollPane scrollPane = new ClippedGroup(skinTable);
      scrollPane.setup();
      scrollPane.clipsChildren = false;
      scrollPane.scrollable = true;

      // The same group is added both to the target container and to the table layout.
      targetContainer.addActor(scrollPane);

      table.add(scrollPane).pack();
      // Unless skinSetting or selectedPiece is already set, this call only begins the layout and
      // returns without adding rows.
      refreshSkins();

      BaseWidget doneButton = new BaseWidget(null);
      this.doneButton = doneButton;
      doneButton.addListener(new SkinRefreshAction(this, 1));
      
      Scene buttonTable = this.buttonRoot;
      buttonTable.beginLayout();
      table = buttonTable;
      // The done button's width follows the button table's height.
      table.add(doneButton).width(SizeFactory.percentHeight(1f, table));

   }

   
   /**
    * The height scales with the viewport width, not the font size; a width of 500 gives 600.
    */
   @Override
   public final float computeHeight(Viewport metrics) {
      // Room for the preview, the pager, the description and the done button.
      return metrics.width * 1.2f;
   }
   
   // ---------------------------------------------------------------------------------------------
   // METHODS
   // ---------------------------------------------------------------------------------------------
   @Override
   public final void rebuildText() {
      super.rebuildText();
      
      doneButton.setDrawable(new SpriteDrawable(game.findFrame("ui.atlas", "done")));
      
      skinSelectBox.build(game);
   }
   
   @Override
   public final void setSkin(Typeface typeface, Typeface fallbackTypeface) {
      super.setSkin(typeface, fallbackTypeface);
      // An existing label is only restyled, which keeps its text and wrap setting.
      skinSelectBox.setFont(typeface);
      
      if (this.descriptionLabel.hasActor()) {
         this.descriptionLabel.actor.setStyle(new Label.Style(typeface, Color.WHITE));
      }
      
      else {
         // On the first call the label starts with no text, and refreshSkins or the listener fills
         // it later.
         Label label = new Label("", new Label.Style(typeface, Color.WHITE));
         label.pack();
         label.setAlignment(10);
         label.wrap = true;
         this.descriptionLabel.setActor(label);
      }
   }

   // Rebuilds the skin table for the selected piece, or for the skin setting when no piece is selected.
   public final void refreshSkins() {
      Actor content;
      skinTable.beginLayout();
      LayoutCell cell;
      if (selectedPiece == null) {
         if (skinSetting == null)
            return;
         
         String skin = skinSetting.value;
         // Add 1 for default skin
         this.skinNames = new String[skinData.skins.length + 1];
         // For example, three owned skins give four names: "default" followed by the three item
         // ids.
         skinNames[0] = "default";

         for (int i = 0; i < skinData.skins.length; ++i) {
            skinNames[i + 1] = skinData.skins[i].itemId;
         }
         
         String[] pages = new String[skinNames.length];
         
         int selectedIndex = 0;
         for (int i = 0; i < skinNames.length; ++i) {
            pages[i] = skinNames[i].toUpperCase(Locale.ROOT) + "_SKIN_NAME";
            // If the saved value matches no name, selectedIndex stays 0 (default). With duplicates
            // the last match wins, so the value "red" in {default, blue, red} gives 2.
            if (skinNames[i].equals(skin))
               selectedIndex = i;
         }
         
         this.selectedIndex = selectedIndex;
         skinSelectBox.pages = pages;
         skinSelectBox.setPage(0);
         skinSelectBox.setPage(selectedIndex);
         
         if (descriptionLabel.hasActor()) {
            descriptionLabel.actor.setText(game.strings.format(skinNames[selectedIndex].toUpperCase(Locale.ROOT) + "_SKIN_DESC"));
         }
         
         // Writing back replaces a saved value that matched no skin with "default".
         skinSetting.value = skinNames[selectedIndex];
         
         content = defaultSkinBox;
         cell = skinTable.add(content);
      }
      
      else {
         // Badges are read from the online session's profile, not from the profile passed to the
         // constructor.
         BadgeMap profile = game.onlineSession.badges;
         
         // A piece kind with no badge entry counts as the default skin.
         String skin = profile.badges.get(selectedPiece.getKind());
         if (skin == null)
            skin = "default";
         
         List<String> skins = (List<String>) this.skinData.values.values.get(selectedPiece.getKind());
         // A kind with no listed skins gets an empty list, which leaves only the default page.
         if (skins == null) {
            skins = new ArrayList<String>();
         }
         
         // Add 1 for default skin
         this.skinNames = new String[skins.size() + 1];
         skinNames[0] = "default";
         
         int skinCount = 1;
         for (String skinName : skins) {
            // skinCount starts at 1 so the owned skins follow the default at index 0.
            skinNames[skinCount++] = skinName;
         }
         
         String[] pages = new String[skinNames.length];
         
         int selectedIndex = 0;
         for (int i = 0; i < skinNames.length; ++i) {
            // Piece page keys leave out the kind, so "gold" becomes GOLD_PIECE_SKIN_NAME, while
            // the description key below includes it.
            pages[i] = skinNames[i].toUpperCase(Locale.ROOT) + "_PIECE_SKIN_NAME";
            if (skinNames[i].equals(skin))
               selectedIndex = i;
         }
         
         this.selectedIndex = selectedIndex;
         skinSelectBox.pages = pages;
         skinSelectBox.setPage(0);
         skinSelectBox.setPage(selectedIndex);
         
         if (descriptionLabel.hasActor()) {
            Label label = descriptionLabel.actor;
            label.setText(game.strings.format(skinNames[selectedIndex].toUpperCase(Locale.ROOT) + "_" + selectedPiece.getKind().name().toUpperCase(Locale.ROOT) + "_PIECE_SKIN_DESC"));
         }
         
         // Unlike the avatar branch, this branch writes no value back; the listener changes badges
         // when a page is clicked.
         cell = skinTable.add(content = pieceSkinPanel);
      }
      
      Scene table = this.menuRoot;
      // Layout has three rows: the preview takes the spare height (at least 25% of the table),
      // then the picker at 15% height, then the description. All rows are full width.
      cell.expandWeight = 1;
      cell.setMinHeight(SizeFactory.percent(0.25f, table));
      skinTable.row();

      cell = skinTable.add(skinSelectBox);
      cell.width(SizeFactory.percent(1f, table));
      cell.height(SizeFactory.percent(0.15f, table));
      skinTable.row();

      cell = skinTable.add(descriptionLabel);
      // Only the description's width is fixed; its height is left to the label.
      cell.width(SizeFactory.percent(1f, table));
   }
}
