/*
 * One auto-scroll step for RemoteControlView.DragSortListView. It resets the list's scroll flag
 * and, while a drag bitmap exists, stamps the scroll time and replays the last drag y through
 * updateDragPosition, so scrolling repeats while the finger stays near an edge.
 */
package unnamed;

import com.rendalia.easyairconditioner.RemoteControlView;

/**
 * Auto-scroll step of a drag list: clears its scroll flag and, while the drag goes on, runs the
 * drag move again at the last y, which scrolls once more while the finger stays in an edge band.
 */
public class DragSortScrollRunnable implements Runnable {
    private final RemoteControlView.DragSortListView list;

    public DragSortScrollRunnable(RemoteControlView.DragSortListView list) {
        this.list = list;
    }

    @Override
    public void run() {
        // Reset first so that the replayed move can post another step.
        RemoteControlView.DragSortListView.setScrolling(list, false);
        // Once the drag is released the bitmap is null and no further move is replayed.
        if (RemoteControlView.DragSortListView.getDragBitmap(list) != null) {
            RemoteControlView.DragSortListView.setLastScrollTime(list, System.currentTimeMillis());
            list.updateDragPosition((int) RemoteControlView.DragSortListView.getLastDragY(list));
        }
    }
}
