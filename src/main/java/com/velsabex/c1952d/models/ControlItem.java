/*
 * Describes one remote-control tile for the vehicle: its CONST id, icon resource, label, two
 * status texts, and flags for enabled, requesting, success and validity. getItem is the factory
 * for new items and picks the icon and label by id. getStatus then shows the first status text
 * when enabled and the second when not. saveStatus writes each item's enabled state as ON or OFF
 * into the private SharedPreferences file control_0, keyed by the enum name, and resetStatus
 * deletes those keys for every CONST value.
 */
package com.velsabex.c1952d.models;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.velsabex.c1952d.R;

import java.io.Serializable;
import java.util.List;

/**
 * 控制项
 *
 */
public class ControlItem implements Serializable{
	
	private static final long serialVersionUID = -1400062721597891053L;
	
	public static final int OFF = 0;
	public static final int ON = 1;
	/** 视频跳转控制项标签 */
	public static final String VIDEO_CAMERA = "video_camera";
	/** 默认控制项列表 */
	public static final String DEFAULT_LIST;
	static {
		// Joins five ids with commas and no trailing comma, giving
		// "CHECHUANG,CHESUO,WEIXIANG,XUNCHE,CHELIANGSUODING"; DIANHUO, CHEMEN, TIANCHUANG and
		// CHEZAIDAOHANG are left out.
		StringBuilder sb = new StringBuilder();
		sb.append(CONST.CHECHUANG.toString()+",");
		sb.append(CONST.CHESUO.toString()+",");
		sb.append(CONST.WEIXIANG.toString()+",");
		sb.append(CONST.XUNCHE.toString()+",");
		sb.append(CONST.CHELIANGSUODING.toString());
		DEFAULT_LIST = new String(sb);
	}
	
	
	private boolean isValid = true;
	private boolean enabled = false;
	private boolean isRequesting = false;
	private boolean isSuccess = false;
	
	private int icon;
	private String name;
	private String[] status;
	private CONST requestId;
	public Object tag;
	
	private ControlItem(CONST id, int icon, String name) {
		this.requestId = id;
		setIcon(icon);
		this.name = name;
		this.enabled = false;
		this.isSuccess = false;
		// Index 0 is the enabled text and index 1 the disabled text, as getStatus reads them.
		this.status = new String[]{"已开启", "已关闭"};
	}
	
	/**
	 * Switching on a null id throws NullPointerException, and a constant with no case returns
	 * null. DIANHUO gets icon -1 and an empty name. XUNCHE and CHEZAIDAOHANG get blank status
	 * texts through setStatus(null).
	 */
	public static ControlItem getItem(CONST id) {
		ControlItem controlItem = null;
		switch (id) {
			case DIANHUO: controlItem = new ControlItem(CONST.DIANHUO, -1, ""); break;
			case CHECHUANG: controlItem = new ControlItem(CONST.CHECHUANG, R.drawable.ic_control_item_chechuang, "车窗"); break;
			case CHEMEN: controlItem = new ControlItem(CONST.CHEMEN, R.drawable.ic_control_item_chemen, "车门"); break;
			case CHESUO: controlItem = new ControlItem(CONST.CHESUO, R.drawable.ic_control_item_chesuo, "车锁"); break;
			case TIANCHUANG: controlItem = new ControlItem(CONST.TIANCHUANG, R.drawable.ic_control_item_tianchuang, "天窗"); break;
			case WEIXIANG: controlItem = new ControlItem(CONST.WEIXIANG, R.drawable.ic_control_item_weixiang, "尾箱"); break;
			case XUNCHE: 
				controlItem = new ControlItem(CONST.XUNCHE, R.drawable.ic_control_item_xunche, "寻车");
				controlItem.setStatus(null);
				break;
			case CHEZAIDAOHANG: 
				controlItem = new ControlItem(CONST.CHEZAIDAOHANG, R.drawable.ic_control_item_chezaidaohang, "车载导航");
				controlItem.setStatus(null);
				break;
			case CHELIANGSUODING: 
				controlItem = new ControlItem(CONST.CHELIANGSUODING, R.drawable.ic_control_item_cheliangsuoding, "防盗锁");
				break;
			default: break;
		}
		return controlItem;
	}
	
	public boolean isEnabled() {
		return enabled;
	}
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	
	/**
	 * Only 1 enables; 0, 2 or any negative value disables.
	 */
	public void setEnabled(int enabled) {
		this.enabled = (enabled == 1)?true:false;
	}
	
	public boolean isRequesting() {
		return isRequesting;
	}
	public void setRequesting(boolean isRequesting) {
		this.isRequesting = isRequesting;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	
	/**
	 * Accepts exactly two entries; null or any other length becomes two empty strings, so
	 * getStatus then returns "" either way.
	 */
	public void setStatus(String[] status) {
		if(status != null && status.length==2) {
			this.status = status;
		} else {
			this.status = new String[]{"", ""};
		}
	}
	
	public String getStatus() {
		return (enabled)?status[0] : status[1];
	}
	
	public CONST getRequestId() {
		return requestId;
	}
	
	public void setRequestId(CONST requestId) {
		this.requestId = requestId;
	}
	
	/**
	 * Evaluates to "control_0"; every save and reset here uses this one file.
	 */
	public final static String SP_FILE_CONTROL = "control_"+0;
	public final static String SP_CONTROL_LIST = "menu_list";
	
	/**
	 * 将RequestId对应的值保存到对应的control页共享参数文件中
	 * @param context 上下文环境
	 * @param controlItem 控制项实例
	 */
	public static void saveStatus(Context context, ControlItem controlItem) {
		SharedPreferences sp = context.getSharedPreferences(
				SP_FILE_CONTROL, Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		int value = (controlItem.isEnabled())?ControlItem.ON:ControlItem.OFF;
		// The key is the enum constant name, e.g. "CHESUO", storing 1 for enabled and 0 for
		// disabled.
		editor.putInt(controlItem.getRequestId().toString(), value);
		editor.commit();
	}
	
	/**
	 * 将list中所有项对应的值保存到对应的control页共享参数文件中
	 * @param context 上下文环境
	 * @param list 控制项列表
	 */
	public static void saveStatus(Context context, List<ControlItem> list) {
		// A null or empty list writes nothing and never opens the preferences file.
		if(list==null || list.size()==0) {
			return;
		}
		SharedPreferences sp = context.getSharedPreferences(
				SP_FILE_CONTROL, Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		int value = ControlItem.OFF;
		for(ControlItem item : list) {
			value = (item.isEnabled())?ControlItem.ON:ControlItem.OFF;
			editor.putInt(item.getRequestId().toString(), value);
		}
		// All items are applied in one commit; a duplicate id keeps the value of the last such
		// item in the list.
		editor.commit();
	}
	
	/**
	 * 将control共享参数文件中所有控制项的状态清除
	 * @param context 上下文环境
	 */
	public static void resetStatus(Context context) {
		SharedPreferences sp = context.getSharedPreferences(
				SP_FILE_CONTROL, Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		// Removes a key for every CONST value, including ids never saved; keys not named after a
		// constant stay.
		for(CONST key : CONST.values()) {
			editor.remove(key.toString());
		}
		editor.commit();
	}

	public static enum CONST {
		/** 点火 */
		DIANHUO,
		/** 车窗控制*/
		CHECHUANG,
		/** 车门解锁 */
		CHEMEN,
		/** 车锁 */
		CHESUO,
		/** 天窗 */
		TIANCHUANG,
		/** 尾箱锁 */
		WEIXIANG,
		/** 寻车 */
		XUNCHE,
		/** 车载导航 */
		CHEZAIDAOHANG,
		/** 车辆锁定 */
		CHELIANGSUODING;
	};
	
	public int getIcon() {
		return icon;
	}
	public void setIcon(int icon) {
		this.icon = icon;
	}

	public boolean isSuccess() {
		return isSuccess;
	}

	public void setSuccess(boolean isSuccess) {
		this.isSuccess = isSuccess;
	}

	public void setValid(boolean isValid) {
		this.isValid = isValid;
	}

	public boolean isValid() {
		return isValid;
	}
}
