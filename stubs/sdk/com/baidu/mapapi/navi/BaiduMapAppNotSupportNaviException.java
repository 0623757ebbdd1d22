/* Stand-in for the Baidu map SDK's BaiduMapAppNotSupportNaviException (the SDK is not served by any registry): thrown when
   the Baidu map app cannot navigate, written from the app's callers. */
package com.baidu.mapapi.navi;

public class BaiduMapAppNotSupportNaviException extends Exception {

    private static final long serialVersionUID = 1L;

    public BaiduMapAppNotSupportNaviException(String message) {
        super(message);
    }
}
