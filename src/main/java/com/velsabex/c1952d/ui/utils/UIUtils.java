package com.velsabex.c1952d.ui.utils;

import android.content.Context;
import android.content.Intent;

/**
 * ui 工具类
 */
public class UIUtils {

	/**
	 * 从一个activity到另一个activity
	 * @param context 上下文对象
	 * @param target 目标activity
	 */
	public static final void toActivity(Context context, Class<?> target) {
		// The context is used directly, so a context that is not an Activity follows the
		// platform's rules for starting activities outside a task.
		context.startActivity(new Intent(context, target));
	}
}
