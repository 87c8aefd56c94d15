/*
 * Hands off from the splash to the start screen when the splash delay runs out; the tests expect
 * this 2500 ms after create.
 */
package unnamed;

import android.content.Intent;

import com.rendalia.easyairconditioner.SplashActivity;
import com.rendalia.easyairconditioner.StartActivity;

/**
 * Runs when the splash delay is over: opens the start screen and closes the splash.
 */
public class SplashDelayRunnable implements Runnable {
    private final SplashActivity activity;

    public SplashDelayRunnable(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.startActivity(new Intent(activity, StartActivity.class));
        // Finishing the splash takes it off the back stack, so pressing back on the start screen
        // does not return to it.
        activity.finish();
    }
}
