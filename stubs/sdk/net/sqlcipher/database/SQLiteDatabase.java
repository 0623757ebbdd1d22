/* Stand-in for SQLCipher's SQLiteDatabase (not served by any registry; its native library cannot load here):
 * hands statements on to Android's own, unencrypted SQLiteDatabase. */
package net.sqlcipher.database;

public class SQLiteDatabase {

    private final android.database.sqlite.SQLiteDatabase database;

    /**
     * Wraps an already open Android database; SQLCipher's own SQLiteDatabase is instead opened
     * from a file path with a password.
     */
    public SQLiteDatabase(android.database.sqlite.SQLiteDatabase database) {
        this.database = database;
    }

    public void execSQL(String sql) {
        database.execSQL(sql);
    }
}
