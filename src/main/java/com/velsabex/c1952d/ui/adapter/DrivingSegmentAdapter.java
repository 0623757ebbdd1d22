/*
 * Shows a fixed eight-row summary of one driving segment: date, time span, mileage, average and
 * total fuel use, and counts of harsh acceleration, turning and braking. Each row is a format
 * template from itemsList, tied to its list index by ItemEnum. initList fills every row with "--".
 * setList(DrivingSegmentEntry) overwrites the rows in place with formatted values and hands the
 * list back to the base adapter. Values that are empty or fail to parse stay "--".
 */
package com.velsabex.c1952d.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velsabex.c1952d.R;
import com.velsabex.c1952d.entry.DrivingSegmentEntry;
import com.velsabex.c1952d.ui.common.adapter.ArrayListAdapter;
import com.velsabex.c1952d.utils.Logger;
import com.velsabex.protocol.utils.StringUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * <pre>
 *     desc   : 驾驶行程汇总
 * </pre>
 */
public class DrivingSegmentAdapter extends ArrayListAdapter<String> {
    private static final String NO_DATA = "--";
    /**
     * The order here must match the ItemEnum positions, because each constant reads its template
     * from this array by index.
     */
    private static String[] itemsList = new String[]{
            "日期：%s",
            "时间：%s",
            "里程：%skm",
            "平均油耗：%sL/100km",
            "油耗：%sL",
            "急加速：%s次",
            "急转弯：%s次",
            "急刹车：%s次"
    };

    /**
     * Binds each row to its list index and template, so setList can replace a row by position
     * without searching.
     */
    private enum ItemEnum {
        DATE(0), TIME(1), MILEAGE(2), AVG_OIL(3),
        OIL(4), SPEED_COUNT(5), ROUND_COUNT(6), BREAK_COUNT(7);
        public int position;
        public String itemValue;

        private ItemEnum(int position) {
            this.position = position;
            this.itemValue = itemsList[position];
        }
    }

    public DrivingSegmentAdapter(Context context) {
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

    /**
     * If the list no longer has exactly eight rows, it is rebuilt with placeholders first, so the
     * indexed set calls below stay in range. A null entry leaves those placeholders showing.
     */
    public void setList(DrivingSegmentEntry drivingSegmentEntry) {
        // 列表项数不符时重新初始化
        if (mList.size() != ItemEnum.values().length) {
            initList();
        }

        if (drivingSegmentEntry == null) return;

        ArrayList<String> list = getList();

        try {
            // 日期
            list.set(ItemEnum.DATE.position, String.format(ItemEnum.DATE.itemValue, drivingSegmentEntry.getDay()));
            // 时间(开始时间 - 结束时间)
            String time = drivingSegmentEntry.getStartTime() + " - " + drivingSegmentEntry.getEndTime();
            list.set(ItemEnum.TIME.position, String.format(ItemEnum.TIME.itemValue, time));
            // 里程数  里程单位转换成km
            String mileageStr = NO_DATA;
            String mileage = drivingSegmentEntry.mileage;
            try {
                DecimalFormat decimalFormat = new DecimalFormat("0.0");
                // Mileage arrives in metres and is shown in km with one decimal; for example
                // "12340" becomes 12.34, shown as "12.3". A non-numeric value keeps "--".
                mileageStr = decimalFormat.format(Double.parseDouble(mileage) / 1000);
            } catch (NumberFormatException e) {
                Logger.e("NumberFormatException ERROR: DrivingSegmentAdapter: setList " + e);
            }
            list.set(ItemEnum.MILEAGE.position, String.format(ItemEnum.MILEAGE.itemValue, mileageStr));
            // 油耗
            String avgOil = convertToDoubleStr(drivingSegmentEntry.avgOil, "0.0");
            list.set(ItemEnum.AVG_OIL.position, String.format(ItemEnum.AVG_OIL.itemValue, avgOil));
            String oil = convertToDoubleStr(drivingSegmentEntry.oil, "0.0");
            list.set(ItemEnum.OIL.position, String.format(ItemEnum.OIL.itemValue, oil));
            // 急加速、急刹车、急转弯
            String speedDate = "";
            // Harsh acceleration adds speedCount and speedbCount when both are present, or uses
            // whichever one is present. For example "3" and "2" give 5.0, shown as "5". When both
            // are empty, the empty input makes convertToDoubleStr return "--".
            if (StringUtil.isEmpty(drivingSegmentEntry.speedCount) && StringUtil.isEmpty(drivingSegmentEntry.speedbCount)) {
                speedDate = convertToDoubleStr("", "0");
            } else if (!StringUtil.isEmpty(drivingSegmentEntry.speedCount) && !StringUtil.isEmpty(drivingSegmentEntry.speedbCount)) {
                speedDate = convertToDoubleStr(Double.toString(Double.valueOf(drivingSegmentEntry.speedCount) + Double.valueOf(drivingSegmentEntry.speedbCount)), "0");
            } else if (!StringUtil.isEmpty(drivingSegmentEntry.speedCount) && StringUtil.isEmpty(drivingSegmentEntry.speedbCount)) {
                speedDate = convertToDoubleStr(Double.toString(Double.valueOf(drivingSegmentEntry.speedCount)), "0");
            } else if (StringUtil.isEmpty(drivingSegmentEntry.speedCount) && !StringUtil.isEmpty(drivingSegmentEntry.speedbCount)) {
                speedDate = convertToDoubleStr(Double.toString(Double.valueOf(drivingSegmentEntry.speedbCount)), "0");
            }
            list.set(ItemEnum.SPEED_COUNT.position, String.format(ItemEnum.SPEED_COUNT.itemValue, speedDate));
            String roundCountDate = convertToDoubleStr(drivingSegmentEntry.roundCount, "0");
            list.set(ItemEnum.ROUND_COUNT.position, String.format(ItemEnum.ROUND_COUNT.itemValue, roundCountDate));
            String breakCountDate = convertToDoubleStr(drivingSegmentEntry.brakeCount, "0");
            list.set(ItemEnum.BREAK_COUNT.position, String.format(ItemEnum.BREAK_COUNT.itemValue, breakCountDate));

            // Any exception while filling the rows is logged, and the remaining rows keep whatever
            // they held before.
            setList(list);
        } catch (Exception e) {
            Logger.e("Exception ERROR: DrivingSegmentAdapter: setList " + e);
        }

    }

    /**
     * Every template is filled with "--", for example "里程：--km", giving a full eight-row list
     * before any data arrives.
     */
    public void initList() {
        ArrayList<String> list = new ArrayList<>();
        for (ItemEnum itemEnum : ItemEnum.values()) {
            list.add(String.format(itemEnum.itemValue, NO_DATA));
        }

        setList(list);
    }

    /**
     * Parses the trimmed text as a double and formats it with the DecimalFormat pattern, so "7.86"
     * with "0.0" gives "7.9". Empty input or any parse or format error returns "--".
     */
    private String convertToDoubleStr(String target, String fmt) {
        String result = NO_DATA;
        try {
            if (TextUtils.isEmpty(target)) return result;

            DecimalFormat decimalFormat = new DecimalFormat(fmt);

            result = decimalFormat.format(Double.parseDouble(target.trim()));
        } catch (Exception e) {
            Logger.e("Exception ERROR: DrivingSegmentAdapter: convertToDoubleStr " + e);
        }
        return result;
    }
}
