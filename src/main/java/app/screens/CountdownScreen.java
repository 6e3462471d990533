package app.screens;

import app.core.GameScreen;
import engine.Services;
import screens.SettingsScreen;

/**
 * Meta-screen showing a confirmation screen which counts down as seconds pass.
 */
public final class CountdownScreen extends ConfirmScreen {

    /**
     * Number of seconds displayed to the user.
     *
     * <p>This value is decremented at the turn of the second and used to update
     * the prompt.
     */
    public int secondsRemaining;

    /**
     * Seconds remaining, including the fraction of the current second.
     */
    public float secondsRemainingExact;


    public CountdownScreen(GameScreen game, SettingsScreen callingScreen) {
        super(game, callingScreen, "SETTINGS_CONFIRM");
        // The prompt is filled with 10 before the first open, matching the value animateOpen
        // resets to.
        setText("SETTINGS_CONFIRM", 10);
    }

    @Override
    public final void act(float delta) {
        super.act(delta);

        // Counts down only while inputEnabled is false. animateOpen clears it at the start of the
        // slide and animateClose sets it again when the close finishes.
        if (!inputEnabled) {
            secondsRemainingExact -= Services.graphics.deltaTime;
            // Example: at 9.7 the shown value stays 10, at 8.95 it drops to 9, and below 0 it
            // reaches 0 and onCancel runs. The prompt is updated only when the number drops.
            if (Math.floor(secondsRemainingExact) + 1 < secondsRemaining) {
                secondsRemaining = (int) Math.floor(secondsRemainingExact) + 1;
                setText(text, secondsRemaining);
                if (secondsRemaining == 0) {
                    if (onCancel != null) {
                        onCancel.run(this);
                    }
                }
            }
        }
    }

    @Override
    public final void close() {
        animateClose(true);
    }

    @Override
    public final void animateOpen() {
        super.animateOpen();
        // Reset after super.animateOpen, so every open counts down from 10 again.
        secondsRemainingExact = 10f;
        secondsRemaining = 10;
        setText(text, 10);
    }
}
