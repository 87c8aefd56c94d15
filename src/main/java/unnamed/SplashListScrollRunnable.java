/*
 * One auto-scroll step for SplashActivity.DragListView. It clears the scheduled flag and, while
 * the drag bitmap still exists, records the time and replays the last y through handleDragMove, so
 * scrolling goes on while the finger stays in an edge band.
 */
package unnamed;

import com.rendalia.easyairconditioner.SplashActivity;

/**
 * Auto-scroll step of a drag list: clears its scroll flag and, while the drag goes on, runs the
 * drag move again at the last y, which scrolls once more while the finger stays in an edge band.
 */
public class SplashListScrollRunnable implements Runnable {
    private final SplashActivity.DragListView list;

    public SplashListScrollRunnable(SplashActivity.DragListView list) {
        this.list = list;
    }

    @Override
    public void run() {
        // Cleared before handleDragMove, which may schedule the next step.
        SplashActivity.DragListView.setScrollScheduled(list, false);
        // A null bitmap means the finger was lifted, so the repeated steps end here.
        if (SplashActivity.DragListView.getDragBitmap(list) != null) {
            SplashActivity.DragListView.setLastScrollTime(list, System.currentTimeMillis());
            list.handleDragMove((int) SplashActivity.DragListView.getLastY(list));
        }
    }
}
