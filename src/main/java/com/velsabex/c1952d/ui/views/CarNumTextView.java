package com.velsabex.c1952d.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 1952D	隐藏车牌号码
 */
public class CarNumTextView extends TextView {
	private final int START_COUNT = 7;
	private final String HIDE_STRING = "*******";
	private CharSequence realText = "";

	public CarNumTextView(Context context) {
		super(context);
	}

	public CarNumTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		realText = text;
		// The stored text is returned by getText while the screen shows a masked copy; a null text
		// throws here.
		String textStr = replace(START_COUNT, text.toString(), HIDE_STRING);
		super.setText(textStr, type);
	}

	@Override
	public CharSequence getText() {
		return realText;
	}

	/**
	 * 字符串替换方法
	 * 
	 * @param start
	 *            开始替换的位置，第一个字符为1
	 * @param srcString
	 *            原字符串
	 * @param destString
	 *            需要替换的字符串
	 * @return 替换后的字符串
	 */
	private String replace(int start, String srcString, String destString) {
		// Replaces from position start (1-based) for destString's length, stopping at the end of
		// the source when it is shorter. Example: start 7 with seven asterisks masks the 7th
		// character of a 7-character plate.
		String result = srcString;
		int len1 = srcString.length(); // 原字符串长度
		int len2 = destString.length() + start - 1; // 替换部分的结束位置
		if (start < 1) { // start最小为1
			start = 1;
		}
		if (len1 >= start) {
			int end = Math.min(len1, len2);
			result = srcString.substring(0, start - 1);
			result += destString.substring(0, end - start + 1);
			result += srcString.substring(end);
		}
		return result;
	}
}
