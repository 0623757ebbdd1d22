/*
 * Control-panel item for dial control, which lets the user call the number stored for the working
 * equipment. Its status is pinned to 2 whatever is requested. When a session exists, a click asks
 * the server for the equipment's numbers; the listener saves mobile2, or mobile if mobile2 is
 * empty, under the shared key "mobile". The click then reads that key: a non-empty number opens a
 * confirmation dialog that places the call, and an empty one shows a hint toast. Every click also
 * writes a control statistics record with its send time.
 */
package com.velsabex.c1952d.logic.control;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.velsabex.c1952d.BaseApplication;
import com.velsabex.c1952d.R;
import com.velsabex.c1952d.entry.EiInfoEntry;
import com.velsabex.c1952d.entry.EquipEntry;
import com.velsabex.c1952d.logic.manager.ConfigurationManager;
import com.velsabex.c1952d.logic.manager.ManagerFactory;
import com.velsabex.c1952d.statistics.StatisticsAckEntry;
import com.velsabex.c1952d.statistics.StatisticsControlEntry;
import com.velsabex.c1952d.statistics.StatisticsDataSave;
import com.velsabex.c1952d.statistics.StatisticsUtils;
import com.velsabex.c1952d.ui.common.BaseActivity;
import com.velsabex.c1952d.ui.widget.ControlButton;
import com.velsabex.c1952d.utils.Logger;
import com.velsabex.protocol.http.ActionListener;
import com.velsabex.protocol.http.HttpAction;
import com.velsabex.protocol.http.client.HttpMethodType;
import com.velsabex.protocol.socket.client.constant.SocketType;

import java.util.Arrays;

/**
 * 拨号控车功能选项
 */
public class CtrlDtmfItem extends ControlItem {



    public CtrlDtmfItem(View ctrlBtn) {
        // The view must be a ControlButton, since it is cast to one.
        super("", ctrlBtn,2);
        ((ControlButton)getButtonView()).setText("拨号控车");
        ((ControlButton)getButtonView()).setIcon(R.drawable.ic_control_item_bohaokongche);
        ((ControlButton)getButtonView()).setStatusText("");
    }

    @Override
    public void onStatusChange(long equipState) {
        // Equipment state is ignored, so the status always stays 2.
        setStatus(2);
    }

    @Override
    public void onClick(final EquipEntry equipEntry, String dynamicPwd, SocketType socketType, View view) {

        // Skipped when the session id is empty. This call only submits the request; its listener
        // saves the number later, so the read below sees whatever was saved before this click.
        if(!accountManager.getSessionId().isEmpty()){
            getEiMobileInfo(view.getContext());
        }

        // The "" default sends a number that was never stored into the hint branch.
        final String mobile= configurationManager.getShareString("mobile","");
        if (!TextUtils.isEmpty(mobile)){
            final String telePhoneText = "拨号控车：" + mobile;
            // XXX 此处可能出问题 比如由某个启动页进入时，无法获取当前界面
            BaseActivity baseActivity = BaseApplication.getApplication().getCurrentActivity();
            // With no current activity there is neither dialog nor toast, and the click only
            // records statistics.
            if (baseActivity != null) {
                // Only one listener is supplied, and it performs the dial action.
                baseActivity.showAlterDialog("",telePhoneText,"拨号","取消", new View.OnClickListener[]{new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // ACTION_CALL places the call directly instead of opening the dialer,
                        // which needs the platform's CALL_PHONE permission.
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mobile));
                        view.getContext().startActivity(intent);
                    }
                }});
            }
        }else{
            showToast(BaseApplication.getApplication().getString(R.string.no_dtmf_hint));
        }


        /*---------------------以下为统计代码---------------------*/
        StatisticsControlEntry statisticsControlEntry = new StatisticsControlEntry();
        // Recorded on every click, whether or not a number was available.
        statisticsControlEntry.sendTime = StatisticsUtils.getSendTime();

        statisticsElectricityClick(statisticsControlEntry);
        /*---------------------以上为统计代码---------------------*/

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void setStatus(int status) {
        // Any value passed in is replaced by 2.
        super.setStatus(2);
    }

    /*---------------------以下为统计代码---------------------*/

    private void statisticsElectricityClick(StatisticsControlEntry statisticsControlEntry){
        StatisticsDataSave.getInstance().saveControl2SdCard(statisticsControlEntry);
    }

    /*记录车与app通信时间点*/
    private void statisticsAckClick(StatisticsAckEntry statisticsAckEntry){
        StatisticsDataSave.getInstance().saveControlAck2SdCard(statisticsAckEntry);
    }

      /*---------------------以上为统计代码---------------------*/


    private void getEiMobileInfo(Context mContext) {
        // The working equipment's id is sent as "ei", so the server returns that equipment's
        // numbers.
        EquipEntry equipEntry = equipManager.getWorkingEquip();
        System.out.println("equipId--------->" + equipEntry.equipId);
        HttpAction getEiMobileInfoHttpAction = new HttpAction(HttpMethodType.GET_EI_INFO);
        getEiMobileInfoHttpAction.putParam("version", "0.0.1");
        getEiMobileInfoHttpAction.putParam("ei", equipEntry.equipId);
        getEiMobileInfoHttpAction.putParam("access_token", accountManager.getSessionId());
        String fields[] = {"mobile","mobile2"};
        // Sends the list's string form, e.g. "[mobile, mobile2]".
        getEiMobileInfoHttpAction.putParam("fields",String.valueOf(Arrays.asList(fields)));

        getEiMobileInfoHttpAction.setActionListener(new ActionListener<EiInfoEntry>() {

            @Override
            public void onSuccess(EiInfoEntry result) {
                System.out.println("sucess*********************");
                String mobile = "";
                // A null result stores an empty string, which clears any saved number. For
                // example, mobile2 "" and mobile "123" store "123".
                if (result != null) {
                    System.out.println("result.mobile--------->" + result.mobile);
                    System.out.println("result.mobile2--------->" + result.mobile2);

                    if (!TextUtils.isEmpty(result.mobile2)){
                        mobile = result.mobile2;
                    }else{
                        mobile = result.mobile;
                    }
                }
                // The manager is looked up with the context captured when the request was made.
                ConfigurationManager configurationManager = (ConfigurationManager) ManagerFactory.getInstance().getManager(mContext, ConfigurationManager.class);
                configurationManager.putShareString("mobile",mobile);
            }

            @Override
            public void onFailure(int resultCode, String error) {
                // Nothing is stored on failure, so any previously saved number remains.
                Logger.e("CtrlDtmfItem getEiMobileInfo Failed! onFailure resultCode = " + resultCode + " error = " + error);
            }
        });

        // The listener above runs when the response arrives.
        protocolManager.submit(getEiMobileInfoHttpAction);
    }


}
