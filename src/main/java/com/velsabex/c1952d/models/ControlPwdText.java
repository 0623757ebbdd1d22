/*
 * Text control password; its type stays unset until setType is called.
 */
package com.velsabex.c1952d.models;

public class ControlPwdText extends ControlPwd {

	private static final long serialVersionUID = 764287872930740727L;
}
