/* Stand-in for Umeng social's SocializeEntity (not served by any registry): passed with a share result. */
package com.umeng.socialize.bean;

public class SocializeEntity {
}
