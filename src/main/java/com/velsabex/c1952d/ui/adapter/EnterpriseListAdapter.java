/*
 * Keeps its own copy of the enterprise rows and binds each one into a held set of views, loading
 * the logo through the shared CacheManager. The constructor and appendData both copy the caller's
 * list, so later changes to that list do not reach the adapter until appendData is called again.
 */
package com.velsabex.c1952d.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velsabex.c1952d.BaseApplication;
import com.velsabex.c1952d.R;
import com.velsabex.c1952d.entry.EnterpriseDetailEntry;
import com.velsabex.c1952d.logic.manager.CacheManager;
import com.velsabex.c1952d.logic.manager.ManagerFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Enterprise list rows: logo, name and service description.
 */
public class EnterpriseListAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    /**
     * Owned by the adapter and never handed out; only the constructor and appendData fill it.
     */
    private final List<EnterpriseDetailEntry> mList = new ArrayList<>();
    private final CacheManager cacheManager;

    public EnterpriseListAdapter(List<EnterpriseDetailEntry> data, Context context) {
        inflater = LayoutInflater.from(context);
        // Taken from the application-level manager factory rather than the given context; if it is
        // null, rows simply show no logo.
        cacheManager = (CacheManager) ManagerFactory.getInstance()
                .getManager(BaseApplication.getApplication(), CacheManager.class);
        if (data != null) {
            mList.addAll(data);
        }
    }

    /**
     * Replaces the shown rows; the rows are copied, so the caller may pass the same list again.
     */
    public void appendData(List<EnterpriseDetailEntry> data) {
        // A null argument clears the rows and still notifies, so the list view empties.
        List<EnterpriseDetailEntry> copy = data == null
                ? new ArrayList<EnterpriseDetailEntry>() : new ArrayList<>(data);
        mList.clear();
        mList.addAll(copy);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public EnterpriseDetailEntry getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            // Inflated against the parent without attaching it; the Holder is stored once as the
            // tag and reused whenever this view is recycled.
            convertView = inflater.inflate(R.layout.item_list_enterprise, parent, false);
            holder = new Holder();
            holder.logo = (ImageView) convertView.findViewById(R.id.iv_item_enterprise_logo);
            holder.name = (TextView) convertView.findViewById(R.id.tv_item_enterprise_name);
            holder.desc = (TextView) convertView.findViewById(R.id.tv_item_enterprise_desc);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        EnterpriseDetailEntry item = getItem(position);
        holder.name.setText(item.deaName == null ? "" : item.deaName);
        holder.desc.setText(item.serviceDesc == null ? "" : item.serviceDesc);
        // Cleared first so a recycled row never keeps the previous enterprise's logo; rows without
        // a URL stay blank.
        holder.logo.setImageDrawable(null);
        if (!TextUtils.isEmpty(item.deaPicUrl) && cacheManager != null) {
            cacheManager.loadImage(item.deaPicUrl, holder.logo);
        }
        return convertView;
    }

    private static class Holder {
        ImageView logo;
        TextView name;
        TextView desc;
    }
}
