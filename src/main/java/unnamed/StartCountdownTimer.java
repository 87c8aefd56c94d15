/*
 * Drives the start screen's exit countdown. Each tick writes the whole seconds left into the
 * activity's countdown label, and onFinish closes the activity.
 */
package unnamed;

import android.os.CountDownTimer;

import com.rendalia.easyairconditioner.StartActivity;

/**
 * Shows the whole seconds left in the start screen's countdown label and closes the screen at
 * the end.
 */
public class StartCountdownTimer extends CountDownTimer {
    private final StartActivity activity;

    public StartCountdownTimer(StartActivity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division drops the fraction, so 4999 ms left shows "4" and 1000 ms left shows
        // "1".
        StartActivity.getCountdownLabel(activity).setText(String.valueOf(millisUntilFinished / 1000));
    }

    @Override
    public void onFinish() {
        activity.finish();
    }
}
