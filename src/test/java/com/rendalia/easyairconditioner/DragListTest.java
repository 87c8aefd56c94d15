/*
 * Drives the four drag list widgets from RemoteControlView, SplashActivity and StartActivity with
 * real touch events and checks the order of their listener callbacks and their edge auto-scroll.
 * The listener is a dynamic proxy built from whatever interface setDragItemListener takes. This
 * lets one harness serve lists whose listener interfaces use different method names. Each callback
 * is recorded in calls as its name followed by its int arguments.
 */
package com.rendalia.easyairconditioner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class DragListTest {
    /**
     * Row height in px. A touch at y 25 lands in the middle of row 0, and y 125 lands in row 2,
     * which spans 100 to 149.
     */
    private static final int ROW = 50;
    private final List<String> calls = new ArrayList<>();
    /**
     * Read by the proxy on every boolean callback. When false, every canSwap... call refuses,
     * which checks how a refused swap changes the later callbacks.
     */
    private boolean allowSwaps = true;

    /** Shows the list with 30 rows of 50 px and a listener that records each call with its int arguments. */
    private ListView show(Function<Context, ListView> widget) throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // widget is a constructor reference that takes a Context, such as
        // RemoteControlView.DragListView::new.
        ListView list = widget.apply(activity);
        list.setAdapter(new BaseAdapter() {
            public int getCount() { return 30; }
            public Object getItem(int position) { return position; }
            public long getItemId(int position) { return position; }
            public View getView(int position, View convertView, ViewGroup parent) {
                FrameLayout row = new FrameLayout(parent.getContext());
                row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ROW));
                return row;
            }
        });
        // The setter is looked up by name because its parameter type differs per widget. If no
        // method has that name, setter stays null and the parameter lookup below throws
        // NullPointerException.
        Method setter = null;
        for (Method method : list.getClass().getMethods())
            if (method.getName().equals("setDragItemListener"))
                setter = method;
        Class<?> type = setter.getParameterTypes()[0];
        setter.invoke(list, Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            StringBuilder call = new StringBuilder(method.getName());
            for (Object arg : args)
                if (arg instanceof Integer)
                    call.append(' ').append(arg);
            calls.add(call.toString());
            // Boolean callbacks answer true, except canSwap... while allowSwaps is false. Every
            // other callback, including the bitmap factories, returns null.
            return method.getReturnType() == boolean.class ? allowSwaps || !method.getName().startsWith("canSwap") : null;
        }));
        activity.setContentView(list);
        // Idling runs the pending layout, so the rows have positions before any touch is sent.
        ShadowLooper.idleMainLooper();
        return list;
    }

    private static void touch(ListView list, int action, int y) {
        long now = SystemClock.uptimeMillis();
        // x is always 10, which is why every recorded pick-up callback starts with 10.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10, y, 0));
    }

    /** Picks up row 0 and drags it down over rows 1 and 2, then releases it. */
    private void dragDownTwoRows(ListView list) {
        touch(list, MotionEvent.ACTION_DOWN, 25);
        // One move jumps 100 px, yet the expected calls show one swap per row crossed: 0 to 1,
        // then 1 to 2.
        touch(list, MotionEvent.ACTION_MOVE, 125);
        touch(list, MotionEvent.ACTION_UP, 125);
    }

    private void assertRemoteDrag(Function<Context, ListView> widget) throws Exception {
        dragDownTwoRows(show(widget));
        // In the drop call, 2 is the row under the finger and 100 equals 2 × ROW, the top of row
        // 2. The call ends with the release x and y.
        assertEquals(List.of("canStartDrag 10 25", "onDragStart", "onCreateDragBitmap", "onHideItem 0",
                "canSwapItems 0 1", "onItemSwapped 0 1", "canSwapItems 1 2", "onItemSwapped 1 2",
                "onDropAnimate 2 100 10 125"), calls);

        calls.clear();
        // With swaps refused, canSwapItems is asked again from row 0 for each row crossed (0 1,
        // then 0 2) and no onItemSwapped follows. The drop still reports row 2.
        allowSwaps = false;
        dragDownTwoRows(show(widget));
        assertEquals(List.of("canStartDrag 10 25", "onDragStart", "onCreateDragBitmap", "onHideItem 0",
                "canSwapItems 0 1", "canSwapItems 0 2", "onDropAnimate 2 100 10 125"), calls);
    }

    @Test
    public void remoteDragListsReportEachSwapAndTheDrop() throws Exception {
        assertRemoteDrag(RemoteControlView.DragSortListView::new);
        calls.clear();
        // assertRemoteDrag leaves allowSwaps false, so it must be reset before the second remote
        // list is checked.
        allowSwaps = true;
        assertRemoteDrag(RemoteControlView.DragListView::new);
    }

    @Test
    public void remoteListenerBasesDropWithOrWithoutRow() {
        // Starts INVISIBLE so the test can see whether the default drop handler makes the row
        // visible again.
        View row = new View(Robolectric.setupActivity(Activity.class));
        row.setVisibility(View.INVISIBLE);
        // The anonymous classes implement only the abstract callbacks, so onDropAnimate runs each
        // class's own default.
        RemoteControlView.DragSortListView.DragListenerBase base = new RemoteControlView.DragSortListView.DragListenerBase() {
            public Bitmap onCreateDragBitmap(View itemView, Bitmap bitmap) { return null; }
            public void onDragStart(View itemView) { }
            public boolean canSwapItems(int fromPosition, int toPosition) { return true; }
            public boolean canStartDrag(View itemView, int x, int y) { return true; }
        };
        RemoteControlView.DragListView.DragListenerAdapter adapter = new RemoteControlView.DragListView.DragListenerAdapter() {
            public Bitmap onCreateDragBitmap(View itemView, Bitmap bitmap) { return null; }
            public void onDragStart(View itemView) { }
            public boolean canSwapItems(int fromPosition, int toPosition) { return true; }
            public boolean canStartDrag(View itemView, int x, int y) { return true; }
        };
        // A null row must be accepted without throwing.
        base.onDropAnimate(2, null, 100, 10, 125);
        adapter.onDropAnimate(2, null, 100, 10, 125);
        base.onDropAnimate(2, row, 100, 10, 125);
        assertEquals(View.VISIBLE, row.getVisibility());
        // Hidden again so the adapter's default is tested on its own and cannot pass because of
        // the base's earlier call.
        row.setVisibility(View.INVISIBLE);
        adapter.onDropAnimate(2, row, 100, 10, 125);
        assertEquals(View.VISIBLE, row.getVisibility());
    }

    private void assertScreenDrag(Function<Context, ListView> widget) throws Exception {
        ListView list = show(widget);
        dragDownTwoRows(list);
        // The screen lists use different callback names: canPickUp, onItemPicked,
        // createFloatingBitmap, onDragStart with the hidden row, canSwap and onItemMoved per row,
        // and finally onDragEnd.
        assertEquals(List.of("canPickUp 10 25", "onItemPicked", "createFloatingBitmap", "onDragStart 0",
                "canSwap 0 1", "onItemMoved 0 1", "canSwap 1 2", "onItemMoved 1 2", "onDragEnd 2 100 10 125"), calls);

        calls.clear();
        // Pick up and release without moving: no swap callbacks happen, and the end reports row 0,
        // top 0 and the touch point.
        touch(list, MotionEvent.ACTION_DOWN, 25);
        touch(list, MotionEvent.ACTION_UP, 25);
        assertEquals(List.of("canPickUp 10 25", "onItemPicked", "createFloatingBitmap", "onDragEnd 0 0 10 25"), calls);
    }

    @Test
    public void screenDragListsReportEachMoveAndTheEnd() throws Exception {
        assertScreenDrag(SplashActivity.DragListView::new);
        calls.clear();
        assertScreenDrag(StartActivity.DragListView::new);
    }

    private static void assertAutoScroll(ListView list) {
        touch(list, MotionEvent.ACTION_DOWN, 25);
        // 10 px above the bottom edge, which must fall inside every list's auto-scroll band.
        touch(list, MotionEvent.ACTION_MOVE, list.getHeight() - 10);
        // 500 ms of looper time lets the posted scroll steps run. The first visible row must
        // advance, then advance again in the next 500 ms, which shows the steps keep re-posting
        // while the finger holds still.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        int scrolled = list.getFirstVisiblePosition();
        assertTrue(scrolled > 0);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertTrue(list.getFirstVisiblePosition() > scrolled);

        touch(list, MotionEvent.ACTION_UP, list.getHeight() - 10);
        // Runs what is already queued after release; the 300 ms that follow must not move the
        // list, because the drag bitmap is gone.
        ShadowLooper.idleMainLooper();
        scrolled = list.getFirstVisiblePosition();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertEquals(scrolled, list.getFirstVisiblePosition());
    }

    @Test
    public void heldDragAutoScrollsUntilRelease() throws Exception {
        // Covers every widget whose auto-scroll runs through one of the scroll runnables.
        assertAutoScroll(show(RemoteControlView.DragSortListView::new));
        assertAutoScroll(show(RemoteControlView.DragListView::new));
        assertAutoScroll(show(SplashActivity.DragListView::new));
        assertAutoScroll(show(StartActivity.DragListView::new));
    }
}
