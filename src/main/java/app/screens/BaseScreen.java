package app.screens;

import R.F_2;
import R.y_2;
import actions.AlignedMoveToAction;
import app.core.GameScreen;
import app.layout.ScreenLayout;

/**
 * Sliding dialog with two vertical positions, contentY when open and screenHeight when closed, and
 * one reused transition that moves it between them.
 */
public abstract class BaseScreen extends y_2 {

    public final GameScreen context;
    public final screens.GameScreen stage;

    public final R.d_2<R.h> labelHolder;
    public final y_2 menuRoot;
    public final y_2 buttonRoot;

    public final AlignedMoveToAction transition;

    public int screenHeight;
    public float contentY;

    public Object[] textArgs;
    public String text;
    public boolean plainText;

    public y.a_2 skin;

    public ScreenCallback<BaseScreen> onClose;
    public Reset onOpen;

    public boolean shown;
    public boolean inputEnabled;

    public interface ScreenCallback<D> {
        void run(D screen);
    }

    public BaseScreen(GameScreen context, screens.GameScreen stage) {
        this.context = context;
        this.stage = stage;

        // Starts empty rather than null so that rebuildText can pass textArgs to the lookup before
        // setText has ever run.
        textArgs = new Object[] {};
        plainText = false;
        l0(F_2.c(0.1f, this));
        G.o(F_2.b(0.05f, this));

        menuRoot = new y_2();
        b0(menuRoot).c().e();
        menuRoot.G.o(F_2.b(0.05f, this))
                .a(2);
        labelHolder = new R.d_2<>();
        labelHolder.N = 12;
        menuRoot.b0(labelHolder).c().e();
        menuRoot.o0();

        o0();
        buttonRoot = new y_2();
        d0();
        b0(buttonRoot)
                .h()
                .i(F_2.c(0.15f, this));

        o0();
        transition = new AlignedMoveToAction(0.4f);
        inputEnabled = true;

        F(2);
        g = false;
    }

    /**
     * The default height equals the viewport width, which makes a square dialog. Subclasses
     * override it; ListScreen uses width × 1.2.
     */
    public float computeHeight(ScreenLayout viewport) {
        return viewport.width;
    }

    public void setSkin(y.a_2 first, y.a_2 second) {
        skin = first;
        if (labelHolder.U()) {
            labelHolder.C.O(new R.h.a_2(skin, x.a_2.i));
        }
    }

    // region Animation

    public final boolean isInteractive() {
        return shown && e.b <= 0;
    }

    public void close() {
        animateClose(true);
    }

    public final void animateClose(boolean inScreen) {
        // Ignored while e.b > 0. resize treats that same state as a slide in progress.
        if (e.b > 0) {
            return;
        }

        // shown turns false at the start, so isInteractive is already false for the whole close
        // slide.
        shown = false;
        AlignedMoveToAction eff = transition;
        eff.reset();
        eff.endX = i;
        eff.endY = screenHeight;
        eff.startX = i;
        eff.startY = contentY;
        eff.f = M.f_2.h;
        k(e1.b_2.m(
            e1.b_2.k(() -> F(2)),
            eff,
            e1.b_2.k(() -> {
                // onClose runs only after the slide has finished, as the last step of the
                // sequence.
                if (onClose != null) {
                    onClose.run(this);
                }
                // With inScreen false, input routing and the status bar are left untouched.
                // ExitListener relies on this while its choice dialog takes over.
                if (inScreen) {
                    y.i_2.d.h(stage.inputRouter);
                    stage.statusBar.f = 2;
                }
                g = false;
                inputEnabled = true;
            })
        ));
        // This status bar action is added at once and runs alongside the slide, not after it.
        if (inScreen) {
            stage.statusBar.k(
                    e1.b_2.c(0f, 0.4f));
        }
    }

    public void animateOpen() {
        if (e.b > 0) {
            return;
        }

        shown = true;
        AlignedMoveToAction eff = transition;
        eff.reset();
        // Input routing switches when the open starts, before the slide has begun.
        y.i_2.d.h(a);
        stage.statusBar.f = 1;
        eff.endX = i;
        eff.endY = contentY;
        eff.startX = i;
        eff.startY = screenHeight;
        eff.f = M.f_2.i;
        k(e1.b_2.m(
            e1.b_2.k(() -> {
                inputEnabled = false;
                g = true;
            }),
            eff,
            e1.b_2.k(() -> {
                F(1);
                if (onOpen != null) {
                    onOpen.run(this);
                }
            })
        ));
        stage.statusBar.k(
            e1.b_2.c(0.7f, 0.4f));
    }

    // endregion

    public void rebuildText() {
        // With plainText set, text is shown as is. Otherwise text is a key that is looked up
        // together with textArgs.
        String translated = plainText ? text : context.assets.a(text, textArgs);
        R.h label = new R.h(translated, new R.h.a_2(skin, x.a_2.i));
        label.Q();
        label.N(10);
        label.t = true;
        labelHolder.b0(label);
    }

    /**
     * Worked example: a 480×800 viewport gives h = 480 and contentY = (800 − 480) / 2 = 160, which
     * centres the dialog vertically.
     */
    public void resize(ScreenLayout viewport) {
        screenHeight = viewport.height;
        float h = computeHeight(viewport);
        contentY = (viewport.height - h) / 2f;

        D(viewport.width, h);
        if (i != viewport.x) {
            i = viewport.x;
        }
        G(contentY);

        // While e.b > 0, only the transition endpoints are retargeted, so a running slide still
        // ends at the new positions. Otherwise the dialog jumps straight to its open or closed y.
        if (e.b > 0) {
            if (shown) {
                AlignedMoveToAction a = transition;
                a.endX = i;
                a.endY = contentY;
                a.startX = i;
                a.startY = screenHeight;
            }
            else {
                AlignedMoveToAction b = transition;
                b.endX = i;
                b.endY = screenHeight;
                b.startX = i;
                b.startY = contentY;
            }
        }
        else if (shown) {
            G(contentY);
        }
        else {
            G(screenHeight);
        }
    }

    public final void setText(String newText, Object... args) {
        plainText = false;
        text = newText;
        textArgs = args;

        // text and args are stored in every case, so a later rebuildText shows the same prompt.
        if (labelHolder.U()) {
            labelHolder.C.P(context.assets.a(newText, args));
        }
    }

    @Override
    public final void p(y.l_2 batch, float parentAlpha) {
        // The parchment is drawn over the full bounds before the children, so the children appear
        // on top of it.
        batch.i(context.getTexture("menu/parchment.png"), i, j, k, l);
        super.p(batch, parentAlpha);
    }
}
