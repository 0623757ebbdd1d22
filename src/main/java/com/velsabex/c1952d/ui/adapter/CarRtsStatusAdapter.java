/*
 * Keeps a fixed seven-row list of vehicle status labels, each built from a format template filled
 * with a value or "--". initList resets every row to "--". setStartTimeAndTimePassed fills rows 0
 * and 1. setList(ArrayList<CarRtsStatusEntry>) maps known keys through httpKeyPositionMap to rows
 * 2 to 6, formats their numbers and pushes the whole list back through the inherited setList. The
 * constructor builds the key map before initList, and both fill paths can rebuild the placeholders
 * first.
 */
package com.velsabex.c1952d.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velsabex.c1952d.R;
import com.velsabex.c1952d.entry.CarRtsStatusEntry;
import com.velsabex.c1952d.ui.common.adapter.ArrayListAdapter;
import com.velsabex.c1952d.utils.Logger;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 车辆状态Adapter
 */
public class CarRtsStatusAdapter extends ArrayListAdapter<String> {
    /**
     * Row templates in display order; a template's index is also its row index in mList, so
     * positions in the key map must stay within 0 to 6.
     */
    private String[] itemsList = {
            "开始：%s",
            "时长：%s",
            "里程：%skm",
            "速度：%skm/h",
            "水温：%s°C",
            "转速：%srpm",
            "电压：%sV"
    };
    private Map<String, Integer> httpKeyPositionMap;

    public CarRtsStatusAdapter(Context context) {
        super(context);
        initHttpKeyPosition();
        initList();
    }

    /**
     * Maps each status key to the row it fills; keys not listed are skipped in setList, and rows 0
     * and 1 are left to setStartTimeAndTimePassed.
     */
    private void initHttpKeyPosition() {
        httpKeyPositionMap = new HashMap<>();
        httpKeyPositionMap.put("0005", 2);
        httpKeyPositionMap.put("0006", 3);
        httpKeyPositionMap.put("0007", 4);
        httpKeyPositionMap.put("0009", 5);
        httpKeyPositionMap.put("0010", 6);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        String s = getItem(position);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_driving_trajectory_gridview, null);
        }
        ((TextView) convertView).setText(s);
        return convertView;
    }

    public void setList(ArrayList<CarRtsStatusEntry> list) {

        // Restores the seven placeholder rows if the list was replaced or shortened, so that
        // set(position, ...) below stays in range.
        if (mList.size() != itemsList.length)
            initList();
        if (list == null || list.size() < 1) {
            return;
        }

        // Edits go into the list returned by getList, and the result is passed back through
        // setList so the adapter refreshes.
        ArrayList<String> resultList = getList();

        for (CarRtsStatusEntry carRtsStatusEntry : list) {
            if (!httpKeyPositionMap.containsKey(carRtsStatusEntry.key)) {
                continue;
            }
            String key = carRtsStatusEntry.key; // Http key
            String value = carRtsStatusEntry.value; // this value will be replaced by formated value
            int position = httpKeyPositionMap.get(key); // the position for showing
            if (position < 0) {
                continue;
            }
            // format the value
            try {
                // Key 0005 is divided by 1000 and shown with one decimal, e.g. 12345 becomes
                // "12.3"; 0007 and 0010 keep one decimal; 0006 and 0009 are rounded to whole
                // numbers, e.g. 2499.6 becomes "2500".
                if (key.equals("0005")) {
                    value = new DecimalFormat("0.0").format(Double.parseDouble(value) / 1000);
                } else if (key.equals("0007")) {
                    value = new DecimalFormat("0.0").format(Double.parseDouble(value));
                } else if (key.equals("0010")) {
                    value = new DecimalFormat("0.0").format(Double.parseDouble(value));
                } else {
                    value = new DecimalFormat("0").format(Double.parseDouble(value));
                }
            } catch (NumberFormatException e) {
                value = "--";
                Logger.e("NumberFormatException ERROR: CarRtsStatusAdapter: setList " + e);
            } catch (Exception e) {
                Logger.e("Exception ERROR: CarRtsStatusAdapter: setList " + e);
            }

            resultList.set(position, String.format(itemsList[position], value));
        }
        // The cast selects the inherited setList(List<String>) rather than recursing into this
        // overload.
        setList((List<String>) resultList);
    }

    /**
     * Fills the start-time and elapsed-time rows in place and rebuilds the placeholders only when
     * the list is empty; if formatting fails, both rows fall back to "--".
     */
    public void setStartTimeAndTimePassed(String startTime, String timePassed) {
        if (mList.size() == 0)
            initList();
        try {
            String item = String.format(itemsList[0], startTime);
            mList.set(0, item);
            item = String.format(itemsList[1], timePassed);
            mList.set(1, item);
        } catch (Exception e) {
            Logger.e("Exception ERROR: CarRtsStatusAdapter: setStartTimeAndTimePassed " + e);
            mList.set(0, "--");
            mList.set(1, "--");
        }
        notifyDataSetChanged();
    }

    public void initList() {
        ArrayList<String> list = new ArrayList<>();
        for (String s : itemsList) {
            // Each template is filled with "--", e.g. the speed row becomes "速度：--km/h".
            list.add(String.format(s, "--"));
        }
        // Replaces the whole list through the inherited overload; the constructor relies on this
        // to show placeholders before any data arrives.
        setList((List<String>) list);
    }
}
