/*
 * Holds the parts of one multipart/form-data body under a single boundary. It reports the body's
 * content type and length, and writes the parts in insertion order followed by the closing
 * boundary.
 */
package com.velsabex.protocol.http.multipart;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * A multipart/form-data body: its parts, each writing its own opening boundary, then the closing one.
 */
public class MultipartEntity {
    private final Boundary boundary = new Boundary();
    private final List<Part> parts = new ArrayList<>();

    public void addPart(Part part) {
        parts.add(part);
    }

    public String getContentType() {
        return "multipart/form-data; boundary=" + boundary.getBoundary();
    }

    public long getContentLength() {
        // This must equal the bytes writeTo emits: each part measured with this same boundary,
        // plus the closing line. With no parts, the length is just that line.
        long length = boundary.getClosingBoundary().length;
        for (Part part : parts) {
            length += part.getContentLength(boundary);
        }
        return length;
    }

    public void writeTo(OutputStream out) throws IOException {
        for (Part part : parts) {
            part.writeTo(out, boundary);
        }
        out.write(boundary.getClosingBoundary());
        out.flush();
    }
}
