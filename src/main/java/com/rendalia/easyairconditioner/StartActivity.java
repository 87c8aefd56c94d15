package com.rendalia.easyairconditioner;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import unnamed.AdHelper;
import unnamed.BackPressDialog;
import unnamed.BaseActivity;
import unnamed.StartCountdownTimer;
import unnamed.StartDialogListener;
import unnamed.StartListScrollRunnable;

public class StartActivity extends BaseActivity {

    public RelativeLayout countdownLayout, adLayout;
    public TextView countdownLabel;
    public CountDownTimer countdownTimer;
    public BackPressDialog adDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);

        findViewById(R.id.start).setOnClickListener(v -> startActivity(new Intent(this, MainActivity.class)));
        countdownLayout = findViewById(R.id.countdown_layout);
        adLayout = findViewById(R.id.inline_ad_layout);
        countdownLabel = findViewById(R.id.countdown_label);

        showAd();

    }

    private void showAd() {
        AdHelper.getInstance().setAdListener(null);
        AdHelper.getInstance().loadAd(adLayout);
    }

    // Static accessors for helper classes
    public static void showCountdown(StartActivity activity) {
        activity.startCountdown();
    }

    public static TextView getCountdownLabel(StartActivity activity) {
        return activity.countdownLabel;
    }

    @Override
    public void onBackPressed() {
        // Back does not call super, so it never finishes the activity by itself; it shows the
        // dialog instead.
        loadAdDialog();
    }

    @Override
    public void onDestroy() {
        // Cancels the timer so it stops ticking once the activity is destroyed.
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hides the countdown each time the activity returns to the front; only startCountdown
        // shows it again.
        countdownLayout.setVisibility(View.GONE);
        countdownLabel.setVisibility(View.GONE);
    }

    private void startCountdown() {
        countdownLayout.setVisibility(View.VISIBLE);
        countdownLabel.setVisibility(View.VISIBLE);
        AdHelper.getInstance().showCountdownAd(countdownLayout);
        // 5 × 1000 + 100 = 5100 ms in total, ticking every 1000 ms.
        countdownTimer = new StartCountdownTimer(this, 1000 * 5 + 100, 1000);
        countdownTimer.start();
    }

    private void loadAdDialog() {
        // Keeps repeated back presses from stacking dialogs while one is already showing.
        if (adDialog != null && adDialog.isShowing()) {
            return;
        }

        adDialog = BackPressDialog.newInstance(null);
        adDialog.setListener(new StartDialogListener(this)).show(getSupportFragmentManager());
    }


    public static class DragListView extends ListView {
        public int touchSlop, downY, downX, dragPosition, previousPosition, scrollZoneTop, bottomScrollLimit, touchY, touchX, touchOffsetY;
        public long lastScrollTime;
        public Runnable scrollRunnable;
        public View draggedView;
        public boolean scrollScheduled = false;
        public boolean dragStarted = false;
        public Bitmap dragBitmap;
        public DragItemListener dragListener;
        public float lastY;

        public DragListView(Context context) {
            this(context, null);
        }

        public DragListView(Context context, AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public DragListView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            // Minimum movement in pixels before auto-scroll reacts to a move toward an edge.
            touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
            scrollRunnable = new StartListScrollRunnable(this);
        }

        // Static accessors for helper classes
        public static boolean setScrollScheduled(DragListView list, boolean scheduled) {
            list.scrollScheduled = scheduled;
            return scheduled;
        }

        public static float getLastY(DragListView list) {
            return list.lastY;
        }

        public static Bitmap getDragBitmap(DragListView list) {
            return list.dragBitmap;
        }

        public static long setLastScrollTime(DragListView list, long time) {
            list.lastScrollTime = time;
            return time;
        }

        @Override
        public void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            // Edge zones are 80 dp deep and recomputed on every resize. At density 2.0 and height
            // 1000 px, scrolling triggers above 160 px and below 840 px.
            scrollZoneTop = dpToPx(getContext(), 80);
            bottomScrollLimit = h - scrollZoneTop;
        }

        /**
         * @param y Absolute Y position of touch on the ListView
         */
        public void handleDragMove(int y) {
            // Hit-tests at the horizontal middle, so the lookup does not depend on the finger's x.
            // When no row is under y, only auto-scroll runs.
            int item_position = pointToPosition(getWidth() / 2, y);
            if (item_position == AdapterView.INVALID_POSITION) {
                autoScroll(y);
                return;
            }
            // swapping
            int step = previousPosition > item_position ? -1 : 1;
            int top_view_pos;
            // Walks one position at a time from the last slot to the row under the finger. A fast
            // move across several rows then gives one swap per row, in order, instead of a single
            // jump. Positions outside the visible children are skipped.
            for (int i = previousPosition; step > 0 ? i <= item_position : i >= item_position; i += step) {
                top_view_pos = i - getFirstVisiblePosition();
                if (top_view_pos < getChildCount() && top_view_pos >= 0) { // Prevent ArrayIndexOutOfBounds
                    View nextView = getChildAt(top_view_pos);
                    int top = nextView.getTop();
                    // The slot comes from the row hit at x = 0 on this child's top. When that hit
                    // misses, dragPosition keeps its earlier value.
                    int middle_pos = pointToPosition(0, top);
                    if (middle_pos != AdapterView.INVALID_POSITION)
                        dragPosition = middle_pos;
                    if (top < getChildAt(0).getTop())
                        dragPosition = 0;
                    else if (top > getChildAt(getChildCount() - 1).getBottom())
                        dragPosition = getAdapter().getCount() - 1;
                    moveDragItem(top); // swap/slide next view and set `previousPosition` on final `i`
                }
            }
            autoScroll(y);
        }

        /**
         * Auto Scroll the ListView to topmost/last position depending on touch position
         */
        public void autoScroll(int y) {
            int scrollDelta = 0;
            // Scrolling starts only inside the 80 dp edge zones, and only once the finger has
            // moved at least touchSlop past the down point toward that edge. A drag that begins
            // inside a zone therefore does not scroll by itself. A positive delta pushes the
            // dragged row down, bringing earlier rows into view.
            if (y < scrollZoneTop) {
                if (y <= downY - touchSlop) {
                    scrollDelta = dpToPx(getContext(), 6);
                }
            } else if (y > bottomScrollLimit) {
                if (y >= downY + touchSlop) {
                    scrollDelta = -dpToPx(getContext(), 6);
                }
            }
            if (scrollDelta == 0)
                return;
            View view = getChildAt(dragPosition - getFirstVisiblePosition());
            if (view != null) {
                setSelectionFromTop(dragPosition, view.getTop() + scrollDelta);
                if (!scrollScheduled) {
                    scrollScheduled = true;
                    // Throttles auto-scroll to one post per 15 ms. If the last scroll ran 5 ms
                    // ago, the runnable waits the remaining 10 ms; otherwise it waits a full 15
                    // ms. This method posts again only once scrollScheduled has been cleared.
                    long delta = System.currentTimeMillis() - lastScrollTime;
                    postDelayed(scrollRunnable, delta <= 15 ? 15 - delta : 15);
                }
            }
        }

        /**
         * Swaps the dragged item with the one at {@code dragPosition} when the listener allows it.
         */
        private void moveDragItem(int newPosition) {
            if (dragPosition == previousPosition)
                return;
            // previousPosition advances only when the listener allows the swap, so a refused swap
            // is asked again on the next move. The dragged view then becomes the child now at
            // dragPosition, which is null when that row is not laid out.
            if (dragListener != null && dragListener.canSwap(previousPosition, dragPosition)) {
                View resident = draggedView;
                draggedView = getChildAt(dragPosition - getFirstVisiblePosition());
                dragListener.onItemMoved(previousPosition, dragPosition, resident, draggedView);
                previousPosition = dragPosition;
            }
        }

        /**
         * Picks up, moves and drops the touched item.
         *
         * @return true if the event was used for dragging
         */
        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Ends any drag left from an earlier gesture, which also sends onDragEnd,
                    // before a new pick-up.
                    stopDrag();
                    // Find draggable item
                    downX = (int) ev.getX();
                    downY = (int) ev.getY();
                    int itemPosition = pointToPosition(downX, downY);
                    if (itemPosition == AdapterView.INVALID_POSITION) {
                        return super.dispatchTouchEvent(ev);
                    }
                    dragPosition = previousPosition = itemPosition;
                    // Every row view must be a ViewGroup; any other child type makes this cast
                    // throw.
                    ViewGroup itemView = (ViewGroup) getChildAt(itemPosition - getFirstVisiblePosition());
                    if (itemView == null || dragListener == null || !dragListener.canPickUp(itemView, downX, downY)) {
                        return super.dispatchTouchEvent(ev);
                    }
                    // Offset from the row's top to the finger, so the overlay keeps its grip
                    // point. A down at y 250 on a row with top 200 draws the overlay at touchY -
                    // 50.
                    touchOffsetY = downY - itemView.getTop();
                    dragListener.onItemPicked(itemView);
                    itemView.setDrawingCacheEnabled(true);
                    // Copy the drawing cache into a bitmap of its own
                    dragBitmap = Bitmap.createBitmap(itemView.getDrawingCache());
                    // Turn the cache off only after the copy exists. Disabling it frees the cache
                    // bitmap the copy is taken from.
                    itemView.setDrawingCacheEnabled(false);
                    Bitmap bitmap = dragListener.createFloatingBitmap(itemView, dragBitmap);
                    // A bitmap returned by the listener replaces the copy, which is recycled then.
                    // The one kept is recycled in stopDrag, before onDragEnd is called.
                    if (bitmap != null && bitmap != dragBitmap)
                        dragBitmap.recycle();
                    dragBitmap = (bitmap == null) ? dragBitmap : bitmap;
                    dragStarted = false;
                    touchY = downY;
                    touchX = downX;
                    draggedView = itemView;
                    invalidate();
                    // Consuming the down keeps the ListView from seeing this gesture, so it
                    // neither scrolls nor reports a click while the item is held.
                    return true;
                case MotionEvent.ACTION_MOVE:
                    if (dragBitmap == null) { // business as usual
                        return super.dispatchTouchEvent(ev);
                    }
                    // onDragStart fires on the first move, not on the down. A press that never
                    // moves gets only onItemPicked and onDragEnd.
                    if (!dragStarted) {
                        // Notify the listener once when dragging begins
                        dragListener.onDragStart(dragPosition, draggedView);
                        dragStarted = true;
                    }
                    int y = (int) ev.getY();
                    // Clamps y to 0..getHeight() so hit-testing and the edge zones see in-view
                    // values when the finger leaves the list. lastY keeps the clamped value.
                    y = (y < 0) ? 0 : (y > getHeight()) ? getHeight() : y;
                    lastY = y;
                    handleDragMove(y);
                    touchY = y;
                    touchX = (int) ev.getX();
                    invalidate();
                    return true;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_OUTSIDE:
                    if (dragBitmap != null) {
                        touchX = (int) ev.getX();
                        touchY = (int) ev.getY();
                        stopDrag();
                        invalidate();
                        return true;
                    }
                // CANCEL and OUTSIDE with no active drag fall through here. dragBitmap is still
                // null, so they reach the default dispatch below.
                case MotionEvent.ACTION_UP:
                    if (dragBitmap != null) {
                        touchX = (int) ev.getX();
                        touchY = (int) ev.getY();
                        stopDrag();
                        invalidate();
                        return true;
                    }
            }
            return super.dispatchTouchEvent(ev);
        }

        public void setDragItemListener(DragItemListener listener) {
            dragListener = listener;
        }

        public DragItemListener getDragListener() {
            return dragListener;
        }

        @Override
        public void dispatchDraw(Canvas canvas) {
            // Drawn after the children so the overlay sits on top. x stays at 0, so the overlay
            // follows the finger only vertically, and a recycled bitmap is never drawn.
            super.dispatchDraw(canvas);
            if (dragBitmap != null && !dragBitmap.isRecycled()) {
                canvas.drawBitmap(dragBitmap, 0, touchY - touchOffsetY, null);
            }
        }

        /**
         * Call this when there is a touch up or usually a cancel event to stop drag calculations.
         */
        public void stopDrag() {
            // The bitmap is recycled before onDragEnd runs. The finalY passed on is the overlay's
            // top, touchY - touchOffsetY.
            if (dragBitmap != null) {
                dragBitmap.recycle();
                dragBitmap = null;
                if (dragListener != null)
                    dragListener.onDragEnd(dragPosition, draggedView, touchY - touchOffsetY, touchX, touchY);
            }
            draggedView = null;
            // Drops any pending auto-scroll so it cannot run after the drag has ended.
            scrollScheduled = false;
            removeCallbacks(scrollRunnable);
        }

        public int dpToPx(Context context, float dip) {
            // Rounds to the nearest pixel: 6 dp at density 2.625 is 15.75, plus 0.5 is 16.25,
            // truncated to 16.
            return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
        }

        public interface DragItemListener {

            /**
             * Called when user tries to drag an item.
             * You can reject the action by returning false.
             *
             * @param item the item that is dragged
             * @param x    x-coordinate of the touch
             * @param y    y-coordinate of the touch
             * @return true if the item can be dragged
             */
            boolean canPickUp(View item, int x, int y);

            /**
             * Called when user picks up an item for dragging.
             */
            void onItemPicked(View item);

            /**
             * Called once when the picked item starts moving.
             */
            void onDragStart(int position, View item);


            /**
             * Called when an item moves to a new place on the list.
             */
            void onItemMoved(int fromPosition, int toPosition, View fromView, View toView);

            /**
             * Called when the drag ends.
             */
            void onDragEnd(int draggedPosition, View draggedView, int finalY, int touchX, int touchY);

            /**
             * Provide a custom bitmap for the floating drag item / overlay.
             * If null is returned, a copy of the dragged item is used.
             *
             * @param item    the dragged item
             * @param defItem the copy of the dragged item
             * @return a {@link Bitmap} of the overlay or null for the default copy
             */
            Bitmap createFloatingBitmap(View item, Bitmap defItem);

            /**
             * Whether or not to swap the positions of the dragged child and the {@link View}
             * currently at the specified position.
             *
             * @return {@code true} if the swap may be made, {@code false} otherwise
             */
            boolean canSwap(int draggedPosition, int draggableID);
        }

        /**
         * Hides the row under the overlay while dragging, moves the hidden slot with each swap,
         * and shows the row again at drop.
         */
        abstract public static class AnimatedDragListener implements DragItemListener {

            /**
             * Shows the dropped item again and fades it in when it moved far enough.
             */
            @Override
            public void onDragEnd(int draggedPosition, View draggedView, int finalY, int touchX, int touchY) {
                if (draggedView != null)
                    draggedView.setVisibility(View.VISIBLE);
                // Fades in from half opacity over 150 ms only if the overlay's final top lies more
                // than a fifth of a row height from the row. For a 100 px row that needs more than
                // 20 px (integer division).
                if (draggedView != null && Math.abs(finalY - draggedView.getTop()) > (draggedView.getHeight() / 5)) {
                    // just add animation if moved far enough
                    AlphaAnimation pop = new AlphaAnimation(0.5f, 1.0f);
                    pop.setDuration(150);
                    draggedView.clearAnimation();
                    draggedView.startAnimation(pop);
                }
            }

            @Override
            public void onDragStart(int position, View item) {
                // The row stays laid out but hidden while the overlay is drawn in its place.
                if (item != null)
                    item.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onItemMoved(int fromPosition, int toPosition, View fromView, View toView) {
                if (fromView != null) {
                    // fromView slides back from one row height away: from above its slot when
                    // moving up (fromPosition > toPosition), from below when moving down. For a
                    // 120 px row it starts at -120 or +120 and ends at 0 after 200 ms. toView
                    // becomes the hidden slot.
                    int animationDirection = (fromPosition > toPosition ? -1 : 1) * fromView.getHeight();
                    TranslateAnimation slide = new TranslateAnimation(0, 0, animationDirection, 0);
                    slide.setDuration(200);
                    fromView.clearAnimation();
                    fromView.startAnimation(slide);
                    fromView.setVisibility(View.VISIBLE);
                }
                if (toView != null)
                    toView.setVisibility(View.INVISIBLE);
            }

        }
    }

}
