/*
 * Declares the callback pair for an API call's outcome: success with a parsed ResultInfo and the
 * raw content, or an error status code.
 */
package com.velsabex.c1952d.sdk.http;

import com.velsabex.c1952d.sdk.model.ResultInfo;

public interface HttpCallBackIF {
	public void handleHttpSuccess(HttpURLAndAPIId apiId,
			ResultInfo resultObj, String content);

	public static final int HTTP_ERROR = 0;

	public void handleHttpError(HttpURLAndAPIId apiId, int statusCode);
}
