/*
 * Stand-in for the interstitial ad service, which this build cannot have: it shows no ad and only
 * logs that one was asked for.
 */
package unnamed;

import android.util.Log;

import com.rendalia.easyairconditioner.RemoteControlView;

public class AdManager {
    private static AdManager instance;

    public interface Callback {
    }

    /**
     * Listener contract of the remote's drag lists.
     */
    public static class DragList {
        public interface OnItemDragListener extends RemoteControlView.DragSortListView.DragItemCallbacks,
                RemoteControlView.DragListView.DragItemListener {
        }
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
