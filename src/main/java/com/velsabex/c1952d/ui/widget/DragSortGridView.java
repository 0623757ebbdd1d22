/*
 * Lets the user reorder grid cells by long-pressing a cell and dragging it, moving child views on
 * screen without touching the adapter until the drag ends. A long click starts a platform drag
 * that carries the cell's position, and the grid's own drag listener does the rest. Drag-location
 * events map the finger to a display slot, animate the neighbouring views into place and update a
 * slot-to-position table kept in IntegerArray. A drop reports that table to OnReorderingListener.
 * A delayed step at drag end clears animations and refreshes the adapter. Move animations set the
 * movingChildViews flag, which blocks further moves until an animation ends.
 */
package com.velsabex.c1952d.ui.widget;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.DragEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.velsabex.c1952d.R;
import com.velsabex.c1952d.utils.Logger;

public class DragSortGridView extends GridView implements View.OnDragListener, AdapterView.OnItemLongClickListener {
	private static boolean DEBUG_LOG = true;
	private static String TAG = "drag_sort_grid_view";

	public boolean isMeasure = false;
	/**
	 * Slot index that splits the grid into two ranges: a move inside one range shifts the slots in
	 * between, a move across it swaps just the two slots (see IntegerArray.reorder and
	 * reorderViews).
	 */
	private static final int COUNT = 4;
	private Animation fadeOutAnimation;

	protected OnReorderingListener onReorderingListener;
	/**
	 * Index is a display slot and value is the adapter position of the child view shown there;
	 * rebuilt as identity at each drag start.
	 */
	protected IntegerArray reorderingPositions;
	/**
	 * Slot the dragged item currently occupies, updated after each accepted move.
	 */
	protected int lastDraggingPosition;
	/**
	 * True while move animations run; drag-location events are ignored until one
	 * MoveViewAnimationListener ends.
	 */
	protected boolean movingChildViews = false;

	public void setOnReorderingListener(OnReorderingListener onReorderingListener) {
		this.onReorderingListener = onReorderingListener;
	}

	/**
	 * Receives the slot-to-original-position array after a drop that moved the item; the array
	 * passed is the internal mapping itself, not a copy.
	 */
	public interface OnReorderingListener {

		/**
		 * A call back to notify developer
		 * 
		 * @param positions
		 */
		void onReordering(int[] positions);
	}

	public DragSortGridView(Context context) {
		this(context, null);
	}

	public DragSortGridView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DragSortGridView(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		// The grid listens to its own long clicks and drag events, so callers need no extra wiring
		// to start a reorder.
		setOnItemLongClickListener(this);
		setOnDragListener(this);
	}

	@Override
	public boolean onDrag(View v, DragEvent event) {

		int action = event.getAction();
		int pos;
		int bufferedPos;
		int x = Math.round(event.getX());
		int y = Math.round(event.getY());

		switch (action) {

		case DragEvent.ACTION_DRAG_STARTED:
			// Identity mapping sized from the adapter count, e.g. 6 items give [0,1,2,3,4,5].
			reorderingPositions = new IntegerArray(getAdapter().getCount());
			// Local state is the Integer position passed from onItemLongClick; with an identity
			// mapping that position is also the slot.
			lastDraggingPosition = (Integer) event.getLocalState();

			if (fadeOutAnimation == null) {
				fadeOutAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.fade_out);
			}
			getView(lastDraggingPosition).startAnimation(fadeOutAnimation);

			break;

		case DragEvent.ACTION_DRAG_ENTERED:

			break;

		case DragEvent.ACTION_DRAG_LOCATION:

			if (movingChildViews) {
				break;
			}

			// pointToPosition hits the child whose frame now holds the point and yields its
			// original adapter position; geIndexByValue turns that into the slot it occupies.
			pos = pointToPosition(x, y);
			if (pos == INVALID_POSITION) {
				bufferedPos = -1;
			} else {
				bufferedPos = reorderingPositions.geIndexByValue(pos);
			}

			// Views are animated before the mapping is reordered, because reorderViews finds views
			// through the old mapping.
			if (-1 != bufferedPos && lastDraggingPosition != bufferedPos) {
				reorderViews(lastDraggingPosition, bufferedPos);
				reorderingPositions.reorder(lastDraggingPosition, bufferedPos);
				lastDraggingPosition = bufferedPos;
				movingChildViews = true;
			}

			break;

		case DragEvent.ACTION_DRAG_EXITED:

			break;

		case DragEvent.ACTION_DROP:

			pos = pointToPosition(x, y);
			if (pos == INVALID_POSITION) {
				bufferedPos = -1;
			} else {
				bufferedPos = reorderingPositions.geIndexByValue(pos);
			}
			if (DEBUG_LOG)
				Log.w(TAG, "ACTION_DROP pos:" + pos + ",newPosition:" + bufferedPos);

			// 解决拖拽结束时动画跳动问题
			getView(lastDraggingPosition).clearAnimation();
			// The listener hears only of drops that land on a slot other than the value the drag
			// started with.
			if (onReorderingListener != null) {
				int localStateInt = (Integer) event.getLocalState();
				if (bufferedPos != -1 && bufferedPos != localStateInt) {
					int[] reorderedPositions = reorderingPositions.getData();
					onReorderingListener.onReordering(reorderedPositions);
				}
			}
			break;

		case DragEvent.ACTION_DRAG_ENDED:
			// The 150 ms delay equals the move animation duration, so a last move can finish
			// before notifyDataSetChanged rebuilds the children; the adapter must be a BaseAdapter
			// for this cast.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					clearLastAnimation();
					((BaseAdapter) DragSortGridView.this.getAdapter()).notifyDataSetChanged();
				}
			}, 150);

			break;

		default:
			break;
		}
		return true;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// The long-clicked position travels as the drag's local state and is read back at
		// ACTION_DRAG_STARTED; returning true consumes the long click.
		view.startDrag(null, new View.DragShadowBuilder(view), position, 0);
		return true;
	}

	private View getView(int adapterPositionIndex) {
		// Slot to adapter position to child index; getChildAt returns null when that position is
		// scrolled out of view.
		return getChildAt(reorderingPositions.getValue(adapterPositionIndex) - getFirstVisiblePosition());
	}

	/**
	 * Ends one move: once the translation finishes, the view is laid out at the target frame and
	 * its animation cleared, so the offset is not applied twice.
	 */
	private class MoveViewAnimationListener implements Animation.AnimationListener {

		private View target;
		private int newX;
		private int newY;

		public MoveViewAnimationListener(View target, int newX, int newY) {
			this.target = target;
			this.newX = newX;
			this.newY = newY;
		}

		@Override
		public void onAnimationStart(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {
			target.layout(newX, newY, newX + target.getWidth(), newY + target.getHeight());
			target.clearAnimation();
			movingChildViews = false;
		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}
	}

	private class IntegerArray {

		private int[] data;

		public IntegerArray(int length) {
			data = new int[length];
			for (int i = 0; i < data.length; i++) {
				data[i] = i;
			}
		}

		public int getValue(int index) {
			return data[index];
		}

		public int[] getData() {
			return data;
		}

		/**
		 * Same range shifts, e.g. reorder(1,3) on [0,1,2,3,4,5] copies slots 2..3 down and stores
		 * the old slot-1 value at 3, giving [0,2,3,1,4,5]; across COUNT it swaps, e.g.
		 * reorder(2,5) gives [0,1,5,3,4,2].
		 */
		public void reorder(int oldPosition, int newPosition) {

			if (oldPosition == newPosition) {
				return;
			}

			int[] data = this.data;

			if ((oldPosition >= COUNT && newPosition >= COUNT) || (oldPosition < COUNT && newPosition < COUNT)) {

				if (oldPosition < newPosition) {
					int b = data[oldPosition];
					System.arraycopy(data, oldPosition + 1, data, oldPosition, newPosition - oldPosition);
					data[newPosition] = b;
				} else {
					int b = data[oldPosition];
					System.arraycopy(data, newPosition, data, newPosition + 1, oldPosition - newPosition);
					data[newPosition] = b;
				}
			} else {
				int a = data[oldPosition];
				int b = data[newPosition];
				data[oldPosition] = b;
				data[newPosition] = a;
			}
		}

		/**
		 * Linear search for the slot holding value, -1 if none; e.g. value 3 in [0,2,3,1] gives 2.
		 */
		public int geIndexByValue(int value) {
			int[] data = this.data;
			for (int i = 0, l = data.length; i < l; i++) {
				if (value == data[i]) {
					return i;
				}
			}
			return -1;
		}

		@Override
		public String toString() {
			StringBuilder builder = new StringBuilder();
			builder.append("[");
			for (int i : data) {
				builder.append(Integer.toString(i));
				builder.append(",");
			}
			builder.append("]");
			return builder.toString();
		}
	}

	/**
	 * Runs from the delayed drag-end runnable; any exception while finding or clearing the view is
	 * logged and swallowed.
	 */
	public void clearLastAnimation() {
		try {
			getView(lastDraggingPosition).clearAnimation();
		} catch (Exception e) {
			Logger.e("Exception ERROR: DragSortGridView: clearLastAnimation " + e);
			e.printStackTrace();
		}
	}

	/**
	 * 条目间移动动画
	 * 
	 * @param oldPosition
	 * @param newPosition
	 */
	protected void reorderViews(int oldPosition, int newPosition) {
		if (DEBUG_LOG)
			Log.w(TAG, "reorderViews" + " old:" + oldPosition + ",new:" + newPosition);
		if (oldPosition == newPosition) {
			return;
		}

		View oldView = getView(oldPosition);
		View newView = getView(newPosition);

		// Target frame is captured first; the dragged view is then placed straight there with no
		// animation, since it is faded out.
		Rect finalLayout = new Rect();
		getLayout(newView, finalLayout);

		// Mirrors IntegerArray.reorder: old 1, new 3 runs moveView(3,2) then moveView(2,1), each
		// view sliding to its neighbour's frame; old 2, new 5 runs only moveView(5,2).
		if (oldPosition >= COUNT && newPosition >= COUNT || (oldPosition < COUNT && newPosition < COUNT)) {
			if (newPosition < oldPosition) {
				for (int i = newPosition; i < oldPosition; i++) {
					moveView(i, i + 1);
				}
			} else {
				for (int i = newPosition; i > oldPosition; i--) {
					moveView(i, i - 1);
				}
			}
		} else {
			moveView(newPosition, oldPosition);
		}
		oldView.layout(finalLayout.left, finalLayout.top, finalLayout.right, finalLayout.bottom);
	}

	private void getLayout(View adapterIndex, Rect rect) {
		rect.set(adapterIndex.getLeft(), adapterIndex.getTop(), adapterIndex.getRight(), adapterIndex.getBottom());
	}

	private void moveView(int oldPosition, int newPosition) {
		if (DEBUG_LOG)
			Logger.i(TAG + "moveView" + " from:" + oldPosition + ",to:" + newPosition);
		View oldView = getView(oldPosition);
		View newView = getView(newPosition);

		Rect oldViewLocation = new Rect();
		getLayout(oldView, oldViewLocation);

		Rect newViewLocation = new Rect();
		getLayout(newView, newViewLocation);

		// Translation runs from 0 to the offset between the two frames; fill before and after hold
		// the view at that offset until the listener lays it out there.
		Animation trans = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, newViewLocation.left - oldViewLocation.left,
				Animation.ABSOLUTE, 0, Animation.ABSOLUTE, newViewLocation.top - oldViewLocation.top);
		trans.setDuration(150);
		trans.setFillEnabled(true);
		trans.setFillBefore(true);
		trans.setFillAfter(true);
		Animation.AnimationListener listener = new MoveViewAnimationListener(oldView, newView.getLeft(), newView.getTop());
		trans.setAnimationListener(listener);

		oldView.startAnimation(trans);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// isMeasure is true from the start of measuring until the next layout pass begins.
		isMeasure = true;
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		isMeasure = false;
		super.onLayout(changed, l, t, r, b);
	}
}
