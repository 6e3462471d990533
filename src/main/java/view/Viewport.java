/*
 * Turns a screen size, the engine's top and bottom insets and a screen's bar heights into layout
 * numbers that screens read as public fields. Each update call recomputes every field in a fixed
 * order: first the content band, then the column inside it, then the board and the size steps,
 * which depend on the column and on visibleHeight. The fields therefore mean something only after
 * update has run. For example, a 1080×1920 screen with insets of 60 at the top and 40 at the
 * bottom gives a 1080×1820 band in mode 2.
 */
package view;

import engine.Services;

/**
 * Screen metrics for one screen size, in pixels with y growing upwards: the whole screen, the
 * safe insets the engine reports, the content band between them, the column the screens lay
 * their widgets out in, the bars a screen reserves at the top and the bottom of it, and a square
 * board fitted in what the bars leave.
 */
public final class Viewport {
    /** The whole screen. */
    public int screenWidth, screenHeight;
    /** The larger screen side. */
    public int size;
    /** Safe insets: nothing is known at the sides, so leftInset stays 0. */
    public int leftInset, bottomInset;
    /** The content band inside the safe insets. */
    public int contentLeft, contentWidth, contentHeight;
    /** 2 in a portrait band, 3 in a landscape one. */
    public int mode;
    /**
     * The column: the whole band in portrait, a centred 10:16 column in landscape. height is the
     * band's height and visibleHeight what the top and bottom bars leave of it.
     */
    public int x, y, width, height, visibleHeight;
    /** The same edges under the names LeaderboardScreen reads: top = height, bottom = visibleHeight, left = x. */
    public int top, bottom, left;
    /** Height of a scrolled board area (between the bars) and of the board group. */
    public int scrollHeight, boardHeight;
    /** The square board, centred in the space between the bars, and its frame width. */
    public int boardX, boardY, boardSize, frame;
    /** Size steps: half the smaller side of the visible column, a text size and a line height. */
    public int unitSize, fontSize, lineSpacing, inset;
    /** The strip the map scrolls along. */
    public int mapY, mapTileSize;

    /**
     * topBar and bottomBar are the bars the screen reserves; with scroll the board area shrinks to
     * the space between them; with sideRoom the board leaves room for the labels around it
     * (beside it in landscape, above and below in portrait).
     */
    public void update(int width, int height, int topBar, int bottomBar, boolean scroll, boolean sideRoom) {
        screenWidth = width;
        screenHeight = height;
        size = Math.max(width, height);
        leftInset = 0;
        bottomInset = Services.graphics.insetBottom;
        contentLeft = leftInset;
        contentWidth = width - 2 * leftInset;
        contentHeight = height - Services.graphics.insetTop - bottomInset;
        // The comparison is strict, so a square band counts as portrait (mode 2).
        mode = contentWidth > contentHeight ? 3 : 2;

        // Multiplying before dividing keeps precision: a 1080-high band gives 1080 * 10 / 16 =
        // 675. On a 1920-wide screen that column is centred at x = (1920 - 675) / 2 = 622.
        this.width = mode == 3 ? Math.min(contentWidth, contentHeight * 10 / 16) : contentWidth;
        this.height = contentHeight;
        x = contentLeft + (contentWidth - this.width) / 2;
        // y counts up from the bottom, so the column starts just above the bottom inset.
        y = bottomInset;
        visibleHeight = contentHeight - topBar - bottomBar;
        top = this.height;
        bottom = visibleHeight;
        left = x;

        scrollHeight = scroll ? visibleHeight : contentHeight;
        boardHeight = scroll ? scrollHeight : contentHeight - topBar;

        float room;
        if (!sideRoom) room = Math.min(contentWidth, visibleHeight);
        else if (mode == 3) room = Math.min(visibleHeight, contentWidth / 1.75f);
        else room = Math.min(contentWidth, visibleHeight / 1.4f);
        // The floor of 4 stops tiny or negative room from giving an empty board. In the portrait
        // example with bars of 200 and 150, visibleHeight is 1470, room is 1080 and boardSize is
        // 972.
        boardSize = Math.max(4, (int) (room * 0.9f));
        // The board is centred on the whole content band rather than on the column, so in
        // landscape it can reach past the column's sides.
        boardX = contentLeft + (contentWidth - boardSize) / 2;
        // The board starts at the bottom inset, rises past the bottom bar and is centred in the
        // visible height: 40 + 150 + (1470 - 972) / 2 = 439.
        boardY = bottomInset + bottomBar + (visibleHeight - boardSize) / 2;
        frame = boardSize / 32;

        unitSize = Math.max(1, Math.min(this.width, visibleHeight) / 2);
        fontSize = Math.max(1, this.width / 20);
        // Integer arithmetic: a fontSize of 54 gives 54 * 6 / 5 = 64, not 64.8.
        lineSpacing = fontSize * 6 / 5;
        inset = this.width / 10;
        mapTileSize = Math.max(1, this.width / 2);
        mapY = bottomInset + bottomBar;
    }
}
