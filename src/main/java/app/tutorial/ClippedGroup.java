package app.tutorial;

import M.f_2;
import M.g_2;
import M.l_2;
import P.b_2;

public final class ClippedGroup extends R.n_2 {

    public ClippedGroup(R.y_2 parent) {
        super(parent);
    }

    @Override
    public final void p(y.l_2 batch, float parentAlpha) {
        if (D != null) {
            d();
            M(batch, Q());

            if (L) {
                final l_2 l = G;
                final l_2 m = F;
                // The ratio R / T is taken through g_2.a with bounds 0 and 1. When T == 0 it
                // yields 0 instead of dividing by zero. For example, R = 50 and T = 200 give a
                // quarter of the difference.
                l.a = m.a + (int) ((m.c - l.c) * ((T == 0) ? 0 : g_2.a(R / (float) T, 0, 1)));
            }

            if (M) {
                final l_2 l = H;
                final l_2 m = I;
                // Same as above but inverted: the factor is 1 minus the ratio, and U == 0 gives a
                // factor of 1.
                m.b = l.b + (int) ((l.d - m.d) * (1 - ((U == 0) ? 0 : g_2.a(S / (float) U, 0, 1))));
            }

            f0();

            x.a_2 r = this.r;
            // The group's own alpha r.d is multiplied by parentAlpha, so 0.5 times 0.8 gives 0.4.
            float alpha = r.d * parentAlpha;

            batch.y();
            final l_2 cull = E;

            if (n(cull.a, cull.b, cull.c, cull.d)) {
                S(batch, parentAlpha);

                batch.y();
                b_2.o();
            }

            batch.A(r.a, r.b, r.c, alpha);

            if (Y) {
                alpha *= f_2.c.a(b0 / c0);
            }

            final float ca = r.a, cb = r.b, cc = r.c;

            if (alpha <= 0f) {
                // Skip rendering foreground
            } else {
                batch.A(ca, cb, cc, alpha);
            }

            if (L) {
                final l_2 l = G;

                if ((l.c > 0f)) {

                }
            }

            if (M) {
                final l_2 l = I;

                if (l.d > 0f) {

                }
            }

            if (batch.e) {
                batch.y();
            }
            batch.f.c(v);
            if (batch.e) {
                batch.G();
            }
        }

        // Restores an opaque white tint at parentAlpha on every call, even when D is null.
        batch.A(1f, 1f, 1f, parentAlpha);
    }
}
