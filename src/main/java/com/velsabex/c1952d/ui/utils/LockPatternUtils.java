/*
 * Turns a drawn pattern into a digit string, one digit per cell in the order the cells were drawn;
 * a null pattern gives an empty string.
 */
package com.velsabex.c1952d.ui.utils;

import android.content.Context;

import com.velsabex.c1952d.ui.widget.LockPatternView;

import java.util.List;

/**
 * The gesture password as text, in the same digits as LockPatternView.patternToString.
 */
public class LockPatternUtils {

	public LockPatternUtils(Context context) {
	}

	public static String patternToString(List<LockPatternView.Cell> pattern) {
		if (pattern == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder(pattern.size());
		for (LockPatternView.Cell cell : pattern) {
			// Cells are numbered row by row with three per row, so row 1, column 2 gives 1*3+2+1 =
			// 6.
			sb.append(cell.getRow() * 3 + cell.getColumn() + 1);
		}
		return sb.toString();
	}
}
