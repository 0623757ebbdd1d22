/*
 * Shows whether the working device's D005 feature is open, with pke_start_time and pke_end_time as
 * its service period, through ServicePeriodActivity.
 */
package com.velsabex.c1952d.ui;

import com.velsabex.c1952d.entry.EquipEntry;

/**
 * PKE设置: the working device's keyless entry (PKE, D005) feature and its service period.
 */
public class PkeSetActivity extends ServicePeriodActivity {

    public PkeSetActivity() {
        super("PKE设置", "PKE");
    }

    @Override
    protected String[] period(EquipEntry equipEntry) {
        return new String[]{equipEntry.D005, equipEntry.pke_start_time, equipEntry.pke_end_time};
    }
}
