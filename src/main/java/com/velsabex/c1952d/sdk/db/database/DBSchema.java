/*
 * Builds the SQLite DDL strings for the app's tables: nested classes hold table and column names
 * and pass them to the private builders, which format either a create statement with a composite
 * primary key or a drop statement. The json cache table is defined through these builders, while
 * the WIFIConnect statement is written out by hand.
 */
package com.velsabex.c1952d.sdk.db.database;

import android.text.TextUtils;

/**
 * <b>Description</b>: <br>
 * 每个数据表都要维护2个SQL,一个为创建语句,一个为卸载语句.相互调用生成SQLiteHelper
 */
public class DBSchema {

    /**
     * Describe 生成创建表的SQL
     *
     * @param strTB    表名
     * @param strAttr  属性数组
     * @param strType  属性类型
     * @param strKeyes 联合主键
     * @return 建表语句,属性与类型个数不一致时为null
     */
    private static String getCreateSql(String strTB, String[] strAttr,
                                       String[] strType, String[] strKeyes) {
        // Each column name pairs with the type at the same index, so mismatched arrays cannot be
        // formatted and callers get null instead of a statement.
        if (strAttr.length != strType.length) {
            return null;
        }
        String[] attrs = new String[strAttr.length];
        for (int i = 0; i < attrs.length; i++) {
            attrs[i] = strAttr[i] + " " + strType[i];
        }
        // For TBJson this yields "phoneNum TEXT,apiId INTEGER,cnum TEXT,entryparam TEXT,updateTime
        // TEXT,jsonValue TEXT", and the key list becomes "phoneNum,apiId,cnum,entryparam".
        String strAtt = TextUtils.join(",", attrs);
        String strKey = TextUtils.join(",", strKeyes);
        return String.format("CREATE TABLE IF NOT EXISTS %s ( %s, primary key (%s) );", strTB, strAtt, strKey);
    }

    /**
     * Describe 根据表名生成卸载SQL
     *
     * @param strTB 表名
     */
    private static String getDropSql(String strTB) {
        return "DROP TABLE IF EXISTS " + strTB;
    }

    //json缓存表
    public static class TBJson {
        public static final String TB_NAME = "json";
        public static final String PHONENUM = "phoneNum";
        public static final String APIID = "apiId";
        public static final String CNUM = "cnum";
        public static final String ENTRYPARAM = "entryparam";
        public static final String UPDATETIME = "updateTime";
        public static final String JSONVALUE = "jsonValue";

        /**
         * The six names and six types line up by index; the key is the four lookup columns, so one
         * row exists per phone, api id, cnum and entry parameter.
         */
        public static String getCreateSQL() {
            return getCreateSql(TB_NAME, new String[]{
                            PHONENUM,
                            APIID,
                            CNUM,
                            ENTRYPARAM,
                            UPDATETIME,
                            JSONVALUE,
                    }, new String[]{
                            "TEXT", "INTEGER", "TEXT", "TEXT", "TEXT", "TEXT",
                    }, new String[]{
                            PHONENUM, APIID, CNUM, ENTRYPARAM
                    }
            );
        }

        public static String getDropSQL() {
            return getDropSql(TB_NAME);
        }
    }

    /**
     * <b>Description</b>:<br>
     * <p/>
     * 系统切换车事件接触绑定关系表
     */
    public static class WIFIConnect {

        public static String getCreateString() {
            // Unlike the builder output there is no IF NOT EXISTS, so running this against a
            // database that already has the table makes SQLite raise an error.
            String detialStrBuilder = "CREATE TABLE WifConnectAction( [id]  INTEGER     PRIMARY KEY," +
                    "[time]        NVARCHAR(255)   NULL        DEFAULT '',[content]        NVARCHAR(255)   NULL        DEFAULT '',[phone]        NVARCHAR(255)   NULL        DEFAULT ''," +
                    "[device]     NVARCHAR(255)    NULL        DEFAULT '' )";
            return detialStrBuilder;
        }
    }
}
