/*
 * Plain holder with no JSON or database annotations on its fields.
 */
package com.velsabex.c1952d.entry;

public class CtrlPasswordEntry extends BaseEntry {
	public Long startTime = 0L;
	public String ctrlPwd = "";
	public String pwdType = "";
}
