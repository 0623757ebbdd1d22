/*
 * Hands out a DAO for LocationEntry, fetched from the helper in onCreate and only logged if that
 * fails; it runs no table SQL of its own, returning null from onCreateTable and doing nothing on
 * upgrade.
 */
package com.velsabex.c1952d.database;

import com.j256.ormlite.support.ConnectionSource;
import com.velsabex.c1952d.entry.LocationEntry;
import com.velsabex.c1952d.utils.Logger;

import net.sqlcipher.database.SQLiteDatabase;

public class LocationDB extends BaseDB<LocationEntry> {

    @Override
    public BaseDB<LocationEntry> onCreateTable(SQLiteDatabase db) {
        return null;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, ConnectionSource source, int oldVersion, int newVersion) {
    }

    @Override
    protected void onCreate(DatabaseHelper helper) {
        try {
            dao = helper.getDao(LocationEntry.class);
        } catch (Exception e) {
            Logger.e("Exception ERROR: LocationDB: onCreate " + e);
        }
    }
}
