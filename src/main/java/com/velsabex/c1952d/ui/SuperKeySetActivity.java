/*
 * Shows whether the working device's super_key feature is open, with sk_start_time and sk_end_time
 * as its period, through ServicePeriodActivity.
 */
package com.velsabex.c1952d.ui;

import com.velsabex.c1952d.entry.EquipEntry;

/**
 * 超级钥匙设置: the working device's super_key feature and its service period.
 */
public class SuperKeySetActivity extends ServicePeriodActivity {

    public SuperKeySetActivity() {
        super("超级钥匙设置", "超级钥匙");
    }

    @Override
    protected String[] period(EquipEntry equipEntry) {
        return new String[]{equipEntry.super_key, equipEntry.sk_start_time, equipEntry.sk_end_time};
    }
}
