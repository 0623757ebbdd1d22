/*
 * Sends a find-my-car light or sound-and-light command for status code "010E", with the tile's
 * status always held at 2. A click chooses one of four command types by authorization and
 * protocol, as the door-lock item does. It adds the ctrl pattern for this tile's search type,
 * attaches the listener to the request, submits it and shows a spinner on loadingBtn. Replies
 * toast, refresh car status and record an acknowledgement, always under ACK_SEARCH_OPEN.
 */
package com.velsabex.c1952d.logic.control;

import android.view.View;

import com.velsabex.c1952d.entry.AccountEntry;
import com.velsabex.c1952d.entry.EquipEntry;
import com.velsabex.c1952d.statistics.StatisticsDataSave;
import com.velsabex.c1952d.statistics.StatisticsKeyConstant;
import com.velsabex.c1952d.statistics.StatisticsUtils;
import com.velsabex.c1952d.ui.widget.ControlButton;
import com.velsabex.c1952d.utils.Logger;
import com.velsabex.protocol.socket.SocketAction;
import com.velsabex.protocol.socket.SocketActionListener;
import com.velsabex.protocol.socket.client.constant.CommandType;
import com.velsabex.protocol.socket.client.constant.SocketType;

import java.util.Map;

/**
 * 寻车
 */
public class CtrlSearchCarItem extends ControlItem {
    private static final long serialVersionUID = 1L;

    /**
     * Fixed at construction; it selects the ctrl pattern and statistics key, and a null type sends
     * no ctrl parameter.
     */
    public searchType mType;
    public enum searchType{
        LIGHTSEARCH
        ,SOUNDLIGHTSEARCH
    };


    public CtrlSearchCarItem(View itemView,searchType type) {
        super("010E", itemView, 2);
        mType = type;
        // The setStatus override forces 2 whatever is passed.
        this.setStatus(2);
        // Listeners are registered only as events here; direct replies reach the listener because
        // each request is given it.
        eventManager.addEventListener(CommandType.SEARCH_MY_CAR.getValue(), socketActionListener);
        eventManager.addEventListener(CommandType.SEARCH_MY_CAR_AUTH.getValue(), socketActionListener);
        eventManager.addEventListener(CommandType.OWER_SEARCH_MY_CAR.getValue(), socketActionListener);
        eventManager.addEventListener(CommandType.USER_SEARCH_MY_CAR.getValue(), socketActionListener);
    }

    @Override
    public void onStatusChange(long status) {
        // Any reported status just resets the search status to 2.
        this.setSearchCarStatus(2);
    }

    @Override
    public void onDestroy() {
        eventManager.removeEvent(socketActionListener);
    }

    @Override
    public void setStatus(int status) {
        super.setStatus(2);
    }

    @Override
    public void onClick(EquipEntry equipEntry, String password, SocketType socketType, View view) {
        if (equipEntry == null) {
            return;
        }
        // isNewControl controls both the command choice and the KO parameter.
        boolean isNewControl = false;
        if(equipEntry != null){
            isNewControl = equipEntry.isNewControlProtocol();
        }
        SocketAction socketAction;
        // Authorized with new protocol uses USER_SEARCH_MY_CAR, authorized with old uses
        // SEARCH_MY_CAR_AUTH, owner with new uses OWER_SEARCH_MY_CAR, and owner with old uses
        // SEARCH_MY_CAR; the authorized ones add the ticket.
        if (equipEntry.isAccredit()) {
            if (isNewControl) {
                socketAction = new SocketAction(view.getContext(), CommandType.USER_SEARCH_MY_CAR, socketType);
            } else {
                socketAction = new SocketAction(view.getContext(), CommandType.SEARCH_MY_CAR_AUTH, socketType);
            }
            socketAction.addParam("ticket", equipEntry.authInstrument);
        } else {
            if (isNewControl) {
                socketAction = new SocketAction(view.getContext(), CommandType.OWER_SEARCH_MY_CAR, socketType);
            } else {
                socketAction = new SocketAction(view.getContext(), CommandType.SEARCH_MY_CAR, socketType);
            }
        }
        // The account entry must be non-null for uuid and userName.
        AccountEntry accountEntry = accountManager.getAccountEntry();
        socketAction.addParam("ctrlPwd", password);
        socketAction.addParam("carNum", equipEntry.carNum);
        socketAction.addParam("equipId", equipEntry.equipId);
        socketAction.addParam("UUID", accountEntry.uuid);
        socketAction.addParam("UNAME", accountEntry.userName);
        if(isNewControl){
            // A null KO is replaced with an empty string on the entry itself, so the change
            // outlives this call.
            if(equipEntry.carKo == null){
                equipEntry.carKo = "";
            }
            socketAction.addParam("userKoData", equipEntry.carKo);
            Logger.i("CtrlSearchCarItem KO:"+equipEntry.equipId+"寻车的ko");
        }
        // Sound-and-light sends "03010101" and light-only sends "03000100", each with its own
        // button-click statistic.
        if(mType == searchType.SOUNDLIGHTSEARCH)
        {
            socketAction.addParam("ctrl", "03010101");
            StatisticsDataSave.getInstance().statisticsButtonClick(StatisticsKeyConstant.SEARCH_CAR_ACOUSTO_OPTIC, StatisticsKeyConstant.SEARCH_CAR_PAGE);
        }
        else if(mType == searchType.LIGHTSEARCH)
        {
            socketAction.addParam("ctrl", "03000100");
            StatisticsDataSave.getInstance().statisticsButtonClick(StatisticsKeyConstant.SEARCH_CAR_OPTIC, StatisticsKeyConstant.SEARCH_CAR_PAGE);
        }



        socketAction.setSocketActionListener(socketActionListener);
        // The keep flag is set on each send, before submit.
        socketActionListener.setKeepListener(true);

        String sendTime = StatisticsUtils.getSendTime();
        socketAction.setSendTime(sendTime);
        // The request times out after 30,000 ms.
        socketAction.setTimeout(30 * 1000);
        protocolManager.submit(socketAction);

        ((ControlButton)loadingBtn).showLoading();

        // Every search command is logged as CMD_SEARCH_OPEN, whatever the type.
        StatisticsDataSave.getInstance().saveControl2SdCard(equipEntry.isAccredit() ?
                true : false, StatisticsKeyConstant.CMD_SEARCH_OPEN, sendTime);

    }

    private SocketActionListener socketActionListener = new SocketActionListener("com.velsabex.c1952d") {
        @Override
        public void onSuccess(CommandType command, Map<String, Object> map) {
            // A successful reply resets errorCountTemp and always shows the success toast.
            errorCountTemp = 0;
            ((ControlButton)loadingBtn).dismissLoading();
            showToast("寻车操作成功");
            carStatusManager.refreshCtrCarStatusSuccess(map);

            String key = StatisticsKeyConstant.ACK_SEARCH_OPEN;
            StatisticsDataSave.getInstance().saveSuccessAck2SdCard(key, map);
        }

        @Override
        public void onFailed(int status, Map<String, Object> map) {
            ((ControlButton)loadingBtn).dismissLoading();

            // The error info is shown first, then car status is refreshed from the same failure
            // map.
            protocolManager.showCtrCarErrInfo(map);

            carStatusManager.refreshCtrCarStatusSuccess(map);

            String key = StatisticsKeyConstant.ACK_SEARCH_OPEN;
            StatisticsDataSave.getInstance().saveFailAck2SdCard(String.valueOf(status), key, map);
        }

        @Override
        public void onFailed(int status, int errorCount, String message) {
            ((ControlButton)loadingBtn).dismissLoading();

            String errorMessage = protocolManager.getError(message);

            // 1283: control password error
            if (status == 1283) {
                // Password errors (1283) go to the counter check and save no statistics.
                checkPwdErrorCount(errorCount, errorMessage);
                return;
            }

            // Only when no error message resolves is a failure with a null map recorded.
            if (errorMessage != null && !errorMessage.isEmpty()) {
                showToast(errorMessage);
                return;
            }

            String key = StatisticsKeyConstant.ACK_SEARCH_OPEN;
            StatisticsDataSave.getInstance().saveFailAck2SdCard(String.valueOf(status), key, null);
        }
    };
}
