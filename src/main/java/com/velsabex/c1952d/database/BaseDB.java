/*
 * Wraps one ORMLite dao, so each table class only supplies the dao and its create and upgrade
 * steps while the row operations are shared. Every operation catches and logs its exception, so
 * callers get false, null or nothing instead of an error.
 */
package com.velsabex.c1952d.database;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.velsabex.c1952d.entry.BaseEntry;
import com.velsabex.c1952d.utils.Logger;

import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Access to one table through its ORMLite dao; DatabaseHelper makes one of each and creates and
 * upgrades their tables.
 */
public abstract class BaseDB<T extends BaseEntry> {
    /**
     * Rows are keyed by Long ids; this stays null until a subclass's onCreate sets it.
     */
    protected Dao<T, Long> dao;

    /**
     * Sets up dao.
     */
    protected abstract void onCreate(DatabaseHelper helper);

    /**
     * Creates the table on a fresh database; returns this, or null when there is no table.
     */
    public abstract BaseDB<?> onCreateTable(SQLiteDatabase db);

    public abstract void onUpgrade(SQLiteDatabase db, ConnectionSource source, int oldVersion, int newVersion);

    /**
     * Runs one upgrade statement; one that already ran (a column that is there) is only logged.
     */
    protected void updateDatabase(SQLiteDatabase db, String sql) {
        try {
            db.execSQL(sql);
        } catch (Exception e) {
            Logger.e("BaseDB updateDatabase " + sql + " " + e);
        }
    }

    /**
     * Inserts a new entry (id 0) or updates the row with its id.
     */
    public boolean save(T entry) {
        try {
            dao.createOrUpdate(entry);
            return true;
        } catch (Exception e) {
            Logger.e("BaseDB save " + e);
            return false;
        }
    }

    public void update(T entry) {
        try {
            dao.update(entry);
        } catch (Exception e) {
            Logger.e("BaseDB update " + e);
        }
    }

    public void saveOrUpdateAll(List<T> entries) {
        // Saves one entry at a time with no transaction, so a failing entry is logged and the rest
        // are still saved. A null list throws.
        for (T entry : entries) {
            save(entry);
        }
    }

    public void delete(Long id) {
        try {
            dao.deleteById(id);
        } catch (Exception e) {
            Logger.e("BaseDB delete " + e);
        }
    }

    public List<T> findAll() {
        try {
            return dao.queryForAll();
        } catch (Exception e) {
            Logger.e("BaseDB findAll " + e);
            // Returns null, not an empty list, on failure, so callers must tell the two apart.
            return null;
        }
    }

    public void clear() {
        try {
            // A delete builder with no where clause removes every row of the table.
            dao.deleteBuilder().delete();
        } catch (Exception e) {
            Logger.e("BaseDB clear " + e);
        }
    }
}
