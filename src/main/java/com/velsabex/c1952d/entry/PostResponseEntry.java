/*
 * Holds a POST reply as four strings and can pass between Android components as a Parcelable.
 * parsePostJson fills it from JSON: code "200" keeps the "data" text, and other codes keep
 * "message" and "bid".
 */
package com.velsabex.c1952d.entry;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.velsabex.c1952d.utils.Logger;

import java.lang.reflect.Type;

import org.json.JSONObject;

public class PostResponseEntry implements Parcelable {
    public String data;
    public String bid;
    public String code;
    public String message;

    /**
     * No file descriptors are written, so the content flags are 0.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order data, bid, code, message must match the Parcel constructor below, because
        // Parcel values are read back by position.
        dest.writeString(this.data);
        dest.writeString(this.bid);
        dest.writeString(this.code);
        dest.writeString(this.message);
    }

    public PostResponseEntry() {
    }

    protected PostResponseEntry(Parcel in) {
        this.data = in.readString();
        this.bid = in.readString();
        this.code = in.readString();
        this.message = in.readString();
    }

    /**
     * Android looks up this static CREATOR field to rebuild instances from a Parcel.
     */
    public static final Creator<PostResponseEntry> CREATOR = new Creator<PostResponseEntry>() {
        @Override
        public PostResponseEntry createFromParcel(Parcel source) {
            return new PostResponseEntry(source);
        }

        @Override
        public PostResponseEntry[] newArray(int size) {
            return new PostResponseEntry[size];
        }
    };

    public void parsePostJson(Gson gson,String jsonStr,Type type) {

        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            // On Android, getString turns a numeric 200 into "200", so both forms pass this check.
            this.code = jsonObject.getString("code");
            if(code!= null && code.equals("200")) {
                if(!jsonObject.isNull("data")) {
                    this.data = jsonObject.getString("data");
                }
                if (!jsonObject.isNull("data")){

                    String jsonStr1 = jsonObject.getString("data");

                    if (type!=null  && !TextUtils.isEmpty(jsonStr1)){
                        this.data = gson.fromJson(jsonObject.getString("data"), type);
                    }
                }
            } else {
                // A missing "message" throws before bid is read, and the catch then logs it with
                // bid left unset.
                this.message = jsonObject.getString("message");
                this.bid = jsonObject.getString("bid");
            }
        } catch(Exception e) {
            Logger.e(e);
        }
    }
}
