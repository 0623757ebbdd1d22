/*
 * Acts as a pass-through with no screen of its own: it copies the MsgData serializable extra from
 * its launching intent into a new intent for MsgDetailActivity_New, starts that activity and
 * finishes itself.
 */
package com.velsabex.c1952d.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.velsabex.c1952d.entry.MsgListEntry_New;
import com.velsabex.c1952d.ui.common.TemplateActivity;

public class BaiduChangeActivity extends TemplateActivity {

    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        mContext = this;
        Intent intent = new Intent(mContext, MsgDetailActivity_New.class);
        Bundle bundle = new Bundle();
        MsgListEntry_New entry = new MsgListEntry_New();
        entry = (MsgListEntry_New) getIntent().getSerializableExtra("MsgData");
        bundle.putSerializable("MsgData", entry);
        intent.putExtras(bundle);
        mContext.startActivity(intent);
        // Finishing right away keeps this relay out of the back stack.
        finish();

    }
}
