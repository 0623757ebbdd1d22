/*
 * Gives the adviser table its ORMLite dao, creates the table on a fresh database and looks up a
 * device's adviser by its equipment id. All other access comes from BaseDB, and errors are logged
 * and turned into null instead of being thrown.
 */
package com.velsabex.c1952d.database;

import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.velsabex.c1952d.entry.AdviserEntry;
import com.velsabex.c1952d.utils.Logger;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Table access for tb_adviser, the service adviser of each device.
 */
public class AdviserEntryDB extends BaseDB<AdviserEntry> {

    @Override
    protected void onCreate(DatabaseHelper helper) {
        try {
            dao = helper.getDao(AdviserEntry.class);
        } catch (Exception e) {
            Logger.e("Exception ERROR: AdviserEntryDB: onCreate " + e);
        }
    }

    @Override
    public BaseDB<?> onCreateTable(SQLiteDatabase db) {
        try {
            TableUtils.createTableIfNotExists(dao.getConnectionSource(), AdviserEntry.class);
        } catch (Exception e) {
            Logger.e("Exception ERROR: AdviserEntryDB: onCreateTable " + e);
        }
        return this;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, ConnectionSource source, int oldVersion, int newVersion) {
    }

    /**
     * The adviser stored for the device, or null.
     */
    public AdviserEntry getInfo(String equipId) {
        try {
            // queryForFirst returns null when no row matches; if several rows share an equipid,
            // only the first is returned.
            return dao.queryBuilder().where().eq("equipid", equipId).queryForFirst();
        } catch (Exception e) {
            Logger.e("Exception ERROR: AdviserEntryDB: getInfo " + e);
        }
        return null;
    }
}
