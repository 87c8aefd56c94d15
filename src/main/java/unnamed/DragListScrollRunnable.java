/*
 * One auto-scroll step for RemoteControlView.DragListView. Each run clears the list's scroll flag
 * and then feeds the last drag y back into updateDragPosition, so the list keeps scrolling while
 * the finger rests in an edge band.
 */
package unnamed;

import com.rendalia.easyairconditioner.RemoteControlView;

/**
 * Auto-scroll step of a drag list: clears its scroll flag and, while the drag goes on, runs the
 * drag move again at the last y, which scrolls once more while the finger stays in an edge band.
 */
public class DragListScrollRunnable implements Runnable {
    private final RemoteControlView.DragListView list;

    public DragListScrollRunnable(RemoteControlView.DragListView list) {
        this.list = list;
    }

    @Override
    public void run() {
        // Cleared before the move below runs, because that move may schedule the next step.
        RemoteControlView.DragListView.setScrolling(list, false);
        // A null drag bitmap means the drag has ended, so the chain of steps stops here.
        if (RemoteControlView.DragListView.getDragBitmap(list) != null) {
            RemoteControlView.DragListView.setLastScrollTime(list, System.currentTimeMillis());
            // The stored y is truncated to whole pixels for updateDragPosition.
            list.updateDragPosition((int) RemoteControlView.DragListView.getLastDragY(list));
        }
    }
}
