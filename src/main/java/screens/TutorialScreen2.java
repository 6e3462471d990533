/*
 * A tutorial replay screen that steps through a recorded game one position at a time, using
 * on-screen prev and next buttons or the left and right arrow keys. The constructor builds a
 * MoveHistoryController from the GameData and hands it to the board view, the result panel and
 * every input handler. Each step moves controller.cursor, appends a null move holding the state at
 * the new cursor to controller.history, and then calls updateButtons to refresh visibility, icons
 * and texts. drawContent turns the first history entry into an animation and shows the result
 * panel once the cursor passes getMoveCount(). onResize sizes and places everything, so tileSize
 * stays 0 until it runs.
 */
package screens;

import app.animation.Piece;
import app.board.BoardView;
import app.crossbow.GameData;
import app.game.MoveHistoryController;
import app.game.move.Move;
import app.menu.ExitMatchButton;
import app.menu.MenuOption;
import app.menu.ResultPanel;
import app.tutorial.BaseWidget;
import app.tutorial.TimerWidget;
import app.tutorial.TutorialScreen;
import game.side.Side;
import engine.TextureAtlas.AtlasRegion;
import engine.Batch;
import app.render.MoveAnimator;
import layout.LayoutCell;
import ui.Scene;
import layout.SizeFactory;
import scene.InputEvent;
import ui.ClickListener;
import ui.widgets.SpriteDrawable;

public final class TutorialScreen2 extends GameScreen {

    /**
     * The recorded game; its playerSide decides the board orientation, which side each label shows
     * and whose skip count each label displays.
     */
    public final GameData gameData;

    /**
     * Owns the cursor and the history list that the buttons, the arrow keys, updateButtons and
     * drawContent all read or change.
     */
    public final MoveHistoryController controller;

    public final BoardView boardView;

    public final TutorialScreen playerLabel;

    public final TutorialScreen opponentLabel;

    public final TimerWidget moveCounter;

    public final ResultPanel resultPanel;

    public final Scene scene;

    public final BaseWidget prevButton;

    public final BaseWidget nextButton;

    /**
     * Size of the stone background tiles, set to half the screen width in onResize.
     */
    public int tileSize;

    /**
     * The animation now playing, built from the first history entry; null means drawContent may
     * build a new one on its next frame.
     */
    public Piece animation;

    public TutorialScreen2(app.core.GameScreen game, GameData data) {
        super(game, true);

        // Add back button
        ExitMatchButton exitButton = new ExitMatchButton(game);
        playerMenu.addChild(exitButton);

        // Create move handler
        gameData = data;
        // Created before the board because the board starts from controller.getStateAtCursor().
        controller = new MoveHistoryController(game, data);

        // Create board
        boardView = new BoardView(game, controller, controller.getStateAtCursor());

        // Create labels
        playerLabel = new TutorialScreen(game, false, data.playerSide, game.onlineSession.avatar);
        opponentLabel = new TutorialScreen(game, true, Side.opposite(data.playerSide), data.opponentProfile);

        // Create move count
        moveCounter = new TimerWidget(game, data.playerSide);

        // Create the result panel
        resultPanel = new ResultPanel(game, backdropStage, controller, new MenuOption[0]);

        // Create UI scene
        scene = new Scene();
        // Cell spacing is 1% of the scene's height, so it scales with the button bar.
        scene.cellDefaults.space(SizeFactory.percentHeight(0.01f, scene));

        // Create buttons
        prevButton = new BaseWidget(null);
        prevButton.addListener(
                new ClickListener(){
                    public final void clicked(InputEvent e, float x, float y) {
                        game.sounds.playClick();

                        // The guard keeps the cursor from going below 0; at 0 the click only
                        // refreshes the buttons.
                        if (controller.cursor > 0) {
                            controller.cursor--;
                            // Appending a null move that carries the state at the new cursor gives
                            // drawContent a history entry to animate toward.
                            controller.history.add(new Move(Move.NULL, null, controller.getStateAtCursor()));
                        }

                        // Runs even when the cursor did not move, so the buttons always match the
                        // cursor.
                        updateButtons();
                        e.handled = true;
                    }

                }

        );

        nextButton = new BaseWidget(null);
        nextButton.addListener(
                new ClickListener(){
                    public final void clicked(InputEvent e, float x, float y) {
                        game.sounds.playClick();

                        // Allows the cursor up to moves.size + 1: with 10 moves it can step from
                        // 10 to 11 but no further.
                        if (controller.cursor <= controller.game.moveList.moves.size) {
                            controller.cursor++;
                            controller.history.add(new Move(Move.NULL, null, controller.getStateAtCursor()));
                        }

                        updateButtons();
                        e.handled = true;
                    }

                }

        );

        // Sets flag 8 and clears flag 0x10 in the scene's alignment, the same flag 8 then given to
        // the prev cell.
        scene.align = (scene.align | 8) & ~0x10;
        LayoutCell cell = scene.add(prevButton);
        cell.align = 8;
        // Only the prev cell expands and fills, so the next button, added on the row below, gets
        // what space is left.
        cell.expand();
        cell.fill();
        scene.row();
        scene.add(nextButton);

        // Add actors
        backdropStage.root.addActor(scene);
        // The board and its labels live on boardStage, while the button scene sits on
        // backdropStage.
        boardStage.root.addActor(boardView);
        boardStage.root.addActor(playerLabel);
        boardStage.root.addActor(opponentLabel);
        boardStage.root.addActor(moveCounter);



        // Add the input processor
        boardStage.root.addListener(new ClickListener(){
                           /**
                            * Called when a key is pressed
                            *
                            * @param keycode The code of the key pressed.
                            */
                           @Override
                           public boolean keyDown(int keycode) {
                               // Keycodes 21 and 22 repeat the prev and next click logic exactly;
                               // returning false for any other key leaves the event unhandled.
                               return switch (keycode) {
                                   // Left arrow key
                                   case 21 -> {
                                       if (controller.cursor > 0) {
                                           controller.cursor--;
                                           controller.history.add(new Move(Move.NULL, null, controller.getStateAtCursor()));
                                       }

                                       updateButtons();
                                       yield true;
                                   }
                                   // Right arrow key
                                   case 22 -> {
                                       if (controller.cursor <= controller.game.moveList.moves.size) {
                                           controller.cursor++;
                                           controller.history.add(new Move(Move.NULL, null, controller.getStateAtCursor()));
                                       }

                                       updateButtons();
                                       yield true;
                                   }
                                   default -> false;
                               };
                           }

                       }
        );

        // Load textures
        game.loadTexture("textures/stone.png");

        // Load music
        game.sounds.loadMusic("tutorial.mp3");
    }

    @Override
    public void dispose() {
        // Releases the texture and music loaded in the constructor, then the result panel and
        // board, and calls the parent's dispose last.
        game.unloadTexture("textures/stone.png");
        game.sounds.unloadMusicFrom("tutorial.mp3", game.sounds.currentMusicFolder());
        resultPanel.dispose();
        boardView.unload();
        super.dispose();
    }

    @Override
    public void drawContent(Batch batch) {

        // Switch to screen music
        if (!"tutorial.mp3".equals(game.sounds.currentMusic))
            game.sounds.playMusic("tutorial.mp3");

        // Add the stone
        if (animation == null && controller.history.size > 0)
            animation = MoveAnimator.animate(game, controller.history.get(0), controller).get(0);
        // Uses tileSize from onResize; before the first resize it is 0.
        drawTiles(batch, game.getTexture("textures/stone.png"), tileSize);

        // Draw the board
        boardView.setState(
                animation,
                false,
                gameData.playerSide == Side.WHITE,
                false,
                viewport.boardX);

        // Draw the result panel
        if (controller.cursor > controller.getMoveCount())
            resultPanel.draw(batch, viewport.boardX);
        // The parent draws after the board state has been set for this frame.
        super.drawContent(batch);
        // A finished animation is dropped after the frame is drawn, so the next frame builds one
        // again from the first history entry.
        if (animation != null && animation.isFinished())
            animation = null;
    }

    @Override
    public void onShow() {
        super.onShow();
        resultPanel.refreshLabels();
        // Only the prev icon is fixed here; the next icon changes with the cursor in
        // updateButtons.
        prevButton.setDrawable(new SpriteDrawable(game.findFrame("ui.atlas", "prev")));
        playerLabel.rebuildLabel();
        opponentLabel.rebuildLabel();
        moveCounter.rebuildLabel();
        // Called last so visibility and texts match the cursor whenever the screen is shown.
        updateButtons();
    }

    @Override
    public void onResize(int width, int height) {
        super.onResize(width, height);

        // Resize tile size
        tileSize = (int) (width * 0.5F);
        boardView.applyLayout(viewport);

        // Layout the result panel
        resultPanel.layout(viewport, buttonHeight);
        // Buttons take 70% of the bar height and are centred vertically. For buttonHeight 100, buttonSize =
        // 70 and buttonMargin = 15 above and below.
        int buttonSize = (int) (buttonHeight * 0.7F);
        int buttonMargin = (int) ((buttonHeight - buttonSize) * 0.5F);
        scene.setPosition(viewport.contentLeft, buttonMargin);
        scene.setSize(viewport.contentWidth, buttonSize);
        scene.cellDefaults.pad(buttonMargin);
        scene.padTop = SizeFactory.Fixed.of(0);
        scene.padLeft = SizeFactory.Fixed.of(buttonMargin);
        scene.padBottom = SizeFactory.Fixed.of(0);
        scene.padRight = SizeFactory.Fixed.of(buttonMargin);
        // Marking the layout dirty makes the scene lay out again with the new size and padding.
        scene.layoutDirty = true;

        // Layout the move count
        playerLabel.setFont(viewport.mode == 2 ? scrollFont : headerFont);
        opponentLabel.setFont(viewport.mode == 2 ? scrollFont : headerFont);
        moveCounter.setFont(viewport.mode == 2 ? scrollFont : headerFont);
        // Labels measure a quarter by a half of the board. For boardSize 400, quarter = 100 and half =
        // 200.
        float quarter = viewport.boardSize * 0.25F;
        float half = quarter * 2;
        moveCounter.setSize(quarter, quarter);
        // In mode 3 the labels become tall columns: the player sits right of the board and the
        // opponent and counter sit left. For boardX 100 and boardSize 400, the player is at x 525
        // and the other two are at x -25, with the opponent raised by 200.
        if (viewport.mode == 3) {
            playerLabel.setSize(quarter, half);
            opponentLabel.setSize(quarter, half);

            playerLabel.setPosition(viewport.boardX + viewport.boardSize * 1.0625F, viewport.boardY);
            opponentLabel.setPosition(viewport.boardX - viewport.boardSize * 0.3125F, viewport.boardY + viewport.boardSize * 0.5F);
            moveCounter.setPosition(viewport.boardX - viewport.boardSize * 0.3125F, viewport.boardY);
        } else {
            // In other modes both labels sit side by side just above the board. The counter sits
            // below the board, centred: for boardSize 400 it starts at boardX + 150, is 100 wide
            // and so is centred on boardX + 200.
            playerLabel.setSize(half, quarter);
            opponentLabel.setSize(half, quarter);

            playerLabel.setPosition(viewport.boardX, viewport.boardY + viewport.boardSize * 1.03125F);
            opponentLabel.setPosition(viewport.boardX + half, viewport.boardY + viewport.boardSize * 1.03125F);
            moveCounter.setPosition(viewport.boardX + quarter * 1.5F, viewport.boardY - viewport.boardSize * 0.28125F);
        }

        // The labels are active only in mode 3.
        playerLabel.setActive(viewport.mode == 3);
        opponentLabel.setActive(viewport.mode == 3);
    }

    @Override
    public String getBannerText() {
        // The banner text is the controller's prompt key for the board's current state.
        return controller.promptKey(boardView.state, null);
    }

    @Override
    public void layoutBoard() {
        viewport.update(width, height, topBarHeight, buttonHeight, true, true);
    }

    public void updateButtons() {
        // prevOk is false only after the cursor passes getMoveCount(); then the board, labels,
        // counter and next button are hidden while drawContent shows the result panel.
        boolean prevOk = controller.cursor <= controller.getMoveCount();
        // The prev button is hidden at the first step, where the cursor is 0.
        prevButton.visible = controller.cursor > 0;
        nextButton.visible = prevOk;
        String iconName;
        // The eye icon appears only when the cursor equals getMoveCount().
        if (controller.cursor == controller.getMoveCount())
            iconName = "eye";
        else
            iconName = "next";
        AtlasRegion region = game.findFrame("ui.atlas", iconName);
        nextButton.setDrawable(new SpriteDrawable(region));

        boardView.visible = prevOk;
        moveCounter.visible = prevOk;
        playerLabel.visible = prevOk;
        opponentLabel.visible = prevOk;

        // From getMoveCount() on, the counter shows a tick instead of text.
        if (controller.cursor >= controller.getMoveCount()) {
            moveCounter.setText("");
            moveCounter.showTick = true;
        } else {
            // Steps are shown 1-based: cursor 2 with 5 moves reads "3 / 5".
            moveCounter.setText((controller.cursor + 1) + " / " + controller.getMoveCount());
            moveCounter.showTick = false;
        }
        // playerLabel always shows the player's own skip count and opponentLabel the opponent's,
        // matching the sides given in the constructor.
        playerLabel.setText("" + (gameData.playerSide == Side.BLACK ?
                controller.getStateAtCursor().blackSkips : controller.getStateAtCursor().whiteSkips));
        opponentLabel.setText("" + (gameData.playerSide == Side.WHITE ?
                controller.getStateAtCursor().blackSkips : controller.getStateAtCursor().whiteSkips));
    }
}
