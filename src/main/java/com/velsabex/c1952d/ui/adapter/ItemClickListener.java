/*
 * Callback that reports a row's position and the clicked view.
 */
package com.velsabex.c1952d.ui.adapter;

import android.view.View;

public interface ItemClickListener {
	void ItemClick(int posithon,View view);
}
