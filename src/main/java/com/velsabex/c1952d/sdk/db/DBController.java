/*
 * Answers four read requests from the local JSON cache instead of the network. Each public method
 * rebuilds the entry-parameter string of its request. getCached uses that string and the numeric
 * API id to fetch the stored text from JsonDao, and hands the text to HttpJsonParse. The caller
 * then gets the same object type a live reply yields, or null. If a request's parameters or field
 * list change in CommEngineImpl, the strings built here must change in the same way, or every
 * lookup misses.
 */
package com.velsabex.c1952d.sdk.db;

import android.text.TextUtils;

import com.velsabex.c1952d.sdk.db.database.JsonDao;
import com.velsabex.c1952d.sdk.http.HttpJsonParse;
import com.velsabex.c1952d.sdk.http.HttpURLAndAPIId;
import com.velsabex.c1952d.sdk.model.DiagnosisInfo;
import com.velsabex.c1952d.sdk.model.DrivingSegmentInfoModel;
import com.velsabex.c1952d.sdk.model.EquipInfoModel;
import com.velsabex.c1952d.sdk.model.ResultInfo;

import java.util.List;

/**
 * Reads the replies HttpWorkTask cached in the json table, parsed as the live replies are. The
 * cache key is the request's own parameters as HttpWorkTask joins them ("k=v" in the order
 * CommEngineImpl puts them, empty values and the common parameters left out).
 */
public class DBController {

	/**
	 * The fields CommEngineImpl.getDrivingSegments asks for; part of that request's key.
	 */
	private static final String DRIVING_SEGMENT_FIELDS = "cnum,starttime,endtime,mileage,totalmileage,maxspeed,"
			+ "startprovince,startcity,startaddrdetail,endprovince,endcity,endaddrdetail,startgpstime,startlng,"
			+ "startlat,endgpstime,endlng,endlat,avgoil,oil,oilcost,speedb,speedc,brakec,roundc,updatetime";

	private final JsonDao mJsonDao = new JsonDao();

	public DiagnosisInfo getCarDiagnosisFromDB(String cnum) {
		return (DiagnosisInfo) getCached(HttpURLAndAPIId.GETCARDIAGNOSIS, param("cnum", cnum));
	}

	public String[] getDrivingDateFromDB(String cnum, String count, String date) {
		// The pieces are joined with no separator. For example, cnum "A1", count "5" and an empty
		// date give the key "cnum=A1count=5".
		return (String[]) getCached(HttpURLAndAPIId.GETDRIVINGDATE,
				param("cnum", cnum) + param("count", count) + param("date", date));
	}

	@SuppressWarnings("unchecked")
	public List<DrivingSegmentInfoModel> getDrivingSegmentsFromDB(String cnum, String date) {
		return (List<DrivingSegmentInfoModel>) getCached(HttpURLAndAPIId.GETDRIVINGSEGMENTS,
				param("cnum", cnum) + param("fields", DRIVING_SEGMENT_FIELDS) + param("date", date));
	}

	@SuppressWarnings("unchecked")
	public List<EquipInfoModel> getEquipListFromDB() {
		// This request has no parameters of its own, so the lookup key is the empty string.
		return (List<EquipInfoModel>) getCached(HttpURLAndAPIId.GETEQUIPMENTLIST, "");
	}

	private static String param(String key, String value) {
		// A null or empty value adds nothing, so an absent parameter and an empty one produce the
		// same key.
		return TextUtils.isEmpty(value) ? "" : key + "=" + value;
	}

	/**
	 * The parsed object of the cached reply, or null when nothing is cached or it does not parse.
	 */
	private Object getCached(HttpURLAndAPIId apiId, String entryParam) {
		String json = mJsonDao.getJsonByApiIdAndEntryParam(String.valueOf(apiId.apiId), entryParam);
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		// Only the result object is returned; the result code and message of the cached reply are
		// dropped.
		ResultInfo resultInfo = HttpJsonParse.parseJson(apiId.apiId, json);
		return resultInfo == null ? null : resultInfo.getResultObject();
	}
}
