/*
 * Keeps per-account equipment records in the t_equip table through an ORMLite DAO over a SQLCipher
 * database. onCreate fetches the DAO that the query methods use. onCreateTable writes the full
 * current schema in one statement, while onUpgrade brings older tables forward by adding columns
 * in version steps. getEquips and getEquip scope rows by user_name, and updateEquipList replaces
 * an account's rows but keeps authorized ones whose end time has not passed. Query failures are
 * logged and turned into an empty list or null instead of being thrown.
 */
package com.velsabex.c1952d.database;

import com.j256.ormlite.support.ConnectionSource;
import com.velsabex.c1952d.entry.EquipEntry;
import com.velsabex.c1952d.utils.Logger;

import java.util.ArrayList;

import net.sqlcipher.database.SQLiteDatabase;

public class EquipDB extends BaseDB<EquipEntry> {

    /**
     * Used by every ALTER statement in onUpgrade, while onCreateTable spells the same name as a
     * literal, so both must change together if the table is renamed.
     */
    public static final String TABLE_NAME = "t_equip";
    /**
     * Filter key for getEquips and getEquip; updateEquipList writes it onto each saved entry, so
     * rows of different accounts can share one equipment id without mixing.
     */
    public static final String COLUMN_USER_NAME = "user_name";
    /**
     * Paired with user_name in getEquip, so an id stored under two accounts resolves to the row of
     * the account asked for.
     */
    public static final String COLUMN_EQUIP_ID = "equip_id";//设备号
    // 车牌号
    public static final String COLUMN_CAR_NUM = "car_num";
    public static final String COLUMN_PLATE = "plate";
    // 发动机号
    public static final String COLUMN_ENGINE = "engine";
    // 车品牌号
    public static final String COLUMN_BRAND = "brand";
    // 是否是授权车
    public static final String COLUMN_IS_AUTH = "is_auth";
    // 是否是默认车
    public static final String COLUMN_IS_DEFAULT = "default_car";
    // 是否有控车密码
    public static final String COLUMN_HAS_CTRL_PWD = "has_ctrlpwd";
    // 车是否锁定
    public static final String COLUMN_IS_LOCKED = "is_locked";
    // 授权车机是否支持
    public static final String COLUMN_AUTH_INSTRUMENT = "auth_instrument";
    // 车机结算项支持控车项
    public static final String COLUMN_CTRL_ITEMS = "ctrl_items";
    //授权的开始时间
    public static final String COLUMN_AUTH_START_TIME = "auth_start_time";
    //授权的结束时间
    public static final String COLUMN_AUTH_END_TIME = "auth_end_time";
    // 授权操作的反馈时间
    public static final String COLUMN_AUTH_SEND_TIME = "auth_send_time";
    // 客服电话
    public static final String COLUMN_SERVICE_NUM = "service_num";
    // 设备到期时间
    public static final String COLUMN_SERVICE_END_TIME = "service_end_time";
    // 是否支持Wifi
    public static final String COLUMN_WIFI_SUPPORT = "wifi_support";
    // 是否支持Wifi控车
    public static final String COLUMN_WIFI_CONTROL = "wifi_control";
    // 是否支持Wifi热点
    public static final String COLUMN_WIFI_HOTSPOT = "wifi_hotspot";
    // wifi热点名称
    public static final String COLUMN_WIFI_SSID = "ssid_name";
    // wifi热点密码
    public static final String COLUMN_WIFI_PWD = "ssid_pwd";

    // 流量卡到期时间
    public static final String COLUMN_FLUXENDDATE = "fluxenddate";
    // 流量剩余天数
    public static final String COLUMN_FLUXDAYS = "fluxdays";
    /**
     * Added to older tables only by the version 7 upgrade step.
     */
    public static final String COLUMN_CAR_KO = "car_ko";
    // 是否支持分享
    public static final String COLUMN_SHARE_SUPPORT = "share_support";
    // 分享经销商id
    public static final String COLUMN_SHARE_DEA_ID = "dea_id";
    // 分享类型
    public static final String COLUMN_SHARE_TYPE = "share_type";
    // 分享开关状态
    public static final String COLUMN_SHARE_STATUS = "share_status";
    // 分享到期开时间
    public static final String COLUMN_SHARE_START_TIME = "share_starttime";
    // 分享到期结束时间
    public static final String COLUMN_SHARE_END_TIME = "share_endtime";
    // 分享取消标志
    public static final String COLUMN_SHARE_CANCEL_FLAG = "share_cancel_flag";
    // 高端车机是否支持蓝牙模块
    public static final String COLUMN_BLE_SUPPORT = "ble_support";
    // 蓝牙ble_name
    public static final String COLUMN_BLE_SSID = "ble_name";
    // 蓝牙ble_pwd
    public static final String COLUMN_BLE_PWD = "ble_pwd";
    // 是否支持DTMF模块
    public static final String COLUMN_DTMF_SUPPORT = "dtmf_support";
    // dtmf mobile
    public static final String COLUMN_DTMF_MOBILE = "dtmf_mobile";
    // dtmf mobile2
    public static final String COLUMN_DTMF_MOBILE2 = "dtmf_mobile2";
    // 安装时间
    public static final String COLUMN_INSTALL_TIME = "install_time";
    // 车机类型
    public static final String COLUMN_SOFT_TYPE = "soft_type";
    // 车机软件版本
    public static final String COLUMN_SOFT_VERSION = "soft_version";
    // 协议版本
    public static final String COLUMN_PROTOCOL_VERSION = "protocol_version";
    // 控车版本
    public static final String COLUMN_CONTROL_VERSION = "control_version";
    // 控车密码类型
    public static final String COLUMN_CTRL_PWD_TYPE = "ctrlpwdtype";
    // 超级管家到期开时间
    public static final String COLUMN_SUPER_KEY_START_TIME = "superkeystartdate";
    // 超级管家到期结束时间
    public static final String COLUMN_SUPER_KEY_END_TIME = "superkeyenddate";
    /**
     * This pair is added by the version 18 step, after the five settings-list columns.
     */
    public static final String COLUMN_SECURITYSET_START_TIME = "safehardstartdate";
    public static final String COLUMN_SECURITYSET_END_TIME = "safehardenddate";

    //遥控到期开始时间
    public static final String COLUMN_PKE_START_TIME = "pkestartdate";
    //遥控到期结束时间
    public static final String COLUMN_PKE_END_TIME = "pkeenddate";

    /**
     * These three columns arrive in the version 16 step, together with the two superkey dates.
     */
    public static final String COLUMN_THEFT_INSURANCE_START_TIME = "insurestartdate";
    public static final String COLUMN_THEFT_INSURANCE_END_TIME = "insureenddate";
    public static final String COLUMN_EQUIP_BESPEAK_NUM = "bespeaknum";

    // 此设备是否支持召回功能
    public static final String COLUMN_EQUIP_RECALL_STATUS = "recallstatus";
    /**
     * Added together with recallstatus in the version 17 step.
     */
    public static final String COLUMN_EQUIP_IS_AUDI_RECOMMEND = "ifaudirecommend";

    //超级管家扩展 支持的超级管家模块功能列表， 格式： 配置名称：配置值
    public static final String COLUMN_SUPER_KEY= "super_key";

    //车防盗模块支持设置列表， 格式： 配置名称：配置值
    public static final String COLUMN_SECURITY_SET= "security_set";

    //车防盗模块 中惊动射频钥匙 支持设置列表， 格式： 配置名称：配置值
    public static final String COLUMN_SENSE_KEY= "sense_key";

    //防止拔车 支持设置列表， 格式： 配置名称：配置值
    public static final String COLUMN_ANTI_PAIRING_KEY= "anti_pairing_key";

    //防火墙 支持设置列表， 格式： 配置名称：配置值
    public static final String COLUMN_FIREWALL_SET= "firewall_set";

    public static final String COLUMN_UP_VERSION="up_version";

    /**
     * Added in the version 20 step along with f00f, f010 and f012 to f018; d004 and the f019, f01a
     * and f01d columns come in later steps.
     */
    public static final String COLUMN_SHOW_F012_0103="show_f012_0103"; //是否显示故障灯说明
    //工况查询----发动机转速
    public static final String COLUMN_D004="d004";  //发动机负荷，发动机里转速

    //工况查询
    public static final String COLUMN_F00F="f00f";  //进气温度 ，发动机里转速
    public static final String COLUMN_F010="f010";  //进气流量
    public static final String COLUMN_F012="f012";  //长期燃油修正 ,发动机里转速
    public static final String COLUMN_F013="f013";  //短期燃油修正，发动机里转速
    public static final String COLUMN_F014="f014";  //长期燃油修正2 ,发动机里转速
    public static final String COLUMN_F015="f015";  //短期燃油修正2 ,发动机里转速
    public static final String COLUMN_F016="f016";  //长期燃油修正3 ,发动机里转速
    public static final String COLUMN_F017="f017";  //短期燃油修正3 ,发动机里转速
    public static final String COLUMN_F018="f018";  //长期燃油修正4 ,发动机里转速
    //工况查询 --蓄电池信息
    public static final String COLUMN_F01A = "f01a";// 蓄电池电量 F01A
    /**
     * f01d arrives in the version 23 step, later than f019 and f01a, which come in the version 22
     * step.
     */
    public static final String COLUMN_F01D = "f01d";// 蓄电池电量 F01D
    public static final String COLUMN_F019 = "f019";// 蓄电池电量

    /**
     * Added in the version 23 step, after d004, which has its own version 21 step.
     */
    public static final String COLUMN_D005 = "d005";//发动机负荷

    /**
     * Fetches the ORMLite DAO for EquipEntry that the queries below go through, so it has to run
     * before them. If getDao throws, the error is only logged and dao is not assigned here, so
     * later calls fail inside their own try blocks and fall back to an empty list or null.
     */
    @Override
    protected void onCreate(DatabaseHelper helper) {
        try {
            dao = helper.getDao(EquipEntry.class);
        } catch (Exception e) {
            Logger.e("Exception ERROR: EquipDB: onCreate " + e);
        }
    }
    /**
     * Copies the rows whose user_name equals userName into a fresh ArrayList. Any exception is
     * logged and turns into an empty list, so an empty result can mean either no equipment or a
     * failed query. Rows whose user_name is NULL, such as rows that existed before the version 2
     * step added the column, never match, because SQL equality with NULL is not true.
     */
    public ArrayList<EquipEntry> getEquips(String userName) {
        try {
            Logger.e("获得账户相关的设备 userName="+userName);
            ArrayList<EquipEntry> equips = new ArrayList<EquipEntry>();
            equips.addAll(dao.queryBuilder().where().eq(COLUMN_USER_NAME, userName)
                    .query());
            return equips;
        } catch (Exception e) {
            Logger.e("Exception ERROR: EquipDB: getEquips " + e);
        }
        return new ArrayList<EquipEntry>();
    }

    // 返回设备entry
    public EquipEntry getEquip(String userName,String equipId) {
        // Matches on both equip_id and user_name and returns the first hit, or null when there is
        // none or the query throws, so callers cannot tell those two cases apart. If several rows
        // match, queryForFirst returns one without any ordering applied here.
        try {
            Logger.e("根据设备号获得设备 EquipEntry getEquip userName="+userName+"equip="+equipId);
            return (EquipEntry) dao.queryBuilder().where().eq(COLUMN_EQUIP_ID, equipId)
                    .and().eq(COLUMN_USER_NAME, userName).queryForFirst();
        } catch (Exception e) {
            Logger.e("Exception ERROR: EquipDB: getEquip " + e);
        }
        return null;
    }

    /**
     * Replaces the stored list for one account in two phases: it first deletes the account's
     * current rows, then saves each incoming entry. Deleting first matters, because the reverse
     * order would remove the rows just saved. Passing null for equips skips the save phase and
     * leaves only the kept authorized rows.
     */
    public void updateEquipList(String userName, ArrayList<EquipEntry> equips) {
        ArrayList<EquipEntry> oldEntrys=getEquips(userName);
        //保留未过期的授权车，删除其余设备
        for (EquipEntry entry : oldEntrys) {
            // A row survives only if isAccredit() is true and authEndTime is still ahead of
            // System.currentTimeMillis(), read as epoch milliseconds. For example, with now at
            // 1,000,000 ms, an authorized row ending at 1,500,000 is kept, while one ending at
            // 900,000, or any row that is not authorized, is deleted by id.
            if (entry.isAccredit()&& entry.authEndTime>System.currentTimeMillis()){//非汽车主
                continue;
            }
            delete(entry.id);
        }
        if (equips!=null){
            for (EquipEntry e : equips) {
                Logger.e("更新设备列表  userName= " +userName+ " equipId ="+e.equipId);
                // Stamped onto the caller's entry objects before saving so that
                // getEquips(userName) returns them afterwards; any user name the entries already
                // carried is overwritten.
                e.userName=userName;
                save(e);
            }
        }
    }

    /**
     * Creates the full current schema in a single statement, so a new table already has every
     * column the upgrade steps add. Adding a column means adding a constant, a line here, and a
     * new onUpgrade step with a threshold above every existing one, so that older tables get it
     * too. The three authorization time columns are declared long and all the others text.
     */
    @Override
    public BaseDB<?> onCreateTable(SQLiteDatabase db) {
        db.execSQL("create table t_equip(id integer PRIMARY KEY,"
                + COLUMN_USER_NAME + " text,"
                + COLUMN_EQUIP_ID + " text,"
                + COLUMN_CAR_NUM + " text,"
                + COLUMN_PLATE + " text,"
                + COLUMN_ENGINE + " text,"
                + COLUMN_BRAND + " text,"
                + COLUMN_IS_AUTH + " text,"
                + COLUMN_IS_DEFAULT + " text,"
                + COLUMN_HAS_CTRL_PWD + " text,"
                + COLUMN_CTRL_PWD_TYPE + " text,"
                + COLUMN_IS_LOCKED + " text,"
                + COLUMN_AUTH_INSTRUMENT + " text,"
                + COLUMN_CTRL_ITEMS + " text,"
                + COLUMN_AUTH_START_TIME + " long,"
                + COLUMN_AUTH_END_TIME + " long,"
                + COLUMN_AUTH_SEND_TIME + " long,"
                + COLUMN_SERVICE_NUM + " text,"
                + COLUMN_SERVICE_END_TIME + " text,"
                + COLUMN_WIFI_SUPPORT + " text,"
                + COLUMN_WIFI_CONTROL + " text,"
                + COLUMN_WIFI_HOTSPOT + " text,"
                + COLUMN_WIFI_SSID + " text,"
                + COLUMN_WIFI_PWD + " text,"
                + COLUMN_FLUXENDDATE + " text,"
                + COLUMN_FLUXDAYS + " text,"
                + COLUMN_CAR_KO + " text,"
                + COLUMN_SHARE_SUPPORT + " text,"
                + COLUMN_SHARE_DEA_ID + " text,"
                + COLUMN_SHARE_TYPE + " text,"
                + COLUMN_SHARE_STATUS + " text,"
                + COLUMN_SHARE_START_TIME + " text,"
                + COLUMN_SHARE_END_TIME + " text,"
                + COLUMN_SHARE_CANCEL_FLAG + " text,"
                + COLUMN_BLE_SUPPORT + " text,"
                + COLUMN_BLE_SSID + " text,"
                + COLUMN_BLE_PWD + " text,"
                + COLUMN_DTMF_SUPPORT + " text,"
                + COLUMN_DTMF_MOBILE + " text,"
                + COLUMN_DTMF_MOBILE2 + " text,"
                + COLUMN_INSTALL_TIME + " text,"
                + COLUMN_SOFT_TYPE + " text,"
                + COLUMN_SOFT_VERSION + " text,"
                + COLUMN_PROTOCOL_VERSION + " text,"
                + COLUMN_CONTROL_VERSION + " text,"
                + COLUMN_SUPER_KEY + " text,"
                + COLUMN_SUPER_KEY_START_TIME + " text,"
                + COLUMN_SUPER_KEY_END_TIME + " text,"
                + COLUMN_SECURITYSET_START_TIME + " text,"
                + COLUMN_SECURITYSET_END_TIME + " text,"
                + COLUMN_PKE_START_TIME + " text,"
                + COLUMN_PKE_END_TIME + " text,"
                + COLUMN_SECURITY_SET + " text,"
                + COLUMN_SENSE_KEY + " text,"
                + COLUMN_ANTI_PAIRING_KEY + " text,"
                + COLUMN_FIREWALL_SET + " text,"
                + COLUMN_THEFT_INSURANCE_START_TIME + " text,"
                + COLUMN_THEFT_INSURANCE_END_TIME + " text,"
                + COLUMN_EQUIP_BESPEAK_NUM + " text,"
                + COLUMN_EQUIP_RECALL_STATUS + " text,"
                + COLUMN_EQUIP_IS_AUDI_RECOMMEND + " text,"
                + COLUMN_UP_VERSION + " text,"
                + COLUMN_D004 + " text,"
                + COLUMN_D005 + " text,"
                + COLUMN_F00F + " text," + COLUMN_F010 + " text,"
                + COLUMN_F012 + " text," + COLUMN_F013 + " text,"
                + COLUMN_F014 + " text," + COLUMN_F015 + " text,"
                + COLUMN_F016 + " text," + COLUMN_F017 + " text,"
                + COLUMN_F018 + " text," + COLUMN_F019 + " text,"
                + COLUMN_F01A + " text," + COLUMN_F01D + " text,"
                + COLUMN_SHOW_F012_0103 + " text"
                + ")");
        return this;
    }

    /**
     * Each step is a separate if, not an else-if, so a table several versions behind runs every
     * step whose threshold exceeds oldVersion, oldest first. For oldVersion 15, the steps for 2
     * through 14 are skipped, and the seven steps for 16, 17, 18, 20, 21, 22 and 23 run in that
     * order. No step exists for thresholds 4 to 6, 8 to 10, 15 or 19, so those version changes add
     * nothing to this table.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, ConnectionSource source, int oldVersion, int newVersion) {
        // Each ALTER statement adds one column because SQLite's ADD COLUMN takes a single column
        // per statement, which is why every column gets its own updateDatabase call. Rows already
        // present hold NULL in the new column.
        if (oldVersion < 2) {
            String sql = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_USER_NAME + " text;";
            updateDatabase(db, sql);
        }
        if (oldVersion < 3) {
            // Declared long here to match the type given to it in onCreateTable.
            String sql = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_AUTH_SEND_TIME + " long;";
            updateDatabase(db, sql);
        }
        // Only car_ko is added at this step.
        if (oldVersion < 7) {
            String sql = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_CAR_KO + " text;";
            updateDatabase(db, sql);
        }

        // Both hotspot credential columns arrive in this step.
        if (oldVersion < 11) {
            String sql = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_WIFI_SSID + " text;";
            updateDatabase(db, sql);
            sql = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_WIFI_PWD + " text;";
            updateDatabase(db, sql);
        }
        if (oldVersion < 12) {
            String sql = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_FLUXENDDATE
                    + " text;";
            updateDatabase(db, sql);
            sql = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_FLUXDAYS + " text;";
            updateDatabase(db, sql);
        }
        // The largest step, adding fifteen columns: the seven share fields, ctrlpwdtype, the three
        // ble and three dtmf fields, and install_time.
        if (oldVersion < 13) {
            String sql = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_SHARE_DEA_ID + " text;";
            updateDatabase(db, sql);
            sql = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_SHARE_SUPPORT + " text;";
            updateDatabase(db, sql);
            sql = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_SHARE_TYPE + " text;";
            updateDatabase(db, sql);
            sql = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_SHARE_STATUS + " text;";
            updateDatabase(db, sql);
            sql = "ALTER TABLE "
                    + TABLE_NAME
                    + " ADD COLUMN "
                    + COLUMN_SHARE_START_TIME
                    + " text;";
            updateDatabase(db, sql);
            sql = "ALTER TABLE "
                    + TABLE_NAME
                    + " ADD COLUMN "
                    + COLUMN_SHARE_END_TIME
                    + " text;";
            updateDatabase(db, sql);
            sql = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_SHARE_CANCEL_FLAG
                    + " text;";
            updateDatabase(db, sql);
            sql = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_CTRL_PWD_TYPE + " text;";
            updateDatabase(db, sql);

            sql = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_BLE_SUPPORT + " text;";
            updateDatabase(db, sql);
            sql = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_BLE_SSID + " text;";
            updateDatabase(db, sql);
            sql = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_BLE_PWD + " text;";
            updateDatabase(db, sql);
            sql = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_DTMF_SUPPORT + " text;";
            updateDatabase(db, sql);
            sql = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_DTMF_MOBILE + " text;";
            updateDatabase(db, sql);
            sql = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_DTMF_MOBILE2 + " text;";
            updateDatabase(db, sql);
            sql = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_INSTALL_TIME + " text;";
            updateDatabase(db, sql);
        }
        // Adds the protocol and control versions plus the three wifi capability flags;
        // wifi_support arrives here, three steps after the ssid columns of version 11.
        if (oldVersion < 14) {
            String sql = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_PROTOCOL_VERSION
                    + " text;";
            updateDatabase(db, sql);
            sql = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_CONTROL_VERSION + " text;";
            updateDatabase(db, sql);
            sql = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_WIFI_SUPPORT + " text;";
            updateDatabase(db, sql);
            sql = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_WIFI_CONTROL + " text;";
            updateDatabase(db, sql);
            sql = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_WIFI_HOTSPOT + " text;";
            updateDatabase(db, sql);
        }

        if (oldVersion < 16) {  //数据库升级， 表字段添加
            // Five columns: the two superkey dates, the two insure dates and bespeaknum.
            String sql = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_SUPER_KEY_START_TIME + " text;";
            updateDatabase(db, sql);
            sql = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_SUPER_KEY_END_TIME + " text;";
            updateDatabase(db, sql);
            sql = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_THEFT_INSURANCE_START_TIME + " text;";
            updateDatabase(db, sql);
            sql = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_THEFT_INSURANCE_END_TIME + " text;";
            updateDatabase(db, sql);
            sql = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_EQUIP_BESPEAK_NUM + " text;";
            updateDatabase(db, sql);
        }

        // Two columns, recallstatus and ifaudirecommend.
        if (oldVersion < 17) {
            String sql="ALTER TABLE "+TABLE_NAME +" ADD COLUMN " +COLUMN_EQUIP_RECALL_STATUS +" text;";
            updateDatabase(db, sql);
            sql="ALTER TABLE "+TABLE_NAME +" ADD COLUMN " +COLUMN_EQUIP_IS_AUDI_RECOMMEND +" text;";
            updateDatabase(db, sql);
        }

        if (oldVersion < 18) {

            // Seven columns in all: the five settings-list columns first, then the two safehard
            // dates.
            String sql = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_SUPER_KEY + " text;";
            updateDatabase(db, sql);
            sql = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_SECURITY_SET + " text;";
            updateDatabase(db, sql);
            sql = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_SENSE_KEY + " text;";
            updateDatabase(db, sql);
            sql = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_ANTI_PAIRING_KEY + " text;";
            updateDatabase(db, sql);
            sql = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_FIREWALL_SET + " text;";
            updateDatabase(db, sql);

            //判断版本小于18的才增加
            sql = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_SECURITYSET_START_TIME + " text;";
            updateDatabase(db, sql);
            sql = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_SECURITYSET_END_TIME + " text;";
            updateDatabase(db, sql);

        }
        // Ten columns: f00f, f010, f012 to f018, and show_f012_0103.
        if (oldVersion < 20) {
            updateDatabase(db, "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_F00F
                    + " text;");
            updateDatabase(db, "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_F010
                    + " text;");
            updateDatabase(db, "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_F012
                    + " text;");
            updateDatabase(db, "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_F013
                    + " text;");
            updateDatabase(db, "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_F014
                    + " text;");
            updateDatabase(db, "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_F015
                    + " text;");
            updateDatabase(db, "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_F016
                    + " text;");
            updateDatabase(db, "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_F017
                    + " text;");
            updateDatabase(db, "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_F018
                    + " text;");
            updateDatabase(db, "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_SHOW_F012_0103
                    + " text;");
        }
        // d004 gets a step of its own.
        if (oldVersion < 21) {
            updateDatabase(db, "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_D004
                    + " text;");
        }
        // f019 and f01a are added together; f01d waits until the next step.
        if (oldVersion < 22) {
            updateDatabase(db, "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_F019
                    + " text;");
            updateDatabase(db, "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_F01A
                    + " text;");
        }
        if (oldVersion < 23) {
            updateDatabase(db, "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_D005
                    + " text;");
            updateDatabase(db, "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_F01D
                    + " text;");

            // The pke date pair is added in the same step as d005 and f01d, so a table at version
            // 22 gains four columns here.
            updateDatabase(db, "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_PKE_START_TIME + " text;");
            updateDatabase(db, "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_PKE_END_TIME + " text;");
        }
    }
}
