/*
 * A serializable value holder for one share. The public type chooses between image and web-page
 * sharing. Private fields with plain getters and setters carry the title, body text, link and
 * local image path.
 */
package com.velsabex.zshare;

import java.io.Serializable;

/**
 * 分享内容: type 1 shares the image at imagePath, any other type the web page at url.
 */
public class ShareItem implements Serializable {

    /**
     * A fixed version id keeps earlier serialized items readable after compatible field changes.
     */
    private static final long serialVersionUID = 1L;

    public Integer type;

    private String title;
    private String content;
    private String url;
    private String imagePath;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }
}
