/*
 * Gives the adverts table its ORMLite dao and creates the table when DatabaseHelper builds a fresh
 * database; reads and writes come from BaseDB. onUpgrade changes nothing, so the table keeps its
 * schema across database versions.
 */
package com.velsabex.c1952d.database;

import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.velsabex.c1952d.entry.AdvEntry;
import com.velsabex.c1952d.utils.Logger;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Table access for the launch screen's adverts.
 */
public class AdvEntryDB extends BaseDB<AdvEntry> {

    @Override
    protected void onCreate(DatabaseHelper helper) {
        try {
            // A failure here leaves dao null; it is logged, not thrown.
            dao = helper.getDao(AdvEntry.class);
        } catch (Exception e) {
            Logger.e("Exception ERROR: AdvEntryDB: onCreate " + e);
        }
    }

    @Override
    public BaseDB<?> onCreateTable(SQLiteDatabase db) {
        try {
            TableUtils.createTableIfNotExists(dao.getConnectionSource(), AdvEntry.class);
        } catch (Exception e) {
            Logger.e("Exception ERROR: AdvEntryDB: onCreateTable " + e);
        }
        return this;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, ConnectionSource source, int oldVersion, int newVersion) {
    }
}
