/*
 * Has setters only: the status list and the time text are stored as given, and this class offers
 * no way to read them back.
 */
package com.velsabex.c1952d.sdk.model;

import java.util.List;

/**
 * A snapshot of the car: its real-time status values and the time the platform took it.
 */
public class CarSnapShot {
	private List<RtsStatusValueModel> mRtsStatusValueModels;
	private String currentTime;

	public void setmRtsStatusValueModels(List<RtsStatusValueModel> mRtsStatusValueModels) {
		this.mRtsStatusValueModels = mRtsStatusValueModels;
	}

	public void setCurrentTime(String currentTime) {
		this.currentTime = currentTime;
	}
}
