package com.velsabex.c1952d.enums;

/**
 * Dialog styles: loading progress box, prompt dialog, and in-screen alert.
 */
public enum DialogKind {
	LOADING,//进度加载框
    CASTOM,//提示信息对话框
    ALTER	//界面提示信息框
}
