/*
 * Extends the driving-segment model with start and end full-address strings for a vehicle's trip
 * history. generate copies a segment's fields into a new instance. The two full-address getters
 * then build their text on first use from the inherited address fields and keep it in the field,
 * unless a setter already supplied one.
 */
package com.velsabex.c1952d.models;

import android.text.TextUtils;

import com.velsabex.c1952d.sdk.model.DrivingSegmentInfoModel;

import java.io.Serializable;

/**
 * 车辆历史轨迹
 *
 */
public class CarTrajHistory extends DrivingSegmentInfoModel implements Serializable {
	
	private static final long serialVersionUID = -3728014111005268715L;
	/** 起始详细地址 */
	private String startFullAddress;
	/** 终点详细地址 */
	private String endFullAddress;
	
	public void setStartFullAddress(String startFullAddress) {
		this.startFullAddress = startFullAddress;
	}

	public void setEndFullAddress(String endFullAddress) {
		this.endFullAddress = endFullAddress;
	}
	
	/**
	 * Builds the address lazily. When the field is null or empty it is reset to "" and the start
	 * detail address is appended; the province and city checks add "" in either branch, so only
	 * the detail address ends up in the text. The result is stored so later calls skip the
	 * rebuild, but an empty result is rebuilt on every call.
	 */
	public String getStartFullAddress() {
		if (TextUtils.isEmpty(startFullAddress)) {
			startFullAddress = "";
			startFullAddress += (TextUtils.isEmpty(getStartprovince()))?"":"";
			startFullAddress += (TextUtils.isEmpty(getStartcity()))?"":"";
			startFullAddress += getStartaddrdetail();
		}
		return startFullAddress;
	}

	/**
	 * Same rule as getStartFullAddress, using the end detail address.
	 */
	public String getEndFullAddress() {
		if(TextUtils.isEmpty(endFullAddress)) {
			endFullAddress = "";
			endFullAddress += (TextUtils.isEmpty(getEndprovince()))?"":"";
			endFullAddress += (TextUtils.isEmpty(getEndcity()))?"":"";
			endFullAddress += getEndaddrdetail();
		}
		return endFullAddress;
	}

	/**
	 * Copies the segment's mileage, times, start and end addresses, coordinates, fuel figures and
	 * event counts into a fresh instance. The full-address fields are left unset, so the getters
	 * derive them from the copied detail addresses.
	 */
	public static CarTrajHistory generate(DrivingSegmentInfoModel info) {
		CarTrajHistory his = new CarTrajHistory();
		his.setCnum(info.getCnum());
		his.setStarttime(info.getStarttime());
		his.setEndtime(info.getEndtime());
		his.setMileage(info.getMileage());
		his.setTotalmileage(info.getTotalmileage());
		his.setMaxspeed(info.getMaxspeed());
		
		his.setStartprovince(info.getStartprovince());
		his.setStartcity(info.getStartcity());
		his.setStartaddrdetail(info.getStartaddrdetail());
		
		his.setEndprovince(info.getEndprovince());
		his.setEndcity(info.getEndcity());
		his.setEndaddrdetail(info.getEndaddrdetail());
		
		his.setStartgpstime(info.getStartgpstime());
		his.setStartlng(info.getStartlng());
		his.setStartlat(info.getStartlat());
		
		his.setEndgpstime(info.getEndgpstime());
		his.setEndlng(info.getEndlng());
		his.setEndlat(info.getEndlat());
		
		his.setAvgoil(info.getAvgoil());
		his.setOilcost(info.getOilcost());
		his.setOil(info.getOil());
		his.setUpdatetime(info.getUpdatetime());
		
		his.setBrakeCount(info.getBrakeCount());
		his.setSpeedCount(info.getSpeedCount());
		his.setRoundCount(info.getRoundCount());
		return his;
	}
	/**
	 * Prints the full-address fields, which stay null until a getter or setter fills them,
	 * followed by the parent's text.
	 */
	@Override
	public String toString() {
		return "CarTrajHistory [startFullAddress=" + startFullAddress
				+ ", endFullAddress=" + endFullAddress + "]"+ super.toString();
	}
	
	
}
