/* Stand-in for Umeng social's RequestType (not served by any registry). */
package com.umeng.socialize.bean;

public enum RequestType {
    SOCIAL
}
