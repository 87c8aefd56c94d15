/*
 * Hosts an air-conditioner remote. RemoteControlView inflates its layout, fills a three-column
 * grid of six key icons through RemoteKeyAdapter, and turns key ids into power, temperature and
 * mode changes. After each handled key it notifies the listener and plays a click. The power flag
 * gates every key but power, and the temperature is kept between 18 and 30. Two nested ListView
 * subclasses run the same drag-to-reorder logic: touch-down snapshots a row into a bitmap drawn
 * over the list, moves walk the finger across rows and ask a callback to swap them, and edge bands
 * autoscroll through a posted runnable until the drag stops.
 */
package com.rendalia.easyairconditioner;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Arrays;
import java.util.Random;

import unnamed.AdManager;
import unnamed.DragListScrollRunnable;
import unnamed.DragSortScrollRunnable;
import unnamed.RemoteKeyAdapter;

public class RemoteControlView extends RelativeLayout {

	public RecyclerView recyclerView;
	/**
	 * Key icons in the order the key ids use: the switch in handleKey treats 0 as power, 1 and 2
	 * as temperature up and down, and 3 to 5 as the modes whose icon it copies into statusImage.
	 */
	public Integer[] fanIcons = { R.drawable.key_power,
			R.drawable.key_temperature_up, R.drawable.key_temperature_down,
			R.drawable.key_mode_1, R.drawable.key_mode_2,
			R.drawable.key_mode_3};
	public TextView temperatureText;
	public TextView powerLabel;
	public TextView modeLabel;
	public ImageView statusImage;
	public Context context;
	public Random random;


	/**
	 * Current setpoint; handleKey keeps it between 18 and 30 inclusive, and it is shown only while
	 * powerOn is true.
	 */
	public int temperature = 25;
	public boolean powerOn = false;
	public RemoteStateListener listener;
	public MediaPlayer clickSound;

	/**
	 * Called with the key id and the resulting power state after every key handled while powered,
	 * and after each power toggle.
	 */
	interface RemoteStateListener {
		void onStateChanged(int id, boolean powerOn);
	}
	
	public RemoteControlView(Context context) {
		this(context, null);
	}

	public RemoteControlView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RemoteControlView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		initView();
	}

	/**
	 * Static entry point for key presses; the id goes through handleKey, so power gating, ads,
	 * listener and click sound all apply.
	 */
	public static void dispatchKey(RemoteControlView view, int id) {
		view.handleKey(id);
	}

	private void initView() {
		random = new Random();
		inflate(context, R.layout.view_remote_control, this);
		recyclerView = findViewById(R.id.local_remote_fan_mode_list);
		temperatureText = findViewById(R.id.local_remote_temperature);
		powerLabel = findViewById(R.id.local_remote_power_state);
		modeLabel = findViewById(R.id.local_remote_mode_state);
		statusImage = findViewById(R.id.image);
		// 根据开关状态来判定是否显示
		if (powerOn) {
			powerLabel.setVisibility(View.VISIBLE);
			modeLabel.setVisibility(View.VISIBLE);
			temperatureText.setText(temperature + "");
			statusImage.setVisibility(View.VISIBLE);
		} else {
			powerLabel.setVisibility(View.INVISIBLE);
			modeLabel.setVisibility(View.INVISIBLE);
			temperatureText.setText("");
			statusImage.setVisibility(View.GONE);
		}
		initList();
	}
	private void initList() {
		// Three columns, so the six icons form two rows.
		recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
		final RemoteKeyAdapter adapter = new RemoteKeyAdapter(this, context, Arrays.asList(fanIcons), R.layout.item_remote_key);
		recyclerView.setAdapter(adapter);
	}
	
	private void handleKey(int id) {
		// While off, every key except power is ignored: no state change, no listener call and no
		// click.
		if (id != 0 && !powerOn) {
			return;
		}
		switch (id) {
			// 增加温度
		case 1:
			// One chance in five per press of calling the ad manager.
			if (random.nextInt(5) == 0) {
				AdManager.getInstance().show(null);
			}
			// Pre-increment inside the conditional updates the field and the text together; at 25
			// a press shows 26, at 30 it stays 30.
			temperatureText.setText("" + (temperature < 30 ? ++temperature : temperature));
			break;

		// 降低温度
		case 2:
			if (random.nextInt(5) == 0) {
				AdManager.getInstance().show(null);
			}
			// Mirror of the up key with a floor of 18: at 18 the text stays 18.
			temperatureText.setText("" + (temperature > 18 ? --temperature : temperature));
			break;

		case 5:
			// Mode keys use one chance in three instead.
			if (random.nextInt(3) == 0) {
				AdManager.getInstance().show(null);
			}
			statusImage.setImageResource(R.drawable.key_mode_3);
			break;
		case 4:
			if (random.nextInt(3) == 0) {
				AdManager.getInstance().show(null);
			}
			statusImage.setImageResource(R.drawable.key_mode_2);
			break;
		case 3:
			if (random.nextInt(3) == 0) {
				AdManager.getInstance().show(null);
			}
			statusImage.setImageResource(R.drawable.key_mode_1);
			break;
		case 0: // power...
			// Power-on shows the last temperature rather than resetting it, since temperature is
			// never changed while off.
			powerOn = !powerOn;
			if (powerOn) {
				powerLabel.setVisibility(View.VISIBLE);
				modeLabel.setVisibility(View.VISIBLE);
				statusImage.setVisibility(View.VISIBLE);
				temperatureText.setText(temperature + "");
			} else {
				statusImage.setVisibility(View.GONE);
				powerLabel.setVisibility(View.INVISIBLE);
				modeLabel.setVisibility(View.INVISIBLE);
				temperatureText.setText("");
			}
			break;
		}
		// Reached for any id while powered, including ids the switch does not match, which only
		// notify and click.
		if (listener != null) {
			listener.onStateChanged(id, powerOn);
		}
		playClickSound();
	}

	@Override
	public void onDetachedFromWindow() {
		// The player is released and nulled so that playClickSound builds a fresh one if the view
		// is attached again.
		if (clickSound != null) {
			clickSound.stop();
			clickSound.release();
			clickSound = null;
		}
		super.onDetachedFromWindow();
	}

	/**
	 * Created lazily on the first click and reused afterwards until detach.
	 */
	private void playClickSound() {
		if (clickSound == null) {
			clickSound = MediaPlayer.create(getContext(), R.raw.click);
		}
		clickSound.start();
	}

	public void setListener(RemoteStateListener listener) {
		this.listener = listener;
	}

	/**
	 * Reorderable list whose drag state lives in these fields between touch events; item views are
	 * only hidden, shown and animated through DragItemCallbacks, which also decides whether a drag
	 * may start or a swap may happen.
	 */
	public static class DragSortListView extends ListView {
		public int downX;
		public int downY;
		public int lastX;
		public int lastY;
		public int dragPosition;
		public int lastPosition;
		/**
		 * Distance from the touched row's top to the finger, kept so the floating bitmap stays
		 * under the same point of the row.
		 */
		public int dragOffset;
		public int upperScrollBound;
		public int lowerScrollBound;
		public int touchSlop;
		public float lastDragY;
		public long lastScrollTime;

		public Bitmap dragBitmap;
		public View dragItemView;
		public DragItemCallbacks dragListener;

		/**
		 * False from touch-down until the first move, so a tap that never moves does not hide the
		 * row.
		 */
		public boolean dragStarted = false;
		public boolean scrolling = false;

		public Runnable scrollRunnable;

		public DragSortListView(Context context) {
			this(context, null);
		}

		public DragSortListView(Context context, AttributeSet attrs) {
			this(context, attrs, 0);
		}

		public DragSortListView(Context context, AttributeSet attrs, int defStyleAttr) {
			super(context, attrs, defStyleAttr);

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				setLayerType(LAYER_TYPE_SOFTWARE, null);
			}

			// Minimum travel from the down point, in pixels for this screen, before autoscroll
			// reacts.
			touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

			// create the scrolling runnable
			scrollRunnable = new DragSortScrollRunnable(this);
		}

		// static accessors for the drag state
		public static boolean setScrolling(DragSortListView view, boolean scrolling) {
			// Static accessors let code outside the class read and change drag state; each setter
			// returns the value it stored.
			view.scrolling = scrolling;
			return scrolling;
		}

		public static float getLastDragY(DragSortListView view) {
			return view.lastDragY;
		}

		public static Bitmap getDragBitmap(DragSortListView view) {
			return view.dragBitmap;
		}

		public static long setLastScrollTime(DragSortListView view, long time) {
			view.lastScrollTime = time;
			return time;
		}

		@Override
		public void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
			super.onSizeChanged(width, height, oldWidth, oldHeight);

			// Bands are 80dp deep: at density 2 on a 1000px tall list, the upper band ends at 160
			// and the lower starts at 840.
			upperScrollBound = dpToPx(getContext(), 80);
			lowerScrollBound = height - upperScrollBound;

		}

		@Override
		public boolean dispatchTouchEvent(MotionEvent ev) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// A new touch first ends any drag left from an earlier gesture.
				stopDrag();

				downX = (int) ev.getX();
				downY = (int) ev.getY();

				int position = pointToPosition(downX, downY);
				// -1 means the touch is not on a row, so the list handles it normally.
				if (position == -1) {
					return super.dispatchTouchEvent(ev);
				}
				dragPosition = lastPosition = position;

				// Child views are indexed from the first visible row, so adapter position 12 with
				// first visible 10 is child 2.
				ViewGroup itemView = (ViewGroup) getChildAt(dragPosition - getFirstVisiblePosition());

				if (itemView != null && dragListener != null && dragListener.canStartDrag(itemView, downX, downY)) {
					dragOffset = downY - itemView.getTop();
					dragListener.onDragStart(itemView);

					itemView.setDrawingCacheEnabled(true);
					// The drawing cache is copied before caching is turned off, so the snapshot
					// outlives the cache.
					dragBitmap = Bitmap.createBitmap(itemView.getDrawingCache());
					itemView.setDrawingCacheEnabled(false);

					Bitmap bitmap = dragListener.onCreateDragBitmap(itemView, dragBitmap);
					// The callback may return a replacement: the snapshot is recycled unless the
					// same bitmap comes back, and null keeps the snapshot.
					if (bitmap != null) {
						if (bitmap != dragBitmap) {
							dragBitmap.recycle();
						}
						dragBitmap = bitmap;
					}

					dragStarted = false;
					lastY = downY;
					lastX = downX;

					dragItemView = itemView;

					invalidate();
					// Consuming the down event makes the list route later moves of this gesture
					// here.
					return true;
				}

				break;
			case MotionEvent.ACTION_MOVE:
				if (dragBitmap != null) {
					if (!dragStarted) {
						dragListener.onHideItem(dragPosition, dragItemView);
						dragStarted = true;
					}

					int y = (int) ev.getY();
					// y is clamped to the list height, so dragging 20px above the list counts as y
					// 0 and stays in the upper autoscroll band.
					if (y < 0) {
						y = 0;
					} else if (y > getHeight()) {
						y = getHeight();
					}

					// Exposed through getLastDragY to code outside the class.
					lastDragY = y;

					updateDragPosition(y);

					lastY = y;
					lastX = (int) ev.getX();
					invalidate();
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_OUTSIDE:
				if (dragBitmap != null) {
					// Final coordinates are stored before stopDrag because onDropAnimate receives
					// lastY minus dragOffset as the drop top.
					lastX = (int) ev.getX();
					lastY = (int) ev.getY();

					stopDrag();

					invalidate();
					return true;
				}
				break;
			}

			return super.dispatchTouchEvent(ev);
		}

		public void setDragItemListener(DragItemCallbacks listener) {
			dragListener = listener;
		}

		public DragItemCallbacks getDragListener() {
			return dragListener;
		}

		@Override
		public void dispatchDraw(Canvas canvas) {
			// Drawn after the children so the floating row sits on top; x is pinned to 0, so it
			// moves only vertically.
			super.dispatchDraw(canvas);

			if (dragBitmap != null && !dragBitmap.isRecycled()) {
				canvas.drawBitmap(dragBitmap, 0, lastY - dragOffset, null);
			}
		}

		public void stopDrag() {
			if (dragBitmap != null) {
				// The bitmap is recycled before onDropAnimate, and the callback runs only when a
				// drag bitmap existed, so stopDrag on an idle list only clears the view and scroll
				// state.
				dragBitmap.recycle();
				dragBitmap = null;

				if (dragListener != null) {
					dragListener.onDropAnimate(dragPosition, dragItemView, lastY - dragOffset, lastX, lastY);
				}
			}

			dragItemView = null;

			scrolling = false;
			// Cancels a pending autoscroll step; resetting the flag lets the next autoscroll post
			// again.
			removeCallbacks(scrollRunnable);
		}

		public void updateDragPosition(int y) {
			// The row under the finger is found at the list's horizontal centre; in a gap or past
			// the rows only autoscroll runs.
			int currentPosition = pointToPosition(getWidth() / 2, y);
			if (currentPosition == -1) {
				autoScroll(y);
				return;
			}

			// Rows are visited one by one from lastPosition to currentPosition so each crossed row
			// is swapped in turn; from 2 to 5 the loop visits 2, 3, 4 and 5.
			int step = lastPosition > currentPosition ? -1 : 1;
			for (int position = lastPosition; step > 0 ? position <= currentPosition
					: position >= currentPosition; position += step) {
				int index = position - getFirstVisiblePosition();
				// Positions not laid out right now have no child and are skipped.
				if (index >= getChildCount() || index < 0) {
					continue;
				}
				int top = getChildAt(index).getTop();
				// The position is re-read at the row's top edge at x 0.
				int pos = pointToPosition(0, top);
				if (pos != -1) {
					dragPosition = pos;
				}

				// Tops beyond the first or last child clamp the target to the first or last
				// adapter index.
				if (top < getChildAt(0).getTop()) {
					dragPosition = 0;
				} else if (top > getChildAt(getChildCount() - 1).getBottom()) {
					dragPosition = getAdapter().getCount() - 1;
				}

				moveItemIfNeeded(top);
			}

			autoScroll(y);
		}

		// swaps the dragged item into the position now under the finger
		private void moveItemIfNeeded(int top) {
			// canSwapItems can veto a move; lastPosition then stays put and the next move retries
			// from the same row.
			if (dragPosition != lastPosition && dragListener != null && dragListener.canSwapItems(lastPosition, dragPosition)) {
				View last = dragItemView;
				// The row now at the target becomes the dragged view, while the old one goes to
				// the callback to be shown again.
				dragItemView = getChildAt(dragPosition - getFirstVisiblePosition());

				dragListener.onItemSwapped(lastPosition, dragPosition, last, dragItemView);

				lastPosition = dragPosition;
			}
		}

		public void autoScroll(int y) {
			int speed = 0;
			// Scrolls only inside an edge band and only after moving at least touchSlop past the
			// down point toward that edge, so a drag begun inside a band does not scroll at once.
			if (y < upperScrollBound) {
				if (y <= downY - touchSlop) {
					// Positive speed pushes the dragged row down, revealing rows above; at density
					// 2 this is 12px per step.
					speed = dpToPx(getContext(), 6);
				}
			} else if (y > lowerScrollBound) {
				if (y >= downY + touchSlop) {
					speed = (-dpToPx(getContext(), 6));
				}
			}

			if (speed != 0) {
				int index = dragPosition - getFirstVisiblePosition();
				View child = getChildAt(index);
				if (child != null) {
					int top = child.getTop() + speed;
					// Moves the dragged row by speed from its current top, which scrolls the list.
					setSelectionFromTop(dragPosition, top);

					// Only one runnable is posted at a time; stopDrag clears both the flag and the
					// pending callback.
					if (!scrolling) {
						scrolling = true;

						// calculate the sleeping time of the scroll Runnable
						long delay = System.currentTimeMillis() - lastScrollTime;
						// The delay is 15ms minus the time since lastScrollTime, or 15 if more
						// than 15ms have passed: 4ms elapsed gives 11, and 40ms gives 15.
						delay = delay > 15L ? 15L : 15L - delay;

						postDelayed(scrollRunnable, delay);
					}
				}
			}
		}

		public int dpToPx(Context context, float dp) {
			final float scale = context.getResources().getDisplayMetrics().density;
			// Adds 0.5 to round to the nearest pixel: 6dp at density 2.75 is 16.5, plus 0.5 gives
			// 17px.
			return (int) (dp * scale + 0.5f);
		}

		/**
		 * Hook order: canStartDrag and onDragStart on touch-down, onCreateDragBitmap for the
		 * snapshot, onHideItem on the first move, canSwapItems and onItemSwapped for each crossed
		 * row, and onDropAnimate when the drag ends.
		 */
		public static interface DragItemCallbacks {
			void onItemSwapped(int fromPosition, int toPosition, View fromView, View toView);

			Bitmap onCreateDragBitmap(View itemView, Bitmap bitmap);

			void onDragStart(View itemView);

			void onHideItem(int position, View itemView);

			void onDropAnimate(int position, View itemView, int offsetTop, int lastX, int lastY);

			boolean canSwapItems(int fromPosition, int toPosition);

			boolean canStartDrag(View itemView, int x, int y);
		}

		/**
		 * Supplies the visibility and animation hooks; subclasses still provide
		 * onCreateDragBitmap, onDragStart, canSwapItems and canStartDrag.
		 */
		public static abstract class DragListenerBase implements DragItemCallbacks {

			@Override
			public void onHideItem(int position, View itemView) {
				if (itemView != null) {
					itemView.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void onDropAnimate(int position, View itemView, int offsetTop, int lastX, int lastY) {
				if (itemView != null) {
					itemView.setVisibility(View.VISIBLE);

					// Fades in from half opacity over 150ms only when the drop top is more than a
					// fifth of the row height from where the row sits; height 100, drop 450 and
					// top 420 give 30 > 20, so it fades.
					if (Math.abs(offsetTop - itemView.getTop()) > itemView.getHeight() / 5) {
						AlphaAnimation ani = new AlphaAnimation(0.5f, 1f);
						ani.setDuration(150);
						itemView.clearAnimation();
						itemView.startAnimation(ani);
					}
				}
			}

			@Override
			public void onItemSwapped(int fromPosition, int toPosition, View fromView, View toView) {
				if (fromView != null) {
					// The freed row slides into place over 200ms, starting one row height below
					// when the drag moved down the list and one row height above when it moved up.
					int height = fromPosition > toPosition ? -fromView.getHeight() : fromView.getHeight();

					TranslateAnimation ta = new TranslateAnimation(0, 0, height, 0);
					ta.setDuration(200);

					fromView.clearAnimation();
					fromView.startAnimation(ta);

					fromView.setVisibility(View.VISIBLE);

				}

				if (toView != null) {
					// The row now holding the dragged item is hidden, since the floating bitmap
					// stands in for it.
					toView.setVisibility(View.INVISIBLE);
				}
			}

		}

	}


	/**
	 * Same drag-to-reorder logic as DragSortListView, wired to DragItemListener and
	 * DragListScrollRunnable instead; changes to one class do not reach the other.
	 */
	public static class DragListView extends ListView {
		public int downX;
		public int downY;
		public int lastX;
		public int lastY;
		public int dragPosition;
		public int lastPosition;
		public int dragOffset;
		public int upperScrollBound;
		public int lowerScrollBound;
		public int touchSlop;
		public float lastDragY;
		public long lastScrollTime;

		public Bitmap dragBitmap;
		public View dragItemView;
		public DragItemListener dragListener;

		public boolean dragStarted = false;
		public boolean scrolling = false;

		public Runnable scrollRunnable;

		public DragListView(Context context) {
			this(context, null);
		}

		public DragListView(Context context, AttributeSet attrs) {
			this(context, attrs, 0);
		}

		public DragListView(Context context, AttributeSet attrs, int defStyleAttr) {
			super(context, attrs, defStyleAttr);

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				setLayerType(LAYER_TYPE_SOFTWARE, null);
			}

			touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

			// create the scrolling runnable
			scrollRunnable = new DragListScrollRunnable(this);
		}

		// static accessors for the drag state
		public static boolean setScrolling(DragListView view, boolean scrolling) {
			view.scrolling = scrolling;
			return scrolling;
		}

		public static float getLastDragY(DragListView view) {
			return view.lastDragY;
		}

		public static Bitmap getDragBitmap(DragListView view) {
			return view.dragBitmap;
		}

		public static long setLastScrollTime(DragListView view, long time) {
			view.lastScrollTime = time;
			return time;
		}

		@Override
		public void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
			super.onSizeChanged(width, height, oldWidth, oldHeight);

			upperScrollBound = dpToPx(getContext(), 80);
			lowerScrollBound = height - upperScrollBound;

		}

		@Override
		public boolean dispatchTouchEvent(MotionEvent ev) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Ends any unfinished drag before reading the new down point.
				stopDrag();

				downX = (int) ev.getX();
				downY = (int) ev.getY();

				int position = pointToPosition(downX, downY);
				if (position == -1) {
					return super.dispatchTouchEvent(ev);
				}
				dragPosition = lastPosition = position;

				ViewGroup itemView = (ViewGroup) getChildAt(dragPosition - getFirstVisiblePosition());

				if (itemView != null && dragListener != null && dragListener.canStartDrag(itemView, downX, downY)) {
					dragOffset = downY - itemView.getTop();
					dragListener.onDragStart(itemView);

					itemView.setDrawingCacheEnabled(true);
					// Copies the cached drawing so the bitmap survives disabling the cache.
					dragBitmap = Bitmap.createBitmap(itemView.getDrawingCache());
					itemView.setDrawingCacheEnabled(false);

					Bitmap bitmap = dragListener.onCreateDragBitmap(itemView, dragBitmap);
					if (bitmap != null) {
						if (bitmap != dragBitmap) {
							dragBitmap.recycle();
						}
						dragBitmap = bitmap;
					}

					dragStarted = false;
					lastY = downY;
					lastX = downX;

					dragItemView = itemView;

					invalidate();
					return true;
				}

				break;
			case MotionEvent.ACTION_MOVE:
				if (dragBitmap != null) {
					if (!dragStarted) {
						// A drag bitmap exists only if dragListener allowed the drag at
						// touch-down.
						dragListener.onHideItem(dragPosition, dragItemView);
						dragStarted = true;
					}

					int y = (int) ev.getY();
					if (y < 0) {
						y = 0;
					} else if (y > getHeight()) {
						y = getHeight();
					}

					lastDragY = y;

					updateDragPosition(y);

					lastY = y;
					lastX = (int) ev.getX();
					invalidate();
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_OUTSIDE:
				if (dragBitmap != null) {
					lastX = (int) ev.getX();
					lastY = (int) ev.getY();

					stopDrag();

					invalidate();
					return true;
				}
				break;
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
			super.dispatchDraw(canvas);

			if (dragBitmap != null && !dragBitmap.isRecycled()) {
				// Drawn at the last finger y minus the offset, so the bitmap tracks the finger.
				canvas.drawBitmap(dragBitmap, 0, lastY - dragOffset, null);
			}
		}

		public void stopDrag() {
			if (dragBitmap != null) {
				dragBitmap.recycle();
				dragBitmap = null;

				if (dragListener != null) {
					dragListener.onDropAnimate(dragPosition, dragItemView, lastY - dragOffset, lastX, lastY);
				}
			}

			dragItemView = null;

			scrolling = false;
			removeCallbacks(scrollRunnable);
		}

		public void updateDragPosition(int y) {
			int currentPosition = pointToPosition(getWidth() / 2, y);
			if (currentPosition == -1) {
				autoScroll(y);
				return;
			}

			// Walk direction follows the finger: going from 6 back to 3, the step is -1.
			int step = lastPosition > currentPosition ? -1 : 1;
			for (int position = lastPosition; step > 0 ? position <= currentPosition
					: position >= currentPosition; position += step) {
				int index = position - getFirstVisiblePosition();
				if (index >= getChildCount() || index < 0) {
					continue;
				}
				int top = getChildAt(index).getTop();
				int pos = pointToPosition(0, top);
				if (pos != -1) {
					dragPosition = pos;
				}

				if (top < getChildAt(0).getTop()) {
					dragPosition = 0;
				} else if (top > getChildAt(getChildCount() - 1).getBottom()) {
					dragPosition = getAdapter().getCount() - 1;
				}

				moveItemIfNeeded(top);
			}

			autoScroll(y);
		}

		// swaps the dragged item into the position now under the finger
		private void moveItemIfNeeded(int top) {
			// Swap consent and lastPosition bookkeeping work as in DragSortListView.
			if (dragPosition != lastPosition && dragListener != null && dragListener.canSwapItems(lastPosition, dragPosition)) {
				View last = dragItemView;
				dragItemView = getChildAt(dragPosition - getFirstVisiblePosition());

				dragListener.onItemSwapped(lastPosition, dragPosition, last, dragItemView);

				lastPosition = dragPosition;
			}
		}

		public void autoScroll(int y) {
			int speed = 0;
			if (y < upperScrollBound) {
				if (y <= downY - touchSlop) {
					speed = dpToPx(getContext(), 6);
				}
			} else if (y > lowerScrollBound) {
				if (y >= downY + touchSlop) {
					speed = (-dpToPx(getContext(), 6));
				}
			}

			if (speed != 0) {
				int index = dragPosition - getFirstVisiblePosition();
				View child = getChildAt(index);
				if (child != null) {
					int top = child.getTop() + speed;
					setSelectionFromTop(dragPosition, top);

					if (!scrolling) {
						scrolling = true;

						// calculate the sleeping time of the scroll Runnable
						long delay = System.currentTimeMillis() - lastScrollTime;
						// Same 15ms pacing rule for the first scroll step.
						delay = delay > 15L ? 15L : 15L - delay;

						postDelayed(scrollRunnable, delay);
					}
				}
			}
		}

		public int dpToPx(Context context, float dp) {
			final float scale = context.getResources().getDisplayMetrics().density;
			return (int) (dp * scale + 0.5f);
		}

		/**
		 * Same hook order as DragItemCallbacks.
		 */
		public static interface DragItemListener {
			void onItemSwapped(int fromPosition, int toPosition, View fromView, View toView);

			Bitmap onCreateDragBitmap(View itemView, Bitmap bitmap);

			void onDragStart(View itemView);

			void onHideItem(int position, View itemView);

			void onDropAnimate(int position, View itemView, int offsetTop, int lastX, int lastY);

			boolean canSwapItems(int fromPosition, int toPosition);

			boolean canStartDrag(View itemView, int x, int y);
		}

		/**
		 * Default visibility and animation hooks, as in DragListenerBase.
		 */
		public static abstract class DragListenerAdapter implements DragItemListener {

			@Override
			public void onHideItem(int position, View itemView) {
				if (itemView != null) {
					itemView.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void onDropAnimate(int position, View itemView, int offsetTop, int lastX, int lastY) {
				if (itemView != null) {
					itemView.setVisibility(View.VISIBLE);

					if (Math.abs(offsetTop - itemView.getTop()) > itemView.getHeight() / 5) {
						AlphaAnimation ani = new AlphaAnimation(0.5f, 1f);
						ani.setDuration(150);
						itemView.clearAnimation();
						itemView.startAnimation(ani);
					}
				}
			}

			@Override
			public void onItemSwapped(int fromPosition, int toPosition, View fromView, View toView) {
				if (fromView != null) {
					int height = fromPosition > toPosition ? -fromView.getHeight() : fromView.getHeight();

					TranslateAnimation ta = new TranslateAnimation(0, 0, height, 0);
					ta.setDuration(200);

					fromView.clearAnimation();
					fromView.startAnimation(ta);

					fromView.setVisibility(View.VISIBLE);

				}

				if (toView != null) {
					toView.setVisibility(View.INVISIBLE);
				}
			}

		}
	}

}
