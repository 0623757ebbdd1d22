/*
 * Renders one feature screen. The constructor fixes the title and the feature label, and onCreate
 * asks the subclass's period() for three strings from the working device to fill the status, start
 * and end text views. Without a working device it shows a toast and closes before period() is ever
 * called.
 */
package com.velsabex.c1952d.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.velsabex.c1952d.R;
import com.velsabex.c1952d.entry.EquipEntry;
import com.velsabex.c1952d.logic.manager.EquipManager;
import com.velsabex.c1952d.ui.common.TemplateActivity;
import com.velsabex.c1952d.ui.widget.titlebar.BackItem;
import com.velsabex.c1952d.ui.widget.titlebar.TitleBar;

/**
 * A setting screen showing whether the working device has one feature and its service period.
 */
abstract class ServicePeriodActivity extends TemplateActivity {
    private final String title;
    private final String feature;

    ServicePeriodActivity(String title, String feature) {
        this.title = title;
        this.feature = feature;
    }

    /**
     * The device's feature value, then the period's start and end.
     */
    protected abstract String[] period(EquipEntry equipEntry);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_period);
        mTitleBar.setTitle(title);
        mTitleBar.addItem(new BackItem(this), TitleBar.SIDE_TYPE.LEFT);

        EquipEntry equipEntry = getManager(EquipManager.class).getWorkingEquip();
        if (equipEntry == null) {
            showToast(getString(R.string.hint_guest_cannot_do_this));
            finish();
            return;
        }
        // Index 0 decides the status line and indexes 1 and 2 fill the dates, so period() must
        // return at least three elements.
        String[] period = period(equipEntry);
        // Like SettingActivity: an empty or "0000" value means the device lacks the feature.
        boolean open = !TextUtils.isEmpty(period[0]) && !"0000".equals(period[0]);
        ((TextView) findViewById(R.id.tv_service_period_status)).setText(feature + "：" + (open ? "已开通" : "未开通"));
        ((TextView) findViewById(R.id.tv_service_period_start_time)).setText("开始时间：" + show(period[1]));
        ((TextView) findViewById(R.id.tv_service_period_end_time)).setText("到期时间：" + show(period[2]));
    }

    /**
     * Null or empty dates show as "--", so a device with no recorded period still renders; for
     * example, a null end gives "到期时间：--".
     */
    private String show(String value) {
        return TextUtils.isEmpty(value) ? "--" : value;
    }
}
