/*
 * Opens the app's single database file through ORMLite and keeps one lazily made instance of each
 * table class. On a fresh file, every class in TABLES creates its table. On a version change, each
 * one gets the old and new version numbers. getDatabase returns the same object and dao for
 * creation and for later access.
 */
package com.velsabex.c1952d.database;

import android.content.Context;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.velsabex.c1952d.utils.Logger;

import java.util.HashMap;
import java.util.Map;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * The app's database: one instance of each table class, which create and upgrade their own tables.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
    private static final String DATABASE_NAME = "velsabex.db";
    /**
     * Raising this makes the helper call onUpgrade on existing databases.
     */
    private static final int DATABASE_VERSION = 23;
    private static final Class<?>[] TABLES = {AccountDB.class, EquipDB.class, UserDB.class,
            AdvEntryDB.class, AdviserEntryDB.class};
    private static DatabaseHelper helper;
    private final Map<Class<?>, BaseDB<?>> databases = new HashMap<Class<?>, BaseDB<?>>();

    private DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public static synchronized DatabaseHelper getHelper(Context context) {
        if (helper == null) {
            // Holds the application context, so the singleton does not keep an activity alive.
            helper = new DatabaseHelper(context.getApplicationContext());
        }
        return helper;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(android.database.sqlite.SQLiteDatabase db, ConnectionSource connectionSource) {
        for (Class<?> table : TABLES) {
            // getDatabase never reads its context, so null is passed here. The framework database
            // is wrapped in the SQLCipher type that the table classes take.
            getDatabase(null, (Class<? extends BaseDB>) table).onCreateTable(new SQLiteDatabase(db));
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onUpgrade(android.database.sqlite.SQLiteDatabase db, ConnectionSource connectionSource,
            int oldVersion, int newVersion) {
        for (Class<?> table : TABLES) {
            getDatabase(null, (Class<? extends BaseDB>) table)
                    .onUpgrade(new SQLiteDatabase(db), connectionSource, oldVersion, newVersion);
        }
    }

    public synchronized BaseDB getDatabase(Context context, Class<? extends BaseDB> cls) {
        BaseDB<?> database = databases.get(cls);
        if (database == null) {
            try {
                // Each table class needs a public no-argument constructor; if one cannot be made,
                // the error is logged and null is returned.
                database = cls.newInstance();
            } catch (Exception e) {
                Logger.e("DatabaseHelper getDatabase " + cls + " " + e);
                return null;
            }
            database.onCreate(this);
            databases.put(cls, database);
        }
        return database;
    }
}
