/*
 * Device-support callbacks: success gets an int code and an EquipSuportModel, and failure gets
 * nothing.
 */
package com.velsabex.c1952d.sdk.listener;

import com.velsabex.c1952d.sdk.model.EquipSuportModel;

public interface GetEquipSuportLister {
    void onSuccess(int hintCode,EquipSuportModel equipSuportModel);

    void  onFail();
}
