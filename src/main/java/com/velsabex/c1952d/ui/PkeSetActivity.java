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
 * PKE设置: the working device's keyless entry (PKE, D005) feature and its service period
 * (pke_start_time, pke_end_time).
 */
public class PkeSetActivity extends TemplateActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pke_set);
        mTitleBar.setTitle("PKE设置");
        mTitleBar.addItem(new BackItem(this), TitleBar.SIDE_TYPE.LEFT);

        EquipEntry equipEntry = ((EquipManager) getManager(EquipManager.class)).getWorkingEquip();
        if (equipEntry == null) {
            showToast(getString(R.string.hint_guest_cannot_do_this));
            finish();
            return;
        }
        boolean open = isOpen(equipEntry.D005);
        ((TextView) findViewById(R.id.tv_pke_set_status)).setText("PKE：" + (open ? "已开通" : "未开通"));
        ((TextView) findViewById(R.id.tv_pke_set_start_time)).setText("开始时间：" + show(equipEntry.pke_start_time));
        ((TextView) findViewById(R.id.tv_pke_set_end_time)).setText("到期时间：" + show(equipEntry.pke_end_time));
    }

    /**
     * Like SettingActivity: an empty or "0000" value means the device lacks the feature.
     */
    private boolean isOpen(String value) {
        return !TextUtils.isEmpty(value) && !"0000".equals(value);
    }

    private String show(String value) {
        return TextUtils.isEmpty(value) ? "--" : value;
    }
}
