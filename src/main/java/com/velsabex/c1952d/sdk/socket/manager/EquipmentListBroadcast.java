/*
 * Receives the equipment-list broadcast, turns each EquipInfoModel in the serialized extra into a
 * Car and stores the resulting list on User, then hands the result code, the raw list and the
 * message to the subclass callback.
 */
package com.velsabex.c1952d.sdk.socket.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.velsabex.c1952d.models.Car;
import com.velsabex.c1952d.models.User;
import com.velsabex.c1952d.sdk.model.EquipInfoModel;

import java.util.ArrayList;
import java.util.List;

public abstract class EquipmentListBroadcast extends BroadcastReceiver {
	public static final String EQUIP_LIST_ACTION = "com.velsabex.c1952d.sdk.socket.manager.EquipmentListBroadcast";
	public static final String EQUIP_RESULT = "result";
	public static final String EQUIP_INFO = "equipInfoModels";
	public static final String EQUIP_MSG = "msg";

	@Override
	public void onReceive(Context context, Intent intent) {
		// The cast is unchecked; if the extra is missing this is null, the stored car list is left
		// as it was, and the callback still runs with a null list.
		List<EquipInfoModel> equipInfoModels = (List<EquipInfoModel>) intent.getSerializableExtra(EQUIP_INFO);
		if (equipInfoModels != null) {
			List<Car> carList = new ArrayList<Car>();
			for (EquipInfoModel equipInfoModel : equipInfoModels) {
				Car car = Car.generate(equipInfoModel);
				carList.add(car);
			}
			User.setCarList(carList);
		}

		// The result falls back to -1 when the broadcast carries no result extra.
		onReceiveGetEquipmentListRet(intent.getIntExtra(EQUIP_RESULT, -1), equipInfoModels,
				intent.getStringExtra(EQUIP_MSG));
	}

	/**
	 * unregisterReceiver throws for a receiver that is not registered; that is swallowed so finish
	 * can be called more than once.
	 */
	public void finish(Context context) {
		try {
			context.unregisterReceiver(this);
		} catch (Exception e) {

		}
	}

	public abstract void onReceiveGetEquipmentListRet(int result, List<EquipInfoModel> equipInfoList, String msg);
}
