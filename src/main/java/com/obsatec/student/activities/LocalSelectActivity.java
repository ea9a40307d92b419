/*
 * Reuses the region-selection screen to pick a city instead. loadData fetches the city list, shows
 * the city names in the list view, and a tap returns the chosen LocalSelector as the "selector"
 * extra with RESULT_OK.
 */
package com.obsatec.student.activities;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.obsatec.student.R;
import com.obsatec.student.model.LocalSelector;
import com.obsatec.student.network.Interfaces;
import com.obsatec.student.network.NetworkRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 城市选择：RegionSelectActivity选区县，本页选城市，同样以"selector"返回所选的LocalSelector。
 */
public class LocalSelectActivity extends RegionSelectActivity {
	/**
	 * 城市级别
	 */
	private static final int CITY_LEVEL = 2;
	/**
	 * 默认省份：云南省，即默认城市昆明（367）所在的省
	 */
	private static final int PROVINCE = 25;
	private List<LocalSelector> cities;

	/**
	 * Loads the cities of the default province; the district id passed in is not their parent.
	 */
	@Override
	public void loadData(int region) {
		// The empty progress text and the fixed CITY_LEVEL and PROVINCE give the same request
		// whatever region is passed.
		NetworkRequest.requestByGet(this, "", Interfaces.getLocalSelector(CITY_LEVEL, PROVINCE), new NetworkRequest.OnNetworkResponseHandler() {

			@Override
			public void onResponse(String responseBody) {
				// An empty body leaves both cities and the list view unchanged.
				if (TextUtils.isEmpty(responseBody)) return;
				// cities keeps the full objects in the same order as names, so a list position
				// indexes both.
				cities = new Gson().fromJson(responseBody, new TypeToken<List<LocalSelector>>() {
				}.getType());
				List<String> names = new ArrayList<String>();
				for (LocalSelector city : cities) {
					names.add(city.name);
				}
				((ListView) findViewById(R.id.listview)).setAdapter(new ArrayAdapter<String>(LocalSelectActivity.this,
						R.layout.local_selector_item_layout, names));
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent();
		// The position maps straight into cities because the adapter rows were built from it in
		// order; for example, the third row returns cities.get(2).
		intent.putExtra("selector", cities.get(position));
		setResult(RESULT_OK, intent);
		finish();
	}
}
