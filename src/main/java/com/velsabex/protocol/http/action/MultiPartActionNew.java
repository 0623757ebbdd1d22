/*
 * A POST request whose content type comes from its own multipart entity; the caller fills that
 * entity through getMultipartEntity.
 */
package com.velsabex.protocol.http.action;

import com.velsabex.protocol.http.multipart.MultipartEntity;

/**
 * A POST whose body is a multipart entity.
 */
public class MultiPartActionNew extends HttpActionNew {
    private final MultipartEntity multipartEntity = new MultipartEntity();

    public MultiPartActionNew(String url) {
        super(url, 1);
    }

    public MultipartEntity getMultipartEntity() {
        return multipartEntity;
    }

    @Override
    public String getBodyContentType() {
        // The type carries this entity's boundary, so it always matches the body that entity
        // writes.
        return multipartEntity.getContentType();
    }
}
