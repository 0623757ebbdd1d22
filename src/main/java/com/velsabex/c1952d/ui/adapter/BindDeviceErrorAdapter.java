/*
 * Renders bind-device error messages as numbered rows, each with a correct or wrong sign icon.
 */
package com.velsabex.c1952d.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velsabex.c1952d.R;
import com.velsabex.c1952d.entry.BindDeviceErrorMsgEntry;
import com.velsabex.c1952d.ui.common.adapter.ArrayListAdapter;

public class BindDeviceErrorAdapter extends ArrayListAdapter<BindDeviceErrorMsgEntry> {

    public BindDeviceErrorAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_list_dlg_register_device_error, null);
        }
        // The row text joins seq and content with a dot, e.g. seq 2 and content "timeout" give
        // "2.timeout"; only a success value of exactly "1" shows the correct icon, and any other
        // value, null included, shows the wrong one.
        BindDeviceErrorMsgEntry entry = mList.get(position);
        ((TextView) convertView.findViewById(R.id.tv_item_list_dlg_register_error_content))
                .setText(entry.seq + "." + entry.content);
        ((ImageView) convertView.findViewById(R.id.iv_item_list_dlg_register_error_sign))
                .setImageResource("1".equals(entry.success) ?
                        R.mipmap.ic_sign_register_info_correct : R.mipmap.ic_sign_register_info_wrong);
        return convertView;
    }
}
