/*
 * Holds one driving segment as plain strings: its time span, distance and top speed, start and end
 * addresses and coordinates, fuel use and cost, update time and counts of harsh driving events. No
 * field is parsed or checked, so numbers, coordinates and times stay in whatever text form the
 * setter received, and each field is null until it is set. toString lists all of them for logging.
 */
package com.velsabex.c1952d.sdk.model;

public class DrivingSegmentInfoModel {
	private String cnum;
	/**
	 * starttime and endtime are kept apart from startgpstime and endgpstime. The class never
	 * compares or orders either pair, so an endtime earlier than starttime is accepted as is.
	 */
	private String starttime;
	private String endtime;
	
	//行驶里程/总里程/最大速度
	private String mileage;
	/**
	 * totalmileage sits beside mileage, but neither is derived from the other here; each is set on
	 * its own.
	 */
	private String totalmileage;
	private String maxspeed;
	
	//省市区 起始点
	private String startprovince;
	private String startcity;
	private String startaddrdetail;
	private String endprovince;
	private String endcity;
	private String endaddrdetail;
	
	private String startgpstime;
	/**
	 * Longitude and latitude are separate strings, so callers must parse both and pair the start
	 * values with each other, not with the end pair.
	 */
	private String startlng;  //起始点经度
	private String startlat;  //起始点纬度
	private String endgpstime;
	private String endlng;     //终止点经度
	private String endlat;     //终止点纬度
	
	//平均油耗，油耗，油费
	private String avgoil;
	/**
	 * oil, avgoil and oilcost are independent; none is computed from mileage or from another field
	 * in this class.
	 */
	private String oil;
	private String oilcost;
	
	//更新时间
	private String updatetime;
	
	//急刹车,急转弯,急加速次数
	private String brakeCount;
	/**
	 * The event counts are strings, so a caller that sums them must parse each one and treat null
	 * as missing.
	 */
	private String roundCount;
	private String speedCount;
	
	public String getCnum() {
		return cnum;
	}
	public void setCnum(String cnum) {
		this.cnum = cnum;
	}
	public String getStarttime() {
		return starttime;
	}
	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}
	public String getEndtime() {
		return endtime;
	}
	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}
	public String getMileage() {
		return mileage;
	}
	public void setMileage(String mileage) {
		this.mileage = mileage;
	}
	public String getTotalmileage() {
		return totalmileage;
	}
	public void setTotalmileage(String totalmileage) {
		this.totalmileage = totalmileage;
	}
	public String getMaxspeed() {
		return maxspeed;
	}
	public void setMaxspeed(String maxspeed) {
		this.maxspeed = maxspeed;
	}
	public String getStartprovince() {
		return startprovince;
	}
	public void setStartprovince(String startprovince) {
		this.startprovince = startprovince;
	}
	public String getStartcity() {
		return startcity;
	}
	public void setStartcity(String startcity) {
		this.startcity = startcity;
	}
	public String getStartaddrdetail() {
		return startaddrdetail;
	}
	public void setStartaddrdetail(String startaddrdetail) {
		this.startaddrdetail = startaddrdetail;
	}
	public String getEndprovince() {
		return endprovince;
	}
	public void setEndprovince(String endprovince) {
		this.endprovince = endprovince;
	}
	public String getEndcity() {
		return endcity;
	}
	public void setEndcity(String endcity) {
		this.endcity = endcity;
	}
	public String getEndaddrdetail() {
		return endaddrdetail;
	}
	public void setEndaddrdetail(String endaddrdetail) {
		this.endaddrdetail = endaddrdetail;
	}
	public String getStartgpstime() {
		return startgpstime;
	}
	public void setStartgpstime(String startgpstime) {
		this.startgpstime = startgpstime;
	}
	public String getStartlng() {
		return startlng;
	}
	public void setStartlng(String startlng) {
		this.startlng = startlng;
	}
	public String getStartlat() {
		return startlat;
	}
	public void setStartlat(String startlat) {
		this.startlat = startlat;
	}
	public String getEndgpstime() {
		return endgpstime;
	}
	public void setEndgpstime(String endgpstime) {
		this.endgpstime = endgpstime;
	}
	public String getEndlng() {
		return endlng;
	}
	public void setEndlng(String endlng) {
		this.endlng = endlng;
	}
	public String getEndlat() {
		return endlat;
	}
	public void setEndlat(String endlat) {
		this.endlat = endlat;
	}
	public String getAvgoil() {
		return avgoil;
	}
	public void setAvgoil(String avgoil) {
		this.avgoil = avgoil;
	}
	public String getOil() {
		return oil;
	}
	public void setOil(String oil) {
		this.oil = oil;
	}
	public String getOilcost() {
		return oilcost;
	}
	public void setOilcost(String oilcost) {
		this.oilcost = oilcost;
	}
	public String getUpdatetime() {
		return updatetime;
	}
	public void setUpdatetime(String updatetime) {
		this.updatetime = updatetime;
	}
	public String getBrakeCount() {
		return brakeCount;
	}
	public void setBrakeCount(String brakeCount) {
		this.brakeCount = brakeCount;
	}
	public String getRoundCount() {
		return roundCount;
	}
	public void setRoundCount(String roundCount) {
		this.roundCount = roundCount;
	}
	public String getSpeedCount() {
		return speedCount;
	}
	public void setSpeedCount(String speedCount) {
		this.speedCount = speedCount;
	}
	/**
	 * Builds a bracketed name=value list of every field in declaration order, from cnum through
	 * speedCount. A field that was never set prints as the text null, for example cnum=null, and
	 * the object is left unchanged.
	 */
	@Override
	public String toString() {
		return "DrivingSegmentInfoModel [cnum=" + cnum + ", starttime="
				+ starttime + ", endtime=" + endtime + ", mileage=" + mileage
				+ ", totalmileage=" + totalmileage + ", maxspeed=" + maxspeed
				+ ", startprovince=" + startprovince + ", startcity="
				+ startcity + ", startaddrdetail=" + startaddrdetail
				+ ", endprovince=" + endprovince + ", endcity=" + endcity
				+ ", endaddrdetail=" + endaddrdetail + ", startgpstime="
				+ startgpstime + ", startlng=" + startlng + ", startlat="
				+ startlat + ", endgpstime=" + endgpstime + ", endlng="
				+ endlng + ", endlat=" + endlat + ", avgoil=" + avgoil
				+ ", oil=" + oil + ", oilcost=" + oilcost + ", updatetime="
				+ updatetime + ", brakeCount=" + brakeCount + ", roundCount="
				+ roundCount + ", speedCount=" + speedCount + "]";
	}
	
}
