/*
 * Shows door status for code "010C" as a read-only tile: clicks only toast that doors cannot be
 * controlled. The status becomes 1, shown as "doors closed", only when every status byte is
 * nonzero.
 */
package com.velsabex.c1952d.logic.control;

import android.view.View;

import com.velsabex.c1952d.R;
import com.velsabex.c1952d.entry.EquipEntry;
import com.velsabex.c1952d.logic.manager.CarStatusManager;
import com.velsabex.c1952d.logic.manager.ManagerFactory;
import com.velsabex.c1952d.ui.widget.ControlButton;
import com.velsabex.protocol.socket.client.constant.SocketType;

//车门开关
public class CtrlDoorItem extends ControlItem {
    private static final long serialVersionUID = 1L;

    public CtrlDoorItem(View itemView) {
        super("010C", itemView);
        // Flags the item as uncontrollable.
        this.cantControl = true;
        // This item sets its own car status manager from the factory with the view's context.
        this.carStatusManager = (CarStatusManager) ManagerFactory.getInstance().getManager(itemView.getContext(), CarStatusManager.class);
    }

    @Override
    public void onStatusChange(long status) {
        byte[] data = this.getStatusBytes(status);
        boolean isOpenAll = true;
        // For example, bytes {1,1,1,1} give 1 and {1,0,1,1} give 0; an empty array also gives 1
        // because the loop never runs.
        for(byte b : data){
            if(b == 0){
                isOpenAll = false;
                break;
            }
        }
        if(isOpenAll){
            this.setStatus(1);
        }else{
            this.setStatus(0);
        }
    }

    @Override
    public void setStatus(int status) {
        super.setStatus(status);

        ControlButton controlButton = (ControlButton) this.getButtonView();

        // Status 1 shows the closed icon and text, and any other value shows the open ones.
        if (status == 1) {
            controlButton.setIcon(R.drawable.btn_door_close);
            controlButton.setText("车门已关");
        }else {
            controlButton.setIcon(R.drawable.btn_door_open);
            controlButton.setText("车门未关");
        }
    }

    @Override
    public void onClick(EquipEntry equipEntry, String password, SocketType socketType, View view) {
       // No command is sent, and any spinner left on ctrlBtn is cleared.
       showToast("车门不能控制");
        ((ControlButton)ctrlBtn).dismissLoading();
    }

    /**
     * Nothing is registered, so nothing is removed.
     */
    @Override
    public void onDestroy() {

    }
}
