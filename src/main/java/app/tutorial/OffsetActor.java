package app.tutorial;

/**
 * Draws child at anchor's position, passed through layout.v, plus a fixed offset. It is recomputed
 * every frame so it follows the anchor.
 */
public final class OffsetActor extends P.b_2 {

    public final R.e_2 child;
    public final R.y_2 layout;
    public final SpeechBubble anchor;

    public int offsetX;
    public int offsetY;

    public OffsetActor(SpeechBubble anchor, R.e_2 child,
            R.y_2 layout) {
        this.anchor = anchor;
        this.child = child;
        this.layout = layout;
        offsetX = 0;
        offsetY = 0;
    }

    @Override
    public final void p(y.l_2 batch, float parentAlpha) {
        P.b_2 anchor = this.anchor;
        M.m_2 pos = new M.m_2(anchor.i, anchor.j);
        this.layout.v(pos);

        R.e_2 c = child;
        linkedmap.B(pos.a + offsetX, pos.b + offsetY);
        c.p(batch, r.d);
    }
}
