/*
 * Describes one HTTP request: base URL, method code, optional JSON body, form fields and query
 * parameters, plus the ActionListener that receives the result. The HttpMethodType constructors
 * copy the URL, method and address type and create the form-field map. String parameters go to a
 * separate map that getParamsJson serialises with Gson. addUrlParam builds a query string that
 * getUrl appends, and setParamsOld snapshots it so getUrlStringOld can rebuild the earlier URL.
 */
package com.velsabex.protocol.http;

import com.google.gson.Gson;
import com.velsabex.protocol.http.client.HttpMethodType;
import com.velsabex.protocol.utils.Logger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpAction {
	public static final int POST=1;
	public static final int POST_JSON=5;
	
	public static final int GET=2;
	private HashMap<String, Object> params = new HashMap<String, Object>();
	private HashMap<String, Object> fieldMap;
	private String url;
	private int method;
	private ActionListener<?> mActionListener;
    private JSONObject obj;
    private HttpMethodType.ROI_ADDRESS_TYPE type;

    public HttpMethodType.ROI_ADDRESS_TYPE getType() {
        return type;
    }

    /**
     * Only the HttpMethodType constructors set fieldMap and type; with the (String, int) one
     * putParam(String, Object) throws NullPointerException and getType returns null.
     */
    public HttpAction(HttpMethodType httpMethodType){
		fieldMap = new HashMap<String, Object>();
		url = httpMethodType.URL;
		method = httpMethodType.method;
        type = httpMethodType.type;
		needParase=false;
		urlParamsString = "";
	}
	
	/**
	 * url_suffix is appended directly to the base URL, with no separator added.
	 */
	public HttpAction(HttpMethodType httpMethodType, String url_suffix){
		fieldMap = new HashMap<String, Object>();
		url = httpMethodType.URL + url_suffix;
        method = httpMethodType.method;
        type = httpMethodType.type;
		needParase=false;
		urlParamsString = "";
	}

	public HttpAction(String url,int method) {
		this.url=url;
		this.method=method;
		needParase=false;
		urlParamsString = "";
	}

	public int getMethod() {
		return method;
	}
	
	private String urlParamsString;
	private String getUrlParamsStringOld;
	public String getUrl(){
		return url+urlParamsString;
	}
	
	public String getFieldUrl(){
		return url;
	}
	
	public String getUrlNoParams()
	{
		return url;
	}
	
	private Boolean needParase=false;

	public Boolean getNeedParase() {
		return needParase;
	}

	public void setNeedParase(Boolean needParase) {
		this.needParase = needParase;
	}

	public void setActionListener(ActionListener<?> mActionListener){

		this.mActionListener = mActionListener;
	}

	public ActionListener<?> getActionListener(){
		return mActionListener;
	}

    public JSONObject getJson()
    {
        return obj;
    }

    public void putAll(JSONObject obj)
    {
        this.obj = obj;
    }

    public Object getJsonParam(String key)
    {
        // Reading creates an empty body when none exists; a missing key and a JSON null both
        // return null.
        if(obj == null){ obj = new JSONObject();}

        try {
            if(key==null)
                return null;
            if(obj.isNull(key))
                return null;

            return obj.get(key);
        } catch (JSONException e) {
            Logger.e("JSONException ERROR: HttpAction: getJsonParam" + e);
        }
        return null;
    }

    public void putJson(String key, Object value)
    {
        if(obj == null){ obj = new JSONObject(); }
        try {
            // A null value removes the key instead of storing JSON null.
            if(value == null){
                obj.remove(key);
                return;
            }
            obj.put(key, value);

        } catch (JSONException e) {
            Logger.e("JSONException ERROR: HttpAction: putJson" + e);
        }
    }

	/**
	 * Writes to fieldMap; a value whose static type is String picks the overload below instead,
	 * which writes to params.
	 */
	public void putParam(String key, Object value) {
		fieldMap.put(key, value);
	}
	
	public void putParam(String key, String value) {
		// Replaces any earlier value for the key.
		if(!params.containsKey(key)){
		params.put(key, value);
		}else {
			params.remove(key);
			params.put(key, value);
		}
	}

	public void updateParam(String key, String value) {
		params.remove(key);
		params.put(key, value);
	}
	
	public void putParam(String key, String[] value) {
		// Only the key "fields" is handled, and other keys are ignored. For {"a","b"} the loop
		// builds "fields[]=a&fields[]=b&", and the two trims give "a&fields[]=b", stored under
		// "fields[]" so that joining key=value repeats the name for each entry. An empty array
		// makes the first substring throw.
		if(key.equals("fields")){
			String field_key = key+"[]";
			String params_value = "";
			for(String params:value){
				params_value += field_key+"="+params+"&";
			}
			params_value = params_value.substring(0, params_value.length()-1);//去除結尾&
			params_value = params_value.substring("fields[]=".length(), params_value.length());//去除開頭fields[]=
			params.put("fields[]", params_value);
		}
	}
	
	public HashMap<String,Object> getParams(){
		return this.params;
	}
	
	/**
	 * Rebuilds the url query string from the given parameters; always resets it first.
	 *
	 * @param urlParams
	 */
	public void addUrlParam(HashMap<String, Object> urlParams){
		urlParamsString = "";
		if (urlParams==null)
			return;
		// For example, {a=1, b=2} gives "?a=1&b=2" in HashMap order; an empty map leaves "?",
		// which the trim turns into "". Values are appended with toString and are not URL-encoded.
		urlParamsString +="?";
		Iterator<String> iter = urlParams.keySet().iterator();
		while (iter.hasNext()) {
			String key = iter.next();
			urlParamsString+=key+"="+urlParams.get(key)+"&";
		}
		urlParamsString = urlParamsString.substring(0,urlParamsString.length()-1);
	}
	
	public Map<String,Object> getFidldMap(){
		return fieldMap;
	}
	
	/**
	 * Serialises only params, not fieldMap or the JSON body.
	 */
	public String getParamsJson(){
        Gson gson = new Gson();
        return gson.toJson(params);
	}

    /**
     * Call this after addUrlParam to keep the current query string; a later addUrlParam replaces
     * urlParamsString but not this copy.
     */
    public void setParamsOld() {
        getUrlParamsStringOld = urlParamsString;
    }

	public String getUrlStringOld()
    {
        return url + getUrlParamsStringOld;
    }
}
