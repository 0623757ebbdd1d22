/*
 * Turns a server reply into result, message and data. parseJson handles replies whose "result" key
 * is 1 on success, and parseGetJson handles replies whose "code" key is 200. On success, the
 * "data" value goes to Gson as text with the caller's Type. Exceptions are caught and logged, and
 * fields keep whatever was set before the failing step.
 */
package com.velsabex.c1952d.entry;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.velsabex.c1952d.utils.Logger;

import java.io.Serializable;
import java.lang.reflect.Type;

import org.json.JSONObject;

public class JsonEntry implements Serializable {

    public Integer result = 0;
    public String message = "";
    public Object data;

    public void parseJson(Gson gson,String jsonStr,Type type){

        try {

            // Null or empty input returns at once, so result keeps its current value, which is 0
            // on a new object.
            if (jsonStr == null || jsonStr.isEmpty()) {
                Logger.e("ERROR: JsonEntry: parseJson jsonStr is NULL or Empty String cannot be converted to JSONObject ");
                return;
            }

            JSONObject jobj = new JSONObject(jsonStr);
            // getInt throws when "result" is missing or not an integer, which skips to the catch.
            this.result = jobj.getInt("result");

            if (this.result == 1){
                if (!jobj.isNull("message")){
                    this.message = jobj.getString("message");
                }

                if (!jobj.isNull("data")){

                    // getString hands back a nested object or array as its JSON text, which Gson
                    // then parses.
                    String data = jobj.getString("data");

                    if (type!=null  && !TextUtils.isEmpty(data)){
                        this.data = gson.fromJson(data, type);
                    }else{
                        this.data = null;
                    }
                }
            } else if(this.result != null && this.result == 2) {
                // Code 2 ignores any server message and uses a fixed connection-interrupted
                // prompt. Code 9 leaves message untouched.
                this.message = "连接中断,请稍后重试";
            } else {
                if(this.result != null && this.result != 9) {
                    if(!jobj.isNull("message")) {
                        this.message = jobj.getString("message");
                    }
                }
            }

        } catch (Exception e) {
            Logger.e("Exception ERROR: JsonEntry: parseJson jsonStr=" + jsonStr + " e=" + e);
        }
    }

    public void parseGetJson(Gson gson,String jsonStr,Type type){

        try {

            JSONObject jobj = new JSONObject(jsonStr);
            this.result = jobj.getInt("code");
            if (this.result != null && this.result == 200){
                if (!jobj.isNull("message")){
                    this.message = jobj.getString("message");
                }

                if (!jobj.isNull("data")){

                    String data = jobj.getString("data");

                    if (type!=null  && !TextUtils.isEmpty(data)){
                        this.data = gson.fromJson(data, type);
                    }
                }
            } else {
                // Any non-200 code except 9 takes the server message, or a fixed system-error text
                // when the key is absent. For example, {"code":404} sets result to 404 with that
                // fallback.
                if(this.result != null && this.result != 9) {
                    if(!jobj.isNull("message")) {
                        this.message = jobj.getString("message");
                    } else {
                        this.message = "系统异常";
                    }
                }
            }

        } catch (Exception e) {
            Logger.e("Exception ERROR: JsonEntry: parseGetJson " + e);
        }
    }

}
