/*
 * Runs a two-step picker in a single ListView. The first list is "空" plus each province element's
 * group attribute, and tapping a province that has city elements replaces the list with their name
 * attributes. mProvince marks which step is showing, and back() ends either step by setting
 * RESULT_OK with the province and city extras.
 */
package com.velsabex.c1952d.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Picks the province, then the city, of a navigation destination from the asset Pro_ct.xml (the
 * list the in-car navigation counts its entries in: province elements named by "group", with city
 * elements named by "name"). Returns extras "provivence" and "city"; "空" first in the list means
 * no area, and a province without cities returns an empty city.
 */
public class CityList extends BaseActivity {
	private ListView mListView;
	private NodeList mProvinces;
	private String mProvince;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mListView = new ListView(this);
		setContentView(mListView);
		needBack();
		// A missing or malformed asset leaves mProvinces null, and the list then holds only "空".
		try {
			InputStream xml = getAssets().open("Pro_ct.xml");
			mProvinces = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(xml).getElementsByTagName("province");
			xml.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		List<String> names = new ArrayList<String>();
		names.add("空");
		for (int i = 0; mProvinces != null && i < mProvinces.getLength(); i++) {
			names.add(((Element) mProvinces.item(i)).getAttribute("group"));
		}
		show(names);
	}

	private void show(final List<String> names) {
		mListView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
		// Each call replaces both the adapter and the listener; the listener captures the list it
		// was built with, so names.get(position) reads the list on screen.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Once a province is chosen the list shows its cities, so any tap returns that
				// province with the tapped city.
				if (mProvince != null) {
					back(mProvince, names.get(position));
				} else if (position == 0) {
					back(names.get(0), "");
				} else {
					// Position is shifted by one because "空" occupies index 0, so position 3 reads
					// province element 2.
					NodeList cities = ((Element) mProvinces.item(position - 1)).getElementsByTagName("city");
					if (cities.getLength() == 0) {
						back(names.get(position), "");
						return;
					}
					mProvince = names.get(position);
					List<String> cityNames = new ArrayList<String>();
					for (int i = 0; i < cities.getLength(); i++) {
						cityNames.add(((Element) cities.item(i)).getAttribute("name"));
					}
					show(cityNames);
				}
			}
		});
	}

	private void back(String province, String city) {
		Intent data = new Intent();
		data.putExtra("provivence", province);
		data.putExtra("city", city);
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	protected String getUmengName() {
		return null;
	}
}
