package app.screens;

import R.A_2;
import R.F_2;
import R.H_2;
import actions.AlignedMoveToAction;
import app.core.GameScreen;
import app.layout.ScreenLayout;
import app.tutorial.BaseWidget;
import y.B_2;

/**
 * Dialog with exit and done buttons above a banner. Closing clears the banner and restores the
 * prompt given to the constructor.
 */
public class BannerScreen extends BaseScreen {

    public final BaseWidget exitButton;
    public final BaseWidget doneButton;
    public final R.d_2<A_2> banner;

    public final x.m_2 avatar;
    public final AlignedMoveToAction bannerEffect;

    public final String bannerKey;
    public final int bannerWidth;


    public ScreenCallback<BannerScreen> onDone;
    public ScreenCallback<BaseScreen> onExit;

    public BannerScreen(GameScreen context, screens.GameScreen stage,
                        String text, String bannerKey) {
        // The banner width defaults to 12.
        this(context, stage, text, bannerKey, 12);
    }

    public BannerScreen(GameScreen context, screens.GameScreen stage,
                        String text, String bannerKey, int bannerWidth) {
        super(context, stage);
        this.text = text;
        this.bannerKey = bannerKey;
        this.bannerWidth = bannerWidth;

        banner = new R.d_2<>();
        banner.N = 12;
        menuRoot.d0();
        R.b_2 bannerCell = menuRoot.b0(banner);
        // Sets bit 4 and clears bit 2 while keeping the other bits. A null value means nothing has
        // been set yet, so the value becomes just 4.
        Integer align = bannerCell.q;
        if (align == null) {
            bannerCell.q = 4;
        } else {
            bannerCell.q = (align | 4) & ~2;
        }
        bannerCell.f();
        bannerCell.i(F_2.c(0.25f, menuRoot));

        buttonRoot.G
                .o(F_2.b(0.5f, buttonRoot));

        exitButton = new BaseWidget(null);
        buttonRoot.b0(exitButton)
                .r(F_2.b(1f, buttonRoot));
        exitButton.m(new S.e_2() {
            @Override
            public final void l(P.f_2 event, float x, float y) {
                context.timer.b();
                if (onExit != null) {
                    onExit.run(BannerScreen.this);
                }
            }
        });
        doneButton = new BaseWidget(null);
        buttonRoot.b0(doneButton)
                .r(F_2.b(1f, buttonRoot));
        doneButton.m(new S.e_2() {
            @Override
            public final void l(P.f_2 event, float x, float y) {
                context.timer.a();
                if (onDone != null) {
                    onDone.run(BannerScreen.this);
                }
            }
        });

        // This lambda captures the constructor's text parameter, not the field, so the prompt
        // returns to the original key even if the field has changed since.
        onClose = (closingScreen) -> {
            banner.C.X("");
            banner.C.J = true;
            setText(text);
        };
        // Reset puts banner.C.J back to false once opening is complete, undoing what onClose set.
        onOpen = new Reset(this);

        bannerEffect = new AlignedMoveToAction(0.25f);

        S.h cl = new S.h() {};
        banner.m(cl);
        // Always returns false, so the event is not consumed and other listeners still receive it.
        banner.m(new P.g_2() {
            @Override
            public final boolean a(P.c_2 e) {
                banner.C.y_3 = false;
                return false;
            }
        });

        x.k_2 gen = new x.k_2(
                1, 1, 7);
        gen.q(x.a_2.e);
        gen.a.j(gen.b);
        avatar = new x.m_2(gen);
        gen.a();
    }

    @Override
    public final void F(int fade) {
        // Also reached from the base constructor, before the buttons exist.
        if (exitButton != null) {
            exitButton.f = fade;
            doneButton.f = fade;
            banner.f = fade;
        }
    }

    @Override
    public void rebuildText() {
        super.rebuildText();
        doneButton.M(new S.m_2(
                context.findFrame("ui.atlas", "done")));
        exitButton.M(new S.m_2(
                context.findFrame("ui.atlas", "exit")));

        // The banner textures are rebuilt on every call, together with the button frames.
        A_2.e_2 es = banner.C.B;
        es.c = new S.m_2(
                context.findFrame("ui.atlas", "banner_dark"));
        (es.d = new S.m_2(
                new B_2(avatar))).f = 2f;
    }

    /**
     * This has to run after super.resize, because it reads the i and contentY values set there.
     */
    @Override
    public final void resize(ScreenLayout viewport) {
        super.resize(viewport);
        AlignedMoveToAction bea = bannerEffect;
        bea.startX = i;
        bea.startY = contentY;
        bea.endX = i;
        // The end y is viewport.height − l. For example, with a height of 800 and l = 120 the
        // banner ends at y = 680.
        bea.endY = viewport.height - l;
    }

    @Override
    public void setSkin(y.a_2 first, y.a_2 second) {
        super.setSkin(first, second);
        H_2 wd = banner.C;
        // The first call builds the banner display from bannerWidth and the text looked up for
        // bannerKey.
        if (wd == null) {
            A_2.e_2 es = new A_2.e_2();
            es.a = second;
            es.b = x.a_2.e;
            A_2 newDisplay = new A_2(es);
            newDisplay.K = 1;
            newDisplay.t = true;
            newDisplay.W = bannerWidth;
            newDisplay.C = context.assets.a(bannerKey);
            newDisplay.Z = 0.5f;
            banner.b0(newDisplay);
        }
        else {
            A_2 d = (A_2) wd;
            A_2.e_2 es = collect.B;
            es.a = second;
            collect.W(es);
        }
    }
}
