/*
 * Runs a POST request on its own thread over HttpsURLConnection and delivers the outcome through a
 * Handler to a callback. The SSL context trusts the certificates held in a BKS keystore read from
 * the app's assets. The parameters are sent as a URL-encoded body. The reply is wrapped in an
 * Apache BasicHttpResponse, and its body is read only when the status is 200. A non-empty body
 * becomes a success message, which the handler parses with HttpJsonParse before calling the
 * callback; anything else becomes an error message.
 */
package com.velsabex.c1952d.sdk.http;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.velsabex.c1952d.sdk.socket.core.ApplicationAssembly;
import com.velsabex.c1952d.sdk.utils.CustomLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.entity.BasicHttpEntity;
import org.apache.http.message.BasicHttpResponse;

@SuppressLint("HandlerLeak")
public class HttpsClient extends Thread {
	private static String TAG = "HttpsClient";
	private static final int HTTP_RESPONSE_SUCCESS = 1;
	private static final int HTTP_RESPONSE_ERROR = 0;

	private Map<String, Object> mParams = null;

	private HttpURLAndAPIId mEnumApiId;
	private HttpCallBackIF mHttpCallBackIF = null;

	/**
	 * Bound to the Looper of the thread that constructs this object, so callbacks run there and
	 * not on this worker thread.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case HTTP_RESPONSE_ERROR:// 网络错误
				if (mHttpCallBackIF != null) {
					mHttpCallBackIF.handleHttpError(mEnumApiId, HTTP_RESPONSE_ERROR);
				}
				break;
			case HTTP_RESPONSE_SUCCESS:// 成功
				if (mHttpCallBackIF != null) {
					// Parsing happens here on the handler's thread, and whatever parseJson returns
					// is handed to the callback without a check.
					mHttpCallBackIF.handleHttpSuccess(mEnumApiId, HttpJsonParse.parseJson(mEnumApiId.apiId, msg.obj.toString()), msg.obj.toString());
				}
				break;

			default:
				break;
			}
		}
	};

	public HttpsClient(HttpURLAndAPIId mEnumApiId, Map<String, Object> mParams, Map<String, File> mFileParas, HttpCallBackIF mHttpCallBackIF) {
		super();
		this.mEnumApiId = mEnumApiId;
		this.mParams = mParams;
		this.mHttpCallBackIF = mHttpCallBackIF;
	}

	@Override
	public void run() {
		super.run();
		String data2Send = null;
		StringBuilder data = new StringBuilder();
		if (mParams != null && !mParams.isEmpty()) {
			Set<Entry<String, Object>> entrySet = mParams.entrySet();
			for (Entry<String, Object> entry : entrySet) {
				// Entries with a null key or value are skipped. Only the value is URL-encoded, so
				// key "name" with value "a b&c" adds "name=a+b%26c&".
				if (entry != null && entry.getKey() != null && entry.getValue() != null) {
					
					data.append(entry.getKey())
							.append("=")						
							.append(encodeValue(entry.getValue().toString()))
							.append("&");
				}
			}
			if(data!=null){
				String dataStr = data.toString();
				// Removes the trailing "&", so a=1&b=2& becomes a=1&b=2. Values are
				// URL-encoded.
				data2Send = dataStr.substring(0, dataStr.length()-1);				
			}
		}
		StringBuilder sBuilder = new StringBuilder();
		HttpResponse respo = null;
		try {
			// The trust managers are built from this keystore, so the TLS handshake checks the
			// server chain against the certificates it holds.
			KeyStore trustStore = KeyStore.getInstance("BKS");

			InputStream is = ApplicationAssembly.mContext.getResources().getAssets().open("client.bks");
			
            trustStore.load(is, "<keystore-password>".toCharArray());
            is.close();
            TrustManagerFactory tmf = TrustManagerFactory.getInstance("X509");
			tmf.init(trustStore);
			SSLContext context = SSLContext.getInstance("TLS");
			// Null key managers mean no client certificate is offered, and a null random source
			// selects the default one.
			context.init(null, tmf.getTrustManagers(), null);
			URL request = new URL("");
			HttpsURLConnection urlConnection = (HttpsURLConnection) request.openConnection();
			urlConnection.setSSLSocketFactory(context.getSocketFactory());
			// Only the connect timeout is set; reads use the connection's own default.
			urlConnection.setConnectTimeout(15000);
			
			urlConnection.setDoOutput(true);
			urlConnection.setRequestMethod("POST");
			urlConnection.setRequestProperty("Charset", "UTF-8");
			OutputStream output = null;
			try {
				output = urlConnection.getOutputStream();
				// If mParams was null or empty, data2Send is still null and an empty body
				// is sent.
				output.write((data2Send == null ? "" : data2Send).getBytes(("UTF-8")));
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (output != null) {
					try {
						output.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
            InputStream in = urlConnection.getInputStream();
            
            BasicHttpEntity res = new BasicHttpEntity();
            res.setContent(in);
            
            // The status code is wrapped in an Apache response so the check below can follow the
            // same flow as HttpWorkTask; the reason phrase is left empty.
            respo = new BasicHttpResponse(HttpVersion.HTTP_1_1, urlConnection.getResponseCode(), "");
            respo.setEntity(res);
            
		} catch (KeyStoreException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (CertificateException e) {
			e.printStackTrace();
		} catch (KeyManagementException e) {
			e.printStackTrace();
		}

		// 0 stands for "no response": every caught exception leaves respo null, and 0 never equals
		// 200, so that path ends in an error message.
		int statecode = 0;
		if (respo != null && respo.getStatusLine() != null) {
			statecode = respo.getStatusLine().getStatusCode();
		}
		CustomLog.i(TAG, "https statecode->" + statecode);
		if (statecode == HttpStatus.SC_OK) {
			HttpEntity responseEntity = respo.getEntity();
			if (responseEntity != null) {
				InputStream is = null;
				try {
					is = responseEntity.getContent();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				BufferedReader br = new BufferedReader(new InputStreamReader(is));
				String tempStr;
				try {
					// Lines are joined without their terminators, as in HttpWorkTask.
					while ((tempStr = br.readLine()) != null) {
						sBuilder.append(tempStr);

					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		String resData = sBuilder.toString();
		CustomLog.i(TAG, "https resData->" + resData);
		// An empty body, including a 200 reply with no content, is reported as an error.
		if (resData != null && !"".equals(resData) && resData.length() > 0) {
			Message msg = mHandler.obtainMessage(HTTP_RESPONSE_SUCCESS);
			msg.obj = resData;
			msg.sendToTarget();
		} else {
			mHandler.sendEmptyMessage(HTTP_RESPONSE_ERROR);
		}
	}	

	/**
	 * Encodes with UTF-8 form rules, where a space becomes "+"; if UTF-8 were unavailable the raw
	 * value would be sent unencoded.
	 */
	private static String encodeValue(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

}
