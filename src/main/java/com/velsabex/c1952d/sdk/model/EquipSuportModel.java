/*
 * Serializable public-field record of a device id, its version and a list of instruction strings.
 */
package com.velsabex.c1952d.sdk.model;

import java.io.Serializable;
import java.util.ArrayList;

public class EquipSuportModel  implements Serializable {

	
		public String equipId;
		public String version;
		public ArrayList<String> instructions;


}
