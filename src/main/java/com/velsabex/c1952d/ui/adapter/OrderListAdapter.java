/*
 * Lists market orders; each row shows the order's creation time, the name of its first goods item
 * and its total payment formatted as a price.
 */
package com.velsabex.c1952d.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velsabex.c1952d.R;
import com.velsabex.c1952d.entry.OrderListEntry;
import com.velsabex.c1952d.ui.common.adapter.ArrayListAdapter;

import java.text.NumberFormat;
import java.util.Locale;

public class OrderListAdapter extends ArrayListAdapter<OrderListEntry> {


    public OrderListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each row reads goods_list.get(0), so every order needs at least one goods item. The
        // amount is formatted with the China currency format, its one-character leading currency
        // sign is cut off and "¥ " is put in front; for example, 1234.5 shows as "¥ 1,234.50".
        OrderListEntry entry = mList.get(position);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_market_order_list, null);
        }
        // 订单生成时间
        ((TextView) convertView.findViewById(R.id.tv_order_time)).setText(entry.create_time);
        // 商品名称
        ((TextView) convertView.findViewById(R.id.tv_goodsnamse)).setText(entry.goods_list.get(0).goods_name);
        // 商品总金额
        String mm = NumberFormat.getCurrencyInstance(Locale.CHINA).format(entry.payment_price);
        ((TextView) convertView.findViewById(R.id.tv_goodsmoney)).setText("¥ "+mm.substring(1, mm.length()));
        // The row's tag is the entry, so click handlers can read it back.
        convertView.setTag(entry);

        return convertView;
    }
}
