/*
 * Backs a paged goods list that appends each incoming page instead of replacing the rows. For each
 * entry it binds the name, the brief, both prices and a cached thumbnail.
 */
package com.velsabex.c1952d.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velsabex.c1952d.R;
import com.velsabex.c1952d.entry.MarketListEntry;
import com.velsabex.c1952d.logic.manager.CacheManager;
import com.velsabex.c1952d.ui.common.adapter.ArrayListAdapter;

import java.math.BigDecimal;
import java.util.List;

/**
 * Goods list rows: thumbnail, name, brief and prices. Each row carries its MarketListEntry as the
 * tag, which MarketActivity reads on a click.
 */
public class MarketListAdapter extends ArrayListAdapter<MarketListEntry> {

    private CacheManager cacheManager;

    public MarketListAdapter(Context context) {
        super(context);
        cacheManager = getManager(CacheManager.class);
    }

    /**
     * Pages arrive one after another, so a new list is appended; MarketActivity clears first when
     * it reloads page 1.
     */
    @Override
    public void setList(List<MarketListEntry> list) {
        // Here setList never replaces rows: a null page adds nothing but still notifies.
        addItems(list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_list_market, parent, false);
        }
        MarketListEntry entry = getItem(position);
        ImageView thumb = (ImageView) convertView.findViewById(R.id.iv_item_market_thumb);
        ((TextView) convertView.findViewById(R.id.tv_item_market_name)).setText(entry.goods_name);
        ((TextView) convertView.findViewById(R.id.tv_item_market_brief)).setText(entry.brief_intro);
        ((TextView) convertView.findViewById(R.id.tv_item_market_price)).setText(formatPrice(entry.preferential_price));
        ((TextView) convertView.findViewById(R.id.tv_item_market_original_price)).setText(formatPrice(entry.original_price));
        // Cleared before loading so a recycled row does not keep the last entry's thumbnail;
        // entries with no thumb URL stay blank.
        thumb.setImageDrawable(null);
        if (!TextUtils.isEmpty(entry.thumb) && cacheManager != null) {
            cacheManager.loadImage(entry.thumb, thumb);
        }
        // The tag is reset on every bind, so after recycling it always holds this row's entry.
        convertView.setTag(entry);
        return convertView;
    }

    private String formatPrice(BigDecimal price) {
        if (price == null) {
            return "";
        }
        // Rounds half up to two places and prints without an exponent. For example, 12.345 becomes
        // "¥ 12.35" and 5 becomes "¥ 5.00".
        return "¥ " + price.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }
}
