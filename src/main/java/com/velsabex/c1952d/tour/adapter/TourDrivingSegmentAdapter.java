/*
 * Shows a driving segment as a fixed list of eight labelled strings, one per ItemEnum constant.
 * Each string is built from a template in itemsList that has a single %s. initList fills every
 * slot with the "--" placeholder, and setList(DrivingSegmentEntry) overwrites the slots with
 * formatted values from the entry. getView puts each string into a TextView cell.
 */
package com.velsabex.c1952d.tour.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velsabex.c1952d.R;
import com.velsabex.c1952d.entry.DrivingSegmentEntry;
import com.velsabex.c1952d.ui.common.adapter.ArrayListAdapter;
import com.velsabex.c1952d.utils.Logger;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 分段数据adapter
 */
public class TourDrivingSegmentAdapter extends ArrayListAdapter<String> {
    private static final String NO_DATA = "--";

    /**
     * Each constant's position is both its index in itemsList and its slot in the adapter's list,
     * so the constant order must match the template order.
     */
    private enum ItemEnum {
        DATE(0),
        TIME(1),
        MILEAGE(2),
        AVG_OIL(3),
        OIL(4),
        SPEED_COUNT(5),
        ROUND_COUNT(6),
        BREAK_COUNT(7);

        private ItemEnum(int pos) {
            position = pos;
            itemValue = itemsList[pos];
        }

        public int position;
        public String itemValue;
    }

    private static String[] itemsList = new String[]{
            "日期：%s",//参数1:日期
            "时间：%s",//参数1:开始时间 - 结束时间
            "里程：%skm",//参数1:里程
            "平均油耗：%sL/100km",//参数1:平均油耗
            "油耗：%sL",//参数1:油耗
            "急加速：%s次",//参数1:急加速次数
            "急转弯：%s次",//参数1:急转弯次数
            "急刹车：%s次"}; //参数1:急刹车次数

    public TourDrivingSegmentAdapter(Context context) {
        super(context);
        initList();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        String item = getItem(position);

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_driving_trajectory_gridview, null);
        }
        ((TextView) convertView).setText(item);
        return convertView;
    }

    public void setList(DrivingSegmentEntry drivingSegmentEntry) {
        // Rebuilds the eight placeholder rows if the list has any other size, so each set call
        // below has a slot at its index. A null entry leaves the rows as they are.
        if (mList.size() != ItemEnum.values().length) {
            initList();
        }
        if (drivingSegmentEntry != null) {
            // Values are written into the adapter's own list and then passed back through setList.
            // If something throws part-way, the slots already written keep their new text.
            ArrayList<String> itemList = getList();
            try {
                //日期
                itemList.set(ItemEnum.DATE.position, String.format(ItemEnum.DATE.itemValue, drivingSegmentEntry.getDay()));

                //时间startTime
                String timeString = new StringBuilder()
                        .append(drivingSegmentEntry.getStartTime()).append(" - ")
                        .append(drivingSegmentEntry.getEndTime()).toString();
                itemList.set(ItemEnum.TIME.position, String.format(ItemEnum.TIME.itemValue, timeString));


                //里程mileage
                String mileage = drivingSegmentEntry.mileage;
                try {
                    DecimalFormat decimalFormat = new DecimalFormat("0.0");
                    // Mileage is divided by 1000 and shown with one decimal, so "12345" becomes
                    // "12.3". Text that is not a number shows "--".
                    mileage = decimalFormat.format(Double.parseDouble(mileage) / 1000);
                } catch (NumberFormatException e) {
                    mileage = NO_DATA;
                    Logger.e("NumberFormatException ERROR: TourDrivingSegmentAdapter: setList " + e);
                }
                itemList.set(ItemEnum.MILEAGE.position, String.format(ItemEnum.MILEAGE.itemValue, mileage));

                //平均油耗avgOil
                String avgOil = convertToDoubleStr(drivingSegmentEntry.avgOil, "0.0");
                itemList.set(ItemEnum.AVG_OIL.position, String.format(ItemEnum.AVG_OIL.itemValue, avgOil));

                //油耗oil
                String oil = convertToDoubleStr(drivingSegmentEntry.oil, "0.00");
                itemList.set(ItemEnum.OIL.position, String.format(ItemEnum.OIL.itemValue, oil));

                //急加速speedCount
                String speedCount = convertToDoubleStr(drivingSegmentEntry.speedCount, "0");
                // The three event counts use pattern "0", so a value such as "2.0" shows as "2".
                itemList.set(ItemEnum.SPEED_COUNT.position, String.format(ItemEnum.SPEED_COUNT.itemValue, speedCount));

                //急转弯roundCount
                String roundCount = convertToDoubleStr(drivingSegmentEntry.roundCount, "0");
                itemList.set(ItemEnum.ROUND_COUNT.position, String.format(ItemEnum.ROUND_COUNT.itemValue, roundCount));

                //急刹车brakeCount
                String breakCount = convertToDoubleStr(drivingSegmentEntry.brakeCount, "0");
                itemList.set(ItemEnum.BREAK_COUNT.position, String.format(ItemEnum.BREAK_COUNT.itemValue, breakCount));

                setList(itemList);
            } catch (Exception e) {
                Logger.e("Exception ERROR: TourDrivingSegmentAdapter: setList " + e);
            }
        }
    }

    /**
     * Fills each of the eight slots with its template applied to "--", for example "里程：--km", and
     * hands the list to setList.
     */
    public void initList() {
        ArrayList<String> list = new ArrayList<String>();
        for (ItemEnum item : ItemEnum.values()) {
            list.add(String.format(item.itemValue, NO_DATA)); //填充空值
        }
        setList(list);
        setList(list);
    }

    /**
     * Formats a numeric string with the given DecimalFormat pattern and returns "--" for null,
     * empty or unparsable input. For example, "8.56" with "0.0" gives "8.6", and "3.0" with "0"
     * gives "3".
     */
    private String convertToDoubleStr(String doubleStr, String pattern) {
        String result = NO_DATA;
        try {
            if (!TextUtils.isEmpty(doubleStr)) {
                DecimalFormat format = new DecimalFormat(pattern);
                result = format.format(Double.parseDouble(doubleStr.trim()));
            }
        } catch (Exception ex) {
            Logger.e("Exception ERROR: TourDrivingSegmentAdapter: convertToDoubleStr " + ex);
        }
        return result;
    }
}
