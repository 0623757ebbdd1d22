/*
 * Holds a snapshot time and a list of CarRtsStatusEntry readings; analogs stays null when the JSON
 * lacks that key.
 */
package com.velsabex.c1952d.entry;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CarSnapShotEntry extends BaseEntry {

	@Expose
	@SerializedName("currenttime")
	public String currentTime = "";

	@Expose
	@SerializedName("analogs")
	public ArrayList<CarRtsStatusEntry> analogs;

}
