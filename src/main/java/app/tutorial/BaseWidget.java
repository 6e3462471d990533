package app.tutorial;

public class BaseWidget extends R.e_2 {

    public BaseWidget(S.m_2 drawable) {
        super(drawable);
        m(new R.m_2(this, 1));
    }

    public void drawContent(y.l_2 batch) {
        super.p(batch, r.d);
    }

    /**
     * Tints the batch with this widget's color only while drawing the content, then resets it to
     * opaque white so later actors are not tinted.
     */
    @Override
    public final void p(y.l_2 batch, float _float) {
        batch.F(r);
        drawContent(batch);
        batch.A(1f, 1f, 1f, 1f);
    }
}
