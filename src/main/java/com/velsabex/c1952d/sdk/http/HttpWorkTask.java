/*
 * Sends one POST request to the URL looked up from the API id and reports the outcome through a
 * Handler to a callback. run() does the network work on whichever thread executes it. It builds a
 * URL-encoded form, or a multipart body when file entries are given, and reads the reply,
 * unzipping it when the response declares gzip. It then posts either the body text or an error
 * message to mHandler. On the handler's thread, handleJsonData parses the body, caches the JSON
 * through JsonDao for selected API ids and calls the callback. clearCallBack() makes both handlers
 * drop every later result.
 */
package com.velsabex.c1952d.sdk.http;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.velsabex.c1952d.sdk.db.database.JsonDao;
import com.velsabex.c1952d.sdk.model.DiagnosisInfo;
import com.velsabex.c1952d.sdk.model.EquipInfoModel;
import com.velsabex.c1952d.sdk.model.ResultInfo;
import com.velsabex.c1952d.sdk.sharepref.ConfigValueTag;
import com.velsabex.c1952d.sdk.sharepref.SharedPreferencesHelper;
import com.velsabex.c1952d.sdk.utils.CustomLog;
import com.velsabex.c1952d.ui.utils.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpWorkTask implements Runnable{

	public static final String TAG= "HttpWorkTask";
	private static final String HTTP = "http";
	private static final String HTTPS = "https";
	//http默认连接请求时间
	private static final int CONNECTIONTIMEOUT = 30000;
	// http请求时间
	public static final int REQUESTTIMEOUT = 40000;
	//网络请求成功
	private static final int HTTP_RESPONSE_SUCCESS = 1;
	//网络请求失败
	private static final int HTTP_RESPONSE_ERROR = 0;
	
	/**
	 * Counter shared by all instances: each constructor increments it and copies the new value
	 * into msgId, so the first task gets 1 and the second gets 2. On a successful result the value
	 * is stamped onto the ResultInfo, so callers can match replies to requests.
	 */
	static int requestId = 0;
	private LinkedHashMap<String, Object> mParams = null;
	private Map<String, File> mFileParas = null;
	private HttpURLAndAPIId mEnumApiId;
    private HttpCallBackIF mHttpCallBackIF = null;
    
    /**
     * Created afresh in every run() and shut down in its finally block, so no connection pool
     * outlives the request.
     */
    private HttpClient mHttpClient = null;
    public int msgId = 0;
    
    @SuppressLint("HandlerLeak")
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case HTTP_RESPONSE_ERROR:// 网络错误
				handleHttpNetWorkErr();
				break;
			case HTTP_RESPONSE_SUCCESS:// 成功
					try {
						String json = (String) msg.obj;
						handleJsonData(json);
					} catch (JSONException e) {
						CustomLog.e(TAG, e);
						handleHttpNetWorkErr();
					}
				break;

			default:
				break;
			}
		}
	};
	
	/**
	 * 构造方法
	 * @param mEnumApiId 协议Id
	 * @param mParams post请求参数
	 * @param mFileParas 上传文件参数
	 * @param mHttpCallBackIF 网络请求回调方法
	 */
	public HttpWorkTask(HttpURLAndAPIId mEnumApiId, LinkedHashMap<String, Object> mParams,
			Map<String, File> mFileParas, HttpCallBackIF mHttpCallBackIF) {
		this.mEnumApiId = mEnumApiId;
		this.mParams = mParams;
		this.mFileParas = mFileParas;
		this.mHttpCallBackIF = mHttpCallBackIF;
		requestId ++;
		msgId = requestId;
	}
	
	@Override
	public void run() {
		HttpParams httpParameters = new BasicHttpParams();
		// The limits are 30 s to connect and 40 s of socket inactivity while waiting for data.
		HttpConnectionParams.setConnectionTimeout(httpParameters, CONNECTIONTIMEOUT);
        HttpConnectionParams.setSoTimeout(httpParameters, REQUESTTIMEOUT);
        SchemeRegistry schemeRegistry = new SchemeRegistry();
        schemeRegistry.register(new Scheme(HTTP, PlainSocketFactory.getSocketFactory(),80));
        schemeRegistry.register(new Scheme(HTTPS, SSLSocketFactory.getSocketFactory(),443));
        BufferedReader br = null ;
        StringBuilder sBuilder = new StringBuilder();
        // The registry maps plain http to port 80 and https to port 443, using the default SSL
        // socket factory.
        mHttpClient = new DefaultHttpClient(new ThreadSafeClientConnManager(httpParameters, schemeRegistry), httpParameters);
		Log.e("请求网址：" + HttpURLAndAPIId.findUrlByApiId(this.mEnumApiId.apiId));
		HttpPost post = new HttpPost(HttpURLAndAPIId.findUrlByApiId(this.mEnumApiId.apiId));

		// 设置允许通过gzip压缩数据来提高传输速度 
		post.setHeader("Accept-Encoding", "gzip");

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		MultipartEntity entity = new MultipartEntity();

		try {
			
		if (mParams != null && !mParams.isEmpty()) {
                Set<Entry<String, Object>> entrySet = mParams.entrySet();
                for (Entry<String, Object> entry : entrySet) {
                	// Entries with a null key or value are left out; the others are sent as their
                	// toString(), so an Integer 5 is sent as "5".
                	if (entry != null && entry.getKey() != null && entry.getValue() != null) {
                    CustomLog.i(TAG, "Request params:key->" + entry.getKey());
                    params.add(new BasicNameValuePair(entry.getKey(), entry.getValue().toString()));
                	}
                }
            }
			
			//文件上传
			if (mFileParas != null && !mFileParas.isEmpty()) {
				Set<Entry<String, File>> fileSet = mFileParas.entrySet();
				for (Entry<String, File> entry : fileSet) {

					// A missing file is only logged and left out; the request still goes out with
					// the remaining parts.
					if (entry.getValue().exists()) {
						CustomLog.i(TAG, "upload File is exists and filepath is-->" + entry.getKey() + "  " + entry
								.getValue()
								.getPath());
						entity.addPart(entry.getKey(), new FileBody(entry.getValue()));
					} else {
						CustomLog.e(TAG, "upload File is NOT exists!");
					}
				}
			}

			// With files the post is multipart, the parameters going as text parts beside them.
			if (mFileParas != null && !mFileParas.isEmpty()) {
				for (NameValuePair param : params) {
					entity.addPart(param.getName(), new StringBody(param.getValue(), Charset.forName("UTF-8")));
				}
				post.setEntity(entity);
			} else {
				post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			}
			HttpResponse response = mHttpClient.execute(post);
			int statecode = response.getStatusLine().getStatusCode();
			CustomLog.i(TAG, "http response code-->" + statecode);
			// A status other than 200 leaves sBuilder empty, which the check after the try block
			// turns into an error message.
			if (statecode == HttpStatus.SC_OK) {
				HttpEntity responseEntity = response.getEntity();
				if (responseEntity != null) {

					// 对 gzip 的支持，如果接收到的数据是 gzip 的 ，要解压数据再入库
					if (responseEntity.getContentEncoding() != null && "gzip".equalsIgnoreCase(responseEntity.getContentEncoding().getValue())) {
						InputStream is = new GZIPInputStream(new BufferedInputStream(responseEntity.getContent()));
						// With no charset given, InputStreamReader decodes with the platform
						// default charset.
						br = new BufferedReader(new InputStreamReader(is));
					} else {
						// 接收到的数据没有压缩，直接入库
						InputStream is = responseEntity.getContent();
						br = new BufferedReader(new InputStreamReader(is));
					}
					String tempStr;
					// readLine drops line terminators, so a body of "{\n\"a\":1\n}" is collected
					// as "{\"a\":1}".
					while ((tempStr = br.readLine()) != null) {
						sBuilder.append(tempStr);
					}
				}
			}
		} catch (UnsupportedEncodingException e) {
			CustomLog.e(TAG, e);
			sBuilder.delete(0, sBuilder.length());
		} catch (IllegalStateException e) {
			CustomLog.e(TAG, e);
			sBuilder.delete(0, sBuilder.length());
		} catch (IOException e) {
			// Clearing the builder on any caught failure keeps a partly read body from being
			// reported as a success.
			sBuilder.delete(0, sBuilder.length());
		} finally {
			try {
				if (br != null) {
					br.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			// The request is aborted and the pool shut down on every path, so the connection is
			// released before any message reaches the handler.
			post.abort();
			shutdownHttp();
		}
		String resData = sBuilder.toString();
		// Only a non-empty body counts as success: a 200 reply with an empty body is handled as a
		// network error.
		if (resData != null && !"".equals(resData) && resData.length()>0) {
			Message msg = mHandler.obtainMessage(HTTP_RESPONSE_SUCCESS);
			msg.obj = resData;
			msg.sendToTarget();
		} else {
			mHandler.sendEmptyMessage(HTTP_RESPONSE_ERROR);
		}
	}
	
	public void clearCallBack() {
		mHttpCallBackIF = null;
	}

	private void shutdownHttp() { 
		if (mHttpClient != null) {
			mHttpClient.getConnectionManager().shutdown(); 		
		}
	}
	
	/**
	 * Json数据解析及后续的数据库缓存操作
	 * @param json
	 * @throws JSONException
	 */
	private void handleJsonData(String json) throws JSONException {
		// Once the callback has been cleared, the response is dropped completely: nothing is
		// parsed, cached or deleted.
		if (mHttpCallBackIF != null) {
		String jsonData = json;
		CustomLog.i(TAG, "handleMessage onHttpSuccess->mApiId->" + mEnumApiId.apiId + " msgId->" + msgId + " json->" + jsonData);
		Log.w("handleMessage onHttpSuccess->mApiId->" + mEnumApiId.apiId + " msgId->" + msgId +" json->" + jsonData);
		ResultInfo resInfo = HttpJsonParse.parseJson(mEnumApiId.apiId, jsonData);
		// The caching path needs result code 1 and a non-null result object. Any other reply skips
		// caching and reaches the callback after the result-9 check.
		if (resInfo != null && resInfo.getResultCode() == 1 && resInfo.getResultObject() != null) {

				StringBuffer entrtyParam = new StringBuffer();

				if (mParams != null) {
				Set<Entry<String, Object>> entrySet = mParams.entrySet();
				for (Entry<String, Object> entry : entrySet) {
					// Builds the cache key from the request parameters, in insertion order.
					// Session and version fields, update time and empty values are left out, and
					// pairs are joined with no separator: {cnum=A1, sessionid=x, page=2} gives
					// "cnum=A1page=2".
					if (entry != null && entry.getKey() != null && !"sessionid".equals(entry.getKey()) &&
							!"v".equals(entry.getKey()) &&
							!"appname".equals(entry.getKey()) &&
							!"apptype".equals(entry.getKey()) &&
							!"updatetime".equals(entry.getKey()) &&
							entry.getValue() != null &&
							!"".equals(entry.getValue()
											.toString())) {
						entrtyParam.append(entry.getKey()).append("=").append(entry.getValue().toString());
					}
				}
				}

				CustomLog.i(TAG, "entrtyParam-->" + entrtyParam);

               if(mEnumApiId.apiId==HttpURLAndAPIId.GETCARDIAGNOSIS.apiId){
                   DiagnosisInfo mDiagnosisInfo = (DiagnosisInfo)resInfo.getResultObject();
                   // A diagnosis reply is cached only when it has a non-empty update time and at
                   // least one error code.
                   if(mDiagnosisInfo!=null && mDiagnosisInfo.getUpdateTime()!=null && !"".equals(mDiagnosisInfo.getUpdateTime()) && mDiagnosisInfo.getErrorCodeList().size()>0) {
                       JsonDao jsonDao = new JsonDao();
                       // json入库
                       jsonDao.insertJson(String.valueOf(mEnumApiId.apiId), entrtyParam.toString(), jsonData, null);
                   }
               }else if (mEnumApiId.apiId==HttpURLAndAPIId.GETEQUIPMENTLIST.apiId || mEnumApiId.apiId==HttpURLAndAPIId.GETAD.apiId || mEnumApiId.apiId==HttpURLAndAPIId.GETDRIVINGDATE.apiId
                                || mEnumApiId.apiId==HttpURLAndAPIId.GETDRIVINGSEGMENTS.apiId
                                || mEnumApiId.apiId==HttpURLAndAPIId.GETDRIVINGGPS.apiId
                                || mEnumApiId.apiId==HttpURLAndAPIId.GETRTSSTATUS.apiId){
				// Every equipment entry whose default flag is "1" writes its cnum to preferences,
				// so when several are flagged the last one wins.
				if(mEnumApiId.apiId==HttpURLAndAPIId.GETEQUIPMENTLIST.apiId) {
                    List<EquipInfoModel> mEquipInfoModels = (List<EquipInfoModel>) resInfo.getResultObject();
                    if (mEquipInfoModels != null) {
                        for (EquipInfoModel equipInfoModel : mEquipInfoModels) {
                            if("1".equals(equipInfoModel.getmDefault())){
								SharedPreferencesHelper.getInstance().setStringValue(ConfigValueTag.CNUM, equipInfoModel.getCnum());
							}
                        }
                    }
                }
				JsonDao jsonDao = new JsonDao();
				// json入库
				jsonDao.insertJson(String.valueOf(mEnumApiId.apiId), entrtyParam.toString(), jsonData, null);
			}

			// The request id is set only on this path; the fallthrough path below passes resInfo
			// on without it.
			resInfo.setRequestID(msgId);
			mHttpCallBackIF.handleHttpSuccess(mEnumApiId,resInfo,jsonData);
			return;
		}
			//检查是否是9状态,需要删除本地缓存的设备列表数据
			JSONObject jsonObject = new JSONObject(json);
			if (!jsonObject.isNull("result"))  {
				// A result of 9 on the equipment-list call deletes that list's cached JSON; other
				// API ids never delete cache entries here.
				if(jsonObject.getInt("result")==9 &&
						mEnumApiId.apiId == HttpURLAndAPIId.GETEQUIPMENTLIST.apiId){
					if(mEnumApiId.apiId == HttpURLAndAPIId.GETEQUIPMENTLIST.apiId){
						JsonDao jsonDao = new JsonDao();
						// json删除
						jsonDao.deleteJson(String.valueOf(mEnumApiId.apiId));
					}
				}
			}
		// Replies with failing result codes also arrive through handleHttpSuccess, so callers must
		// check resInfo, which may be null.
		mHttpCallBackIF.handleHttpSuccess(mEnumApiId,resInfo,jsonData);
	}
	}
	/**
	 * 处理网络错误
	 */
	private void handleHttpNetWorkErr(){
		if (mHttpCallBackIF != null) {
			// The code passed is always 0, whatever the cause: a timeout, a non-200 status, an
			// empty body or bad JSON.
			mHttpCallBackIF.handleHttpError(mEnumApiId, HTTP_RESPONSE_ERROR);
			CustomLog.w(TAG, "handleMessage onHttpError->mApiId->" + mEnumApiId.apiId);
		}
	}
}
