/*
 * Gives every subclass a generated unique id column and Gson-based JSON output; parseJson here
 * only logs its input unless a subclass overrides it.
 */
package com.velsabex.c1952d.entry;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.j256.ormlite.field.DatabaseField;
import com.velsabex.c1952d.utils.Logger;

import java.io.Serializable;

import org.json.JSONException;

public abstract class BaseEntry implements Serializable {

	private static final long serialVersionUID = 1L;

	@Expose
	@DatabaseField(columnName = "id", generatedId = true, unique = true)
	public Long id = 0L;

	/** to json String */
	public String toJson() {
		// A new Gson is built on each call without excludeFieldsWithoutExposeAnnotation, so the
		// @Expose marks do not filter the output and every non-transient field is written.
		GsonBuilder gsonBuilder = new GsonBuilder();
		// The output starts with Gson's non-executable prefix, so a reader must strip it before
		// parsing.
		gsonBuilder.generateNonExecutableJson();
		Gson gson = gsonBuilder.create();
		return gson.toJson(this);
	}

	/** parse json String */
	public void parseJson(final String result) throws JSONException {
		Logger.i(result);
	}

}
