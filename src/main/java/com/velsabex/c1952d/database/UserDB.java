/*
 * Stores authorization records in t_user, each tied to a phone, an equipment id and a time value,
 * through the ORMLite DAO that onCreate fetches. Lookups by phone order by time descending and
 * take the first row, so the latest record for a phone wins. updateUserShowEntry prunes older
 * authorizations for a phone and expired ones by comparing stored strings, while the del and save
 * methods remove or add rows through delete and save. Most methods log errors and return null, an
 * empty value or nothing instead of throwing.
 */
package com.velsabex.c1952d.database;

import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.velsabex.c1952d.entry.UserEntry;
import com.velsabex.c1952d.utils.Logger;
import com.velsabex.protocol.utils.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

public class UserDB extends BaseDB<UserEntry> {

    public static final String TABLE_NAME = "t_user";
    public static final String COLUMN_PHONE = "phone";
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_TIME = "time";

    public static final String COLUMN_AUTH_TIME = "authTime"; // 授权时间
    public static final String COLUMN_START_TIME = "startTime"; // 授权开始时间
    public static final String COLUMN_END_TIME = "endTime"; // 授权结束时间
    public static final String COLUMN_UUID = "uuid"; // 操作UUID
    public static final String COLUMN_EQUIP_ID = "equipId";// 设备号（车机ID）

    /**
     * Fetches the DAO that every query here uses; if getDao throws, the error is only logged and
     * later queries fail inside their own try blocks.
     */
    @Override
    protected void onCreate(DatabaseHelper helper) {
        try {
            dao = helper.getDao(UserEntry.class);
        } catch (Exception e) {
            Logger.e("Exception ERROR: UserDB: onCreate " + e);
        }
    }

    /**
     * The literal table and column names here must stay equal to the constants, because queries
     * and upgrades use the constants; the five authorization columns exist from the start, so a
     * new table needs no upgrade.
     */
    @Override
    public BaseDB<UserEntry> onCreateTable(SQLiteDatabase db) {
        db.execSQL(
                "create table t_user(id integer PRIMARY KEY,phone text,name text,time long,authTime text,startTime text,endTime text,uuid text,equipId text)");
        return this;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, ConnectionSource source, int oldVersion,
            int newVersion) {
        // Tables below version 13 gain the five authorization columns, one per ALTER statement,
        // and existing rows get NULL in them.
        if (oldVersion < 13) {
            String sql = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_AUTH_TIME + " text;";
            updateDatabase(db, sql);
            sql = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_START_TIME + " text;";
            updateDatabase(db, sql);
            sql = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_END_TIME + " text;";
            updateDatabase(db, sql);
            sql = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_UUID + " text;";
            updateDatabase(db, sql);
            sql = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_EQUIP_ID + " text;";
            updateDatabase(db, sql);
        }
    }

    // 根据电话号码和设备号获取名字
    public String getName(String phone,String equip) {
        // A null argument returns null without querying. Otherwise the newest row for that phone
        // and equipment is picked by ordering time descending, so with rows at time 100 and 200
        // the name from 200 is returned. Null is also returned for no match or a failed query.
        if (phone == null || equip ==null ) {
            return null;
        }
        try{
            QueryBuilder<UserEntry, Long> queryBuilder = dao.queryBuilder();
            queryBuilder.where().eq(COLUMN_EQUIP_ID, equip).and().eq(COLUMN_PHONE, phone);
            queryBuilder.orderBy(COLUMN_TIME, false);
            UserEntry entry = queryBuilder.queryForFirst();
            if (entry != null) {
                return entry.name;
            }
        } catch (Exception e) {
            Logger.e("Exception ERROR: UserDB: getName "+e);
        }
        return null;
    }

    // 根据电话号码获取名字
    public String getName(String phone) {
        // Same newest-first lookup as the two-argument form, but across every equipment id stored
        // for the phone.
        if (phone == null) {
            return null;
        }
        try{
            QueryBuilder<UserEntry, Long> queryBuilder = dao.queryBuilder();
            queryBuilder.where().eq(COLUMN_PHONE, phone);
            queryBuilder.orderBy(COLUMN_TIME, false);
            UserEntry entry = queryBuilder.queryForFirst();
            if (entry != null) {
                return entry.name;
            }
        } catch (Exception e) {
            Logger.e("Exception ERROR: UserDB: getName "+e);
        }
        return null;
    }

    // 根据电话号码获取UserEntry
    public UserEntry getUserEntry(String phone, String equipId) {
        if ("" == phone || "" == equipId) {
            return new UserEntry();
        }
        // Looks up by phone only and returns the newest row; with no match it returns a new empty
        // UserEntry, and only a thrown exception yields null, so callers have to handle both.
        try{
            QueryBuilder<UserEntry, Long> queryBuilder = dao.queryBuilder();
            queryBuilder.where().eq(COLUMN_PHONE, phone);
            queryBuilder.orderBy(COLUMN_TIME, false);
            UserEntry entry = queryBuilder.queryForFirst();
            if (entry != null) {
                return entry;
            }
            return new UserEntry();
        } catch (Exception e) {
            Logger.e("Exception ERROR: UserDB: getUserEntry "+e);
        }
        return null;
    }

    /**
     * Prunes the table in two passes over one findAll snapshot taken at the start, and neither
     * pass re-reads the rows. Deletions made before an exception stay in place, since the catch
     * only logs.
     */
    public void updateUserShowEntry(String phone,String equipId) {
        List<UserEntry> unShowEntryList = findAll();
        if (unShowEntryList==null){
            return;
        }
        try{
            // With a non-empty phone, the newest row for that phone becomes the reference, and
            // every snapshot row, of any phone, whose authTime sorts strictly before the
            // reference's is deleted; the reference itself compares equal and stays. Because the
            // order is by characters, "9" sorts after "10", so authTime values need a fixed width.
            if (phone != null && !phone.isEmpty()) {
                QueryBuilder<UserEntry, Long> queryBuilder = dao.queryBuilder();
                queryBuilder.where().eq(COLUMN_PHONE, phone);
                queryBuilder.orderBy(COLUMN_TIME, false);
                UserEntry entry = queryBuilder.queryForFirst();
                Iterator<UserEntry> entryIterator = unShowEntryList.iterator();
                if (entry !=null){
                    Logger.i("UserDB: 控车之前的授权信息 entry phone:"+entry.phone);
                    Logger.i("UserDB: 控车之前的授权信息 authTime:"+entry.authTime);
                    while (entryIterator.hasNext()){
                        UserEntry _entry= entryIterator.next();
                        // authTime is compared as a string, so its format has to sort in time
                        // order. Rows with a null authTime are skipped.
                        if (_entry.authTime != null && entry.authTime != null
                                && _entry.authTime.compareTo(entry.authTime)< 0){
                            Logger.i("UserDB: 删除当前控车之前的授权信息 entry phone:"+_entry.phone);
                            Logger.i("UserDB: 删除当前控车之前的授权信息 authTime :"+_entry.authTime);
                            delete(_entry.id);
                        }
                    }
                }
            }
            //删除过期授权
            if (findAll() ==null){
                return;
            }
            QueryBuilder<UserEntry, Long> queryBuilder = dao.queryBuilder();
            queryBuilder.orderBy(COLUMN_TIME, false);
            // Deletes snapshot rows whose endTime sorts before the string DateUtils.format makes
            // for the current moment, and a null endTime never expires. endTime therefore has to
            // be stored in the same layout that DateUtils.format produces.
            for ( UserEntry _entry : unShowEntryList){//处理过期授权
                //根据当前时间判断
                if (_entry.endTime != null
                        && _entry.endTime.compareTo(DateUtils.format(Calendar.getInstance())) < 0) {
                    //过期
                    Logger.i("UserDB: 删除过期授权的授权信息 entry phone:"+_entry.phone);
                    Logger.i("UserDB: 删除过期授权的授权信息 endTime :"+_entry.endTime);
                    delete(_entry.id);
                }
            }
        } catch (Exception e) {
            Logger.e("Exception ERROR: UserDB: updateUserShowEntry "+e);
        }
    }

    /**
     * Returns every row, newest first by time; equip_id is not part of the query, and a failure
     * gives an empty list.
     */
    public ArrayList<UserEntry> getOrderAll(String equip_id) {
        try {
            ArrayList<UserEntry> tmp = new ArrayList<UserEntry>();
            tmp.addAll(dao.queryBuilder().orderBy(COLUMN_TIME, false).query());
            return tmp;
        } catch (Exception e) {
            Logger.e("Exception ERROR: UserDB: getOrderAll "+e);
        }
        return new ArrayList<UserEntry>();
    }

    /**
     * 根据电话号码删除授权条目
     */
    public void delAuthItem(String Phone,String equipId) {
        if ("" == Phone || "" == equipId) {
            return;
        }
        // Deletes only the newest row for the phone; older rows for the same phone are left, and
        // equipId plays no part in the query.
        try{
            QueryBuilder<UserEntry, Long> queryBuilder = dao.queryBuilder();
            queryBuilder.where().eq(COLUMN_PHONE, Phone);
            queryBuilder.orderBy(COLUMN_TIME, false);
            UserEntry entry = queryBuilder.queryForFirst();
            if (entry != null) {
                Logger.i("UserDB: delAuthItem entry phone:" + entry.phone);
                delete(entry.id);
            }
        } catch (Exception e) {
            Logger.e("Exception ERROR: UserDB: delAuthItem "+e);
        }
    }

    /**
     * 物理删除全部授权条目
     */
    public void delAuthItemEquipid(String equipId) {
        if ("" == equipId) {
            return;
        }
        // Deletes every row findAll returns, one id at a time, logging each phone, so rows of
        // every equipment id are removed, not only those matching equipId.
        try{
            List<UserEntry> entries=findAll();
            Iterator<UserEntry> entryIterator= entries.iterator();
            if (entries!=null){
                while (entryIterator.hasNext()){
                    UserEntry entry = entryIterator.next();
                    Logger.i("UserDB: delAuthItemEquipid entry phone:" + entry.phone);
                    delete(entry.id);
                }
            }
        } catch (Exception e) {
            Logger.e("Exception ERROR: UserDB: delAuthItemEquipid "+e);
        }
    }

    /**
     * A null list is ignored; otherwise each entry is passed to save in list order.
     */
    public void saveAuthItem(List<UserEntry> entrys) {
        if ( entrys==null ){
            return;
        }
        for (UserEntry entry :  entrys){
            Logger.i("UserDB: saveAuthItem entry phone:" + entry.phone);
            save(entry);
        }
    }
}
