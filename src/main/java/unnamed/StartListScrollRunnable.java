/*
 * One auto-scroll step for StartActivity.DragListView. It clears the scheduled flag and, while the
 * drag bitmap exists, records the scroll time and runs handleDragMove again at the last y, so the
 * list keeps scrolling while the finger holds in an edge band.
 */
package unnamed;

import com.rendalia.easyairconditioner.StartActivity;

/**
 * Auto-scroll step of a drag list: clears its scroll flag and, while the drag goes on, runs the
 * drag move again at the last y, which scrolls once more while the finger stays in an edge band.
 */
public class StartListScrollRunnable implements Runnable {
    private final StartActivity.DragListView list;

    public StartListScrollRunnable(StartActivity.DragListView list) {
        this.list = list;
    }

    @Override
    public void run() {
        // Cleared before handleDragMove, which may schedule another step.
        StartActivity.DragListView.setScrollScheduled(list, false);
        // After release the bitmap is null, so no further step is triggered.
        if (StartActivity.DragListView.getDragBitmap(list) != null) {
            StartActivity.DragListView.setLastScrollTime(list, System.currentTimeMillis());
            list.handleDragMove((int) StartActivity.DragListView.getLastY(list));
        }
    }
}
