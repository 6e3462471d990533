/*
 * A light banner that toggles the sound setting. Both its frame and its label are read from the
 * sound manager's soundOn flag, so the same methods serve both states.
 */
package app.menu;

import app.core.GameScreen;
import app.core.SoundManager;
import ui.widgets.SpriteDrawable;
import engine.TextureAtlas;
import ui.Label;

public final class SoundButton extends BannerButton {
    public SoundButton(GameScreen game) {
        super(game);
    }

    @Override
    public final TextureAtlas.AtlasRegion getBannerRegion() {
        return game.findFrame("ui.atlas", game.sounds.soundOn ? "sound_on" : "sound_off");
    }

    @Override
    public final String getBannerLabel() {
        return game.sounds.soundOn ? "SOUND_ON" : "SOUND_OFF";
    }

    @Override
    public final boolean isDark() {
        return false;
    }

    /**
     * After toggling, the icon and label are set again from getBannerRegion and getBannerLabel,
     * because both read the new soundOn value and would otherwise still show the old state.
     */
    @Override
    public final void onBannerTapped() {
        SoundManager manager = game.sounds;
        manager.setSoundOn(!manager.soundOn);
        bannerIcon.setDrawable(new SpriteDrawable(getBannerRegion()));
        // The label cell's actor is cast to Label so that its text can be replaced with the
        // formatted string for the new state.
        Label label = (Label) bannerLabelCell.actor;
        label.setText(game.strings.format(getBannerLabel()));
        game.sounds.playClick();
    }
}
