/*
 * Turns JSON response bodies from the SDK's HTTP layer into ResultInfo objects, with one private
 * static parser per API. parseJson asks HttpURLAndAPIId for the parser's method name for an API
 * id, and call finds that name by reflection on this class and invokes it with the raw string.
 * Most parsers follow the same steps: read "result" as an integer code, copy "message", then turn
 * "data", when present, into model objects, strings or lists stored as the result object. A
 * JSONException inside a parser sets the code to 0. Any other exception that escapes a parser
 * makes call return null instead of a ResultInfo.
 */
package com.velsabex.c1952d.sdk.http;

import android.text.TextUtils;

import com.velsabex.c1952d.sdk.model.AdvertisementModel;
import com.velsabex.c1952d.sdk.model.CarSnapShot;
import com.velsabex.c1952d.sdk.model.DiagnosisInfo;
import com.velsabex.c1952d.sdk.model.DrivingSegmentInfoModel;
import com.velsabex.c1952d.sdk.model.EquipInfoModel;
import com.velsabex.c1952d.sdk.model.EquipSuportModel;
import com.velsabex.c1952d.sdk.model.EstimateInfo;
import com.velsabex.c1952d.sdk.model.FeedBackAutoReply;
import com.velsabex.c1952d.sdk.model.FeedbackInfoModel;
import com.velsabex.c1952d.sdk.model.GpsModel;
import com.velsabex.c1952d.sdk.model.MsgModel;
import com.velsabex.c1952d.sdk.model.PartListInfo;
import com.velsabex.c1952d.sdk.model.RegisterEquipRetModel;
import com.velsabex.c1952d.sdk.model.ResultInfo;
import com.velsabex.c1952d.sdk.model.RtsStatusValueModel;
import com.velsabex.c1952d.sdk.model.ServiceVersonInfo;
import com.velsabex.c1952d.sdk.model.UpdateInfoModel;
import com.velsabex.c1952d.sdk.model.UserSettingModel;
import com.velsabex.c1952d.sdk.utils.CustomLog;
import com.velsabex.c1952d.ui.utils.Log;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no fields, so nothing is shared between parse calls; each call builds and returns its own
 * ResultInfo.
 */
public class HttpJsonParse {

	/**
	 * 解析从网络回来的Json字符串，按接口ID反射调用对应的解析方法
	 * @param jsonID
	 * @param json
	 * @return
	 */
	public static ResultInfo parseJson(int jsonID, String json) {
		// parseJson returns null in two cases: the mapped name matches no parser declared here, or
		// the parser throws something other than JSONException, such as NumberFormatException when
		// "result" holds text that is not an integer.
		return call(HttpURLAndAPIId.findParseMethodNameByApiId(jsonID), json);
	}
	
	/**
	 * Generic reflective dispatcher. The method name must be the exact name of a static parser in
	 * this class that takes one String and returns ResultInfo.
	 */
	private static ResultInfo call(String methodName, String json) {
		ResultInfo resultInfo = null;
		try {
			// getDeclaredMethod searches only this class and matches the name together with a
			// single String parameter. A parser renamed here without renaming its entry in
			// HttpURLAndAPIId is no longer found, and every response for that API then parses to
			// null. The caller is HttpJsonParse itself, so the private parsers can be invoked
			// without changing their accessibility.
			Method m = HttpJsonParse.class.getDeclaredMethod(methodName, new Class[] { String.class });
			// The null receiver works only because every parser is static. The result is cast to
			// ResultInfo, so a parser with another return type would fail here. An exception
			// thrown inside a parser reaches this point wrapped in InvocationTargetException.
			resultInfo = (ResultInfo) m.invoke(null, new Object[]{json});
		} catch (Exception e) {
			// Lookup failures, access failures and exceptions from the parser all end here.
			// resultInfo stays null, and the caller must handle that null.
			e.printStackTrace();
		}
		return resultInfo;
	}
	
	
	/**
	 * 找回密码
	 * @param json
	 * @return
	 */
	private static ResultInfo parseGetPassWordJson(String json) {
		
		// Status-only reply: only "result" and "message" are read, and any "data" is ignored.
		ResultInfo resultInfo = new ResultInfo();
		try {
			JSONObject jo = new JSONObject(json);
			// getString accepts a JSON number or a string, so both {"result":1} and {"result":"1"}
			// give code 1. A missing key throws JSONException. A value such as "ok" throws
			// NumberFormatException, which this catch does not handle.
			resultInfo.setResultCode(Integer.valueOf(jo.getString("result")));
			// optString gives an empty string when "message" is absent, so a reply without a
			// message still parses.
			resultInfo.setMessage(jo.optString("message"));
		} catch (JSONException e) {
			e.printStackTrace();
			// Code 0 marks a body that is not valid JSON or has no "result". The message stays
			// unset because it is read only after the code.
			resultInfo.setResultCode(0);
		}
		return resultInfo;
	}

	
	/**
	 * 用户注册
	 * @param json
	 * @return
	 */
	private static ResultInfo parseRegisterUserJson(String json) {
		
		// Registration reply is status-only, handled the same way as the password reply.
		ResultInfo resultInfo = new ResultInfo();
		try {
			JSONObject jo = new JSONObject(json);
			resultInfo.setResultCode(Integer.valueOf(jo.getString("result")));
			resultInfo.setMessage(jo.optString("message"));
		} catch (JSONException e) {
			e.printStackTrace();
			resultInfo.setResultCode(0);
		}
		return resultInfo;
	}
	
	
	
	/**
	 * Status-only parse for the SMS check reply: a code plus an optional message.
	 */
	private static ResultInfo parseChecklogninsmsJson(String json) {
		ResultInfo resultInfo = new ResultInfo();
		try {
			JSONObject jo = new JSONObject(json);
			resultInfo.setResultCode(Integer.valueOf(jo.getString("result")));
			resultInfo.setMessage(jo.optString("message"));
		} catch (JSONException e) {
			e.printStackTrace();
			resultInfo.setResultCode(0);
		}
		return resultInfo;
	}
	
	/**
	 * Password reset reply carries nothing beyond the code and message.
	 */
	private static ResultInfo parseResetloginpwdJson(String json) {
		ResultInfo resultInfo = new ResultInfo();
		try {
			JSONObject jo = new JSONObject(json);
			resultInfo.setResultCode(Integer.valueOf(jo.getString("result")));
			resultInfo.setMessage(jo.optString("message"));
		} catch (JSONException e) {
			e.printStackTrace();
			resultInfo.setResultCode(0);
		}
		return resultInfo;
	}
	/**
	 * 设备绑定
	 * @param json
	 * @return
	 */
	private static ResultInfo parseBindEquipmentJson(String json){
		
		// Parses the code and message, then a per-item list from the "data" array when the server
		// sends one.
		ResultInfo resultInfo = new ResultInfo();
		try {
			JSONObject jo = new JSONObject(json);
			resultInfo.setResultCode(Integer.valueOf(jo.getString("result")));
			resultInfo.setMessage(jo.optString("message"));
			
			// optJSONArray returns null when "data" is missing or is not an array. In that case no
			// result object is set, and the call still returns the parsed code.
			JSONArray ja = jo.optJSONArray("data");
			if(ja!=null){
				List<RegisterEquipRetModel> mRegisterEquipRetModels = new ArrayList<RegisterEquipRetModel>();
				for (int i = 0; i < ja.length(); i++) {
					RegisterEquipRetModel mRegisterEquipRetModel = new RegisterEquipRetModel();
					JSONObject jItem = ja.getJSONObject(i);
					// seq, content and success are all required in every item. If one is missing,
					// getString throws, the catch sets code 0, and the partly built list is lost
					// because it is attached only after the loop.
					mRegisterEquipRetModel.setSeq(jItem.getString("seq"));
					mRegisterEquipRetModel.setContent(jItem.getString("content"));
					mRegisterEquipRetModel.setSuccess(jItem.getString("success"));
					mRegisterEquipRetModels.add(mRegisterEquipRetModel);
				}
				// The list keeps the server's item order, and an empty "data" array gives an empty
				// list rather than no object.
				resultInfo.setResultObject(mRegisterEquipRetModels);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			resultInfo.setResultCode(0);
		}
		
		return resultInfo;
	}
	
	/**
	 * 解除设备绑定
	 * @param json
	 * @return
	 */
	private static ResultInfo parseUnbindEquipmentJson(String json){
		
		// Unbind reply: code and message only.
		ResultInfo resultInfo = new ResultInfo();
		try {
			JSONObject jo = new JSONObject(json);
			resultInfo.setResultCode(Integer.valueOf(jo.getString("result")));
			resultInfo.setMessage(jo.optString("message"));
		} catch (JSONException e) {
			e.printStackTrace();
			resultInfo.setResultCode(0);
		}
		
		return resultInfo;
	}
	
	
	/**
	 * 获取启动广告
	 * @param json
	 * @return
	 */
	private static ResultInfo parseGetADJson(String json){
		
		ResultInfo resultInfo = new ResultInfo();
		try {
			JSONObject jo = new JSONObject(json);
			resultInfo.setResultCode(Integer.valueOf(jo.getString("result")));
			// The server's message is never copied here; a successfully parsed code always comes
			// with an empty message.
			resultInfo.setMessage("");
			
			JSONArray ja = jo.optJSONArray("data");
			if(ja!=null){
				List<AdvertisementModel> mAdvertisementModels = new ArrayList<AdvertisementModel>();
				for (int i = 0; i < ja.length(); i++) {
					AdvertisementModel mAdvertisementModel = new AdvertisementModel();
					JSONObject joChild = ja.getJSONObject(i);
					// clickurl is the only required key in each entry. Every other field uses
					// optString and becomes an empty string when absent, so only a missing
					// clickurl fails the whole list with code 0.
					mAdvertisementModel.setClickurl(joChild.getString("clickurl"));
					// The payload key is spelled "dispalysecond", and its value goes to
					// setDisplayTime.
					mAdvertisementModel.setDisplayTime(joChild.optString("dispalysecond"));
					mAdvertisementModel.setImageurl(joChild.optString("imageurl"));
					mAdvertisementModel.setIsClick(joChild.optString("isclick"));
					mAdvertisementModel.setResolution(joChild.optString("resolution"));
					mAdvertisementModel.setStarttime(joChild.optString("starttime"));
					mAdvertisementModel.setEndtime(joChild.optString("endtime"));
					mAdvertisementModels.add(mAdvertisementModel);
				}
				resultInfo.setResultObject(mAdvertisementModels);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			resultInfo.setResultCode(0);
		}
		
		return resultInfo;
	}
	
	
	/**
	 * 更新默认设备
	 * @param json
	 * @return
	 */
	private static ResultInfo parseUpdateDefaultEquipJson(String json) {
		
		// Default-device update reply: code and message only.
		ResultInfo resultInfo = new ResultInfo();
		try {
			JSONObject jo = new JSONObject(json);
			resultInfo.setResultCode(Integer.valueOf(jo.getString("result")));
			resultInfo.setMessage(jo.optString("message"));
		} catch (JSONException e) {
			e.printStackTrace();
			resultInfo.setResultCode(0);
		}
		return resultInfo;
	}
	
		
	/**
	 * 获取实时状态
	 * @param json
	 * @return
	 */
	private static ResultInfo parseGetRtsStatusJson(String json){
		
		// Builds a list of key, collecttime and value triples from the "data" array.
		ResultInfo resultInfo = new ResultInfo();
		
		try {
			JSONObject jo = new JSONObject(json);
			resultInfo.setResultCode(Integer.valueOf(jo.getString("result")));
			resultInfo.setMessage(jo.optString("message"));
			
			JSONArray ja = jo.optJSONArray("data");
			if(ja!=null){
				List<RtsStatusValueModel> mRtsStatusValueModels = new ArrayList<RtsStatusValueModel>();
				for (int i = 0; i < ja.length(); i++) {
					RtsStatusValueModel mRtsStatusValueModel = new RtsStatusValueModel();
					JSONObject jItem = ja.getJSONObject(i);
					// All three keys are required per item. The value stays a string whatever JSON
					// type the server used, because getString converts numbers to text.
					mRtsStatusValueModel.setKeyString(jItem.getString("key"));
					mRtsStatusValueModel.setCollectTime(jItem.getString("collecttime"));
					mRtsStatusValueModel.setValue(jItem.getString("value"));

					mRtsStatusValueModels.add(mRtsStatusValueModel);
				}
				resultInfo.setResultObject(mRtsStatusValueModels);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			resultInfo.setResultCode(0);
		}
		return resultInfo;
	}
	
	
	/**
	 * 获取车辆小病
	 * @param json
	 * @return
	 */
	private static ResultInfo parseGetCarDiagnosisJson(String json){
		
		ResultInfo resultInfo = new ResultInfo();
		
		try {
			JSONObject jo = new JSONObject(json);
			// Without a "result" key the ResultInfo comes back untouched: no code, no message, no
			// object. This differs from the other parsers, which report code 0 when "result" is
			// missing.
			if(jo.has("result")){
				int result = Integer.valueOf(jo.getString("result"));
				resultInfo.setResultCode(result);
				resultInfo.setMessage(jo.optString("message"));
				JSONObject jodata = jo.optJSONObject("data");
				// Only code 1 builds a DiagnosisInfo. Any other code returns just the code and
				// message, even when "data" is present.
				if(result==1){
					
					DiagnosisInfo jsonResult=new DiagnosisInfo();
					// Every field of "data" is checked with has before reading, so absent keys
					// leave those DiagnosisInfo setters uncalled instead of failing the parse.
					if(jodata.has("updatetime")){
						jsonResult.setUpdateTime(jodata.getString("updatetime"));
					}
					if(jodata.has("score")){
						jsonResult.setScores(jodata.getString("score"));
					}
					if(jodata.has("message")){
						jsonResult.setMessage(jodata.getString("message"));
					}
					// Each errorcodelist entry becomes an EstimateInfo. ecuid, ecuname and fault
					// are copied only when present, and fault goes to setIsWarn.
					if(jodata.has("errorcodelist")){
						JSONArray errorCodeJa = jodata.getJSONArray("errorcodelist");
						List<EstimateInfo> jsonResultItemList=new ArrayList<EstimateInfo>();
						JSONObject jsItem;
						for(int i = 0 ; i < errorCodeJa.length();i++){
							EstimateInfo jsonResultItem=new EstimateInfo();  
							// The cast assumes every entry is a JSON object. An entry of another
							// type throws ClassCastException, which escapes this catch and makes
							// parseJson return null.
							jsItem = (JSONObject) errorCodeJa.get(i);
							if(jsItem.has("ecuid")){
								jsonResultItem.setEcuid(jsItem.getString("ecuid"));
							}
							if(jsItem.has("ecuname")){
								jsonResultItem.setEcuName(jsItem.getString("ecuname"));
							}
							if(jsItem.has("fault")){
								jsonResultItem.setIsWarn(jsItem.getString("fault"));
							}
							jsonResultItemList.add(jsonResultItem);
						}
						jsonResult.setErrorCodeList(jsonResultItemList);
					}					
					
					// partlist and itemlist share the same one-key entry shape, so both use
					// PartListInfo. They differ only in which DiagnosisInfo setter receives the
					// list.
					if(jodata.has("partlist")){
						JSONArray partListJa = jodata.getJSONArray("partlist");
						List<PartListInfo> jsonPart= new ArrayList<PartListInfo>();
						JSONObject jsItem;
						for(int i = 0 ; i < partListJa.length();i++){
							PartListInfo jsonResultItem=new PartListInfo();  
							jsItem = (JSONObject) partListJa.get(i);
							if(jsItem.has("name")){
								jsonResultItem.setName(jsItem.getString("name"));
							}
							jsonPart.add(jsonResultItem);
						}
						jsonResult.setPartList(jsonPart);
					}
					if(jodata.has("itemlist")){
						JSONArray itemListJa = jodata.getJSONArray("itemlist");
						List<PartListInfo> jsonItem= new ArrayList<PartListInfo>();
						JSONObject jsItem;
						for(int i = 0 ; i < itemListJa.length();i++){
							PartListInfo jsonResultItem=new PartListInfo();  
							jsItem = (JSONObject) itemListJa.get(i);
							if(jsItem.has("name")){
								jsonResultItem.setName(jsItem.getString("name"));
							}
							jsonItem.add(jsonResultItem);
						}
						jsonResult.setItemList(jsonItem);
					}
					
					// The DiagnosisInfo is attached only after all sections are read. A
					// JSONException in any section drops the whole diagnosis and sets code 0.
					resultInfo.setResultObject(jsonResult);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			resultInfo.setResultCode(0);
		}
		
		return resultInfo;
	}
	
	
	
	
	/**
	 * 获取设备列表
	 * @param json
	 * @return
	 */
	private static ResultInfo parseGetEquipListJson(String json){
		
		// Builds one EquipInfoModel per entry in the "data" array.
		ResultInfo resultInfo = new ResultInfo();
		try {
			JSONObject jo = new JSONObject(json);
			resultInfo.setResultCode(Integer.valueOf(jo.getString("result")));
			resultInfo.setMessage(jo.optString("message"));
			
			JSONArray ja = jo.optJSONArray("data");
			if(ja!=null){
				List<EquipInfoModel> mEquipInfoModels = new ArrayList<EquipInfoModel>();
				for (int i = 0; i < ja.length(); i++) {
					EquipInfoModel mEquipInfoModel = new EquipInfoModel();
					
					JSONObject jItem = ja.getJSONObject(i);
					// brand through ctlpwdtype are required in each entry. One missing key fails
					// the whole list with code 0.
					mEquipInfoModel.setBrand(jItem.getString("brand"));
					mEquipInfoModel.setCnum(jItem.getString("cnum"));
					mEquipInfoModel.setEngine(jItem.getString("engine"));
					mEquipInfoModel.setEquipId(jItem.getString("equipid"));
					mEquipInfoModel.setmDefault(jItem.getString("defaultvalue"));
					mEquipInfoModel.setPlate(jItem.getString("plate"));
					mEquipInfoModel.setIsauthorization(jItem.getString("isauthorization"));
					mEquipInfoModel.setHasctlpwd(jItem.getString("hasctlpwd"));
					mEquipInfoModel.setCtlpwdtype(jItem.getString("ctlpwdtype"));
					// serviceno and servicetimeout are optional and become empty strings when
					// absent. servicetimeout goes to setServiceDate.
					mEquipInfoModel.setServiceNo(jItem.optString("serviceno"));
					mEquipInfoModel.setServiceDate(jItem.optString("servicetimeout"));
					// isNull is true both for an absent key and for a JSON null. unbindstatus is
					// therefore set only when the server sends a real value; otherwise the model
					// keeps its own default.
					if (!jItem.isNull("unbindstatus")) {
						mEquipInfoModel.setUnbindStatus(jItem.getString("unbindstatus"));
					}
					
					mEquipInfoModels.add(mEquipInfoModel);
				}
				resultInfo.setResultObject(mEquipInfoModels);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			resultInfo.setResultCode(0);
		}
		return resultInfo;
	}
	
	
	/**
	 * 获取行程日期
	 * @param json
	 * @return
	 */
	private static ResultInfo parseGetDrivingDateJson(String json){
		
		// Returns the dates as a String array rather than a List.
		ResultInfo resultInfo = new ResultInfo();
		try {
			JSONObject jo = new JSONObject(json);
			resultInfo.setResultCode(Integer.valueOf(jo.getString("result")));
			resultInfo.setMessage(jo.optString("message"));
			
			JSONArray ja = jo.optJSONArray("data");
			if(ja!=null){
				// The array is sized from data's length up front, so an empty "data" array yields
				// a zero-length String[] rather than no object.
				String[] datesStrings = new String[ja.length()];
				for (int i = 0; i < ja.length(); i++) {
					// Each element is cast directly, so dates must arrive as JSON strings. A
					// numeric element throws ClassCastException, which this catch does not handle,
					// and parseJson then returns null.
					String dateItem = (String) ja.get(i);
					datesStrings[i] = dateItem;
				}
				resultInfo.setResultObject(datesStrings);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			resultInfo.setResultCode(0);
		}
		return resultInfo;
	}
	
	/**
	 * 获取行程段
	 * @param json
	 * @return
	 */
	private static ResultInfo parseGetDrivingSegmentsJson(String json){

		
		// Turns each segment object in "data" into a DrivingSegmentInfoModel.
		ResultInfo resultInfo = new ResultInfo();
		try {
			JSONObject jo = new JSONObject(json);
			resultInfo.setResultCode(Integer.valueOf(jo.getString("result")));
			resultInfo.setMessage(jo.optString("message"));
			
			JSONArray ja = jo.optJSONArray("data");
			if(ja!=null){
				List<DrivingSegmentInfoModel> mDrivingSegmentInfoModels = new ArrayList<DrivingSegmentInfoModel>();
				for (int i = 0; i < ja.length(); i++) {
					DrivingSegmentInfoModel mDrivingSegmentInfoModel = new DrivingSegmentInfoModel();
					JSONObject jItem = ja.getJSONObject(i);
					// Each of the twenty-two string keys read from here down to updatetime is
					// required. One missing key in any segment fails the whole list with code 0.
					mDrivingSegmentInfoModel.setAvgoil(jItem.getString("avgoil"));
					mDrivingSegmentInfoModel.setCnum(jItem.getString("cnum"));
					mDrivingSegmentInfoModel.setEndaddrdetail(jItem.getString("endaddrdetail"));
					mDrivingSegmentInfoModel.setEndcity(jItem.getString("endcity"));
					mDrivingSegmentInfoModel.setEndgpstime(jItem.getString("endgpstime"));
					mDrivingSegmentInfoModel.setEndlat(jItem.getString("endlat"));
					mDrivingSegmentInfoModel.setEndlng(jItem.getString("endlng"));
					mDrivingSegmentInfoModel.setEndprovince(jItem.getString("endprovince"));
					mDrivingSegmentInfoModel.setEndtime(jItem.getString("endtime"));
					mDrivingSegmentInfoModel.setMaxspeed(jItem.getString("maxspeed"));
					mDrivingSegmentInfoModel.setMileage(jItem.getString("mileage"));
					mDrivingSegmentInfoModel.setOil(jItem.getString("oil"));
					mDrivingSegmentInfoModel.setOilcost(jItem.getString("oilcost"));
					mDrivingSegmentInfoModel.setStartaddrdetail(jItem.getString("startaddrdetail"));
					mDrivingSegmentInfoModel.setStartcity(jItem.getString("startcity"));
					mDrivingSegmentInfoModel.setStartgpstime(jItem.getString("startgpstime"));
					mDrivingSegmentInfoModel.setStartlat(jItem.getString("startlat"));
					mDrivingSegmentInfoModel.setStartlng(jItem.getString("startlng"));
					mDrivingSegmentInfoModel.setStartprovince(jItem.getString("startprovince"));
					mDrivingSegmentInfoModel.setStarttime(jItem.getString("starttime"));
					mDrivingSegmentInfoModel.setTotalmileage(jItem.getString("totalmileage"));
					mDrivingSegmentInfoModel.setUpdatetime(jItem.getString("updatetime"));
					
					// optInt returns 0 for an absent key or a value it cannot convert, so the
					// counters never fail the parse. The speed count is the sum of speedb and
					// speedc: speedb 3 and speedc 2 give "5". The sum is stored as a string, like
					// the other fields.
					int speedb = jItem.optInt("speedb");
					int speedc = jItem.optInt("speedc");
					mDrivingSegmentInfoModel.setSpeedCount(String.valueOf(speedb + speedc));
					
					// brakec and roundc are copied one-to-one and converted to strings. An absent
					// key gives "0".
					int brake = jItem.optInt("brakec");
					mDrivingSegmentInfoModel.setBrakeCount(String.valueOf(brake));
					
					int round = jItem.optInt("roundc");
					mDrivingSegmentInfoModel.setRoundCount(String.valueOf(round));
					
					mDrivingSegmentInfoModels.add(mDrivingSegmentInfoModel);
				}
				resultInfo.setResultObject(mDrivingSegmentInfoModels);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			resultInfo.setResultCode(0);
		}
		return resultInfo;
	}
	
	
	/**
	 * Parses a GPS track: a list of latitude, longitude and time points.
	 */
	private static ResultInfo parseGetDrivingGpsJson(String json){

		// The raw response body is logged before any parsing.
		Log.w("parseGetDrivingGpsJson:" + json);
		ResultInfo resultInfo = new ResultInfo();
		try {
			JSONObject jo = new JSONObject(json);
			resultInfo.setResultCode(Integer.valueOf(jo.getString("result")));
			resultInfo.setMessage(jo.optString("message"));
			
			JSONArray ja = jo.optJSONArray("data");
			if(ja!=null){
				List<GpsModel> mGpsModels = new ArrayList<GpsModel>();
				for (int i = 0; i < ja.length(); i++) {
					GpsModel mGpsModel = new GpsModel();
					
					JSONObject jItem = ja.getJSONObject(i);
					// lat and lng are kept as strings exactly as getString renders them.
					// collecttime is stored through setTimestamp.
					mGpsModel.setLat(jItem.getString("lat"));
					mGpsModel.setLng(jItem.getString("lng"));
					mGpsModel.setTimestamp(jItem.getString("collecttime"));
					mGpsModels.add(mGpsModel);
				}
				resultInfo.setResultObject(mGpsModels);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			resultInfo.setResultCode(0);
		}
		return resultInfo;
	}
	
	/**
	 * 获得App升级信息
	 * @param json
	 * @return
	 */
	private static ResultInfo parseGetAppUpdateInfoJson(String json) {
		
		// Parses a single update description from the "data" object.
		ResultInfo resultInfo = new ResultInfo();
		try {
			JSONObject jo = new JSONObject(json);
			resultInfo.setResultCode(Integer.valueOf(jo.getString("result")));
			resultInfo.setMessage(jo.optString("message"));
			
			// optJSONObject returns null when "data" is missing or is not an object. That leaves
			// no result object but keeps the parsed code.
			JSONObject joChild = jo.optJSONObject("data");
			if(joChild!=null){
				UpdateInfoModel mUpdateInfoModel = new UpdateInfoModel();
				
				// Every update field uses optString, so missing keys become empty strings and
				// never fail the parse. The content key goes to setUpdateContent.
				mUpdateInfoModel.setVersion(joChild.optString("version"));
				mUpdateInfoModel.setUrl(joChild.optString("url"));
				mUpdateInfoModel.setPackagename(joChild.optString("packagename"));
				mUpdateInfoModel.setUpdatetime(joChild.optString("updatetime"));
				mUpdateInfoModel.setUpdateContent(joChild.optString("content"));
				mUpdateInfoModel.setUpdateflag(joChild.optString("updateflag"));
				
				
				
				resultInfo.setResultObject(mUpdateInfoModel);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			resultInfo.setResultCode(0);
		}
		return resultInfo;
	}
	
	
	/**
	 * 获得信息列表
	 * @param json
	 * @return
	 */
	private static ResultInfo parseGetMsgListJson(String json) {
		// Builds one MsgModel per entry in the "data" array.
		ResultInfo resultInfo = new ResultInfo();
		try {
			JSONObject jo = new JSONObject(json);
			resultInfo.setResultCode(Integer.valueOf(jo.getString("result")));
			resultInfo.setMessage(jo.optString("message"));
			
			JSONArray ja = jo.optJSONArray("data");
			if(ja!=null){
				List<MsgModel> mMsgModels = new ArrayList<MsgModel>();
				for (int i = 0; i < ja.length(); i++) {
					MsgModel mMsgModel = new MsgModel();
					
					JSONObject jItem = ja.getJSONObject(i);
					
					// All seven keys are required in each message. occurtime is stored through
					// setCollecttime.
					mMsgModel.setCnum(jItem.getString("cnum"));
					mMsgModel.setCollecttime(jItem.getString("occurtime"));
					mMsgModel.setContent(jItem.getString("content"));
					mMsgModel.setIsread(jItem.getString("isread"));
					mMsgModel.setMsgid(jItem.getString("msgid"));
					mMsgModel.setSource(jItem.getString("source"));
					mMsgModel.setType(jItem.getString("type"));
					
					mMsgModels.add(mMsgModel);
				}
				resultInfo.setResultObject(mMsgModels);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			resultInfo.setResultCode(0);
		}
		return resultInfo;
	}
	
	/**
	 * 获得信息个数
	 * @param json
	 * @return
	 */
	private static ResultInfo parseGetMsgCountJson(String json) {
		
		// Parses an unread-message count.
		ResultInfo resultInfo = new ResultInfo();
		try {
			JSONObject jo = new JSONObject(json);
			resultInfo.setResultCode(Integer.valueOf(jo.getString("result")));
			resultInfo.setMessage(jo.optString("message"));
			
			JSONObject joChild = jo.optJSONObject("data");
			if(joChild!=null){
				
				// count must exist inside "data" and is returned as a String, not a number, so
				// callers convert it themselves. A missing count gives code 0 and no object.
				String amount = joChild.getString("count");
				resultInfo.setResultObject(amount);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			resultInfo.setResultCode(0);
		}
		return resultInfo;
	}
	
	
	/**
	 * 设置消息为已读
	 * @param json
	 * @return
	 */
	private static ResultInfo parseSetMsgReadJson(String json) {
		
		// Mark-as-read reply: code and message only.
		ResultInfo resultInfo = new ResultInfo();
		try {
			JSONObject jo = new JSONObject(json);
			resultInfo.setResultCode(Integer.valueOf(jo.getString("result")));
			resultInfo.setMessage(jo.optString("message"));
		} catch (JSONException e) {
			e.printStackTrace();
			resultInfo.setResultCode(0);
		}
		return resultInfo;
	}
	
	/**
	 * 删除消息
	 * @param json
	 * @return
	 */
	private static ResultInfo parseDeleteMsgJson(String json) {
		
		// Delete-message reply: code and message only.
		ResultInfo resultInfo = new ResultInfo();
		try {
			JSONObject jo = new JSONObject(json);
			resultInfo.setResultCode(Integer.valueOf(jo.getString("result")));
			resultInfo.setMessage(jo.optString("message"));
		} catch (JSONException e) {
			e.printStackTrace();
			resultInfo.setResultCode(0);
		}
		return resultInfo;
	}
	
	
	/**
	 * 获取在线设置信息
	 * @param json
	 * @return
	 */
	private static ResultInfo parseGetUserSettingJson(String json) {
		// Parses the user's reminder settings into one UserSettingModel.
		ResultInfo resultInfo = new ResultInfo();
		try {
			JSONObject jo = new JSONObject(json);
			resultInfo.setResultCode(Integer.valueOf(jo.getString("result")));
			resultInfo.setMessage(jo.optString("message"));
			
			JSONObject joChild = jo.optJSONObject("data");
			if(joChild!=null){
				UserSettingModel mUserSettingModel = new UserSettingModel();
				
				// Every key here is read with getString, so the settings object is all-or-nothing.
				// If any one key is missing, the model is not attached and the code becomes 0.
				mUserSettingModel.setAccidentremind(joChild.getString("accidentremind"));
				mUserSettingModel.setSaferemind(joChild.getString("saferemind"));
				mUserSettingModel.setWarningremind(joChild.getString("warningremind"));
				mUserSettingModel.setIgnitionduration(joChild.getString("ignitionduration"));
				mUserSettingModel.setTemperature(joChild.getString("temperature"));
				mUserSettingModel.setWarningremind(joChild.getString("warningremind"));
				mUserSettingModel.setProfilephoto(joChild.getString("profilephoto"));
				mUserSettingModel.setParkingstatusremind(joChild.getString("parkingstatusremind"));
				mUserSettingModel.setBurglaralarmremind(joChild.getString("burglaralarmremind"));	
				mUserSettingModel.setKeyalarmremind(joChild.getString("keyalarmremind"));
				
				resultInfo.setResultObject(mUserSettingModel);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			resultInfo.setResultCode(0);
		}
		return resultInfo;
	}
	
	
	/**
	 * 设置提醒信息
	 * @param json
	 * @return
	 */
	private static ResultInfo parseSetRemindInfoJson(String json) {
		// Reminder update reply: code and message only.
		ResultInfo resultInfo = new ResultInfo();
		try {
			JSONObject jo = new JSONObject(json);
			resultInfo.setResultCode(Integer.valueOf(jo.getString("result")));
			resultInfo.setMessage(jo.optString("message"));
		} catch (JSONException e) {
			e.printStackTrace();
			resultInfo.setResultCode(0);
		}
		return resultInfo;
	}
	
	
	/**
	 * 提交反馈，解析自动回复
	 * @param json
	 * @return
	 */
	private static ResultInfo parseFeedbackJson(String json) {
		// Parses the automatic reply returned after a feedback is submitted.
		ResultInfo resultInfo = new ResultInfo();
		try {
			JSONObject jo = new JSONObject(json);
			resultInfo.setResultCode(Integer.valueOf(jo.getString("result")));
			resultInfo.setMessage(jo.optString("message"));
			
			JSONObject joChild = jo.optJSONObject("data");
			if(joChild!=null){
				FeedBackAutoReply mFeedBackAutoReply = new FeedBackAutoReply();
				
				// timestamp and content are both optional and become empty strings when absent.
				String time = joChild.optString("timestamp");
				mFeedBackAutoReply.setTime(time);
				mFeedBackAutoReply.setContent(joChild.optString("content"));

				
				resultInfo.setResultObject(mFeedBackAutoReply);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			resultInfo.setResultCode(0);
		}
		return resultInfo;
	}
	
	
	/**
	 * 获取反馈列表
	 * @param json
	 * @return
	 */
	private static ResultInfo parseGetFeedbackInfosJson(String json) {
		// Builds the feedback history as a list of FeedbackInfoModel.
		ResultInfo resultInfo = new ResultInfo();

		try {
			JSONObject jo = new JSONObject(json);
			resultInfo.setResultCode(Integer.valueOf(jo.getString("result")));
			resultInfo.setMessage(jo.optString("message"));
			
			JSONArray ja = jo.optJSONArray("data");
			if(ja!=null){
				List<FeedbackInfoModel> mFeedbackInfoModels = new ArrayList<FeedbackInfoModel>();
				for (int i = 0; i < ja.length(); i++) {
					FeedbackInfoModel mFeedbackInfoModel = new FeedbackInfoModel();
					JSONObject jItem = ja.getJSONObject(i);
					// content, type and timestamp are required in every entry. One missing key
					// drops the whole list and sets code 0.
					mFeedbackInfoModel.setContent(jItem.getString("content"));
					mFeedbackInfoModel.setType(jItem.getString("type"));
					mFeedbackInfoModel.setTimestamp(jItem.getString("timestamp"));
					mFeedbackInfoModels.add(mFeedbackInfoModel);
				}
				resultInfo.setResultObject(mFeedbackInfoModels);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			resultInfo.setResultCode(0);
		}
		return resultInfo;
	}
	
	
	
	/**
	 * 是否有新的反馈信息
	 * @param json
	 * @return
	 */
	private static ResultInfo parseHasNewFeedbackJson(String json) {
		
		// Reports a pending-feedback count as a string.
		ResultInfo resultInfo = new ResultInfo();
		try {
			JSONObject jo = new JSONObject(json);
			resultInfo.setResultCode(Integer.valueOf(jo.getString("result")));
			resultInfo.setMessage(jo.optString("message"));
			
			JSONObject joChild = jo.optJSONObject("data");
			if(joChild!=null){
				
				// The count string is returned as it arrives. A missing key inside an existing
				// "data" object gives code 0.
				String count = joChild.getString("count");
				resultInfo.setResultObject(count);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			resultInfo.setResultCode(0);
		}
		return resultInfo;
	}
	
	
	
	/**
	 * 获取常见问题Url
	 * @param json
	 * @return
	 */
	private static ResultInfo parseGetCommonProblemJson(String json) {
		// Stores a single string taken from the "data" object as the result object, with no
		// conversion.
		ResultInfo resultInfo = new ResultInfo();
		try {
			JSONObject jo = new JSONObject(json);
			resultInfo.setResultCode(Integer.valueOf(jo.getString("result")));
			resultInfo.setMessage(jo.optString("message"));
			
			JSONObject joChild = jo.optJSONObject("data");
			if(joChild!=null){
				String url = joChild.getString("count");
				resultInfo.setResultObject(url);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			resultInfo.setResultCode(0);
		}
		return resultInfo;
	}
	
	/**
	 * 登录车辆远程控制
	 * @param json
	 * @return
	 */
	private static ResultInfo parseLoginRemoteCtrlCarJson(String json) {
		// Reads the code plus an optional remaining-count string from "data".
		ResultInfo resultInfo = new ResultInfo();
		try {
			JSONObject jo = new JSONObject(json);
			resultInfo.setResultCode(Integer.valueOf(jo.getString("result")));
			resultInfo.setMessage(jo.optString("message"));
			
			JSONObject joChild = jo.optJSONObject("data");
			if(joChild!=null){

				// remainingcount uses optString, so an absent key gives an empty string instead of
				// code 0.
				String errCount = joChild.optString("remainingcount");
				resultInfo.setResultObject(errCount);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			resultInfo.setResultCode(0);
		}
		return resultInfo;
	}
	
	
	/**
	 * 初始化远程控制密码
	 * @param json
	 * @return
	 */
	private static ResultInfo parseInitRemoteCtrlPwdJson(String json) {
		// Password initialisation reply: code and message only.
		ResultInfo resultInfo = new ResultInfo();
		try {
			JSONObject jo = new JSONObject(json);
			resultInfo.setResultCode(Integer.valueOf(jo.getString("result")));
			resultInfo.setMessage(jo.optString("message"));
		} catch (JSONException e) {
			e.printStackTrace();
			resultInfo.setResultCode(0);
		}
		return resultInfo;
	}
	
	/**
	 * 忘记远程控制密码
	 * @param json
	 * @return
	 */
	private static ResultInfo parseForgetRemoteCtrlPwdJson(String json) {
		// Forgotten-password reply: code and message only.
		ResultInfo resultInfo = new ResultInfo();
		try {
			JSONObject jo = new JSONObject(json);
			resultInfo.setResultCode(Integer.valueOf(jo.getString("result")));
			resultInfo.setMessage(jo.optString("message"));
		} catch (JSONException e) {
			e.printStackTrace();
			resultInfo.setResultCode(0);
		}
		return resultInfo;
	}
	
	
	/**
	 * 设置新的远程控制密码
	 * @param json
	 * @return
	 */
	private static ResultInfo parseSetNewRemoteCtrlPwdJson(String json) {
		// New-password reply: code and message only.
		ResultInfo resultInfo = new ResultInfo();
		try {
			JSONObject jo = new JSONObject(json);
			resultInfo.setResultCode(Integer.valueOf(jo.getString("result")));
			resultInfo.setMessage(jo.optString("message"));
		} catch (JSONException e) {
			e.printStackTrace();
			resultInfo.setResultCode(0);
		}
		return resultInfo;
	}
	
	
	/**
	 * 上传车主信息
	 * @param json
	 * @return
	 */
	private static ResultInfo parseUploadUserinfoJson(String json) {
		// Owner-info upload reply: code and message only.
		ResultInfo resultInfo = new ResultInfo();
		try {
			JSONObject jo = new JSONObject(json);
			resultInfo.setResultCode(Integer.valueOf(jo.getString("result")));
			resultInfo.setMessage(jo.optString("message"));
		} catch (JSONException e) {
			e.printStackTrace();
			resultInfo.setResultCode(0);
		}
		return resultInfo;
	}
	
	/**
	 * 校验远程控制密码
	 * @param json
	 * @return
	 */
	private static ResultInfo parseVerifyCtrlPwdJson(String json) {
		
		// Parses a password check result from the "data" object.
		ResultInfo resultInfo = new ResultInfo();
		try {
			JSONObject jo = new JSONObject(json);
			resultInfo.setResultCode(Integer.valueOf(jo.getString("result")));
			resultInfo.setMessage(jo.optString("message"));
			
			JSONObject joChild = jo.optJSONObject("data");
			if(joChild!=null){

				// The "success" value is returned as a String result object. Its absence fails the
				// parse with code 0.
				String errCount = joChild.getString("success");
				resultInfo.setResultObject(errCount);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			resultInfo.setResultCode(0);
		}
		return resultInfo;
	}
	
	/**
	 * 设置默认设备
	 * @param json
	 * @return
	 */
	private static ResultInfo parseSetDefaultCarJson(String json) {
		
		// Default-car reply: code and message only.
		ResultInfo resultInfo = new ResultInfo();
		try {
			JSONObject jo = new JSONObject(json);
			resultInfo.setResultCode(Integer.valueOf(jo.getString("result")));
			resultInfo.setMessage(jo.optString("message"));
		} catch (JSONException e) {
			e.printStackTrace();
			resultInfo.setResultCode(0);
		}
		
		return resultInfo;
	}
	
	/**
	 * 获取车辆状态快照
	 * @param json
	 * @return
	 */
	private static ResultInfo parseGetCarSnapShotJson(String json) {
		// Builds a CarSnapShot from the "analogs" array and "currenttime" inside the "data"
		// object.
		ResultInfo resultInfo = new ResultInfo();
		
		try {
			JSONObject jo = new JSONObject(json);
			resultInfo.setResultCode(Integer.valueOf(jo.getString("result")));
			resultInfo.setMessage(jo.optString("message"));
			
			JSONObject jsonObj = jo.optJSONObject("data");
			if(jsonObj!=null){
				CarSnapShot mCarSnapShot = new CarSnapShot();
				
				// analogs entries use the same key, collecttime and value shape as the real-time
				// status list, and each key is required.
				JSONArray ja = jsonObj.optJSONArray("analogs");
				List<RtsStatusValueModel> mRtsStatusValueModels = new ArrayList<RtsStatusValueModel>();
				for (int i = 0; i < ja.length(); i++) {
					RtsStatusValueModel mRtsStatusValueModel = new RtsStatusValueModel();
					JSONObject jItem = ja.getJSONObject(i);
					mRtsStatusValueModel.setKeyString(jItem.getString("key"));
					mRtsStatusValueModel.setCollectTime(jItem.getString("collecttime"));
					mRtsStatusValueModel.setValue(jItem.getString("value"));
					mRtsStatusValueModels.add(mRtsStatusValueModel);
				}
				
				// currenttime is required and is read after the list, so if it is missing the
				// already built list is discarded and the code becomes 0.
				String currentTime = jsonObj.getString("currenttime");
				
				
				// Both parts are stored on the snapshot, and the snapshot is attached, only after
				// both have parsed.
				mCarSnapShot.setmRtsStatusValueModels(mRtsStatusValueModels);
				mCarSnapShot.setCurrentTime(currentTime);
				
				resultInfo.setResultObject(mCarSnapShot);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
			resultInfo.setResultCode(0);
		}
		
		return resultInfo;
	}
	
	
	
	/**
	 * 查询车辆是否在线
	 * @param json
	 * @return
	 */
	private static ResultInfo parseGetCarOnlineOfflineStatusJson(String json) {
		// Returns an online-status string taken from "data".
		ResultInfo resultInfo = new ResultInfo();
		try {
			JSONObject jo = new JSONObject(json);
			resultInfo.setResultCode(Integer.valueOf(jo.getString("result")));
			resultInfo.setMessage(jo.optString("message"));
			
			JSONObject joChild = jo.optJSONObject("data");
			if(joChild!=null){

				// isonline is optional, and its absence gives an empty string rather than a
				// failure.
				String status = joChild.optString("isonline");
				resultInfo.setResultObject(status);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			resultInfo.setResultCode(0);
		}
		return resultInfo;
	}
	
	/**
	 * 修改车辆信息
	 * @param json
	 * @return
	 */
	private static ResultInfo parseModifyCarInfoJson(String json) {
		// Car-info update reply: code and message only.
		ResultInfo resultInfo = new ResultInfo();
		try {
			JSONObject jo = new JSONObject(json);
			resultInfo.setResultCode(Integer.valueOf(jo.getString("result")));
			resultInfo.setMessage(jo.optString("message"));
		} catch (JSONException e) {
			e.printStackTrace();
			resultInfo.setResultCode(0);
		}
		
		return resultInfo;
	}
	
	
	/**
	 * 验证用户是否授权
	 * @param json
	 * @return
	 */
	private static ResultInfo parseValidUserJson(String json) {
		// Returns the two values in "data" combined into one string.
		ResultInfo resultInfo = new ResultInfo();
		try {
			JSONObject jo = new JSONObject(json);
			resultInfo.setResultCode(Integer.valueOf(jo.getString("result")));
			resultInfo.setMessage(jo.optString("message"));
			
			JSONObject jsonObj = jo.optJSONObject("data");
			if(jsonObj!=null){
				String uaid = jsonObj.optString("uaid");
				String authId = jsonObj.optString("authorized");
				
				// The string puts authorized first, then a comma, then uaid, with no escaping:
				// authorized "1" and uaid "u42" give "1,u42". Absent keys give empty parts, for
				// example ",u42".
				String reult = authId + "," + uaid;
				
				resultInfo.setResultObject(reult);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			resultInfo.setResultCode(0);
		}
		
		return resultInfo;
	}
	
	
	/**
	 * 发送用户信息
	 * @param json
	 * @return
	 */
	private static ResultInfo parseSendUserInfoJson(String json){
		// Reads only the code; no message is copied.
		ResultInfo resultInfo = new ResultInfo();
		try {
			JSONObject jo = new JSONObject(json);
			resultInfo.setResultCode(Integer.valueOf(jo.getString("result")));
		} catch (JSONException e) {
			e.printStackTrace();
			resultInfo.setResultCode(0);
		}return resultInfo;
	}

    private static ResultInfo parseSendTerminalInfoJson(String json){
        // The raw response body is logged at error level before parsing. As in the user-info
        // parser, only the code is kept.
        Log.e("parseSendTerminalInfoJson:" + json);
        ResultInfo resultInfo = new ResultInfo();
        try {
            JSONObject jo = new JSONObject(json);
            resultInfo.setResultCode(Integer.valueOf(jo.getString("result")));
        } catch (JSONException e) {
            e.printStackTrace();
            resultInfo.setResultCode(0);
        }
        return resultInfo;
    }
	
	/**
	 * 获取用户信息
	 * @param json
	 * @return
	 */
	private static ResultInfo parseGetUserJson(String json){
		ResultInfo resultInfo = new ResultInfo();
		try {
			JSONObject jo = new JSONObject(json);
			// Only the code is parsed; this reply has no message.
			resultInfo.setResultCode(Integer.valueOf(jo.getString("result")));
			
			JSONObject jsonObj = jo.optJSONObject("data");
			if(jsonObj!=null){
				
				// The array positions are fixed: 0 phonenum, 1 idcard, 2 username, 3 gender, 4
				// birthday, 5 email, 6 weixin, 7 qq. Absent keys become empty strings, so the
				// array always has eight entries when "data" is present.
				String[] userinfo = {
						jsonObj.optString("phonenum"),
						jsonObj.optString("idcard"),
						jsonObj.optString("username"),
						jsonObj.optString("gender"),
						jsonObj.optString("birthday"),
						jsonObj.optString("email"),
						jsonObj.optString("weixin"),
						jsonObj.optString("qq")
						};
				
				resultInfo.setResultObject(userinfo);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			resultInfo.setResultCode(0);
		}return resultInfo;
	}


	/**
	 * Builds an EquipSuportModel holding the device id and its supported instruction list.
	 */
	private static ResultInfo parseGetEquipSupportJson(String json) {
		
		ResultInfo resultInfo = new ResultInfo();
		try {
			JSONObject jo = new JSONObject(json);
			resultInfo.setResultCode(Integer.valueOf(jo.getString("result")));
			// "data" is read only when the code is 1. Any other code returns just the code.
			if (resultInfo.getResultCode() ==1) {
				JSONObject jsonObj = jo.optJSONObject("data");
				EquipSuportModel model = new EquipSuportModel();
				// equipid is required. The model's fields are assigned directly rather than
				// through setters.
				model.equipId=jsonObj.getString("equipid");
				ArrayList<String> list = new ArrayList<String>();
				// An absent key or a JSON null for instructions leaves an empty list rather than
				// no list.
				if(!jsonObj.isNull("instructions")){
					// 指令以"|"分隔，去掉空项和空格
					String[] instructions = jsonObj.getString("instructions").split("\\|");
					for (String line : instructions) {
						if (!TextUtils.isEmpty(line)) {
							list.add(line.replace(" ", ""));
						}
					}
				}
				model.instructions=list;

				resultInfo.setResultObject(model);
                // The whole response object is logged only after the model is built.
                CustomLog.i("parseGetEquipSupportJson", jo);
            }
		} catch (Exception e) {
			e.printStackTrace();
			resultInfo.setResultCode(0);
		}
		
		return resultInfo;
	}
	
	
	private static ResultInfo parseGetCarRecordEquipInfoJson(String json) {
		ResultInfo resultInfo = new ResultInfo();
		try {
			JSONObject jo = new JSONObject(json);
			resultInfo.setResultCode(Integer.valueOf(jo.getString("result")));
			// Like the support parser, this one reads "data" only for code 1.
			if (resultInfo.getResultCode() ==1) {
				JSONObject jsonObj = jo.optJSONObject("data");
				if(jsonObj!=null){
					
					// The array positions are fixed: 0 dvrid, 1 equipid, 2 st, 3 ct. Absent keys
					// become empty strings.
					String[] carRecordEquipInfo = {
							jsonObj.optString("dvrid"),
							jsonObj.optString("equipid"),
							jsonObj.optString("st"),
							jsonObj.optString("ct")
							};
					resultInfo.setResultObject(carRecordEquipInfo);
				}
				
				
				
			}
		} catch (Exception e) {
			// The broad catch also turns a non-numeric result into code 0.
			e.printStackTrace();
			resultInfo.setResultCode(0);
		}
		
		return resultInfo;
	}
	
	private static ResultInfo parseGetEquipJson(String json) {
		// Builds a ServiceVersonInfo from the "data" object.
		ResultInfo resultInfo = new ResultInfo();
		try {
			JSONObject jo = new JSONObject(json);
			resultInfo.setResultCode(Integer.valueOf(jo.getString("result")));
			// No code check happens here: "data" is parsed whenever it is present, whatever the
			// result is, and there is no message.
			JSONObject jsonObj = jo.optJSONObject("data");
			if(jsonObj!=null){
				
				ServiceVersonInfo serviceVersonInfo = new ServiceVersonInfo();
				// All fourteen fields use optString, so a partial object still parses, with empty
				// strings for the missing keys.
				serviceVersonInfo.setEquipid(jsonObj.optString("equipid"));
				serviceVersonInfo.setSofttype(jsonObj.optString("softtype"));
				serviceVersonInfo.setSofttypedesc(jsonObj.optString("softtypedesc"));
				serviceVersonInfo.setSoftversion(jsonObj.optString("softversion"));
				serviceVersonInfo.setUpversion(jsonObj.optString("upversion"));
				serviceVersonInfo.setInstalltime(jsonObj.optString("installtime"));
				serviceVersonInfo.setUpdatevertime(jsonObj.optString("updatevertime"));
				serviceVersonInfo.setCuredition(jsonObj.optString("curedition"));
				serviceVersonInfo.setInnerip(jsonObj.optString("innerip"));
				serviceVersonInfo.setImsi(jsonObj.optString("imsi"));
				serviceVersonInfo.setRegdate(jsonObj.optString("regdate"));
				serviceVersonInfo.setChipid(jsonObj.optString("chipid"));
				serviceVersonInfo.setServiceno(jsonObj.optString("serviceno"));
				serviceVersonInfo.setServicetimeout(jsonObj.optString("servicetimeout"));
				resultInfo.setResultObject(serviceVersonInfo);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			resultInfo.setResultCode(0);
		}
		
		return resultInfo;
	}
	
	
	private static ResultInfo parseGetFileListJson(String json) {
		// Builds a list of string maps for the file entries in the "data" array.
		ResultInfo resultInfo = new ResultInfo();
		try {
			JSONObject jObj = new JSONObject(json);
			resultInfo.setResultCode(Integer.valueOf(jObj.getString("result")));
			JSONArray jArray = jObj.optJSONArray("data");
			if(jArray!=null){
				// Each map uses the keys name, size, time, url, fileID and ID, and the list keeps
				// the server's order.
				LinkedList<HashMap<String, String>> mList = new LinkedList<HashMap<String,String>>();
				for (int i = 0; i < jArray.length(); i++) {
					HashMap<String, String> hm = new HashMap<String, String>(); 
					JSONObject jObj1 = jArray.getJSONObject(i);
					String strName = jObj1.getString("filename");
					// Keeps the text after the last slash: "a/b/c.mp4" becomes "c.mp4". With no
					// slash, lastIndexOf returns -1, the start index becomes 0, and the whole name
					// is kept.
					strName = strName.substring(strName.lastIndexOf("/") + 1);
					hm.put("name", strName);
					// The fields are stored under new keys: filesize as size, createdate as time,
					// fileurl as url, fileid as fileID and id as ID. All of them are required in
					// every entry.
					hm.put("size", jObj1.getString("filesize"));
					hm.put("time", jObj1.getString("createdate"));
					hm.put("url", jObj1.getString("fileurl"));
					hm.put("fileID", jObj1.getString("fileid"));
					hm.put("ID", jObj1.getString("id"));
					mList.add(hm);
				}
				resultInfo.setResultObject(mList);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			resultInfo.setResultCode(0);
		}
		
		return resultInfo;
	}
	
	
	
	private static ResultInfo parseDeleteFileJson(String json) {
		// File-delete reply: only the code is read.
		ResultInfo resultInfo = new ResultInfo();
		try {
			JSONObject jObj = new JSONObject(json);
			resultInfo.setResultCode(Integer.valueOf(jObj.getString("result")));
		} catch (JSONException e) {
			e.printStackTrace();
			resultInfo.setResultCode(0);
		}
		return resultInfo;
	}
	
}
