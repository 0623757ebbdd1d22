/*
 * Displays a grid of car control buttons and ties each one to a car command through
 * CarStatusManager. onCreate fetches the managers and registers five views with their CommandType:
 * windows, door lock, trunk, search and lock car. It then asks CarStatusManager to refresh local
 * status. Visit time is measured from onResume to onStop for statistics.
 */
package com.velsabex.c1952d.tour;

import android.os.Bundle;
import android.view.View;

import com.velsabex.c1952d.R;
import com.velsabex.c1952d.logic.manager.CarStatusManager;
import com.velsabex.c1952d.logic.manager.EquipManager;
import com.velsabex.c1952d.logic.manager.ProtocolManager;
import com.velsabex.c1952d.statistics.StatisticsDataSave;
import com.velsabex.c1952d.statistics.StatisticsKeyConstant;
import com.velsabex.c1952d.statistics.StatisticsUtils;
import com.velsabex.c1952d.ui.common.TemplateActivity;
import com.velsabex.c1952d.ui.widget.titlebar.BackItem;
import com.velsabex.c1952d.ui.widget.titlebar.TitleBar;
import com.velsabex.protocol.socket.client.constant.CommandType;

public class TourControlGridActivity extends TemplateActivity implements
        View.OnClickListener{

    private ProtocolManager protocolManager;

    private CarStatusManager carStatusManager;

    private EquipManager equipManager;
    private String startTime="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_control_grid);
        mTitleBar.setTitle("功能列表");
        mTitleBar.addItem(new BackItem(this), TitleBar.SIDE_TYPE.LEFT);
        carStatusManager = getManager(CarStatusManager.class);
        protocolManager = getManager(ProtocolManager.class);
        equipManager = getManager(EquipManager.class);
        // Each view is paired with exactly one command type. refreshLocalStatus is called only
        // after all five registrations are in place.
        carStatusManager.registerControlItem(findViewById(R.id.btn_car_window),
                CommandType.CAR_WINDOWS_DATA);
        carStatusManager.registerControlItem(findViewById(R.id.btn_car_lock),
                CommandType.CAR_DOOR_LOCK_DATA);
        carStatusManager.registerControlItem(findViewById(R.id.btn_car_trunk),
                CommandType.CAR_TRUNK_DATA);
        carStatusManager.registerControlItem(findViewById(R.id.btn_car_search),
                CommandType.SEARCH_MY_CAR);
        carStatusManager.registerControlItem(findViewById(R.id.btn_lock_car),
                CommandType.SET_CAR);
        carStatusManager.refreshLocalStatus();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            
        }
    }

    @Override
    protected void onResume() {
        // Taken before super.onResume and reported in onStop before super.onStop, under the
        // function page key.
        startTime= StatisticsUtils.getTimeSimpFormat();
        super.onResume();
    }
    
    @Override
    protected void onStop() {
        StatisticsDataSave.getInstance().statisticsPage(StatisticsKeyConstant.FUNCTIONPAGE,startTime);
        super.onStop();
    }
}
