/*
 * Reads and writes the accounts table through the ORMLite dao that onCreate takes from
 * DatabaseHelper. Rows are found by user name, or by the login flag ordered by time. saveOrUpdate
 * reuses an existing row's id, so each user name keeps a single row. checkAccount compares the
 * stored hash with one computed by ProtocolManager. Query failures are logged and return null.
 */
package com.velsabex.c1952d.database;

import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.velsabex.c1952d.BaseApplication;
import com.velsabex.c1952d.entry.AccountEntry;
import com.velsabex.c1952d.logic.manager.ManagerFactory;
import com.velsabex.c1952d.logic.manager.ProtocolManager;
import com.velsabex.c1952d.utils.Logger;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Table access for t_account, the accounts that have logged in on this phone.
 */
public class AccountDB extends BaseDB<AccountEntry> {

    @Override
    protected void onCreate(DatabaseHelper helper) {
        try {
            // If this throws, dao stays null, and later calls on this table fail inside their own
            // try blocks and give null or false.
            dao = helper.getDao(AccountEntry.class);
        } catch (Exception e) {
            Logger.e("Exception ERROR: AccountDB: onCreate " + e);
        }
    }

    @Override
    public BaseDB<?> onCreateTable(SQLiteDatabase db) {
        try {
            TableUtils.createTableIfNotExists(dao.getConnectionSource(), AccountEntry.class);
        } catch (Exception e) {
            Logger.e("Exception ERROR: AccountDB: onCreateTable " + e);
        }
        return this;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, ConnectionSource source, int oldVersion, int newVersion) {
    }

    /**
     * Updates the row of the same user name, else inserts one.
     */
    public void saveOrUpdate(AccountEntry entry) {
        AccountEntry saved = getAccountByUserName(entry.userName);
        if (saved != null) {
            // Copying the id makes save's createOrUpdate update the old row instead of inserting a
            // second one for the same user name.
            entry.id = saved.id;
        }
        save(entry);
    }

    /**
     * The account logged in most recently, or null.
     */
    public AccountEntry getLoginAccountEntry() {
        try {
            // Sorts by time descending and takes the first row with islogin 1. With logged-in rows
            // at times 100 and 200, the row at 200 is returned.
            return dao.queryBuilder().orderBy("time", false).where().eq("islogin", 1).queryForFirst();
        } catch (Exception e) {
            Logger.e("Exception ERROR: AccountDB: getLoginAccountEntry " + e);
        }
        return null;
    }

    public AccountEntry getAccountByUserName(String userName) {
        try {
            return dao.queryBuilder().where().eq("user_name", userName).queryForFirst();
        } catch (Exception e) {
            Logger.e("Exception ERROR: AccountDB: getAccountByUserName " + e);
        }
        return null;
    }

    /**
     * The stored account when the password matches it: the stored one is the login-encrypted form,
     * so the given plain password is encrypted the same way first. Else null.
     */
    public AccountEntry checkAccount(String userName, String password) {
        AccountEntry entry = getAccountByUserName(userName);
        // An account stored without a password hash never passes, whatever password is given.
        if (entry == null || entry.pwdMD5 == null || entry.pwdMD5.isEmpty()) {
            return null;
        }
        ProtocolManager protocolManager = (ProtocolManager) ManagerFactory.getInstance()
                .getManager(BaseApplication.getApplication(), ProtocolManager.class);
        return entry.pwdMD5.equals(protocolManager.encryptLoginPwd(userName, password)) ? entry : null;
    }
}
