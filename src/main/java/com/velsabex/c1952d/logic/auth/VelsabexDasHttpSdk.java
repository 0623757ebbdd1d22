/*
 * Builds a signed authorization header for an HTTP request from its URL, method, parameters and
 * headers. sign adds a timestamp and nonce to the caller's auth parameters and builds a canonical
 * request from the method, path, sorted query string and sorted header lines. It hashes that with
 * MD5, appends the auth string, and signs the result with HMAC-SHA256 under the supplied key. The
 * auth-parameter map and the headers map are both changed in place: host, authorization,
 * timestamp, nonce and, for POST and PUT, x-roi-digest are written into headers. Parameters reach
 * the query string through flatten, which turns nested maps and collections into bracketed keys.
 */
package com.velsabex.c1952d.logic.auth;

import com.velsabex.protocol.utils.JSONUtils;

import java.io.Closeable;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.digest.DigestUtils;

public class VelsabexDasHttpSdk implements Closeable {
	/**
	 * This is the only mechanism sign handles; any other explicit mech value makes sign return
	 * null.
	 */
	private static final String defaultMech = "HMAC-SHA256";
	
	/**
	 * Returns headers unchanged when there are no auth parameters or the key is null or empty.
	 * Returns null when the URL is malformed or mech is not HMAC-SHA256. Otherwise returns the
	 * same headers map with authorization, timestamp and nonce added. headers must not be null,
	 * since it is read before any check.
	 */
	public static Map<String, String> sign(String uri, String httpMethod,
                                           Map<String, Object> object, Map<String, String> headers,
                                           Map<String, String> _3authParams,
                                           String _3ks) {
		if (_3authParams == null || isEmpty(_3ks))
			return headers;
		
		try {
			String authParams_1 = "";

			String uid = _3authParams.get("uid");
			String mech = _3authParams.get("mech");
			String kt = _3authParams.get("kt");

			String step = _3authParams.get("step");
			String ver = _3authParams.get("ver");
			String ent = _3authParams.get("ent");
			// This is a comma-separated list of header names. When present, it is signed in the
			// auth string and also picks which headers go into the canonical request.
			String signedparams = headers.get("signedparams") ;

			// A missing mech falls back to HMAC-SHA256, so only an explicit other value leads to
			// the null return.
			if (mech == null)
				mech = defaultMech;

			URL _url = new URL(uri);
			String path = _url.getPath();
            Date today = new Date();
			// Timestamp and nonce go into the auth parameters before getCommonAuthString reads
			// them. The same values are later sent as headers, so the receiver can rebuild the
			// same string to sign.
			String timestamp = SignatureUtils.getISO8601Time(today);
			_3authParams.put("timestamp", timestamp);
			String sign_nonce = SignatureUtils.generateSignonce(16);
			_3authParams.put("nonce", sign_nonce);
			if (signedparams != null) {
				_3authParams.put("signedparams", signedparams);
			}

			authParams_1 = getCommonAuthString(_3authParams);

			// This call also writes host and, for POST and PUT, x-roi-digest into headers as a
			// side effect.
			String canonicalRequest = digestCanonicalRequest(_url, httpMethod,
					path, object, headers);
			// Example layout: "<md5 hex of canonical request>\nuid=u&nonce=n&timestamp=t\n".
			String stringToSign = canonicalRequest + "\n" + authParams_1;

			// Optional fields kt, step, ver and ent appear only when set, and signature closes the
			// string with no trailing comma, e.g.
			// uid=u,mech=HMAC-SHA256,kt=TKS,ver=0.0.1,ent=3,signature=s.
			StringBuilder authString = new StringBuilder();
			authString.append("uid=" + uid + ",");
			authString.append("mech=" + mech + ",");
			if (kt != null) {
				authString.append("kt=" + kt + ",");
			}
			if (step != null) {
				authString.append("step=" + step + ",");
			}
			if (ver != null) {
				authString.append("ver=" + ver + ",");
			}
			if (ent != null) {
				authString.append("ent=" + ent + ",");
			}
			if (mech.equals(defaultMech)) {
				String signature = SignatureUtils.das_sign("HmacSHA256",
						stringToSign, _3ks);
				authString.append("signature=" + signature);

				headers.put("authorization", authString.toString());
                headers.put("timestamp", timestamp);
                headers.put("nonce", sign_nonce);
			} 
			else {
				return null;
			}

		} catch (MalformedURLException e) {
			return null;
		}
		return headers;
	}

	/**
	 * Joins uid, nonce, timestamp and signedparams in that fixed order as encoded name=value
	 * pairs, skipping null or empty ones, and ends with a newline. For example, uid u, nonce n and
	 * timestamp t give uid=u&nonce=n&timestamp=t followed by a newline.
	 */
	private static String getCommonAuthString(Map<String, String> authParams) {
		StringBuilder signContent = new StringBuilder();
		String names[] = { "uid", "nonce", "timestamp", "signedparams" };

		for (int i = 0; i < names.length; i++) {
			if (authParams.get(names[i]) == null
					|| authParams.get(names[i]).isEmpty())
				continue;
			if (i > 0)
				signContent.append("&");

			signContent.append(encode(names[i]) + "=" + encode(authParams.get(names[i])) );
		}
		signContent.append("\n");
		return signContent.toString();
	}

	/**
	 * Returns the lowercase hex MD5 of the canonical request, 32 characters, which becomes the
	 * first line of the string to sign.
	 */
	private static String digestCanonicalRequest(URL url, String httpMethod,
			String path, Map<String, Object> object,
			Map<String, String> headers) {
		byte[] bs = DigestUtils.md5(canonicalRequest(url, httpMethod, path,
				object, headers).getBytes());
		return new String(Hex.encodeHex(bs));
	}
	
	/**
	 * Returns header lines sorted as strings, each ending in a newline. Returns null when
	 * signedparams is set but none of its names has a non-empty header value.
	 */
	private static String getCanonicalHeader(URL url, String httpMethod,
			Map<String, Object> object, Map<String, String> headers) {
		StringBuilder canonicalHeader = new StringBuilder();
		List<String> headerNames = new ArrayList<String>();

		String host = getHost(url);
		headers.put("host", host);

		// POST/PUT 请求体的 MD5 摘要
		if (httpMethod.equals("POST") || httpMethod.equals("PUT")) {
			// The body digest is the MD5 hex of the parameter map written as JSON, stored as
			// md5=<hex>. It is added before the header lines are chosen, so it is signed as an
			// x-roi- header.
			byte[] bs = DigestUtils.md5(JSONUtils.writeAsString(object)
					.getBytes());
			headers.put("x-roi-digest", "md5=" + new String(Hex.encodeHex(bs)));
		}

		String signedParamsStr = headers.get("signedparams");
		if (!isEmpty(signedParamsStr)) {
			// Names are trimmed, so spaces after commas are tolerated. Listed headers whose value
			// is null or empty are left out.
			String signedParams[] = signedParamsStr.split(",");
			int cnt = 0;
			for (int i = 0; i < signedParams.length; i++) {
				String key = trim(signedParams[i]);
				if (isEmpty(headers.get(key)))
					continue;

				headerNames.add(encode(key) + "="
						+ encode(headers.get(key)));
				cnt++;
			}
			if (cnt == 0)
				return null;
		} else {

			// Without signedparams, host and every header whose name starts with x-roi- are
			// signed.
			headerNames.add("host=" + encode(host));

			if (headers != null)
				for (Entry<String, String> entry : headers.entrySet()) {
					if (entry.getKey().isEmpty()
							|| !entry.getKey().startsWith("x-roi-"))
						continue;

					headerNames.add(encode(entry.getKey()) + "="
							+ encode(entry.getValue()));
				}
		}

		// Sorting the encoded name=value lines makes the result independent of the map's iteration
		// order.
		Collections.sort(headerNames);
		for (String str : headerNames) {
			canonicalHeader.append(str).append("\n");
		}

		
		return canonicalHeader.toString();
	}

	private static String canonicalRequest(URL url, String httpMethod,
			String path, Map<String, Object> object,
			Map<String, String> headers) {
		String canonicalQueryString = getCanonicalQueryString(httpMethod, object);
		StringBuilder request = new StringBuilder();
		request.append(httpMethod + "\n");
		// An empty path, as in a URL with only a host, is written as a single slash.
		if (path.isEmpty()) {
			request.append("/\n");
		} else {
			request.append(path + "\n");
		}
		// The query line is present only for GET and DELETE with at least one parameter.
		if (canonicalQueryString != null)
			request.append(canonicalQueryString + "\n");

		String canonicalHeader = getCanonicalHeader(url, httpMethod, object,
				headers);
		if (canonicalHeader != null) {
			request.append(canonicalHeader);
		}
		return request.toString();
	}

	private String getUrl(String endpoint, Map<String, Object> object) {
		String url = endpoint;

		String queryString = getQueryString(object);
		if (queryString != null) {
			url += "?" + queryString;
		}

		return url;
	}

	/**
	 * POST and PUT parameters are covered by x-roi-digest instead, so only GET and DELETE return a
	 * query string.
	 */
	private static String getCanonicalQueryString(String httpMethod,
			Map<String, Object> object) {
		if (httpMethod.equals("GET") || httpMethod.equals("DELETE")) {
			return getQueryString(object);
		} else if (httpMethod.equals("POST")) {
		} else if (httpMethod.equals("PUT")) {
		}

		return null;
	}

	/**
	 * Returns null for a null or empty map.
	 */
	private static String getQueryString(Map<String, Object> object) {
		Map<String, Object> params = object;
		if (object == null) {
			params = new HashMap<String, Object>();
		}

		List<KeyValue> keyValues = new ArrayList<KeyValue>();
		flatten(keyValues, params);

		StringBuilder queryString = new StringBuilder();
		if ((keyValues.size()) > 0) {
			for (Iterator<KeyValue> iterator = keyValues.iterator(); iterator
					.hasNext();) {

				KeyValue entry = (KeyValue) iterator.next();
				queryString.append(encode(entry.getKey()));

				queryString.append("=");
				// A null value gives key= with nothing after it. Otherwise the encoder's + for a
				// space becomes %20, so {b: "x y", a: 1} ends up as a=1&b=x%20y after the sort
				// below.
				if (entry.getValue() != null)
					queryString.append(encode(entry.getValue()).replaceAll(
							"\\+", "%20"));
				if (iterator.hasNext()) {
					queryString.append("&");
				}
			}

			// Splitting on & works because the encoder escapes any & inside keys or values as %26.
			// The pairs are then sorted as whole strings.
			String[] sortQueryString = queryString.toString().split("&");
			Arrays.sort(sortQueryString);
			queryString.setLength(0);

			for (int i = 0; i < sortQueryString.length; i++) {
				queryString.append(sortQueryString[i]);
				if (i < sortQueryString.length - 1) {
					queryString.append("&");
				}
			}

			return queryString.toString();
		}
		return null;
	}

	private static String getHost(URL url) {
		String host = url.getHost();

		int port = url.getPort();

		if (port == -1)
			return host;

		return host + ":" + port;
	}

	private static void flatten(List<KeyValue> flatParams,
			Map<String, Object> params) {
		mapFlatten(false, "", flatParams, params);
	}

	/**
	 * Top-level keys are used as they are, and nested map keys are wrapped in brackets, so {a: {b:
	 * 1}} flattens to a[b]=1. Collections go to listFlatten.
	 */
	private static void mapFlatten(boolean nested, String namespace,
			List<KeyValue> flatParams, Map<String, Object> params) {

		for (Iterator<Entry<String, Object>> iter = params.entrySet()
				.iterator(); iter.hasNext();) {

			Entry<String, Object> entry = (Entry<String, Object>) iter.next();
			String name = (String) entry.getKey();
			Object value = entry.getValue();
			if (value == null) {
				flatParams.add(new KeyValue(namespace + surround(nested, name),
						null));
			} else if (value instanceof Collection) {
				Collection<Object> list = (Collection<Object>) value;
				listFlatten(namespace + surround(nested, name), flatParams,
						list);
			} else if ((value instanceof Map)) {
				Map<String, Object> nestedMap = (Map<String, Object>) value;
				mapFlatten(true, namespace + surround(nested, name),
						flatParams, nestedMap);
			} else {
				flatParams.add(new KeyValue(namespace + surround(nested, name),
						String.valueOf(value)));
			}
		}
	}

	/**
	 * Scalar elements share the key namespace[], while null, collection and map elements use their
	 * position. For example, {l: [x, {k: v}]} gives l[]=x and l[1][k]=v.
	 */
	private static void listFlatten(String namespace,
			List<KeyValue> flatParams, Collection<Object> params) {
		int i = 0;
		for (Iterator<Object> iterator = params.iterator(); iterator.hasNext(); ++i) {
			Object value = iterator.next();
			if (value == null) {
				flatParams.add(new KeyValue(namespace + "[" + i + "]", null));
			} else if (value instanceof Collection) {
				Collection<Object> list = (Collection<Object>) value;
				listFlatten(namespace + "[" + i + "]", flatParams, list);
			} else if (value instanceof Map) {
				Map<String, Object> nestedMap = (Map<String, Object>) value;
				mapFlatten(true, namespace + "[" + i + "]", flatParams,
						nestedMap);
			} else
				flatParams.add(new KeyValue(namespace + "[]", String
						.valueOf(value)));
		}
	}

	private static String surround(boolean flag, String str) {
		return flag ? "[" + str + "]" : str;
	}

	private static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	private static String trim(String s) {
		return s == null ? null : s.trim();
	}

	/**
	 * URL-encodes as UTF-8, which turns a space into +. Returns null if the UTF-8 encoding is
	 * reported as unsupported.
	 */
	private static String encode(String _s) {
		try {

			return URLEncoder.encode(_s, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			return null;
		}
	}

	@Override
	public void close() throws IOException {
		
	}

}
