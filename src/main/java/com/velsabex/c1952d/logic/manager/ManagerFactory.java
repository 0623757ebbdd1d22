/*
 * A lazily created singleton that keeps one BaseManager per class name. getManager builds a
 * missing manager through its no-argument constructor, which may be private. It writes the
 * application context into BaseManager's "context" field, registers the instance and then calls
 * onCreate. The static destroy calls onDestroy on every manager and drops both the map and the
 * singleton, so the next getInstance starts with an empty map.
 */
package com.velsabex.c1952d.logic.manager;

import android.content.Context;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.Hashtable;

/**
 * 构建控制类反向创建
 */
public class ManagerFactory {

	private static ManagerFactory mManagerFactory;
	/**
	 * Static and keyed by the class's full name, so there is one instance per manager class.
	 */
	private static Hashtable<String, BaseManager> mMagHash;

	private ManagerFactory() {
		mMagHash = new Hashtable<String, BaseManager>();
	}

	public static ManagerFactory getInstance() {
		if (mManagerFactory == null) {
			mManagerFactory = new ManagerFactory();
		}
		return mManagerFactory;
	}

	public static void destroy() {
		if (mMagHash != null) {
			for (BaseManager mg : mMagHash.values()) {
				mg.onDestroy();
			}
			mMagHash.clear();
			mMagHash = null;
		}
		mManagerFactory = null;
	}

	/**
	 * Removes one manager and calls its onDestroy; the next getManager for that class builds a
	 * fresh instance.
	 */
	public void destroy(Class<? extends BaseManager> clazz) {
		if (mMagHash != null && mMagHash.containsKey(clazz.getName())) {
			BaseManager mg = mMagHash.remove(clazz.getName());
			if (mg != null) {
				mg.onDestroy();
			}
		}
	}

	public BaseManager getManager(Context appContext,
			Class<? extends BaseManager> clazz) {
		if (clazz == null)
			return null;
		if (mMagHash != null && !mMagHash.containsKey(clazz.getName())) {
			try {
				Constructor<? extends BaseManager> con = clazz
						.getDeclaredConstructor();
				if (con != null) {
					con.setAccessible(true);
					BaseManager c = con.newInstance();
					// Sets the private "context" field before onCreate runs, so onCreate can
					// already use it.
					Field mf = BaseManager.class.getDeclaredField("context");
					if (mf != null) {
						mf.setAccessible(true);
						mf.set(c, appContext);
					}
					// Registered before onCreate, so a manager that looks up another manager
					// inside its own onCreate, as LogManager does, gets cached instances. Any
					// reflection failure is swallowed and the lookup returns null; if onCreate
					// throws, the instance stays registered.
					mMagHash.put(clazz.getName(), c);
					if (c != null)
						c.onCreate(appContext);
				}
			} catch (Exception e) {
			}
		}
		return mMagHash.get(clazz.getName());
	}

}
