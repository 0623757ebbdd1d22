/* Stand-in for ShareSDK's OnekeyShare (not served by any registry; no share service here): keeps what is
 * set, and show does nothing. */
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.view.View;

/**
 * Each setter only stores its value, and show ignores its context and every stored setting, so no
 * share menu opens, unlike ShareSDK's OnekeyShare, which displays one.
 */
public class OnekeyShare {

    private boolean ssoDisabled;
    private String title;
    private String titleUrl;
    private String text;
    private String imagePath;
    private String imageUrl;
    private String url;
    private boolean webPageType;
    private View viewToShare;

    public void disableSSOWhenAuthorize() {
        ssoDisabled = true;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleUrl(String titleUrl) {
        this.titleUrl = titleUrl;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setShareWebPageType() {
        webPageType = true;
    }

    public void setViewToShare(View view) {
        viewToShare = view;
    }

    public void show(Context context) {
    }
}
