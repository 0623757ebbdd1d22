/*
 * Lets the user type a destination, optionally pick a province and city from CityList, and send
 * them to the vehicle through the shared ApplicationContext comm engine as an ordered list of
 * ControlAction steps. On send, the province and city become 1-based positions found by scanning
 * the bundled Pro_ct.xml, and the text is UTF-8 encoded to hex. sendCmd, inputArea, inputCity and
 * inputSearchTxt then append the steps in a fixed order. A 60-second send lock is stored in
 * SharedPreferences under "time_last", so it survives pause and recreation. SendButtonLockTimer
 * counts that lock down on the button, and the result listener clears it.
 */
package com.velsabex.c1952d.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.velsabex.c1952d.R;
import com.velsabex.c1952d.models.ControlAction;
import com.velsabex.c1952d.models.User;
import com.velsabex.c1952d.sdk.listener.GetMMIDataListener;
import com.velsabex.c1952d.sdk.sharepref.SharedPreferencesHelper;
import com.velsabex.c1952d.sdk.socket.core.ApplicationContext;
import com.velsabex.c1952d.sdk.socket.protocol.ConvertUtil;
import com.velsabex.c1952d.ui.views.NewEditText;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class MMIEnterActivity extends BaseNetActivity implements View.OnClickListener {
    private LinearLayout ll_city;
    private Button btn_dlg_common_bottom_left,btn_dlg_common_bottom_right;
    private NewEditText et_dlg_control_pwd_enter_control_pwd2;
    private SendButtonLockTimer mSendButtonLockTimer;
    private Handler handler = new Handler();
    /**
     * Read once when the activity object is constructed, so a later change of default car does not
     * reach an open instance.
     */
    private String equipidString = User.getDefaultCar().getEquipId();
	private EditText et_sheng;
	private EditText et_shi;
	private String city;
	private String provivence;
	/**
	 * Shared result of getCounts: [0] is the province position and [1] the city position. Because
	 * it is a field, an entry not written by a call keeps its value from an earlier call (0 at
	 * first).
	 */
	private int counts[] = new int[2];

    /**
     * Registered on ApplicationContext in sendCmd just before each request, so replies go to
     * whichever instance sent most recently.
     */
    private GetMMIDataListener mGetMMIDataListener = new GetMMIDataListener(){

        @Override
        public void onReceiveGetMMIResult(int result,
                String resultString) {
            // A reply counts as success when checkResult accepts it or the code is 2. Both
            // branches reset the stored send time to 0 and stop the countdown, so the lock lifts
            // at once. Button changes go through the handler, which was created with the activity
            // and so runs them on the activity's thread.
            if(checkResult(result) || (result==2)){
                toast("车载导航上传完成，等待车载导航响应！");
                SharedPreferencesHelper.getInstance().setLongValue("time_last", 0);
                cancelTimer();
                handler.post(new Runnable() {
                    public void run() {
                        btn_dlg_common_bottom_left.setClickable(true);
                        btn_dlg_common_bottom_left.setBackgroundResource(R.drawable.ic_pop_device_manage_confirm);
                        btn_dlg_common_bottom_left.setText("发送");
                    }
                });
            }else{
                toast("车载导航执行失败");
                cancelTimer();
                SharedPreferencesHelper.getInstance().setLongValue("time_last", 0);
                handler.post(new Runnable() {
                    public void run() {
                        btn_dlg_common_bottom_left.setClickable(true);
                        btn_dlg_common_bottom_left.setBackgroundResource(R.drawable.ic_pop_device_manage_confirm);
                        btn_dlg_common_bottom_left.setText("发送");
                    }
                });
            }
        }
        
        @Override
        public void onReceiveGetMMIResultErr(int resultCode,
                String resultCheck) {
            // This path leaves "time_last" untouched, so the lock stays until the timer ends or a
            // reopened screen finds 60 seconds passed.
            String showString = "MMI导航失败超时";
            if(!TextUtils.isEmpty(resultCheck)){
                showString = resultCheck;
            }
            toast(showString);
        }
    };
    
    
    @Override
    protected boolean needActionbarOverlay() {
        return false;
    }
    
    @Override
    protected String getUmengName() {
        return null;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	// Must come before super.onCreate and setContentView, because window features cannot be
    	// requested once content is set.
    	getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dlg_mmi_enter);
        getIntent();
        initView();
        initEvent();
        // Restores a lock still running from an earlier send. onResume calls it again right after,
        // which just replaces the timer.
        initSendLimtTime();
    }

    private void initEvent() {
	      ll_city.setOnClickListener(this);
	      btn_dlg_common_bottom_left.setOnClickListener(this);
	      btn_dlg_common_bottom_right.setOnClickListener(this);
	}
    /**
     * Scans province elements in document order, matching province against the group attribute and
     * storing i+1. With no city it returns there. Otherwise it looks for a child city whose name
     * equals city, storing j+1 when the province element's own name attribute is non-empty and j
     * when it is empty. Example: province at index 2 and city at index 0 give {3,1}, or {3,0} with
     * an empty name. If the city is missing under that element the scan goes on, so a later
     * element with the same group overwrites [0].
     */
    private int[] getCounts(InputStream xml,String province,String city) throws Exception{
    	DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
    	DocumentBuilder db = dbf.newDocumentBuilder(); //获得DocumentBuilder对象
    	Document doc = db.parse(xml); //获得Document对象
    	//获得所有名称为province的元素
    	NodeList list = doc.getElementsByTagName("province");  
    	for (int i = 0; i < list.getLength(); i++) {
    		Element element = (Element)list.item(i); //获得province元素
    		String provinceName = element.getAttribute("group");
    		String areaName = element.getAttribute("name");
			if(provinceName.equals(province)){
    			counts[0] = i+1;
    			if(TextUtils.isEmpty(city)){
    				return counts;
    			}else{
    				NodeList citylist = element.getElementsByTagName("city");
    				for (int j = 0; j < citylist.getLength(); j++) {
    					Element cityElement = (Element)citylist.item(j); //获得city元素
    					String cityName = cityElement.getAttribute("name");
    					if(city.equals(cityName)){
    						if(!areaName.equals("")){
    							counts[1] = j+1;
    						}else{
    							counts[1] = j;
    						}
    					return 	counts;
    					}
    				}
    			}
    		}
    	}
    	return counts;
    }
    private void initView() {
    	ll_city = (LinearLayout)findViewById(R.id.ll_city);
		btn_dlg_common_bottom_left = (Button)findViewById(R.id.btn_dlg_common_bottom_left);
		et_dlg_control_pwd_enter_control_pwd2 = (NewEditText) findViewById(R.id.et_dlg_control_pwd_enter_control_pwd2);
		btn_dlg_common_bottom_right = (Button)findViewById(R.id.btn_dlg_common_bottom_right);
		et_sheng = (EditText) findViewById(R.id.et_sheng);
		et_shi = (EditText) findViewById(R.id.et_shi);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Handles the CityList reply (request 35). "空" clears both fields, and a province without
		// a city shows a single space in the city field. Only the province and city fields, not
		// the text views, feed sendCmd.
		if(35 == requestCode && data!=null){
			city = data.getStringExtra("city");
			provivence = data.getStringExtra("provivence");
			if(provivence.equals("空")){
				et_sheng.setText("");
				et_shi.setText("");
			}else{
				if(!TextUtils.isEmpty(provivence) && TextUtils.isEmpty(city)){
					et_sheng.setText(provivence);
					et_shi.setText(" ");
				}else{
					et_sheng.setText(provivence);
					et_shi.setText(city);
				}
			}
		}
	}

	@Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_dlg_common_bottom_left:
                // Empty or whitespace-only input is rejected before anything is locked or sent.
                String searchAddr = et_dlg_control_pwd_enter_control_pwd2.getText().toString().trim();
                if(TextUtils.isEmpty(searchAddr)){
                    toast("输入不能为空！");
                }else{
                    // The send time is stored before the request so that reopening the screen
                    // restores the remaining lock. cancelTimer first drops any running countdown
                    // so that two timers never drive the button.
                    SharedPreferencesHelper.getInstance().setLongValue("time_last", System.currentTimeMillis());
                    btn_dlg_common_bottom_left.setClickable(false);
                    btn_dlg_common_bottom_left.setBackgroundResource(R.drawable.ic_pop_device_manage_cancel);
                    cancelTimer();
                    mSendButtonLockTimer = new SendButtonLockTimer(60*1000, 1000);
                    
                    mSendButtonLockTimer.start();
                    
                    sendCmd(searchAddr);
                }
                break;
            case R.id.btn_dlg_common_bottom_right:
            	finish();
                break;
            case R.id.ll_city:
            	// The choice comes back in onActivityResult under the same code 35.
            	redirectForResult(CityList.class,35);
            	break;
            default:
    
                break;
            }
    }
    
    private void initSendLimtTime() {
        long lastTime = SharedPreferencesHelper.getInstance().getLongValue("time_last", 0);
        // Seconds left of the 60-second lock. Example: a send 15.4 s ago gives 60 - 15 = 45, so a
        // 45-second timer and "请等待45秒". A stored 0 makes the elapsed time huge and the result
        // negative, so the button is enabled.
        int hasSeconds = 60-(int)((System.currentTimeMillis()-lastTime)/1000f);
        if(hasSeconds>0){
            cancelTimer();
            mSendButtonLockTimer = new SendButtonLockTimer(hasSeconds*1000, 1000);
            mSendButtonLockTimer.start();
            btn_dlg_common_bottom_left.setClickable(false);
            btn_dlg_common_bottom_left.setBackgroundResource(R.drawable.ic_pop_device_manage_cancel);
            btn_dlg_common_bottom_left.setText("请等待" + hasSeconds +"秒");
        }else{
            btn_dlg_common_bottom_left.setClickable(true);
            btn_dlg_common_bottom_left.setBackgroundResource(R.drawable.ic_pop_device_manage_confirm);
            btn_dlg_common_bottom_left.setText("发送");
        }
    }
    @Override
    protected void onPause(){
        super.onPause();
        // The countdown stops while the screen is hidden, and onResume rebuilds it from the stored
        // time.
        cancelTimer();
    }
    private void cancelTimer() {
        // mSendButtonLockTimer is null until the first lock starts; the catch absorbs that case
        // and any other failure of cancel.
        try{
            mSendButtonLockTimer.cancel();
        }catch(Exception e){
            
        }
    }
    @Override
    protected void onResume(){
        super.onResume();
        initSendLimtTime();
    }
    
    private void sendCmd(String searchAddr){
    	
    	int[] countString = null;
		try {
			// If opening or parsing the asset throws, the exception is only printed and
			// countString stays null.
			InputStream xml = getAssets().open("Pro_ct.xml");
			//调用方法获得数组
			countString = getCounts(xml,provivence,city);
			xml.close();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
    	
    	/* 用utf-8编码对输入的目的地进行转码 */
		byte[] bytes = null;
		try {
			bytes = searchAddr.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		/* 把utf-8的八位代码转化成16进制 */
		String byteToHexString = ConvertUtil.byteToHexString(bytes);
		// The list is sent in this order: fixed opening steps, then the area steps, the search
		// text, and two closing steps.
		List<ControlAction> idsLists = new ArrayList<ControlAction>();
    	idsLists.add(new ControlAction("0201", "01", "","00"));
    	
		idsLists.add(new ControlAction("0207", "02", "","03"));
		idsLists.add(new ControlAction("020A", "01", "","03"));
		idsLists.add(new ControlAction("0202", "02", "","05"));
		idsLists.add(new ControlAction("0203", "02", "","03"));
		
		/**
		 * 输入地点
		 * */
		inputArea(countString, idsLists);
		inputSearchTxt(byteToHexString, idsLists);
		
		idsLists.add(new ControlAction("0202", "06", "","04"));
		idsLists.add(new ControlAction("0203", "01", "","03"));
    	ApplicationContext.getSingleInstance().mGetMMIDataListener = mGetMMIDataListener;
    	 
		// searchAddr is passed as plain text as well as in hex inside the 0001 step.
		ApplicationContext.getSingleInstance().getCommEngine().getRemoteMMIData(idsLists, equipidString,searchAddr);
    }
    private void inputArea(int[] countString, List<ControlAction> idsLists) {
    	// With no province, or with "空", only one closing step is added and countString is not
    	// read. "全国" adds two fixed steps in place of a city choice; any other province goes on to
    	// inputCity. The province position is cast to one byte and hex-encoded by ConvertUtil.
    	if(!TextUtils.isEmpty(provivence) && !provivence.equals("空")){
    		/* 输入省 */
    		byte abyte = (byte) countString[0];
    		String aString = ConvertUtil.byteToHexString(new byte[]{abyte});
    		idsLists.add(new ControlAction("0202", "01", "","05"));
    		idsLists.add(new ControlAction("0203", "01", "","03"));
    		idsLists.add(new ControlAction("0202", aString, "","04"));
    		idsLists.add(new ControlAction("0203", "01", "","03"));
    		/* 选择全国则城市不用改变 */
    		if(provivence.equals("全国")){
    			idsLists.add(new ControlAction("0202", "01", "","04"));
    			idsLists.add(new ControlAction("0203", "01", "","03"));	
    		/* 选择空则没有城市选项 */
    		}else if(!provivence.equals("空")){
    			inputCity(countString,idsLists,provivence);
    		}
    	}else{
    		idsLists.add(new ControlAction("0203", "01", "","03"));
    	}
	}
	/**
	 * With a city chosen, its position from countString[1] is sent as one byte after a fixed pair
	 * of steps, and "所有区域" skips one pair of area steps. Without a city a fixed path is taken, and
	 * "澳门特别行政区" leaves out one step of it.
	 */
	private void inputCity(int[] countString, List<ControlAction> idsLists,String prince) {
		/**
		 *  输入市
		 *  有市输入市 无市输入所有
		 *  澳门特别行政区 没有区域选项
		 *   */
		if(!TextUtils.isEmpty(city)){
			byte bbyte = (byte) countString[1];
			String bString = ConvertUtil.byteToHexString(new byte[]{bbyte});
			idsLists.add(new ControlAction("0202", "02", "","04"));
			idsLists.add(new ControlAction("0203", "01", "","03"));	
			idsLists.add(new ControlAction("0202",bString, "","04"));
			idsLists.add(new ControlAction("0203", "01", "","03"));	
			/**
			 *  输入区域
			 *  */
			if(!city.equals("所有区域")){
				idsLists.add(new ControlAction("0202", "01", "","05"));
				idsLists.add(new ControlAction("0203", "01", "","03"));
			}
			idsLists.add(new ControlAction("0202", "01", "","05"));
			idsLists.add(new ControlAction("0203", "01", "","03"));
		}else{
			idsLists.add(new ControlAction("0202", "02", "","04"));
			idsLists.add(new ControlAction("0203", "01", "","03"));
			/**
			 *  输入区域
			 *  */
			if(!prince.equals("澳门特别行政区")){
				idsLists.add(new ControlAction("0202", "01", "","04"));
			}
			idsLists.add(new ControlAction("0203", "01", "","03"));
			idsLists.add(new ControlAction("0202", "01", "","05"));
			idsLists.add(new ControlAction("0203", "01", "","03"));
		}
	}
	/**
	 * The text travels as the third ControlAction argument of step 0001, already hex-encoded
	 * UTF-8, and is followed by one closing step.
	 */
	private void inputSearchTxt(String byteToHexString, List<ControlAction> idsLists) {
		/* 发送一个控制动作 0001 */
		idsLists.add(new ControlAction("0001", "", byteToHexString,""));
		idsLists.add(new ControlAction("0203", "01", "","03"));
	}
	/**
	 * Drives the send button while the lock runs: on each tick it is disabled and shows the
	 * seconds left, and on finish it is re-enabled with "发送".
	 */
	private class SendButtonLockTimer extends CountDownTimer {
       
        public SendButtonLockTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }
        
        @Override
        public void onFinish() {
            btn_dlg_common_bottom_left.setClickable(true);
            btn_dlg_common_bottom_left.setBackgroundResource(R.drawable.ic_pop_device_manage_confirm);
            btn_dlg_common_bottom_left.setText("发送");
        }
        
        @Override
        public void onTick(long millisUntilFinished) {
            btn_dlg_common_bottom_left.setClickable(false);
            btn_dlg_common_bottom_left.setBackgroundResource(R.drawable.ic_pop_device_manage_cancel);
            // Integer division truncates, so 44,600 ms left shows 44.
            btn_dlg_common_bottom_left.setText("请等待" + millisUntilFinished/1000 +"秒");
        }
    }
    
}
