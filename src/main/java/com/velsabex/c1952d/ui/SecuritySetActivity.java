/*
 * Shows whether the working device's security_set feature is open, with ss_start_time and
 * ss_end_time as its period, through ServicePeriodActivity.
 */
package com.velsabex.c1952d.ui;

import com.velsabex.c1952d.entry.EquipEntry;

/**
 * 安全模式增强设置: the working device's security_set feature and its service period.
 */
public class SecuritySetActivity extends ServicePeriodActivity {

    public SecuritySetActivity() {
        super("安全模式增强设置", "安全模式增强");
    }

    @Override
    protected String[] period(EquipEntry equipEntry) {
        return new String[]{equipEntry.security_set, equipEntry.ss_start_time, equipEntry.ss_end_time};
    }
}
