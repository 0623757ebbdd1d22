/*
 * Holds a user's profile as eight strings, all empty by default. The "username" key fills
 * nickname, and the other fields keep their key names.
 */
package com.velsabex.c1952d.entry;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 用户个人信息实体类
 *
 */
public class UserInfoEntry extends BaseEntry {

	@Expose
    @SerializedName("birthday")
	public String birthday = "";
	
	/**
	 * Renaming this field is harmless only while the annotation still names "username".
	 */
	@Expose
    @SerializedName("username")
	public String nickname = "";
	
	@Expose
    @SerializedName("weixin")
	public String weixin = "";
	
	@Expose
    @SerializedName("email")
	public String email = "";
	
	@Expose
    @SerializedName("idcard")
	public String idcard = "";
	
	@Expose
    @SerializedName("gender")
	public String gender = "";
	
	@Expose
    @SerializedName("phonenum")
	public String phonenum = "";

	@Expose
    @SerializedName("qq")
	public String qq = "";
}
