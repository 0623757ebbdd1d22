/*
 * Parses a report reply into a numeric result, a message and a TestReportEntry, overriding the
 * parent's parseJson(String).
 */
package com.velsabex.c1952d.entry;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.velsabex.c1952d.utils.Logger;

import java.lang.reflect.Type;

import org.json.JSONObject;

/**
 * 获取车辆检测报告结果实体类
 *
 */
public class TestReportJsonEntry extends BaseEntry {

	public Integer result = 0;
	public String message = "";
	public TestReportEntry data;


	// 解析josn
	@Override
	public void parseJson(String jsonStr) {

		// This Gson does not limit fields to @Expose, so TestReportEntry's unannotated fields are
		// still filled.
		Gson gson = new GsonBuilder().generateNonExecutableJson().create();

		Type type = new TypeToken<TestReportEntry>() {
		}.getType();

		try {
			JSONObject jobj = new JSONObject(jsonStr);
			this.result = jobj.getInt("result");
			if (this.result != null) {

				if (!jobj.isNull("message")) {
					this.message = jobj.getString("message");
				}

				if (!jobj.isNull("data") && type != null) {
					this.data = gson.fromJson(jobj.getString("data"), type);
				}
			}
		} catch (Exception e) {
            Logger.e("Exception ERROR: TestReportJsonEntry: parseJson " + e);
            // Any failure, including a missing "result", ends with result at -1, even though
            // message may already be set.
            this.result = -1;
		}
	}
	
}
