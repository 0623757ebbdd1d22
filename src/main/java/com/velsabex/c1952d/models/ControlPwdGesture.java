/*
 * Gesture control password whose constructor fixes its type to GESTURE, so getTypeString returns
 * "2".
 */
package com.velsabex.c1952d.models;

public class ControlPwdGesture extends ControlPwd {
	
	private static final long serialVersionUID = -3887492399266845453L;

	public ControlPwdGesture() {
		super();
		setType(TYPE.GESTURE);
	}

}
