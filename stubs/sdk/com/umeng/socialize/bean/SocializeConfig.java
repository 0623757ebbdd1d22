/* Stand-in for Umeng social's SocializeConfig (not served by any registry): no single sign-on handlers here. */
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

public class SocializeConfig {

    public UMSsoHandler getSsoHandler(int requestCode) {
        return null;
    }
}
