/*
 * One multipart body part, which reports its byte length and writes itself to a stream for a given
 * boundary.
 */
package com.velsabex.protocol.http.multipart;

import java.io.IOException;
import java.io.OutputStream;

public interface Part {

	long getContentLength(final Boundary boundary);

	void writeTo(OutputStream out, final Boundary boundary) throws IOException;
}
