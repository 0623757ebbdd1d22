/*
 * Edits the first byte of a "controlLevelBytes" permission array with four toggles, one per bit 0
 * to 3. onCreate reads the array before initView sets the toggles from it. finish, which the back
 * key also reaches, rebuilds byte 0 from the toggles, sets byte 1 to 0x1f and returns the array as
 * the result.
 */
package com.velsabex.c1952d.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ToggleButton;

import com.velsabex.c1952d.R;

/**
 * 选择被授权功能的界面
 */
public class ChooseAuthAction extends BaseNetActivity implements View.OnClickListener{
	private ToggleButton  btnRemoteControl              ;//远程控制                        
	private ToggleButton  btnWifiDirControl               ;
	private ToggleButton btnFootMarkOntime;
	private ToggleButton btnOldFootMark;
	
	public static final int GET_CONTROL_VALUE_BYTES = 100;
	
	private byte []controlLevelBytes;
	
	private int []firstByte;
	private int []secondByte;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_auth_action);
		// initView reads index 0 and writes index 1, so the extra must hold at least two bytes.
		this.controlLevelBytes=getIntent().getByteArrayExtra("controlLevelBytes");
		initView();
		setTitle("授权功能");
		needBack();
		getActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_drawable_setup_bg_top));
	}
	@Override
	protected String getUmengName() {
		return null;
	}
	@Override
	public void onClick(View v) {
	}
	@Override
	public void onBackPressed() {
		// Sending back through finish makes the back key also return the edited bytes.
		finish();
	}
	@Override
	public void finish() {
		loadDate();
		
		// The four values are distinct bits, so adding them works like OR; for example remote
		// control plus instant footmark gives 1 + 4 = 5. Any higher bits of the old byte 0 are
		// lost.
		controlLevelBytes[0]=(byte) (firstByte[0]+firstByte[1]+firstByte[2]+firstByte[3]);
		controlLevelBytes[1]=(byte) 0x1f;
		// setResult does not start AuthCarActivity; the intent only carries the array back to the
		// caller.
		Intent intent=new Intent(this, AuthCarActivity.class);
		intent.putExtra("controlLevelBytes", controlLevelBytes);
		setResult(RESULT_OK,intent);
		super.finish();
	}
	/**
	 * Sets each toggle's slot to its bit value (1, 2, 4 or 8) or to zero.
	 */
	private void loadDate(){
		if(btnRemoteControl.isChecked()){
			firstByte[0]=0x01;
		}else{
			firstByte[0]=0x00;
		}
		if(btnWifiDirControl.isChecked()){
			firstByte[1]=0x2;
		}else{
			firstByte[1]=0x00;
		}
		if(btnFootMarkOntime.isChecked()){
			firstByte[2]=0x4;
		}else{
			firstByte[2]=0x00;
		}
		if(btnOldFootMark.isChecked()){
			firstByte[3]=0x8;
		}else{
			firstByte[3]=0x00;
		}
	}
	private void initView(){
		btnRemoteControl=(ToggleButton) findViewById(R.id.btn_remote_control);                     
		btnWifiDirControl=(ToggleButton) findViewById(R.id.btn_wifi_dir_control);                           
		btnFootMarkOntime=(ToggleButton) findViewById(R.id.btn_footmart_ontime);
		btnOldFootMark=(ToggleButton) findViewById(R.id.btn_old_footmark);
		
		// For example, a byte 0x05 checks remote control and instant footmark and leaves the other
		// two off.
		btnRemoteControl.setChecked((controlLevelBytes[0]>>0&0x01)==0x01);//远程控制
		btnWifiDirControl.setChecked((controlLevelBytes[0]>>1&0x01)==0x01);//WIFI封锁和解锁
		btnFootMarkOntime.setChecked((controlLevelBytes[0]>>2&0x01)==0x01);//即时足迹
		btnOldFootMark.setChecked((controlLevelBytes[0]>>3&0x01)==0x01);//预约足迹
		
		controlLevelBytes[1]=0x1f;
		
		
		
		// finish relies on this allocation, because loadDate writes into firstByte without
		// creating it.
		firstByte=new int[4];
		secondByte=new int[5];
	}
}
