/* Stand-in for Umeng social's UMSsoHandler (not served by any registry): handles a sign-on result. */
package com.umeng.socialize.sso;

import android.content.Intent;

public interface UMSsoHandler {

    void authorizeCallBack(int requestCode, int resultCode, Intent data);
}
