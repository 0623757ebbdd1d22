/*
 * Runs HTTP requests over HttpURLConnection in two ways. performRequest merges headers, opens a
 * connection through initConnection, sets the method and body, and returns the status, headers and
 * an unread (possibly gunzipped) stream in a ShortyHttpResponse. oldSubmit picks one of three
 * blocking helpers by the action's method code; each helper reads the whole response into a String
 * and reports it through HttpResponse callbacks. The helpers always ask for an ssl connection, so
 * they depend on getSSLContext, whose RoiTrustManager pins certificates for subjects containing
 * the pinned host string and defers all others to the platform trust manager.
 */
package com.velsabex.protocol.http.stack;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.velsabex.protocol.http.HttpAction;
import com.velsabex.protocol.http.action.HttpActionNew;
import com.velsabex.protocol.http.action.MultiPartActionNew;
import com.velsabex.protocol.http.action.ShortyHttpResponse;
import com.velsabex.protocol.http.base.HttpStack;
import com.velsabex.protocol.http.client.HttpResponseData;
import com.velsabex.protocol.http.client.listener.HttpResponse;
import com.velsabex.protocol.http.multipart.MultipartEntity;
import com.velsabex.protocol.utils.JSONUtils;
import com.velsabex.protocol.utils.Logger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SignatureException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPublicKey;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * HttpUrlConnection execute adapt.
 */
public class HttpConnectionStack extends HttpStack {
    private static final String DEFAULT_PARAMS_ENCODING = "UTF-8";
    /**
     * Sent as the User-Agent header by performRequest and by all three string-returning helpers.
     */
    private String userAgent;
    /**
     * Assigned from the first SSLContext that initConnection builds and reused afterwards, so
     * contexts built by later getSSLContext calls are not used for sockets.
     */
    private SSLSocketFactory sslSocketFactory;

    public HttpConnectionStack(String userAgent) {
        this.userAgent = userAgent;
    }

    @Override
    public ShortyHttpResponse performRequest(HttpActionNew request, Map<String, String> additionalHeaders) throws IOException {

        // Precedence follows insertion order, because each putAll overwrites keys already present:
        // additionalHeaders beat the request's headers, which beat the gzip and User-Agent
        // defaults. HashMap keys are case-sensitive, so "user-agent" from a caller is a separate
        // entry rather than a replacement.
        Map<String, String> finalHeaders = new HashMap<>();
        if (request.isShouldGzip())
            finalHeaders.put("Accept-Encoding", "gzip");
        finalHeaders.put("User-Agent", userAgent);
        finalHeaders.putAll(request.getHeaders());
        finalHeaders.putAll(additionalHeaders);

        // The request timeout is narrowed to int and becomes the read timeout; the connect timeout
        // is fixed at 15000 ms inside initConnection.
        HttpURLConnection connection = initConnection(new URL(request.getUrl()),request.isSSL(), (int) request.getTimeoutMs());
        for (String headerName : finalHeaders.keySet()) {
            connection.addRequestProperty(headerName, finalHeaders.get(headerName));
        }

        // Method and body must be configured before connect(). For POST and PUT the body is
        // already written here through getOutputStream, which opens the connection itself, so the
        // following connect() has no further effect for them.
        setConnectionParametersForRequest(connection, request);
        // Initialize HttpResponse with data from the HttpURLConnection.
        connection.connect();
        // getResponseCode sends the request if needed and blocks until the status line is read.
        int action_status = connection.getResponseCode();
        if (action_status == -1) {
            // -1 is returned by getResponseCode() if the response code could not be retrieved.
            // Signal to the caller that something was wrong with the connection.
            throw new IOException("Could not retrieve response code from HttpUrlConnection.");
        }
        // For error statuses getInputStream throws, so the body is taken from the error stream
        // instead; that stream can be null when the server sent no body.
        InputStream is = null;
        try {
            is = connection.getInputStream();
        } catch (IOException e) {
            is = connection.getErrorStream();
        }

        ShortyHttpResponse sc = null;
        // The stream is wrapped in GZIPInputStream only when the server declares Content-Encoding
        // gzip. It is returned unread and the connection is not disconnected here, so the caller
        // owns reading and closing it.
        if ("gzip".equalsIgnoreCase(connection.getContentEncoding())) {
            sc = new ShortyHttpResponse(action_status, new GZIPInputStream(is), getHeaders(connection));
        }
        if (null == sc) {
            sc = new ShortyHttpResponse(action_status, is, getHeaders(connection));
        }
        return sc;
    }

    /**
     * Flattens multi-valued response headers into one string per name joined by ";". For example,
     * Set-Cookie values "a=1" and "b=2" become "a=1;b=2". The entry with a null key, which
     * HttpURLConnection uses for the status line, is skipped.
     */
    private Map<String, String> getHeaders(HttpURLConnection connection) {
        Map<String, List<String>> rspHeaders = connection.getHeaderFields();

        Map<String, String> headers = new HashMap<>();
        String valueSplit = ";";
        for (Map.Entry<String, List<String>> header : rspHeaders.entrySet()) {
            if (header.getKey() == null || header.getKey() == null)
                continue;
            String value = "";
            for (String headerValue : header.getValue()) {
                value += headerValue + valueSplit;
            }
            // Removes the trailing separator; an empty value list stays "".
            if (value.length() > 0) {
                value = value.substring(0, value.length() - valueSplit.length());
            }
            headers.put(header.getKey(), value);
        }

        return headers;
    }

    @SuppressWarnings("deprecation")
    private void setConnectionParametersForRequest(HttpURLConnection connection,
                                                   HttpActionNew request)
            throws IOException {
        // Request type codes map as 1 POST, 2 GET, 3 PUT, 4 DELETE. Any other value throws
        // IllegalStateException before anything is sent.
        switch (request.getRequestType()) {
            case 2:
                // Not necessary to set the request method because connection defaults to GET but
                // being explicit here.
                connection.setRequestMethod("GET");
                break;
            case 4:
                connection.setRequestMethod("DELETE");
                break;
            case 1:
                connection.setRequestMethod("POST");
                addBodyIfExists(connection, request);
                break;
            case 3:
                connection.setRequestMethod("PUT");
                addBodyIfExists(connection, request);
                break;
            default:
                throw new IllegalStateException("Unknown method type.");
        }
    }

    protected HttpURLConnection createConnection(URL url) throws IOException {
        return (HttpURLConnection) url.openConnection();
    }

    /**
     * Must run before the connection is opened, because output mode and request properties cannot
     * be changed once connected.
     */
    private static void addBodyIfExists(HttpURLConnection connection, HttpActionNew request)
            throws IOException {
        // Prepare output. There is no need to set Content-Length explicitly,
        // since this is handled by HttpURLConnection using the size of the prepared
        // output stream.
        connection.setDoOutput(true);
        connection.setDoInput(true);
        connection.setUseCaches(false);
        connection.setInstanceFollowRedirects(true);
        // Content-Type is added even when the request then turns out to have no body.
        connection.addRequestProperty("Content-Type", request.getBodyContentType());

        // Multipart bodies are streamed with a fixed length taken from the entity and cast to int,
        // so the number of bytes writeTo produces must equal getContentLength exactly.
        if (request instanceof MultiPartActionNew) {
            MultipartEntity multipartEntity = ((MultiPartActionNew) request).getMultipartEntity();
            connection.setFixedLengthStreamingMode((int) multipartEntity.getContentLength());
            multipartEntity.writeTo(connection.getOutputStream());
        } else {
            // Other bodies are written in one piece. A null body writes nothing, yet the POST or
            // PUT still goes out with output enabled.
            byte[] body = request.getBody();
            if (body != null) {
                DataOutputStream out = new DataOutputStream(connection.getOutputStream());
                out.write(body);
                out.close();
            }

        }
    }


    /**
     * Initializes an {@link HttpURLConnection} for the given URL.
     *
     * @param url  URL to fetch from
     * @param ssl  when it is an ssl connection
     * @param time read timeout in milliseconds
     * @return the connection, or null if the SSL setup failed
     */
    private HttpURLConnection initConnection(URL url, boolean ssl, int time) throws IOException {
        // The ssl flag alone decides the branch; the URL scheme is not checked, so an ssl request
        // with a plain http URL fails the HttpsURLConnection cast.
        if (ssl) {
            try {
                SSLContext sc = getSSLContext();
                // Only the first factory is kept; the context built on later calls is discarded.
                if (sslSocketFactory == null) {
                    sslSocketFactory = sc.getSocketFactory();
                }
                // setDefaultSSLSocketFactory is static, so it applies to every HttpsURLConnection
                // opened afterwards in the process. This connection gets its factory only that
                // way, not through conn.setSSLSocketFactory.
                HttpsURLConnection.setDefaultSSLSocketFactory(sslSocketFactory);
                // The ssl branch uses the same connect timeout and read timeout as plain
                // connections.
                HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(time);
                return conn;
            } catch (KeyStoreException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        } else {

            // Plain connections go through the protected createConnection hook, so a subclass can
            // supply its own connection; the ssl branch opens the URL directly.
            HttpURLConnection connection = createConnection(url);

            // Connect timeout is always 15000 ms, while time sets only the read timeout.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(time);
            connection.setUseCaches(false);
            connection.setDoInput(true);
            return connection;
        }
    }

    /**
     * 获取SSLContext对象
     *
     * @return a TLSv1.2 context using {@link RoiTrustManager}, or null if TLSv1.2 is unavailable
     * @throws KeyStoreException
     */
    private SSLContext getSSLContext() throws KeyStoreException {
        // Builds a fresh context and trust manager on every ssl connection, even when the cached
        // socket factory is then used instead.
        SSLContext sc = null;

        try {
            sc = SSLContext.getInstance("TLSv1.2");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }

        try {
            // Null key managers mean no client certificate is offered, and a null SecureRandom
            // selects the default source. RoiTrustManager is the only trust manager. If init
            // fails, the exception is only printed and the uninitialised context is still
            // returned.
            sc.init(null, new TrustManager[]{new RoiTrustManager()}, null);
        } catch (NoSuchAlgorithmException | KeyManagementException e) {
            e.printStackTrace();
        }

        return sc;
    }

    /**
     * Method codes: 1 posts form data, 2 sends a GET, 5 posts JSON. Codes 2 and 5 report through
     * their own callback pairs and return early. Code 1 and any other code reach the final block;
     * for other codes json stays null, so callback.failed is called.
     */
    public void oldSubmit(HttpAction action, HttpResponse callback) {
        String json = null;
        int method = action.getMethod();
        if (method == 1) {
            json = uploadRefPostReq(action.getParams(), action.getUrl());
        } else if (method == 2) {
            // uploadRefGetReq itself uses the params only to log sessionid and to read
            // access_token; it never appends them to the URL.
            action.addUrlParam(action.getParams());

            json = uploadRefGetReq(action.getParams(), action.getUrl());
            // Success is decided by the substrings "data" or "msgText" appearing anywhere in the
            // body, not by the HTTP status.
            if (json.contains("data") || json.contains("msgText")) {
                callback.getSuccess(json);
            } else {
                // On failure, code and message are parsed from the body with defaults 0 and "".
                int code = JSONUtils.getInt(json, "code", 0);
                String msgText = JSONUtils.getString(json, "message", "");
                callback.getFailed(code,
                        msgText);
            }
            return;
        } else if (method == 5) {
            json = httpPostJsonReq(action.getParams(), action.getFidldMap(), action.getFieldUrl());
            // null means the helper caught an IOException or the connection could not be opened.
            if (json == null) {
                callback.postFailed(0, "网络服务器无响应。");
            } else if (json.contains("data")) {
                callback.postSuccess(json);
            } else {
                String code = JSONUtils.getString(json, "code", "");
                // A body without "data" is passed whole as the failure message, always with code
                // 0.
                callback.postFailed(0, json);
            }
            return;
        }
        // Covers code 1 and unknown codes: a null or empty body becomes a failure with the fixed
        // no-response message; anything else counts as success regardless of status.
        if (TextUtils.isEmpty(json)) {
            callback.failed(0,
                    "网络服务器无响应。");
        } else {

            callback.success(json);

        }

    }

    /**
     * Converts a Map of parameters into a URL-encoded
     * application/x-www-form-urlencoded parameterString suitable for either a
     * GET URL or the body of a POST request.
     *
     * @param params  Map of parameter names and values
     * @param charset aCharset of the parameterString, e.g., "UTF-8"
     * @return URL-encoded parameterString in basic name=value& form
     */
    private byte[] encodeParameters(Map<String, Object> params, String charset) {
        // Null values are skipped, and the trailing '&' is kept. For example, {a=1, b="x y",
        // c=null} yields "a=1&b=x+y&", because URLEncoder turns a space into '+'. Pair order
        // follows the map's iteration order.
        StringBuilder encodedParams = new StringBuilder();
        try {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                if (entry.getValue() == null) {
                    continue;
                }

                encodedParams.append(URLEncoder.encode(entry.getKey(), charset));
                encodedParams.append('=');
                encodedParams.append(URLEncoder.encode(entry.getValue().toString(), charset));
                encodedParams.append('&');
            }
            return encodedParams.toString().getBytes(charset);
        } catch (UnsupportedEncodingException uee) {
            // An unsupported charset name is turned into an unchecked exception.
            throw new RuntimeException("Encoding not supported: " + charset, uee);
        }
    }

    /**
     * 上传相关信息，并获取返回信息
     *
     * @param path
     * @param postParams
     * @return 返回服务器响应JSON数据
     */
    private String uploadRefPostReq(Map<String, Object> postParams, String path) {
        // Logs only whether a sessionid is present, never its value.
        Logger.i(" post 的 sessionid ==" + (postParams.get("sessionid") != null));
        Map<String, String> m = new HashMap<String, String>();
        m.put("Accept-Encoding", "gzip");
        m.put("User-Agent", userAgent);
        HttpURLConnection conn = null;
        byte[] data = null;
        InputStream in = null;
        ByteArrayOutputStream bos = null;
        URL url = null;
        String json = null;
        try {
            try {
                // A malformed path is only logged and url stays null. The failure then surfaces
                // inside initConnection, is caught by the generic handler below, and null is
                // returned.
                url = new URL(path);
            } catch (MalformedURLException e) {
                Log.d(getClass().getName(), "URL格式错误" + path);
            }
            // Read timeout is 15000 ms here, regardless of any request setting.
            conn = initConnection(url, true, 15000);
            for (String key : m.keySet()) {
                conn.addRequestProperty(key, m.get(key));
            }

            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            conn.setInstanceFollowRedirects(true);

            String paramsEncoding = "UTF-8";
            // The form-encoded UTF-8 body is prepared before connecting. No Content-Type header is
            // set in this method.
            data = encodeParameters(postParams, paramsEncoding);

            // Output and caching flags must be set before this call; the body is written right
            // after it.
            conn.connect();
            DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
            dos.write(data);
            dos.close();

            int action_status = conn.getResponseCode();
            if (action_status == -1) {
                // -1 is returned by getResponseCode() if the response code could not be retrieved.
                // Signal to the caller that something was wrong with the connection.
                throw new IOException("Could not retrieve response code from HttpUrlConnection.");
            }
            bos = new ByteArrayOutputStream();
            // Gzip is chosen from the Content-Encoding header. For either encoding, an error
            // status falls back to the error stream.
            boolean isgzip = "gzip".equalsIgnoreCase(conn.getContentEncoding());
            if (isgzip) {
                try {
                    in = new GZIPInputStream(conn.getInputStream());
                } catch (IOException e) {
                    in = new GZIPInputStream(conn.getErrorStream());
                }
            } else {
                try {
                    in = conn.getInputStream();
                } catch (IOException e) {
                    in = conn.getErrorStream();
                }
            }
            // Reads in 1024-byte chunks until read returns -1, collecting the whole body in
            // memory.
            byte[] b = new byte[1024];
            int len = 0;
            while ((len = in.read(b)) >= 0) {
                bos.write(b, 0, len);
            }
            bos.flush();
            // toString() decodes the bytes with the platform default charset.
            json = bos.toString();
            bos.close();

        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The stream is closed and the connection disconnected whether the request succeeded
            // or not.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (conn != null) {
                conn.disconnect();
            }
        }
        return json;
    }

    /**
     * Posts the "cutomer_field" entry of the field map, or else the whole field map, as a JSON body.
     *
     * @param postParams
     * @param fieldMap
     * @param path
     * @return the server response, or null on failure
     */
    private String httpPostJsonReq(Map<String, Object> postParams,
                                   Map<String, Object> fieldMap, String path) {
        // Logs only whether a sessionid is present in postParams.
        Logger.i(" post 的 sessionid ==" + (postParams.get("sessionid") != null));
        Map<String, String> m = new HashMap<String, String>();
        m.put("Accept-Encoding", "gzip");
        m.put("Content-Type", "application/json;charset=UTF-8");
        // access_token is cast to String, so a non-String value there throws ClassCastException
        // before the request starts; a missing key yields null.
        m.put("access_token", (String) postParams.get("access_token"));
        m.put("version", "0.0.1");
        m.put("User-Agent", userAgent);
        HttpURLConnection conn = null;
        InputStream in = null;
        URL url = null;
        String json = null;

        try {
            try {
                url = new URL(path);
            } catch (MalformedURLException e) {
                Log.d(getClass().getName(), "URL格式错误" + path);
            }
            conn = initConnection(url, true, 15000);

            // Only setRequestMethod checks for a null connection; the calls after it still use
            // conn.
            if (null != conn) {
                conn.setRequestMethod("POST");
            }
            for (String key : m.keySet()) {
                conn.addRequestProperty(key, m.get(key));
            }
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            conn.setInstanceFollowRedirects(true);

            // Flags and headers are all set before connecting, and the body is written right
            // after.
            conn.connect();
            // The body is the "cutomer_field" entry (spelled as in the map key), or the whole field
            // map when there is none, serialized by Gson; postParams supplies only the token.
            Object customer_field = fieldMap.containsKey("cutomer_field") ? fieldMap.get("cutomer_field") : fieldMap;
            Gson gson = new Gson();
            String str = gson.toJson(customer_field);
            Log.d(getClass().getName(), "httpPostJsonReq:requestBodyStr: " + str);
            byte[] data = str.getBytes();

            DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
            dos.write(data);
            dos.close();
            int action_status = conn.getResponseCode();
            if (action_status == -1) {
                // -1 is returned by getResponseCode() if the response code could not be retrieved.
                // Signal to the caller that something was wrong with the connection.
                throw new IOException("Could not retrieve response code from HttpUrlConnection.");
            }
            ByteArrayOutputStream bos = new ByteArrayOutputStream();


            if ("gzip".equalsIgnoreCase(conn.getContentEncoding())) {
                try {
                    in = new GZIPInputStream(conn.getInputStream());
                } catch (IOException e) {
                    in = new GZIPInputStream(conn.getErrorStream());
                }
            } else {
                try {
                    in = conn.getInputStream();
                } catch (IOException e) {
                    in = conn.getErrorStream();
                }
            }
            // Reads in 256-byte chunks until end of stream.
            byte[] b = new byte[256];
            int len = 0;
            while ((len = in.read(b)) >= 0) {
                bos.write(b, 0, len);
            }
            json = bos.toString();

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (conn != null) {
                conn.disconnect();
            }
        }
        return json;
    }

    /**
     * @param path
     * @param postParams
     * @return 返回服务器响应JSON数据
     */
    private String uploadRefGetReq(HashMap<String, Object> postParams, String path) {
        // Logs only whether a sessionid is present, then sends a GET with the token and version
        // headers and no body.
        Logger.i(" get 的 sessionid ==" + (postParams.get("sessionid") != null));
        HttpURLConnection conn = null;
        InputStream in = null;
        URL url = null;
        Map<String, String> m = new HashMap<String, String>();
        m.put("Accept-Encoding", "gzip");
        m.put("Content-Type", "application/json;charset=UTF-8");
        m.put("access_token", (String) postParams.get("access_token"));
        m.put("version", "0.0.1");
        m.put("User-Agent", userAgent);
        String json = null;

        try {

            try {
                url = new URL(path);
            } catch (MalformedURLException e) {
                Log.d(getClass().getName(), "URL格式错误" + path);
            }
            // The timeout argument is the read timeout of the ssl connection.
            conn = initConnection(url, true, 20000);

            // setRequestProperty replaces any earlier value, so each of these headers is sent
            // exactly once.
            conn.setRequestMethod("GET");
            for (String key : m.keySet()) {
                conn.setRequestProperty(key, m.get(key));
            }
            conn.setDoInput(true);
            conn.setUseCaches(false);
            conn.setInstanceFollowRedirects(true);

            conn.connect();
            int action_status = conn.getResponseCode();
            if (action_status == -1) {
                // -1 is returned by getResponseCode() if the response code could not be retrieved.
                // Signal to the caller that something was wrong with the connection.
                throw new IOException("Could not retrieve response code from HttpUrlConnection.");
            }
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            boolean isgzip = "gzip".equalsIgnoreCase(conn.getContentEncoding());
            // Like the POST paths an error status falls back to the error stream; when there is no
            // error body the IOException is rethrown to the handler below.
            try {
                if (isgzip) {
                    in = new GZIPInputStream(conn.getInputStream());
                } else {
                    in = conn.getInputStream();
                }
            } catch (IOException e) {
                // When the error stream is also null, the original IOException is rethrown so the
                // handler below turns it into the fallback JSON.
                InputStream es = conn.getErrorStream();
                if (es == null) {
                    throw e;
                }
                in = isgzip ? new GZIPInputStream(es) : es;
            }
            byte[] b = new byte[1024];
            int len = 0;
            while ((len = in.read(b)) >= 0) {
                bos.write(b, 0, len);
            }
            bos.flush();
            json = bos.toString();
            bos.close();

        } catch (IOException e) {
            // On any IOException, including the rethrown one, a HttpResponseData carrying a fixed
            // message is serialized and returned. This method therefore returns a string rather
            // than null on I/O failure.
            HttpResponseData re = new HttpResponseData();
            re.setMessage("服务器无响应,请退出程序重新登录。");
            Gson g = new Gson();
            e.printStackTrace();
            json = g.toJson(re);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
        return json;
    }

    /**
     * Trust manager used by getSSLContext. Server chains whose leaf subject contains the pinned
     * host string must pass validity, key exchange, CA signature and public-key checks; all other
     * chains are judged by the platform default.
     */
    private static class RoiTrustManager implements X509TrustManager {
        /**
         * Hex form of the pinned server's encoded public key, compared case-insensitively with the
         * hex built in checkServerTrusted.
         */
        private final String SERVER_PUB_DER = "30820122300d06092a864886f70d01010105000382010f003082010a0282010100b2cbbb51b97cf6099a772733244aeb9e819ad2d2b00484714c224f393840878a71c1c7ebd8ef268fd5fcda64d2d9c2dc42357c3b23af80e146d95e9b26a1069534a91a789a475998db26263e859cb5531b116f8c88a0287960be8da45a0dacb1c05fe8322279c29496f3c3417c3d27ba47b971aced6b7a54bfa2949771d01754061f341d485b2e8380bbfb4f8269e2147ac3400d940f22dec4a5dcb971a7da120e44c86d1173c3d7311e12aace85a8bc4fdd3ab38616762dc2067235d206893fa8e3216c79cab5ddfe053f98153cfb1557d7c1ade25e47d68cf529f390e8e6ccadf15cf09fca0af3721c610122bf9eb78a3649fee8383c8fdadd2a45270e0faf0203010001";
        /**
         * PEM text of the CA certificate whose key must verify the pinned server's leaf signature.
         */
        private final String CA_PUB_CERT = "-----BEGIN CERTIFICATE-----\n" +
                "MIIEizCCA3OgAwIBAgIQBUb+GCP34ZQdo5/OFMRhczANBgkqhkiG9w0BAQsFADBh\n" +
                "MQswCQYDVQQGEwJVUzEVMBMGA1UEChMMRGlnaUNlcnQgSW5jMRkwFwYDVQQLExB3\n" +
                "d3cuZGlnaWNlcnQuY29tMSAwHgYDVQQDExdEaWdpQ2VydCBHbG9iYWwgUm9vdCBD\n" +
                "QTAeFw0xNzExMDYxMjIzNDVaFw0yNzExMDYxMjIzNDVaMF4xCzAJBgNVBAYTAlVT\n" +
                "MRUwEwYDVQQKEwxEaWdpQ2VydCBJbmMxGTAXBgNVBAsTEHd3dy5kaWdpY2VydC5j\n" +
                "b20xHTAbBgNVBAMTFEdlb1RydXN0IFJTQSBDQSAyMDE4MIIBIjANBgkqhkiG9w0B\n" +
                "AQEFAAOCAQ8AMIIBCgKCAQEAv4rRY03hGOqHXegWPI9/tr6HFzekDPgxP59FVEAh\n" +
                "150Hm8oDI0q9m+2FAmM/n4W57Cjv8oYi2/hNVEHFtEJ/zzMXAQ6CkFLTxzSkwaEB\n" +
                "2jKgQK0fWeQz/KDDlqxobNPomXOMJhB3y7c/OTLo0lko7geG4gk7hfiqafapa59Y\n" +
                "rXLIW4dmrgjgdPstU0Nigz2PhUwRl9we/FAwuIMIMl5cXMThdSBK66XWdS3cLX18\n" +
                "4ND+fHWhTkAChJrZDVouoKzzNYoq6tZaWmyOLKv23v14RyZ5eqoi6qnmcRID0/i6\n" +
                "U9J5nL1krPYbY7tNjzgC+PBXXcWqJVoMXcUw/iBTGWzpwwIDAQABo4IBQDCCATww\n" +
                "HQYDVR0OBBYEFJBY/7CcdahRVHex7fKjQxY4nmzFMB8GA1UdIwQYMBaAFAPeUDVW\n" +
                "0Uy7ZvCj4hsbw5eyPdFVMA4GA1UdDwEB/wQEAwIBhjAdBgNVHSUEFjAUBggrBgEF\n" +
                "BQcDAQYIKwYBBQUHAwIwEgYDVR0TAQH/BAgwBgEB/wIBADA0BggrBgEFBQcBAQQo\n" +
                "MCYwJAYIKwYBBQUHMAGGGGh0dHA6Ly9vY3NwLmRpZ2ljZXJ0LmNvbTBCBgNVHR8E\n" +
                "OzA5MDegNaAzhjFodHRwOi8vY3JsMy5kaWdpY2VydC5jb20vRGlnaUNlcnRHbG9i\n" +
                "YWxSb290Q0EuY3JsMD0GA1UdIAQ2MDQwMgYEVR0gADAqMCgGCCsGAQUFBwIBFhxo\n" +
                "dHRwczovL3d3dy5kaWdpY2VydC5jb20vQ1BTMA0GCSqGSIb3DQEBCwUAA4IBAQAw\n" +
                "8YdVPYQI/C5earp80s3VLOO+AtpdiXft9OlWwJLwKlUtRfccKj8QW/Pp4b7h6QAl\n" +
                "ufejwQMb455OjpIbCZVS+awY/R8pAYsXCnM09GcSVe4ivMswyoCZP/vPEn/LPRhH\n" +
                "hdgUPk8MlD979RGoUWz7qGAwqJChi28uRds3thx+vRZZIbEyZ62No0tJPzsSGSz8\n" +
                "nQ//jP8BIwrzBAUH5WcBAbmvgWfrKcuv+PyGPqRcc4T55TlzrBnzAzZ3oClo9fTv\n" +
                "O9PuiHMKrC6V6mgi0s2sa/gbXlPCD9Z24XUMxJElwIVTDuKB0Q4YMMlnpN/QChJ4\n" +
                "B0AFsQ+DU0NCO+f78Xf7\n" +
                "-----END CERTIFICATE-----";
        /**
         * First X509TrustManager from the platform factory, used for every non-pinned host.
         */
        private X509TrustManager defaultTrustManager;

        /**
         * Initialising the factory with a null KeyStore selects the system's default trust store.
         */
        public RoiTrustManager() throws NoSuchAlgorithmException, KeyStoreException {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            defaultTrustManager = chooseTrustManager(factory.getTrustManagers());
        }

        /**
         * Returns the first X509TrustManager in the array, or null when there is none.
         */
        private static X509TrustManager chooseTrustManager(TrustManager[] trustManagers) {
            for (TrustManager trustManager : trustManagers) {
                if (trustManager instanceof X509TrustManager) {
                    return (X509TrustManager) trustManager;
                }
            }
            return null;
        }

        @Override
        public void checkClientTrusted(X509Certificate[] arg0, String arg1) throws CertificateException {

        }

        /**
         * Parse the string to Certificate
         *
         * @return X509Certificate
         */
        private X509Certificate getCertFromString() {
            // Parses the PEM text on every call; any parse error is printed and null is returned.
            X509Certificate certificate = null;
            try {
                ByteArrayInputStream bais = new ByteArrayInputStream(CA_PUB_CERT.getBytes());
                CertificateFactory factory = CertificateFactory.getInstance("X.509");
                certificate = (X509Certificate) factory.generateCertificate(bais);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return certificate;
        }

        @Override
        public void checkServerTrusted(X509Certificate[] arg0, String arg1) throws CertificateException {
            // A null chain is rejected with IllegalArgumentException rather than
            // CertificateException.
            if (arg0 == null) {
                throw new IllegalArgumentException(
                        "checkServerTrusted: X509Certificate array is null");
            }

            // An empty chain is rejected the same way.
            if (!(arg0.length > 0)) {
                throw new IllegalArgumentException(
                        "checkServerTrusted: X509Certificate is empty");
            }

            // Only the leaf certificate is inspected. checkValidity throws CertificateException if
            // the current time is outside its validity period.
            X509Certificate cert = arg0[0];
            cert.checkValidity();
            // This is the full subject DN string, so the host check below matches a substring
            // anywhere in the DN, not only in the CN field.
            String CN = cert.getSubjectDN().getName();
            // Own servers: the certificate must be signed by the bundled CA and carry the pinned key.
            if (CN.contains("pinned-host.example")) {
                // The pinned servers' handshake must be exactly ECDHE_RSA (case-insensitive); other
                // hosts go to the default trust manager with whatever key exchange they use.
                if (!(null != arg1 && arg1.equalsIgnoreCase("ECDHE_RSA"))) {
                    throw new CertificateException(
                            "checkServerTrusted: AuthType is not ECDHE_RSA");
                }
                try {
                    // The leaf must be signed directly by the bundled CA's key; any verification
                    // error becomes a CertificateException.
                    cert.verify(getCertFromString().getPublicKey());
                } catch (InvalidKeyException | NoSuchProviderException | SignatureException | NoSuchAlgorithmException e) {
                    throw new CertificateException(
                            "checkServerTrusted: error");
                }
                // The encoded key bytes are read as a positive BigInteger and printed in lowercase
                // hex. For example, bytes 0x30 0x82 give "3082". The leading byte is 0x30 in this
                // encoding, so no leading zero is lost.
                RSAPublicKey publickey = (RSAPublicKey) arg0[0].getPublicKey();
                byte[] bytes = publickey.getEncoded();
                BigInteger bigInteger = new BigInteger(1, bytes);
                String hex = bigInteger.toString(16);
                if (!SERVER_PUB_DER.equalsIgnoreCase(hex)) {
                    throw new CertificateException(
                            "checkServerTrusted: Expected public key: "
                                    + SERVER_PUB_DER + ", got public key:" + hex);
                }
            } else {
                // Non-pinned hosts get the platform's normal chain validation with the given auth
                // type.
                defaultTrustManager.checkServerTrusted(arg0, arg1);
            }

        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    }
}
