/*
 * Connects the back-press dialog's exit choice to StartActivity.showCountdown. Cancel never
 * reaches this listener, so cancelling leaves the screen unchanged.
 */
package unnamed;

import com.rendalia.easyairconditioner.StartActivity;

/**
 * Starts the exit countdown when the user chooses exit in the back-press dialog.
 */
public class StartDialogListener implements BackPressDialog.Listener {
    private final StartActivity activity;

    public StartDialogListener(StartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onExit() {
        StartActivity.showCountdown(activity);
    }
}
