/*
 * Holds one driving trip read from JSON, with every measured value kept as a String, plus display
 * helpers for the start and end timestamps. All helpers go through formatTime, which parses text
 * in yyyy-MM-dd HH:mm:ss form and renders it again with Android's DateFormat; an empty or
 * unparsable time becomes an empty string, and each getter decides whether to swap in a
 * placeholder. nextPos and isHeader have no JSON key mapping and start as 0 and false.
 */
package com.velsabex.c1952d.entry;

import android.text.TextUtils;
import android.text.format.DateFormat;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.velsabex.c1952d.utils.Logger;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 驾驶日记
 */
public class DrivingSegmentEntry extends BaseEntry {

	/** 车架号 */
	@Expose
	@SerializedName("cnum")
	public String carNum = "";

	/** 行程开始时间 */
	@Expose
	@SerializedName("starttime")
	public String startTime = "";

	/** 行程结束时间 */
	@Expose
	@SerializedName("endtime")
	public String endTime = "";

	/** 里程 */
	@Expose
	@SerializedName("mileage")
	public String mileage = "";

	/** 总里程 */
	@Expose
	@SerializedName("totalmileage")
	public String totalMileage = "";

	/** 最高速度 */
	@Expose
	@SerializedName("maxspeed")
	public String maxSpeed = "";

	/** 开始时刻位置-省份 */
	@Expose
	@SerializedName("startprovince")
	public String startProvince = "";

	/** 开始时刻位置-城市 */
	@Expose
	@SerializedName("startcity")
	public String startCity = "";

	/** 开始时刻位置-详细地址 */
	@Expose
	@SerializedName("startaddrdetail")
	public String startAddressDetail = "";

	/** 结束时刻位置-省份 */
	@Expose
	@SerializedName("endprovince")
	public String endProvince = "";

	/** 结束时刻位置-城市 */
	@Expose
	@SerializedName("endcity")
	public String endCity = "";

	/** 结束时刻位置-详细地址 */
	@Expose
	@SerializedName("endaddrdetail")
	public String endAddressDetail = "";

	/** 开始时刻GPS时间 */
	@Expose
	@SerializedName("startgpstime")
	public String startGpsTime = "";

	/** 开始时刻经度 */
	@Expose
	@SerializedName("startlng")
	public String startLng = "";

	/** 开始时刻纬度 */
	@Expose
	@SerializedName("startlat")
	public String startLat = "";

	/** 结束时刻GPS时间 */
	@Expose
	@SerializedName("endgpstime")
	public String endGpsTime = "";

	/** 结束时刻经度 */
	@Expose
	@SerializedName("endlng")
	public String endLng = "";

	/** 结束时刻纬度 */
	@Expose
	@SerializedName("endlat")
	public String endLat = "";

	/** 平均油耗 */
	@Expose
	@SerializedName("avgoil")
	public String avgOil = "";

	/** 油量 */
	@Expose
	@SerializedName("oil")
	public String oil = "";

	/** 油费 */
	@Expose
	@SerializedName("oilcost")
	public String oilCost = "";

	/** 超速次数 */
	@Expose
	@SerializedName("speedc")
	public String speedCount = "";

	/** 加速次数 */
	@Expose
	@SerializedName("speedb")
	public String speedbCount = "";

	/** 急刹次数 */
	@Expose
	@SerializedName("brakec")
	public String brakeCount = "";

	/** 急转次数 */
	@Expose
	@SerializedName("roundc")
	public String roundCount = "";

	/** 更新时间 */
	@Expose
	@SerializedName("updatetime")
	public String updateTime = "";

	/** 下一条的位置 */
	public Integer nextPos = 0;

	/** header */
	public Boolean isHeader = false;

	// =========== 显示相关的 =========== //

	/** 显示用header日期 */
	public String getHeaderDay() {
		// A startTime whose date part uses dashes comes back with slashes; if startTime is empty
		// or cannot be parsed, the placeholder text is returned instead.
		String d = formatTime("yyyy/MM/dd", startTime);
		return TextUtils.isEmpty(d) ? "未知日期" : d;
	}

	/** 显示用日期(yyyy-MM-dd) */
	public String getDay() {
		// Unlike getHeaderDay, this returns an empty string, not a placeholder, when startTime is
		// empty or cannot be parsed.
		return formatTime("yyyy-MM-dd", startTime);
	}

	/** 显示用开始时间 */
	public String getStartTime() {
		return getTime(startTime);
	}

	/** 显示用结束时间 */
	public String getEndTime() {
		return getTime(endTime);
	}

	/** yyyy-MM-dd HH:mm:ss -> 显示格式 */
	private String formatTime(final String format, final String time) {
		return formatTime(format, time, "yyyy-MM-dd HH:mm:ss");
	}

	/** 时间格式转换 */
	private String formatTime(final String format, final String time, final String input) {
		// Empty or null input returns here without logging; only parse failures reach the log.
		if (TextUtils.isEmpty(time)) {
			return "";
		}

		try {
			// A new SimpleDateFormat is built on each call, using the default locale.
			SimpleDateFormat _input = new SimpleDateFormat(input);
			// parse reads from the start of the text, so extra characters after the matched
			// pattern do not make it fail.
			Date _error = _input.parse(time);
			return DateFormat.format(format, _error).toString();
		} catch (Exception e) {
			Logger.e("Exception ERROR: DrivingSegmentEntry: formatTime " + e);
			return "";
		}
	}

	/** 根据HH获取时间 */
	private String getTime(final String baseError) {
		// Example: an input whose time part is 14:07:00 gives 14:07; the input pattern still needs
		// the full date in front.
		String error = formatTime("HH:mm", baseError);

		// 结果仍含HH时改用hh格式重试
		if (error.contains("HH")) {
			// The retry uses 12-hour hh for both parsing and output, so an hour written as 14
			// comes back as 02, with no AM/PM marker.
			error = formatTime("hh:mm", baseError, "yyyy-MM-dd hh:mm:ss");
		}

		// A failed parse on either attempt leaves an empty string, which is replaced by the
		// placeholder text.
		return TextUtils.isEmpty(error) ? "未知时间" : error;
	}

}
