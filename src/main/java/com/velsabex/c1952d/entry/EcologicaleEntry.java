/*
 * Plain two-string holder outside the BaseEntry hierarchy, so it has no id column or JSON helpers.
 */
package com.velsabex.c1952d.entry;

public class EcologicaleEntry{

	public String mid = "";
	public String type ="";

}
