package com.velsabex.c1952d.ui.utils;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * 
 * 计算编辑控件宽度，高度及位置的工具类
 * 
 */

public class SetLayoutMargin {
	/**
	 * 设置FrameLayout中控件的外边距
	 * 
	 * @param v
	 *            需要进行编辑的内容
	 * @param left
	 * @param top
	 * @param right
	 * @param bottom
	 * @return
	 */
	public SetLayoutMargin setFrameLayoutLayoutMargin(View v, int left,
			int top, int right, int bottom) {
		// The view's LayoutParams must already be FrameLayout.LayoutParams, or the cast throws
		// ClassCastException.
		if (v != null) {
			((FrameLayout.LayoutParams) v.getLayoutParams()).setMargins(
					UnitConversionUtil.getSizewithpx(left),
					UnitConversionUtil.getSizewithpx(top),
					UnitConversionUtil.getSizewithpx(right),
					UnitConversionUtil.getSizewithpx(bottom));
		}
		return this;
	}

	/**
	 * 设置LinearLayout中控件的外边距
	 * 
	 * @param v
	 *            需要进行编辑的内容
	 * @param left
	 * @param top
	 * @param right
	 * @param buttom
	 * @return
	 */
	public SetLayoutMargin setLinearLayoutMargin(View v, int left, int top,
			int right, int buttom) {
		if (v != null) {
			((LinearLayout.LayoutParams) v.getLayoutParams()).setMargins(
					UnitConversionUtil.getSizewithpx(left),
					UnitConversionUtil.getSizewithpx(top),
					UnitConversionUtil.getSizewithpx(right),
					UnitConversionUtil.getSizewithpx(buttom));
		}
		return this;
	}

	/**
	 * 设置RelativeLayout中控件的外边距
	 * 
	 * @param v
	 *            需要进行编辑的内容
	 * @param left
	 * @param top
	 * @param right
	 * @param buttom
	 * @return
	 */
	public SetLayoutMargin setRelativeLayoutMargin(View v, int left, int top,
			int right, int buttom) {
		if (v != null) {
			((RelativeLayout.LayoutParams) v.getLayoutParams()).setMargins(
					UnitConversionUtil.getSizewithpx(left),
					UnitConversionUtil.getSizewithpx(top),
					UnitConversionUtil.getSizewithpx(right),
					UnitConversionUtil.getSizewithpx(buttom));
		}
		return this;
	}

	/**
	 * 设置控件的大小
	 * 
	 * @param v
	 */
	public SetLayoutMargin setSize(View v, int width, int height) {
		if (v != null) {
			// Mutating the params does not trigger a relayout by itself; a later requestLayout or
			// setLayoutParams is needed if the view is already laid out.
			v.getLayoutParams().width = UnitConversionUtil.getSizewithpx(width);
			v.getLayoutParams().height = UnitConversionUtil
					.getSizewithpx(height);
		}
		return this;
	}

	/**
	 * 设置RelativeLayout中控件的大小
	 * 
	 * @param v
	 * @return
	 */
	public SetLayoutMargin setRalativeLayoutSize(View v, int width, int height) {
		if (v != null) {
			((RelativeLayout.LayoutParams) v.getLayoutParams()).width = UnitConversionUtil
					.getSizewithpx(width);
			((RelativeLayout.LayoutParams) v.getLayoutParams()).height = UnitConversionUtil
					.getSizewithpx(height);
		}
		return this;
	}

	/**
	 * 设置FrameLayout的宽度、高度及布局
	 * 
	 * @param v
	 *            需要进行编辑的内容
	 * @param width
	 *            宽度
	 * @param height
	 *            高度
	 * @param left
	 * @param top
	 * @param right
	 * @param buttom
	 * @return
	 */
	public SetLayoutMargin setFrameLayout(View v, int width, int height,
			int left, int top, int right, int buttom) {
		// determine dereferences v.getParent() before the null check, so a null view or a view
		// without a parent throws here.
		determine(v);
		showText(v);
		if (v != null) {
			setFrameLayoutLayoutMargin(v, left, top, right, buttom);
			// Margins are set before size; both are converted through
			// UnitConversionUtil.getSizewithpx.
			setSize(v, width, height);
		}

		return this;
	}

	/**
	 * 设置LinearLayout的宽度、高度及布局
	 * 
	 * @param v
	 *            需要进行编辑的内容
	 * @param width
	 *            宽度
	 * @param height
	 *            高度
	 * @param left
	 * @param top
	 * @param right
	 * @param buttom
	 * @return
	 */
	public SetLayoutMargin setLinearLayout(View v, int width, int height,
			int left, int top, int right, int buttom) {
		determine(v);
		showText(v);
		if (v != null) {

			setLinearLayoutMargin(v, left, top, right, buttom);
			setSize(v, width, height);
		}

		return this;
	}

	/**
	 * 设置RelativeLayout的宽度、高度及布局
	 * 
	 * @param v
	 *            需要进行编辑的内容
	 * @param width
	 *            宽度
	 * @param height
	 *            高度
	 * @param left
	 * @param top
	 * @param right
	 * @param buttom
	 * @return
	 */
	public SetLayoutMargin setRelativeLayout(View v, int width, int height,
			int left, int top, int right, int buttom) {
		determine(v);
		showText(v);
		if (v != null) {

			setRelativeLayoutMargin(v, left, top, right, buttom);
			setSize(v, width, height);
		}

		return this;
	}

	/**
	 * 设置宽度
	 * 
	 * @param v
	 * @param width
	 * @return
	 */
	public SetLayoutMargin setWidth(View v, int width) {
		determine(v);
		showText(v);
		if (v != null) {
			v.getLayoutParams().width = UnitConversionUtil
					.getSizewithpx(width);
		}

		return this;
	}

	/**
	 * 设置高度
	 * 
	 * @param v
	 * @param height
	 * @return
	 */
	public SetLayoutMargin setHeight(View v, int height) {
		determine(v);
		showText(v);
		if (v != null) {
			v.getLayoutParams().height = UnitConversionUtil
					.getSizewithpx(height);
		}

		return this;
	}

	/**
	 * 设置高度（LinearLayout）
	 * 
	 * @param v
	 *            需要进行编辑的内容
	 * @param height
	 *            高度
	 * @param left
	 * @param top
	 * @param right
	 * @param buttom
	 * @return
	 */
	public SetLayoutMargin setLinearLayoutHight(View v, int height, int left,
			int top, int right, int buttom) {
		determine(v);
		showText(v);
		if (v != null) {

			setLinearLayoutMargin(v, left, top, right, buttom);
			// setHeight repeats determine, so the view must still have a parent.
			setHeight(v, height);
		}

		return this;
	}

	/*
	 * 设置LinearLayout权重
	 */
	public SetLayoutMargin setLinerLayoutWeight(View v, float weight) {

		((LinearLayout.LayoutParams) v.getLayoutParams()).weight = weight;

		// No null check here, unlike the other setters; a null view throws.
		return this;
	}

	/**
	 * The comparison result is discarded, so this only fails on a null view or missing parent.
	 */
	public void determine(View v) {
		((v.getParent()).getClass()).equals(LinearLayout.class);
	}

	public void showText(View v) {
	}

}
