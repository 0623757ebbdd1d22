/*
 * Sends HTTP requests through Apache HttpClient and turns each reply into a string or a listener
 * callback. submit reads the method code of an HttpAction and routes it: POST goes to one of three
 * senders chosen by URL, GET to uploadRefGetReq, PUT to uploadRefPutReq, DELETE to
 * uploadRefDeleteReq and code 5 to httpPostReq. It then reports the outcome through the
 * HttpResponse listener. Each sender builds a fresh client with its own timeouts for every call,
 * and most shut that client's connection manager down afterwards, so no connection state is
 * carried between calls. uploadFiles sends a multipart upload on its own and encodes failures as
 * Result=n; strings.
 */
package com.velsabex.protocol.http.client;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.velsabex.protocol.http.HttpAction;
import com.velsabex.protocol.http.HttpDeleteWithParams;
import com.velsabex.protocol.http.client.listener.HttpResponse;
import com.velsabex.protocol.utils.JSONUtils;
import com.velsabex.protocol.utils.Logger;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.apache.commons.io.IOUtils;
import org.apache.http.HttpEntity;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * 单例的HttpClient请求工具类
 */
public class HttpClientRequest {

	/**
	 * These values match the Result=n; codes that uploadFiles writes: 1 when a 200 reply has no
	 * entity, 7 for the timeout case, 8 for encoding or other unexpected errors, and 9 for
	 * protocol or other I/O errors.
	 */
	public static final String RESPONSE_NULL = "1";
	public static final String SOCKET_TIMEOUT = "7";
	public static final String FILE_ERROR = "8";
	public static final String NET_ERROR = "9";

	/**
	 * Created on the first call to getInstance. The class has no other instance state, so callers
	 * share only this reference.
	 */
	private static HttpClientRequest instance = null;
	
	/**
	 * Private, so instances come only from getInstance.
	 */
	private HttpClientRequest() {
		super();
	}

	/**
	 * Lazily creates the instance on first use and returns that same object on every later call.
	 */
	public static HttpClientRequest getInstance() {
		if (instance == null) {
			instance = new HttpClientRequest();
		}
		return instance;
	}

	/**
	 * Runs the request described by action on the calling thread and reports through httpResponse.
	 * Codes 2, 3 and 5 report through getSuccess/getFailed or postSuccess/postFailed and return
	 * directly. Code 1, except for the statistics URLs, and code 4 fall through to the shared
	 * check at the end, which calls failed on an empty or null result and success otherwise. An
	 * unknown code also falls through with a null result, so it ends in failed.
	 */
	public void submit(HttpAction action, com.velsabex.protocol.http.client.listener.HttpResponse httpResponse) {

		String resultValue = null;
		switch (action.getMethod()) {
			case 1: // POST
				String url = action.getUrl();
				// The three statistics URLs need only a pass or fail answer. They use the boolean
				// from uploadStatPostReq and report success with the fixed text statistics instead
				// of a response body.
				if (url.equals(HttpMethodType.SET_STATISTICS_OPER.URL) || url.equals(HttpMethodType.SET_STATISTICS_SEND.URL)
						|| url.equals(HttpMethodType.SET_STATISTICS_RECEIVE.URL)) {
					if (this.uploadStatPostReq(action.getParams(), action.getUrl())) {
						httpResponse.success("statistics");
						return;
					} else {
						httpResponse.failed(0,"网络服务器无响应。");
						return;
					}
				}else if(url.equals(HttpMethodType.PAY_ORDER.URL)){
					// The pay-order URL uses the sender that posts params as JSON with
					// access_token and version headers.
					resultValue = this.uploadRefServicePostReq(action.getParams(),action.getFidldMap(), action.getUrl());

				} else {
					// Every other POST URL goes through uploadRefPostReq, which picks JSON or form
					// encoding from the URL. Its null result on failure is caught by the emptiness
					// check after the switch.
					resultValue = this.uploadRefPostReq(action.getParams(), action.getUrl());
				}
			break;
			case 2: // GET
				HashMap<String, Object> param = action.getParams();
				// The params map is handed to action.addUrlParam before getUrl is read, so the URL
				// used for the GET is read after that call. The same map then supplies the
				// access_token header.
				action.addUrlParam(param);
				resultValue = uploadRefGetReq(action.getParams(), action.getUrl());
				// Success is judged only by whether the text contains data anywhere. Other
				// replies, including the plain error strings uploadRefGetReq returns on
				// exceptions, are parsed for code and message with defaults 0 and an empty string.
				// For example, {"code":401,"message":"x"} leads to getFailed(401, "x").
				if(resultValue.indexOf("data")==-1){
					int code= JSONUtils.getInt(resultValue, "code", 0);
					String message=JSONUtils.getString(resultValue, "message", "");
					httpResponse.getFailed(code, message);
					return;
				}else{
					httpResponse.getSuccess(resultValue);
					return;
				}
			case 3: // PUT
				resultValue = uploadRefPutReq(action.getParams(), action.getFidldMap(),action.getUrl());
				// A null result means a non-200 status, a reply with no entity, or an exception
				// caught inside uploadRefPutReq.
				if(resultValue == null){
					httpResponse.getFailed(0, "网络服务器无响应。");
					return;
				}
				// As with GET, a reply counts as success if it contains data. Otherwise the whole
				// reply text is passed as the failure message, with code 0.
				if(resultValue.indexOf("data")!=-1){
					httpResponse.getSuccess(resultValue);
					return;
				}else{
					JSONUtils.getString(resultValue, "code", "");
					httpResponse.getFailed(0, resultValue);
					return;
				}
			case 4: // DELETE（带参数）
				// DELETE takes its URL from getUrlStringOld rather than getUrl. Its result goes to
				// the shared success/failed check below the switch.
				resultValue = uploadRefDeleteReq(action.getParams(),action.getUrlStringOld());
				break;
			case 5: // APIPOST
				// Code 5 sends only the cutomer_field entry of the field map as the JSON body. It
				// goes to the URL from getFieldUrl, with access_token taken from params.
				resultValue = httpPostReq(action.getParams(),action.getFidldMap(),action.getFieldUrl());
				if(resultValue == null){
					httpResponse.postFailed(0, "网络服务器无响应。");
					return;
				}
				if(resultValue.indexOf("data")!=-1){
					httpResponse.postSuccess(resultValue);
					return;
				}else{
					JSONUtils.getString(resultValue, "code", "");
					httpResponse.postFailed(0, resultValue);
					return;
				}
			default:
				break;
		}

		// Reached by non-statistics POST, DELETE and unknown codes. TextUtils.isEmpty treats both
		// null and empty text as no response.
		if (TextUtils.isEmpty(resultValue)) {
			httpResponse.failed(0,"网络服务器无响应。");
		} else {
			httpResponse.success(resultValue);
		}
	}

	/**
	 * 文件上传功能
	 * @param uploadFile     文件
	 * @param userName       设备ID
	 * @return response      服务器返回的数据；出错时为Result=8（文件异常）、9（网络异常）、7（超时）或HTTP状态码
	 */
	public String uploadFiles(String remake, File uploadFile,String userName) {
		//采用了Socket通信的TimeOut
		final HttpParams httpParams = new BasicHttpParams();
		// Connect and read timeouts are both 30 seconds here, longer than the 15 or 20 seconds the
		// other senders use.
		HttpConnectionParams.setConnectionTimeout(httpParams, 30 * 1000);
		HttpConnectionParams.setSoTimeout(httpParams, 30 * 1000);

		// Registers plain sockets on port 80 and the default SSLSocketFactory on 443, so the
		// thread-safe connection manager can serve either scheme.
		SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http", PlainSocketFactory
				.getSocketFactory(), 80));
		schemeRegistry.register(new Scheme("https", SSLSocketFactory
				.getSocketFactory(), 443));
		HttpClient httpclient = new DefaultHttpClient(new ThreadSafeClientConnManager(
				httpParams, schemeRegistry), httpParams);

		//采用POST的网络请求方式
		final HttpPost httppost = new HttpPost("http://upload.example:80/upload_file.cgi?action=upload_file");
		// Asks the server for gzip. The reply is unzipped below only when the entity's
		// Content-Encoding says gzip.
		httppost.setHeader("Accept-Encoding", "gzip");
		StringBuilder sBuilder = new StringBuilder();

		try {

			// Four form parts are sent: the device id, the extra text, the file length in bytes as
			// decimal text, and the file itself. File.length gives 0 for a file that does not
			// exist, so filesize is then 0.
			MultipartEntity multipartEntity = new MultipartEntity();
			multipartEntity.addPart("devid", new StringBody(userName));
			multipartEntity.addPart("extdata", new StringBody(remake));
			multipartEntity.addPart("filesize", new StringBody("" + uploadFile.length()));
			multipartEntity.addPart("uploadfile", new FileBody(uploadFile));

			httppost.setEntity(multipartEntity);

			final org.apache.http.HttpResponse response = httpclient.execute(httppost);
			final int statusCode = response.getStatusLine().getStatusCode();

			if (statusCode == HttpStatus.SC_OK) {
				final HttpEntity entity = response.getEntity();
				if (entity != null) {
					InputStream is;
					BufferedReader br;
					if ((entity.getContentEncoding() != null) && ("gzip".equalsIgnoreCase(entity.getContentEncoding().getValue()))) {
						is = new GZIPInputStream(new BufferedInputStream(entity.getContent()));
						br = new BufferedReader(new InputStreamReader(is));
					} else {
						is = entity.getContent();
						br = new BufferedReader(new InputStreamReader(is));
					}
					String tempStr;
					// Lines are appended without their line breaks, so a multi-line reply comes
					// back joined into one string.
					while ((tempStr = br.readLine()) != null) {
						sBuilder.append(tempStr);
					}
				} else {
					// A 200 reply with no entity yields Result=1;.
					sBuilder.append("Result=1;");                //直接返回Result =1
				}
			} else {
				// Any non-200 status is returned as its number; a 404 reply, for example, gives
				// Result=404;.
				sBuilder.append("Result=" + statusCode + ";");      //由服务器返回直接报错
			}
		} catch (UnsupportedEncodingException e) {//其余由异常产生的情况
			// StringBody can throw this for an unsupported charset, and it is reported with the
			// file error code 8.
			Logger.e("UnsupportedEncodingException ERROR: HttpClientRequest: uploadFies " + e);
			sBuilder.append("Result=8;");

		} catch (ClientProtocolException e) {
			sBuilder.append("Result=9;");
			Logger.e("ClientProtocolException ERROR: HttpClientRequest: uploadFies  " + e);
		} catch (IOException e) {
			// Only an IOException whose text equals the timeout class name is reported as 7. Every
			// other I/O failure becomes 9.
			if (e.toString().equals("java.net.SocketTimeoutException")) {
				sBuilder.append("Result=7;");
			} else {
				sBuilder.append("Result=9;");
			}
			Logger.e("IOException ERROR: HttpClientRequest: uploadFies " + e);
		} catch (Exception e) {
			sBuilder.append("Result=8;");
			Logger.e("Exception ERROR: HttpClientRequest: uploadFies " + e);
		}
		// Returns either the server text or exactly one Result=n; code. Every path appends to the
		// builder, so the result is never null.
		return sBuilder.toString();
	}


	/**
	 * POST请求，报表接口以JSON提交，其余以表单提交
	 * @param params
	 * @param actionUrl 上传的地址
	 * @return 返回的json
	 */
	public String uploadRefPostReq(final Map<String, Object> params, final String actionUrl) {
		// Stays null unless a 200 reply with an entity is read through, so callers treat null as
		// failure.
		String result = null;
		org.apache.http.HttpResponse response = null;
		HttpClient httpClient = null;
		HttpPost httpost = null;

		try {
			// Only logs that a session id is present. The id is still sent as an ordinary
			// parameter in either encoding.
			if(params!=null&&params.get("sessionid") != null){
				Logger.i(" post 的 sessionid 已设置");
			}

			//1 创建HttpPost对象
			httpost = new HttpPost(actionUrl);
			httpost.setHeader("Accept-Encoding", "gzip");
			 // The three report endpoints take the whole params map as one JSON object; Gson
			 // writes a null map as null.
			 if(actionUrl.contains("/report/getlist") || actionUrl.contains("/report/setread") ||
					 actionUrl.contains("/report/checkread")){
				 httpost.setHeader("Content-Type", "application/json;charset=UTF-8");
				 Gson gson = new Gson();
				 StringEntity se = new StringEntity(gson.toJson(params), HTTP.UTF_8);
				 httpost.setEntity(se);
			 }else {
				 // Form branch: entries with null values are dropped, and each remaining value is
				 // sent as its toString. For example, {a=1, b=null} is sent as a=1.
				 List<NameValuePair> paramList = new ArrayList<NameValuePair>();
				 if (params != null && params.size() > 0) {
					 Iterator it = params.keySet().iterator();
					 while (it.hasNext()) {
						 String key = String.valueOf(it.next());
						 if (params.get(key) != null) {
							 String value = params.get(key).toString();
							 paramList.add(new BasicNameValuePair(key, value));
						 }
					 }
				 }
				 UrlEncodedFormEntity entity = new UrlEncodedFormEntity(paramList, HTTP.UTF_8);
				 httpost.setEntity(entity);
			 }

			// The timeouts go into params that the connection manager and the client both receive
			// when they are constructed below.
			HttpParams httpParams = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParams, 15 * 1000);
			HttpConnectionParams.setSoTimeout(httpParams, 15 * 1000);

			SchemeRegistry schemeRegistry = new SchemeRegistry();
			schemeRegistry.register(new Scheme("http", PlainSocketFactory
					.getSocketFactory(), 80));
			schemeRegistry.register(new Scheme("https", SSLSocketFactory
					.getSocketFactory(), 443));
			httpClient = new DefaultHttpClient(new ThreadSafeClientConnManager(
					httpParams, schemeRegistry), httpParams);

			//3 执行POST请求并获得结果，注意这里返回是HttpResponse对象
			response = httpClient.execute(httpost);
			final int statusCode = response.getStatusLine().getStatusCode();
			// A non-200 status leaves result null without reading the body.
			if (statusCode == HttpStatus.SC_OK) {
				InputStream is=null;
			    BufferedReader br=null;
				StringBuilder sBuilder = new StringBuilder();
				try {
					HttpEntity entity = response.getEntity();
					if (entity != null) {
						//4, 获得输入流
						if ((entity.getContentEncoding() != null) && ("gzip".equalsIgnoreCase(entity.getContentEncoding().getValue()))) {
							//gzip
							is = new GZIPInputStream(new BufferedInputStream(entity.getContent()));
							br = new BufferedReader(new InputStreamReader(is));
						}else{
							is = entity.getContent();
							br = new BufferedReader(new InputStreamReader(is));
						}

						String tempStr;
						//读取服务器返回的输入流
						while ((tempStr = br.readLine()) != null) {
							sBuilder.append(tempStr);
						}

						result = sBuilder.toString();
					}
				} finally {
					// Closing quietly keeps a failure while closing from replacing the text
					// already read.
					IOUtils.closeQuietly(br);
					IOUtils.closeQuietly(is);
				}
			}

		} catch (Exception e) {
			Logger.e("Exception ERROR: HttpClientRequest: uploadRefPostReq " + e);
		} finally {
			// Aborting the request and shutting down this call's own connection manager release
			// the connection on every path, including exceptions. The client is never reused.
			if (httpost != null) {
				httpost.abort();
			}
			if (httpClient != null) {
				httpClient.getConnectionManager().shutdown();
			}
		}
		return result;

	}
  //----------------------------------------APIPOST的请求------------------------------------------
	public String httpPostReq(final Map<String, Object> params, final Map<String, Object> fidldParams, final String actionUrl) {
		String result = null;
		org.apache.http.HttpResponse response = null;
		HttpClient httpClient = null;
		HttpPost httpost = null;

		try {
			//1 创建HttpPost对象
			httpost = new HttpPost(actionUrl);
			httpost.setHeader("Accept-Encoding", "gzip");
			httpost.setHeader("Content-Type", "application/json;charset=UTF-8");
			// params must contain access_token as a String. A null params map throws inside the
			// try, and the method then returns null through the catch.
			httpost.setHeader("access_token", (String) params.get("access_token"));
			httpost.setHeader("version", "0.0.1");
			httpost.getAllHeaders();

			Gson gson = new Gson();
			// The body is only the cutomer_field entry of fidldParams serialized by Gson. Other
			// entries of either map are not sent.
			StringEntity se = new StringEntity(gson.toJson(fidldParams.get("cutomer_field")), HTTP.UTF_8);
			se.setContentType("application/json");
			se.setContentEncoding("gzip");
			// A chunked entity is sent without a Content-Length header.
			se.setChunked(true);
			httpost.setEntity(se);
			HttpParams httpParams = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParams, 15 * 1000);
			HttpConnectionParams.setSoTimeout(httpParams, 15 * 1000);

			SchemeRegistry schemeRegistry = new SchemeRegistry();
			schemeRegistry.register(new Scheme("http", PlainSocketFactory
					.getSocketFactory(), 80));
			schemeRegistry.register(new Scheme("https", SSLSocketFactory
					.getSocketFactory(), 443));
			httpClient = new DefaultHttpClient(new ThreadSafeClientConnManager(httpParams, schemeRegistry), httpParams);

			//3 执行POST请求并获得结果，注意这里返回是HttpResponse对象
			response = httpClient.execute(httpost);
			final int statusCode = response.getStatusLine().getStatusCode();
			if (statusCode == HttpStatus.SC_OK) {
				InputStream is=null;
				BufferedReader br=null;
				StringBuilder sBuilder = new StringBuilder();
				try {
					HttpEntity entity = response.getEntity();
					if (entity != null) {
						//4, 获得输入流
						if ((entity.getContentEncoding() != null) && ("gzip".equalsIgnoreCase(entity.getContentEncoding().getValue()))) {
							//gzip
							is = new GZIPInputStream(new BufferedInputStream(entity.getContent()));
							br = new BufferedReader(new InputStreamReader(is));
						}else{
							is = entity.getContent();
							br = new BufferedReader(new InputStreamReader(is));
						}

						String tempStr;
						//读取服务器返回的输入流
						while ((tempStr = br.readLine()) != null) {
							sBuilder.append(tempStr);
						}

						result = sBuilder.toString();
					}
				} finally {
					IOUtils.closeQuietly(br);
					IOUtils.closeQuietly(is);
				}
			}

		} catch (Exception e) {
			Logger.e("Exception ERROR: HttpClientRequest: uploadRefPostReq " + e);
		} finally {
			if (httpost != null) {
				httpost.abort();
			}
			if (httpClient != null) {
				httpClient.getConnectionManager().shutdown();
			}
		}
		return result;

	}

	/**************
	 * 提交服务类POST请求（如支付订单）
	 * @param params   接口对应的参数
	 * @param fidldParams  添加对应的参数
	 * @param actionUrl     请求接口的地址
	 * @return 返回的数据
	 */

	public String uploadRefServicePostReq(final Map<String, Object> params,final Map<String, Object> fidldParams, final String actionUrl) {
		String result = null;
		org.apache.http.HttpResponse response = null;
		HttpClient httpClient = null;
		HttpPost httpost = null;

		try {

			//1 创建HttpPost对象
			httpost = new HttpPost(actionUrl);
			// No Accept-Encoding header is set here, and the reply below is read as plain text
			// with no gzip handling.
			httpost.setHeader("Content-Type", "application/json;charset=UTF-8");
			httpost.setHeader("access_token", (String) params.get("access_token"));
			httpost.setHeader("version", "0.0.1");
			httpost.getAllHeaders();

			// Only a URL containing the pay-order URL gets a body: the whole params map as JSON,
			// access_token included. Any other URL is posted with no entity.
			if (actionUrl.contains(HttpMethodType.PAY_ORDER.URL)) {

				Gson gson = new Gson();
				StringEntity se = new StringEntity(gson.toJson(params), HTTP.UTF_8);
				httpost.setEntity(se);
			}

			HttpParams httpParams = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParams, 15 * 1000);
			HttpConnectionParams.setSoTimeout(httpParams, 15 * 1000);

			SchemeRegistry schemeRegistry = new SchemeRegistry();
			schemeRegistry.register(new Scheme("http", PlainSocketFactory
					.getSocketFactory(), 80));
			schemeRegistry.register(new Scheme("https", SSLSocketFactory
					.getSocketFactory(), 443));
			httpClient = new DefaultHttpClient(new ThreadSafeClientConnManager(
					httpParams, schemeRegistry), httpParams);

			//3 执行POST请求并获得结果，注意这里返回是HttpResponse对象
			response = httpClient.execute(httpost);
			final int statusCode = response.getStatusLine().getStatusCode();
			if (statusCode == HttpStatus.SC_OK) {
				InputStream is = null;
				BufferedReader br = null;
				StringBuilder sBuilder = new StringBuilder();
				try {
					HttpEntity entity = response.getEntity();
					if (entity != null) {
						//4, 获得输入流
						is = entity.getContent();
						// Uses the default charset, and lines are joined without breaks.
						br = new BufferedReader(new InputStreamReader(is));

						String tempStr;
						//读取服务器返回的输入流
						while ((tempStr = br.readLine()) != null) {
							sBuilder.append(tempStr);
						}

						result = sBuilder.toString();
					}
				} finally {
					IOUtils.closeQuietly(br);
					IOUtils.closeQuietly(is);
				}
			}

		} catch (Exception e) {
			Logger.e("Exception ERROR: HttpClientRequest: uploadRefPostReq " + e);
		} finally {
			if (httpost != null) {
				httpost.abort();
			}
			if (httpClient != null) {
				httpClient.getConnectionManager().shutdown();
			}
		}
		return result;

	}
	/**
	 * PUT请求；创建订单接口以JSON提交，其余参数写入HttpParams
	 *
	 * @param actionUrl 上传的地址
	 * @return 返回的json
	 */

	public String uploadRefPutReq(final Map<String, Object> params, final Map<String, Object> fidldMap,final String actionUrl) {
		String result = null;
		org.apache.http.HttpResponse response = null;
		HttpClient httpClient = null;
		HttpPut httpPut = null;

		try {

			//1创建HttpPut对象
			httpPut = new HttpPut(actionUrl);
			//2设置网络超时参数
			HttpParams httpParams = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParams, 15 * 1000);
			HttpConnectionParams.setSoTimeout(httpParams, 15 * 1000);
			// Order-creation URLs send the create_order entry of fidldMap as chunked JSON with the
			// token and version headers. For other URLs, params become entries in the client's
			// HttpParams instead of a request body, and the PUT is sent with no entity.
			if(actionUrl.contains("/store/order")){
				httpPut.setHeader("Content-Type", "application/json;charset=UTF-8");
				httpPut.setHeader("access_token", (String) params.get("access_token"));
				httpPut.setHeader("version", "0.0.1");
				httpPut.getAllHeaders();
				Gson gson = new Gson();
				StringEntity se = new StringEntity(gson.toJson(fidldMap.get("create_order")), HTTP.UTF_8);
				se.setChunked(true);
				httpPut.setEntity(se);
			}else if (params != null && params.size() > 0) {
				//将参数写入HttpParams
				Iterator it = params.keySet().iterator();
				while (it.hasNext()) {
					String key = String.valueOf(it.next());
					httpParams.setParameter(key, params.get(key));
				}
			}
			// This client is built from httpParams, so the 15-second timeouts and any entries set
			// above are part of its parameters.
			httpClient = new DefaultHttpClient(httpParams);
			//3 执行PUT请求并获得结果，注意这里返回是HttpResponse对象
			response = httpClient.execute(httpPut);
			final int statusCode = response.getStatusLine().getStatusCode();
			// As in the POST senders, only a 200 reply with an entity yields a non-null result.
			if (statusCode == HttpStatus.SC_OK) {
				InputStream is = null;
				BufferedReader br = null;
				StringBuilder sBuilder = new StringBuilder();
				try {
					HttpEntity entity = response.getEntity();
					if (entity != null) {
						//4, 获得输入流
						is = entity.getContent();
						br = new BufferedReader(new InputStreamReader(is));

						String tempStr;
						while ((tempStr = br.readLine()) != null) {
							sBuilder.append(tempStr);
						}

						result = sBuilder.toString();
					}
				} finally {
					IOUtils.closeQuietly(br);
					IOUtils.closeQuietly(is);
				}
			}

		} catch (Exception e) {
			Logger.e("Exception ERROR: HttpClientRequest: uploadRefPutReq " + e);
		} finally {
			if (httpPut != null) {
				httpPut.abort();
			}
			if (httpClient != null) {
				httpClient.getConnectionManager().shutdown();
			}
		}
		return result;

	}

	// 客户端 HttpClient requestGet请求数据
	public String uploadRefGetReq(final HashMap<String, Object> params, final String actionUrl){
		String reStr = null;
		StringBuilder 	builder=new StringBuilder();
		Gson gson = new Gson();
		// A default client with 20-second connect and read timeouts. It is not shut down after the
		// call.
		HttpClient	httpclient1 = new DefaultHttpClient();
		httpclient1.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 20 * 1000);// 连接超时
		httpclient1.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 20 * 1000); // 读取超时

		HttpGet	httpGet = new HttpGet(actionUrl);
		httpGet.addHeader("Accept","application/json;charset=utf-8");
		// Only the access_token entry of params is read here.
		httpGet.addHeader("access_token", (String) params.get("access_token"));
		httpGet.addHeader("version", "0.0.1");
		org.apache.http.HttpResponse	response;
		try {
			// Each exception returns at once. The first three catches return plain text; the last
			// two return a Gson-serialized HttpResponseData with only its message set.
			response =httpclient1.execute(httpGet);
		} catch (ClientProtocolException e1) {
			Logger.e("ClientProtocolException ERROR: HttpClientRequest: uploadRefGetReq " + e1);
			return 	"客户端协议异常";

		} catch (HttpHostConnectException e2){
			Logger.e("HttpHostConnectException ERROR: HttpClientRequest: uploadRefGetReq " + e2);
			return 	"主机链接异常";

		} catch (SocketTimeoutException e3) {
			Logger.e("SocketTimeoutException ERROR: HttpClientRequest: uploadRefGetReq " + e3);
			return 	"套接字链接超时异常";

		}
		catch (ConnectTimeoutException e4) {
			Logger.e("ConnectTimeoutException ERROR: HttpClientRequest: uploadRefGetReq " + e4);
			HttpResponseData jsonResponseData = new HttpResponseData();
			jsonResponseData.setMessage("链接超时异常");
			reStr = gson.toJson(jsonResponseData);
			return 	reStr;
		}
		catch (Exception e) {
			Logger.e("Exception ERROR: HttpClientRequest: uploadRefGetReq " + e);
			HttpResponseData jsonResponseData = new HttpResponseData();
			jsonResponseData.setMessage("服务器无响应,请退出程序重新登录。");
			reStr = gson.toJson(jsonResponseData);
			return 	reStr;
		}

		// 获取相应状态
		final StatusLine statusLine = response.getStatusLine();


		// Unlike the POST senders, each line is followed by a newline, so any non-empty result
		// ends with one.
		if (statusLine.getStatusCode() == HttpStatus.SC_OK) {
			HttpEntity httpEntity=response.getEntity();

			try {
				InputStream	is = httpEntity.getContent();

				String 	convertStreamToString;
				BufferedReader reader=new BufferedReader(new InputStreamReader(is));
				while((convertStreamToString=reader.readLine())!=null){
					builder.append(convertStreamToString).append("\n");
				}

				reStr = builder.toString();

			} catch (IllegalStateException e1) {
				// A read failure is only logged, and reStr stays null for the caller.
				Logger.e("IllegalStateException ERROR: HttpClientRequest: uploadRefGetReq " + e1);
			} catch (IOException e2) {
				Logger.e("IOException ERROR: HttpClientRequest: uploadRefGetReq " + e2);
			}
			Logger.i("reStr:"+JSONUtils.formatJson(reStr));
			} else {
			try {
				// A non-200 status becomes an IOException that is caught at once. The returned
				// JSON message is that exception's toString, java.io.IOException: Connection
				// failed.
				throw new IOException("Connection failed");
			} catch (IOException e1) {
				Logger.e("IOException ERROR: HttpClientRequest: uploadRefGetReq " + e1);
				HttpResponseData jsonResponseData = new HttpResponseData();
				jsonResponseData.setMessage(e1.toString());
				reStr = gson.toJson(jsonResponseData);
			}
		}
        return 	reStr;
	}


	 // 拼接url地址
	public String addUrlParam(HashMap<String, String> params) {
		// Joins entries as key=value pairs separated by &, in the map's iteration order and
		// without URL encoding; {a=1, b=2} may give a=1&b=2. Trimming the last character removes
		// the trailing &. The map must not be empty, since substring(0, -1) throws
		// StringIndexOutOfBoundsException.
		String param = "";
		for (String key : params.keySet()) {
			param += key+"="+params.get(key)+"&";
		}
		param = param.substring(0,param.length()-1);
		return param;
	}
	/**
	 *　带参数的删除请求
	 */

	public String uploadRefDeleteReq(final Map<String,Object> params , String actionUrl) {
		String reStr = null;
		try {

			// HttpDeleteWithParams accepts an entity, so the whole params map is sent as a JSON
			// body with the DELETE.
			HttpDeleteWithParams httpDelete = new HttpDeleteWithParams(actionUrl);
			httpDelete.setHeader("Content-Type", "application/json; charset=UTF-8");
			httpDelete.setHeader("X-Requested-With", "XMLHttpRequest");
			Gson gson = new Gson();

			String paramsJsonStr = gson.toJson(params);

			// The entity is encoded as UTF-8, matching the Content-Type header.
			StringEntity se = new StringEntity(paramsJsonStr, HTTP.UTF_8);
			httpDelete.setEntity(se);
			final HttpParams httpParams = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParams, 15 * 1000);
			HttpConnectionParams.setSoTimeout(httpParams, 15 * 1000);

			final SchemeRegistry schemeRegistry = new SchemeRegistry();
			schemeRegistry.register(new Scheme("http", PlainSocketFactory
					.getSocketFactory(), 80));
			schemeRegistry.register(new Scheme("https", SSLSocketFactory
					.getSocketFactory(), 443));

			// This client is built for the call and is not shut down afterwards.
			final HttpClient httpClient = new DefaultHttpClient(
					new ThreadSafeClientConnManager(httpParams, schemeRegistry),
					httpParams);

			final org.apache.http.HttpResponse response = httpClient.execute(httpDelete);
			// Only a 200 reply is read. Any other status or exception returns null.
			if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
				String contEnc = "utf-8";
				if (httpDelete.getFirstHeader("Content-Encoding") != null){
					contEnc = httpDelete.getFirstHeader("Content-Encoding").getValue();
				}
				if(contEnc.toLowerCase().indexOf("gzip")>-1){
					GZIPInputStream gzin = new GZIPInputStream(response.getEntity().getContent());
					reStr = IOUtils.toString(gzin, "utf-8");
					if(gzin!=null)
						gzin.close();
				}else{
					reStr = EntityUtils.toString(response.getEntity(),contEnc);
				}
			}
		}catch(Exception ex){
			Logger.e("Exception ERROR: HttpClientRequest: uploadRefDeleteReq " + ex);
		}
		return reStr;
	}
	/**
	 * 统计数据上传请求
	 * @param params
	 * @param actionUrl 上传的地址
	 * @return 状态码为200时返回true
	 */
	public boolean uploadStatPostReq(final Map<String, Object> params, final String actionUrl) {
		HttpPost httppost = null;
		boolean actionResult = false;
		HttpClient httpclient = null;
		try {
			if(params!=null&&params.get("sessionid") != null){
				Logger.i(" post 的 sessionid 已设置");
			}

			//1 创建HttpPost对象
			 httppost = new HttpPost(actionUrl);
			httppost.setHeader("Accept-Encoding", "gzip");

			// params must hold body as a String. It is placed into a JSON envelope by string
			// concatenation: for body abc the entity is {"headers":{},"body":"abc"}, and a null
			// body gives "body":"null".
			String body = (String)params.get("body");

			body = "{\"headers\":{},\"body\":\"" + body + "\"}";

			StringEntity se = new StringEntity(body,
					HTTP.UTF_8);

			httppost.setEntity(se);


			HttpParams httpParams = new BasicHttpParams();
			HttpConnectionParams
					.setConnectionTimeout(httpParams, 15 * 1000);
			HttpConnectionParams.setSoTimeout(httpParams, 15 * 1000);

			SchemeRegistry schemeRegistry = new SchemeRegistry();
			schemeRegistry.register(new Scheme("http",
					PlainSocketFactory.getSocketFactory(), 80));
			schemeRegistry.register(new Scheme("https",
					SSLSocketFactory.getSocketFactory(), 443));

			httpclient = new DefaultHttpClient(
					new ThreadSafeClientConnManager(httpParams,
							schemeRegistry), httpParams);

			final org.apache.http.HttpResponse response = httpclient.execute(httppost);
			final int statusCode = response.getStatusLine().getStatusCode();
			// The reply body is never read; only a 200 status makes the result true.
			if(statusCode == HttpStatus.SC_OK){

				return true;
			}else{

				 return false;
			}

		} catch (Exception e) {
			Logger.e("Exception ERROR: HttpClientRequest: uploadStatPostReq " + e);
			// An exception gives false, the same as a non-200 status. The returns inside the try
			// also pass through the finally block, so the request is aborted and the client shut
			// down on every path.
			actionResult = false;
		} finally {
			if (httppost != null) {
				httppost.abort();
			}
			if (httpclient != null) {
				httpclient.getConnectionManager().shutdown();
			}
		}
		return actionResult;
	}
}
