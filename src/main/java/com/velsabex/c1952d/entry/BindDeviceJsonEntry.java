/*
 * Parses a device-binding response by hand with org.json: the code key goes into result, and that
 * code then decides whether carko or the data list is read.
 */
package com.velsabex.c1952d.entry;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.velsabex.c1952d.utils.Logger;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONObject;

public class BindDeviceJsonEntry extends BaseEntry {

	public Integer result;
	public String carko;
	public ArrayList<BindDeviceErrorMsgEntry> data;

	@Override
	public void parseJson(String str) {
		GsonBuilder gsonBuilder = new GsonBuilder();
		gsonBuilder.generateNonExecutableJson();
		Gson gson = gsonBuilder.create();
		ArrayList<BindDeviceErrorMsgEntry> data = null;
		Type type = new TypeToken<ArrayList<BindDeviceErrorMsgEntry>>() {}.getType();
		try {
			JSONObject obj = new JSONObject(str);
			// A missing or non-integer code throws here and ends with result -1; codes other than
			// 1 and 0 leave carko and data unchanged.
			result = obj.getInt("code");
			if (result != null && result == 1) {
				// If userKoData is absent, the catch overwrites result, so a code of 1 can still
				// finish as -1.
				carko = obj.getString("userKoData");
			} else if (result != null && result == 0) {
				// The list is read from "data" only when that key is present.
				if (!obj.isNull("data") && type != null) {
					// The value's text goes to Gson, so a malformed list also ends in the catch
					// with result -1.
					data = gson.fromJson(obj.getString("data"), type);
					this.data = data;
				}
			}
		} catch (Exception e) {
			Logger.e("Exception ERROR: BindDeviceJsonEntry: parseJson " + e);
			result = -1;
		}
	}
}
