/*
 * Exit confirmation built as a DialogFragment. Callers create it with newInstance, attach a
 * Listener, then show it through a FragmentManager. Only the positive button reaches the listener;
 * the negative button has no handler and just dismisses the dialog.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.rendalia.easyairconditioner.R;

/**
 * Asks whether to exit the app, with an exit and a cancel choice. Cancel only closes it.
 */
public class BackPressDialog extends DialogFragment {

    public interface Listener {
        void onExit();
    }

    /**
     * May be null, so onCreateDialog checks it before calling onExit.
     */
    private Listener listener;

    public static BackPressDialog newInstance(Bundle args) {
        BackPressDialog dialog = new BackPressDialog();
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * Returns this so the call can be chained after newInstance.
     */
    public BackPressDialog setListener(Listener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Shows the dialog at once, so that {@link #isShowing()} is true when this returns.
     */
    public void show(FragmentManager manager) {
        show(manager, "back_press");
        // show only commits a transaction. Running the pending transactions here creates the
        // dialog now, so a caller can test isShowing right after this call.
        manager.executePendingTransactions();
    }

    public boolean isShowing() {
        // getDialog is null before the dialog is created and after the fragment is gone, which is
        // why it is checked before isShowing.
        return getDialog() != null && getDialog().isShowing();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
                .setMessage(R.string.exit_question)
                .setPositiveButton(R.string.exit, (dialog, which) -> {
                    if (listener != null)
                        listener.onExit();
                })
                .setNegativeButton(R.string.cancel, null)
                .create();
    }
}
