/*
 * Turns the parent grid's permutation callback into a single from-to move. The setter wraps the
 * caller's listener in a parent listener. That wrapper finds the first and last slots whose item
 * changed and reports them in the direction of the move.
 */
package com.velsabex.c1952d.ui.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's drag-sort grid (ui.widget.DragSortGridView) reporting a drop as one move: the item
 * at slot from now sits at slot to.
 */
public class DragSortGridView extends com.velsabex.c1952d.ui.widget.DragSortGridView {

	public interface OnReorderingListener {
		void onReordering(int from, int to);
	}

	public DragSortGridView(Context context) {
		super(context);
	}

	public DragSortGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnReorderingListener(final OnReorderingListener listener) {
		setOnReorderingListener(new com.velsabex.c1952d.ui.widget.DragSortGridView.OnReorderingListener() {
			@Override
			public void onReordering(int[] positions) {
				// Slot i holds the item that was at positions[i]; one move leaves a run of changed
				// slots whose ends are the two slots of the move.
				int first = -1;
				int last = -1;
				for (int i = 0; i < positions.length; i++) {
					if (positions[i] != i) {
						if (first == -1) {
							first = i;
						}
						last = i;
					}
				}
				// An order with no changed slot reports nothing.
				if (first != -1) {
					// If the last changed slot now holds the item from the first, the item moved
					// down: [0,2,3,1] gives first 1 and last 3, and positions[3] is 1, so the move
					// is 1 to 3. Otherwise it moved up: [0,3,1,2] reports 3 to 1.
					if (positions[last] == first) {
						listener.onReordering(first, last);
					} else {
						listener.onReordering(last, first);
					}
				}
			}
		});
	}
}
