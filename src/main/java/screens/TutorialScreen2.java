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

/**
 * Tutorial replay screen: steps the MoveHistoryController cursor back and forth through a recorded
 * game and shows the board state at that cursor.
 */
public final class TutorialScreen2 extends GameScreen {

    public final GameData settings;

    public final MoveHistoryController state;

    public final BoardView boardView;

    public final TutorialScreen blackLabel;

    public final TutorialScreen whiteLabel;

    public final TimerWidget moveCounter;

    public final ResultPanel gameBoard;

    public final Scene scene;

    public final BaseWidget prevButton;

    public final BaseWidget nextButton;

    /**
     * Width of each background tile in pixels, set in onResize to half the screen width. It stays
     * 0 until the first resize.
     */
    public int tileSize;

    /**
     * Built lazily in drawContent from the first queued event, and reset to null once it has
     * finished.
     */
    public Piece stoneTexture;

    public TutorialScreen2(app.core.GameScreen g, GameData s) {
        super(g, true);

        // Add back button
        ExitMatchButton bb = new ExitMatchButton(g);
        playerBoard.addChild(bb);

        // Create move handler
        settings = s;
        // The controller must exist before boardView, which is built from the state at its
        // starting cursor.
        state = new MoveHistoryController(g, s);

        // Create board
        boardView = new BoardView(g, state, state.getStateAtCursor());

        // Create labels
        blackLabel = new TutorialScreen(g, false, s.playerSide, g.onlineSession.avatar);
        // The second label always shows the side opposite the player, paired with the opponent
        // profile.
        whiteLabel = new TutorialScreen(g, true, Side.opposite(s.playerSide), s.opponentProfile);

        // Create move count
        moveCounter = new TimerWidget(g, s.playerSide);

        // Create game board
        gameBoard = new ResultPanel(g, backdropStage, state, new MenuOption[0]);

        // Create UI scene
        scene = new Scene();
        // Cell spacing is 1 percent of the scene height, so it scales with the scene.
        scene.root.space(SizeFactory.percentHeight(0.01f, scene));

        // Create buttons
        prevButton = new BaseWidget(null);
        prevButton.addListener(
                new ClickListener(){
                    public final void clicked(InputEvent e, float x, float y) {
                        g.sounds.playClick();

                        MoveHistoryController st = state;
                        // The cursor never goes below zero. Each step queues a Move event carrying
                        // the new state, which drawContent turns into an animation.
                        if (st.cursor > 0) {
                            st.cursor--;
                            st.history.add(new Move(1, null, st.getStateAtCursor()));
                        }

                        // Runs even when the cursor did not move, so the widgets always match the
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
                        g.sounds.playClick();

                        MoveHistoryController st = state;
                        // Same cursor step as the right-arrow case in keyDown; the two must stay
                        // identical.
                        if (st.cursor <= st.game.moveList.moves.size) {
                            st.cursor++;
                            st.history.add(new Move(1, null, st.getStateAtCursor()));
                        }

                        updateButtons();
                        e.handled = true;
                    }

                }

        );

        scene.flags = (scene.flags | 8) & ~0x10;
        // The previous button takes the expanding, filling cell, and the next button sits on its
        // own row below it.
        LayoutCell cell = scene.add(prevButton);
        cell.align = 8;
        cell.expand();
        cell.fill();
        scene.row();
        scene.add(nextButton);

        // Add actors
        backdropStage.root.addActor(scene);
        boardStage.root.addActor(boardView);
        boardStage.root.addActor(blackLabel);
        boardStage.root.addActor(whiteLabel);
        boardStage.root.addActor(moveCounter);



        // Add the input processor
        boardStage.root.addListener(new ClickListener(){
                           /**
                            * Called when a key is pressed
                            *
                            * @param k The code of the key pressed.
                            */
                           @Override
                           public boolean keyDown(int k) {
                               // Returning true consumes the key. Any other key returns false so
                               // it can reach other listeners.
                               return switch (k) {
                                   // Left arrow key
                                   case 21 -> {
                                       // Same cursor step as prevButton's click handler.
                                       MoveHistoryController st = state;
                                       if (st.cursor > 0) {
                                           st.cursor--;
                                           st.history.add(new Move(1, null, st.getStateAtCursor()));
                                       }

                                       updateButtons();
                                       yield true;
                                   }
                                   // Right arrow key
                                   case 22 -> {
                                       // Same cursor step as nextButton's click handler.
                                       MoveHistoryController st = state;
                                       if (st.cursor <= st.game.moveList.moves.size) {
                                           st.cursor++;
                                           st.history.add(new Move(1, null, st.getStateAtCursor()));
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
        g.loadTexture("textures/stone.png");

        // Load music
        g.sounds.loadMusic("tutorial.mp3");
    }

    @Override
    public void dispose() {
        app.core.GameScreen g = game;
        g.unloadTexture("textures/stone.png");
        g.sounds.unloadMusicFrom("tutorial.mp3", g.sounds.currentMusicFolder());
        // The panel and board release their own resources before the base screen is disposed.
        gameBoard.dispose();
        boardView.unload();
        super.dispose();
    }

    @Override
    public void drawContent(Batch b) {
        app.core.GameScreen g = game;

        // Switch to screen music
        if (!"tutorial.mp3".equals(g.sounds.currentMusic))
            g.sounds.playMusic("tutorial.mp3");

        // Add the stone
        if (stoneTexture == null && state.history.size > 0)
            stoneTexture = MoveAnimator.animate(g, state.history.get(0), state).get(0);
        drawTiles(b, g.getTexture("textures/stone.png"), tileSize);

        // Draw the board
        boardView.setState(
                stoneTexture,
                false,
                settings.playerSide == Side.WHITE,
                false,
                viewport.boardX);

        // Draw the game board
        if (state.cursor > state.getMoveCount())
            gameBoard.draw(b, viewport.boardX);
        // Base content is drawn after the board and result panel, so it lands on top of them.
        super.drawContent(b);
        // Dropping a finished animation lets a later frame build a new one from the queued events.
        if (stoneTexture != null && stoneTexture.isFinished())
            stoneTexture = null;
    }

    @Override
    public void onShow() {
        super.onShow();
        gameBoard.refreshLabels();
        // prevButton's icon never changes, so it is set once here. nextButton's icon depends on
        // the cursor and is set in updateButtons.
        prevButton.setDrawable(new SpriteDrawable(game.findFrame("ui.atlas", "prev")));
        blackLabel.rebuildLabel();
        whiteLabel.rebuildLabel();
        moveCounter.rebuildLabel();
        updateButtons();
    }

    @Override
    public void onResize(int w, int h) {
        super.onResize(w, h);

        // Resize tile size
        tileSize = (int) (width * 0.5F);
        boardView.applyLayout(viewport);

        // Layout game board
        gameBoard.layout(viewport, buttonHeight);
        // Buttons take 70% of the bar height and are centred vertically. For buttonHeight 100, v =
        // 70 and v2 = 15 above and below.
        int v = (int) (buttonHeight * 0.7F);
        int v2 = (int) ((buttonHeight - v) * 0.5F);
        scene.setPosition(viewport.contentLeft, v2);
        scene.setSize(viewport.contentWidth, v);
        scene.root.pad(v2);
        scene.padTop = SizeFactory.Fixed.of(0);
        scene.padLeft = SizeFactory.Fixed.of(v2);
        scene.padBottom = SizeFactory.Fixed.of(0);
        scene.padRight = SizeFactory.Fixed.of(v2);
        // The pads were assigned directly, so layout is flagged to run again.
        scene.layoutDirty = true;

        // Layout the move count
        blackLabel.setFont(viewport.mode == 2 ? scrollTile : headerTile);
        whiteLabel.setFont(viewport.mode == 2 ? scrollTile : headerTile);
        moveCounter.setFont(viewport.mode == 2 ? scrollTile : headerTile);
        // Labels measure a quarter by a half of the board. For boardSize 400, v3 = 100 and v4 =
        // 200.
        float v3 = viewport.boardSize * 0.25F;
        float v4 = v3 * 2;
        moveCounter.setSize(v3, v3);
        // In orientation 3 the labels stand upright on either side of the board. Otherwise they
        // lie side by side past boardY + boardSize, with the counter on the other side of the
        // board.
        if (viewport.mode == 3) {
            blackLabel.setSize(v3, v4);
            whiteLabel.setSize(v3, v4);

            blackLabel.setPosition(viewport.boardX + viewport.boardSize * 1.0625F, viewport.boardY);
            whiteLabel.setPosition(viewport.boardX - viewport.boardSize * 0.3125F, viewport.boardY + viewport.boardSize * 0.5F);
            moveCounter.setPosition(viewport.boardX - viewport.boardSize * 0.3125F, viewport.boardY);
        } else {
            blackLabel.setSize(v4, v3);
            whiteLabel.setSize(v4, v3);

            blackLabel.setPosition(viewport.boardX, viewport.boardY + viewport.boardSize * 1.03125F);
            whiteLabel.setPosition(viewport.boardX + v4, viewport.boardY + viewport.boardSize * 1.03125F);
            moveCounter.setPosition(viewport.boardX + v3 * 1.5F, viewport.boardY - viewport.boardSize * 0.28125F);
        }

        // Labels are active only in orientation 3.
        blackLabel.setActive(viewport.mode == 3);
        whiteLabel.setActive(viewport.mode == 3);
    }

    @Override
    public String getBannerText() {
        return state.promptKey(boardView.state, null);
    }

    @Override
    public void layoutBoard() {
        viewport.update(width, height, topBarHeight, buttonHeight, true, true);
    }

    /**
     * Derives every cursor-dependent widget from the controller: button visibility, the next icon,
     * board and label visibility, counter text and skip counts.
     */
    public void updateButtons() {
        MoveHistoryController st = state;
        boolean prevOk = st.cursor <= st.getMoveCount();
        prevButton.visible = st.cursor > 0;
        nextButton.visible = prevOk;
        String iconName;
        // The eye icon appears only when the cursor equals moveCount().
        if (st.cursor == st.getMoveCount())
            iconName = "eye";
        else
            iconName = "next";
        AtlasRegion r = game.findFrame("ui.atlas", iconName);
        nextButton.setDrawable(new SpriteDrawable(r));

        boardView.visible = prevOk;
        moveCounter.visible = prevOk;
        blackLabel.visible = prevOk;
        whiteLabel.visible = prevOk;

        // From moveCount() on, the counter shows a tick instead of text.
        if (st.cursor >= st.getMoveCount()) {
            moveCounter.setText("");
            moveCounter.showTick = true;
        } else {
            // The counter is 1-based, so cursor 0 of 12 moves reads "1 / 12".
            moveCounter.setText((st.cursor + 1) + " / " + st.getMoveCount());
            moveCounter.showTick = false;
        }
        // blackLabel always shows the player's own skip count and whiteLabel the opponent's,
        // matching the sides given in the constructor.
        blackLabel.setText("" + (settings.playerSide == Side.BLACK ?
                st.getStateAtCursor().blackSkips : st.getStateAtCursor().whiteSkips));
        whiteLabel.setText("" + (settings.playerSide == Side.WHITE ?
                st.getStateAtCursor().blackSkips : st.getStateAtCursor().whiteSkips));
    }
}
