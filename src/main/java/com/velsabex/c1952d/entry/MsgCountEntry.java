/*
 * Holds an unread message count as text and converts it on demand.
 */
package com.velsabex.c1952d.entry;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.velsabex.c1952d.utils.Logger;

/**
 * 消息未读数量实体类
 *
 */
public class MsgCountEntry extends BaseEntry {

    @Expose
    @SerializedName("count")
    public String count = "";
    
    /**
     * Returns -1 for a null or empty count and the parsed value otherwise. It returns 0 after
     * logging when parsing fails: "7" gives 7, "" gives -1 and "7a" gives 0.
     */
    public int getCount() {
        if(TextUtils.isEmpty(this.count)) {
            return -1;
        }
        try {
            return Integer.parseInt(this.count);
        } catch(Exception e) {
            Logger.e("Exception ERROR: MsgCountEntry: getCount " + e);
            return 0;
        }
    }
}
