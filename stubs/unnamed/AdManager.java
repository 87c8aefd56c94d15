/*
 * Stand-in for the interstitial ad service, which this build cannot have: it shows no ad and only
 * logs that one was asked for.
 */
package unnamed;

import android.util.Log;

public class AdManager {
    private static AdManager instance;

    public interface Callback {
    }

    public static AdManager getInstance() {
        if (instance == null)
            instance = new AdManager();
        return instance;
    }

    public void show(Callback callback) {
        Log.i("AdManager", "interstitial ad asked for");
    }
}
