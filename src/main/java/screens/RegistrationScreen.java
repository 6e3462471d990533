/*
 * Registration form: initWorld builds the username, email and password slots, and onComplete
 * checks their text locally. When all three checks pass, onComplete submits an AuthTask to the
 * online session's executor and dims the form. addLayers then polls that future and does nothing
 * while it is absent or unfinished. Each result is read once: OK and ALREADY_LINKED open a dialog
 * that leads to the main menu, and the other outcomes mark a field or show a message before the
 * form is re-enabled. The three slot fields and registrationFuture are the state these methods
 * share, so initWorld must have run before onComplete reads the slots.
 */
package screens;

import java.util.concurrent.Future;

import app.core.GameScreen;
import app.crossbow.AuthTask;
import app.crossbow.LoginStatus;
import engine.Services;
import app.menu.MainMenuButton;
import ui.TextField;
import app.screens.BaseScreen;
import scene.Actor;

/**
 * Registration screen with form-based user input
 * Also checks status of registration request future
 *
 */
public final class RegistrationScreen extends screens.BaseScreen {
    /**
     * References to the same slots held in items, so that results can be attached to the right
     * slot; they stay null until initWorld runs.
     */
    public ItemSlot usernameField, emailField, passwordField;

    /**
     * Non-null only while a submitted request has not yet been read by addLayers; it is reset to
     * null after each read or failure.
     */
    public Future<LoginStatus> registrationFuture;

    public RegistrationScreen(GameScreen game) {
        super(game, "REG");

        playerMenu.addChild(new MainMenuButton(game));
    }

    @Override
    public void addLayers() {
        // Polled without blocking: nothing happens until the submitted task has finished.
        if (registrationFuture == null || !registrationFuture.isDone()) {
            return;
        }

        LoginStatus code;
        try {
            // isDone() was checked, so get() returns without blocking. The future is cleared after
            // each read, so each response is handled once.
            code = registrationFuture.get();

            // A null result throws at code.name() inside the try, so it is caught below and
            // reported as UNKNOWN like any other failure.
            Services.app.info("RegistrationScreen", "Got registration response code " + code.name());
            registrationFuture = null;
        } catch (Exception e) {
            Services.app.error("RegistrationScreen", "Got exception reading from future: " + e.getMessage());
            // A failed task shows the generic message and makes the form usable again.
            registrationFuture = null;
            code = LoginStatus.UNKNOWN;
        }

        // Server-side field errors reuse the alt labels from local validation and also flag the
        // field, while UNKNOWN only shows a message. Every path except OK and ALREADY_LINKED,
        // including any status without a case, falls through to the re-enable below.
        switch (code) {
            case UNKNOWN:
                showMessage("REG_UNKNOWN");
                break;
            case OK: {
                BaseScreen.ScreenCallback<BaseScreen> proceedCheck = (dialog) -> game.changeState(new MainMenuScreen(game));
                showTextDialog("CONFIRM_REG", proceedCheck, false);

                // Returns before the re-enable below, so the form stays disabled and
                // half-transparent while the dialog leads to the main menu.
                return;
            }
            case ALREADY_LINKED: {
                BaseScreen.ScreenCallback<BaseScreen> fetchCallback = (dialog) -> game.changeState(new MainMenuScreen(game));
                showTextDialog("ALREADY_LINKED", fetchCallback, false);

                // Same early return as OK, so the form is left disabled.
                return;
            }
            case EMAIL_TAKEN:
                setItemLabelAlt(emailField, "EMAIL_TAKEN");
                markInvalid(emailField.label);

                break;
            case EMAIL_INVALID:
                setItemLabelAlt(emailField, "INVALID_EMAIL");
                markInvalid(emailField.label);

                break;
            case USERNAME_TAKEN:
                setItemLabelAlt(usernameField, "USERNAME_TAKEN");
                markInvalid(usernameField.label);

                break;
            case USERNAME_INVALID:
                setItemLabelAlt(usernameField, "INVALID_USERNAME");
                markInvalid(usernameField.label);

                break;
            case PASSWORD_INVALID:
                setItemLabelAlt(passwordField, "INVALID_PASSWORD");
                markInvalid(passwordField.label);

                break;
        }
        // Undoes what onComplete did: touch input is turned back on and alpha goes from 0.5 back
        // to 1.
        scrollPanel.touchable = Actor.TOUCH_ENABLED;
        scrollPanel.setColor(1f, 1f, 1f, 1f);
    }

    @Override
    public void initWorld() {
        // Each slot is added to items as well as stored in its field, so markInvalid can find it
        // by its label. The fourth argument is true only for the password slot.
        ItemSlot slot = new ItemSlot("REG_USERNAME_LABEL", "USERNAME", 20, false);
        items.add(slot);

        usernameField = slot;

        slot = new ItemSlot("REG_EMAIL_LABEL", "EMAIL", 128, false);
        items.add(slot);

        emailField = slot;

        slot = new ItemSlot("REG_PASSWORD_LABEL", "PASSWORD", 120, true);
        items.add(slot);

        passwordField = slot;
    }

    @Override
    public void onComplete() {
        // These casts assume each slot's fieldSlot holds a TextField; any other actor throws
        // ClassCastException.
        String username = ((TextField) usernameField.fieldSlot.actor).text;
        String email = ((TextField) emailField.fieldSlot.actor).text;
        String password = ((TextField) passwordField.fieldSlot.actor).text;

        // All three checks run even after one fails, so one submit labels every bad field, and
        // fields that now pass get their normal label back.
        boolean success = true;

        // Check username
        if (!ALNUM_PATTERN.matcher(username).matches()) {
            setItemLabelAlt(usernameField, "INVALID_USERNAME");

            success = false;
        } else {
            setItemLabel(usernameField, "REG_USERNAME_LABEL");
        }

        // Check email
        if (!EMAIL_PATTERN.matcher(email).matches()) {
            setItemLabelAlt(emailField, "INVALID_EMAIL");

            success = false;
        } else {
            setItemLabel(emailField, "REG_EMAIL_LABEL");
        }

        // Check password length
        if (password.length() < 6) {
            // Length is counted in chars: "abc12" (5) is rejected and "abc123" (6) passes.
            setItemLabelAlt(passwordField, "SHORT_PASSWORD");

            success = false;
        } else {
            setItemLabel(passwordField, "REG_PASSWORD_LABEL");
        }

        if (!success) {
            return;
        }

        AuthTask task = new AuthTask(game.onlineSession, username, email, password, 0);
        // Reached only when all three inputs are valid. The executor runs the task in the
        // background, and addLayers polls the Future it returns.
        registrationFuture = game.onlineSession.executor.submit(task);

        // The form is disabled and dimmed to half alpha while the request is pending.
        scrollPanel.touchable = Actor.TOUCH_DISABLED;
        scrollPanel.setColor(1f, 1f, 1f, .5f);
    }

    /**
     * Flags the text field of the slot whose label shows an error; ResetFlagHandler clears the
     * flag on the field's next input.
     */
    public void markInvalid(ui.Label label) {
        for (ItemSlot item : items) {
            // Matches by reference, not by text, so only a slot holding this exact Label object is
            // flagged.
            if (item.label == label) {
                ((TextField) item.fieldSlot.actor).flagged = true;
            }
        }
    }
}
