/*
 * Holds the BannerScreen it serves; run ignores its argument and re-enables the owner's banner
 * field.
 */
package app.screens;

public final class Reset implements BaseScreen.ScreenCallback<BaseScreen> {

    public final BannerScreen owner;

    public Reset(BannerScreen owner) {
        this.owner = owner;
    }

    @Override
    public final void run(BaseScreen screen) {
        owner.banner.actor.disabled = false;
    }
}
