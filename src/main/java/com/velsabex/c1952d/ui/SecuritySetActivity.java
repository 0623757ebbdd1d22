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
 * 安全模式增强设置: the working device's security_set feature and its service period (ss_start_time,
 * ss_end_time).
 */
public class SecuritySetActivity extends TemplateActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security_set);
        mTitleBar.setTitle("安全模式增强设置");
        mTitleBar.addItem(new BackItem(this), TitleBar.SIDE_TYPE.LEFT);

        EquipEntry equipEntry = ((EquipManager) getManager(EquipManager.class)).getWorkingEquip();
        if (equipEntry == null) {
            showToast(getString(R.string.hint_guest_cannot_do_this));
            finish();
            return;
        }
        boolean open = isOpen(equipEntry.security_set);
        ((TextView) findViewById(R.id.tv_security_set_status)).setText("安全模式增强：" + (open ? "已开通" : "未开通"));
        ((TextView) findViewById(R.id.tv_security_set_start_time)).setText("开始时间：" + show(equipEntry.ss_start_time));
        ((TextView) findViewById(R.id.tv_security_set_end_time)).setText("到期时间：" + show(equipEntry.ss_end_time));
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
