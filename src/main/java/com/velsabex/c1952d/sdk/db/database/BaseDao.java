/*
 * Gives the table classes shared insert, update, delete and select over one SQLiteOpenHelper kept
 * in a static field. setDataBaseHelper must run before any of them, or mHelper is null and every
 * call throws NullPointerException. Calling it again replaces the helper for all DAOs at once. The
 * database file is opened only on first use, through getWritableDatabase or getReadableDatabase.
 */
package com.velsabex.c1952d.sdk.db.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.velsabex.c1952d.core.MApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of the SDK's tables: one SQLite database for the process, opened by setDataBaseHelper
 * (ApplicationAssembly.start) before any DAO is used.
 */
public class BaseDao {

	private static SQLiteOpenHelper mHelper;

	/**
	 * Opens the database of that name, creating it with every table of the DAOs.
	 */
	public static void setDataBaseHelper(String dbName) {
		// The version stays 1 and onUpgrade is empty, so onCreate and its table list run only when
		// the database file is first created.
		mHelper = new SQLiteOpenHelper(MApplication.getApplication(), dbName, null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL(UserDao.SQL_CREATE_TABLE);
				db.execSQL(DBSchema.TBJson.getCreateSQL());
				db.execSQL(EquipHeaderDao.SQL_CREATE_TABLE);
				db.execSQL(AuthCarDao.SQL_CREATE_TABLE);
				db.execSQL(ContactsDao.SQL_CREATE_TABLE);
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
	}

	protected long insert(String table, String nullColumnHack, ContentValues values) {
		return mHelper.getWritableDatabase().insert(table, nullColumnHack, values);
	}

	protected int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
		return mHelper.getWritableDatabase().update(table, values, whereClause, whereArgs);
	}

	protected int delete(String table, String whereClause, String[] whereArgs) {
		return mHelper.getWritableDatabase().delete(table, whereClause, whereArgs);
	}

	/**
	 * Each row of the query as a map from column name to its value as text.
	 */
	protected List<Map<String, String>> select(String sql, String[] selectionArgs) {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		// Every value is read with getString, so numbers come back as text and SQL NULL as null.
		// The finally block closes the cursor even when reading throws.
		Cursor cursor = mHelper.getReadableDatabase().rawQuery(sql, selectionArgs);
		try {
			while (cursor.moveToNext()) {
				Map<String, String> row = new HashMap<String, String>();
				for (int i = 0; i < cursor.getColumnCount(); i++) {
					row.put(cursor.getColumnName(i), cursor.getString(i));
				}
				rows.add(row);
			}
		} finally {
			cursor.close();
		}
		return rows;
	}
}
