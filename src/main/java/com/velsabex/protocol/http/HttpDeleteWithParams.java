/*
 * Apache HttpClient request that reports the DELETE method while, unlike a plain delete, being
 * able to carry a request entity body.
 */
package com.velsabex.protocol.http;

import java.net.URI;

import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;

public class HttpDeleteWithParams extends HttpEntityEnclosingRequestBase{
	
	public final static String METHOD_NAME = "DELETE";
	
	@Override
	public String getMethod() {
		return METHOD_NAME;
	}
	
	public HttpDeleteWithParams(final String uri) {
		super();
		// URI.create throws IllegalArgumentException for a malformed string.
		setURI(URI.create(uri));
	}
	
	public HttpDeleteWithParams(final URI uri) {
        super();
        setURI(uri);
    }
	
	public HttpDeleteWithParams() {
        super();
    }
}
