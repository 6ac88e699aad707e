/*
 * Shows the districts of one province and saves the one the user taps as the user's city. The
 * province name comes from the "province_name" extra that showRewardHint puts on the launch, and
 * onCreate reads it before building the views and the list, since both use it. A pick adds the
 * city to search history, saves it and broadcasts the close action; this screen and
 * ChooseCityActivity both listen for that action and finish, which takes the user out of the whole
 * picker.
 */
package com.norbetro.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.norbetro.R;
import com.norbetro.adapter.DistrictAdapter;
import com.norbetro.app.BaseActivity2;
import com.norbetro.city.CityDatabase;
import com.norbetro.data.SearchHistory;
import com.norbetro.data.UserCity;
import com.norbetro.model.City;
import com.norbetro.util.CalendarUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class ChooseDistrictActivity extends BaseActivity2 {

	private ListView districtList;
	private String provinceName;
	private String title;
	private DistrictAdapter districtAdapter;

	/**
	 * Starts this screen with the province name stored under the key that readIntent expects.
	 */
	public static void showRewardHint(Context context, String provinceName) {
		HashMap<String, Object> extras = new HashMap<String, Object>();
		extras.put("province_name", provinceName);
		CalendarUtil.startActivityWithExtras(context,
				ChooseDistrictActivity.class, extras);
	}

	private void readIntent(Intent intent) {
		// May be null if the extra is missing; the header then shows an empty string.
		provinceName = intent.getStringExtra("province_name");
		title = getString(R.string.choose_district);
	}

	private void initViews(Bundle savedInstanceState) {
		((TextView) findViewById(R.id.activity_top_title_main)).setText(title);
		districtList = (ListView) findViewById(R.id.choose_district_province_list);

		findViewById(R.id.activity_top_title_back).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		((TextView) findViewById(R.id.choose_district_province_name_view))
				.setText(provinceName == null ? "" : provinceName);
	}

	/**
	 * Unlike ChooseCityActivity.selectCity, this does not call finish directly; the broadcast it
	 * sends reaches closeReceiver here and in ChooseCityActivity.
	 */
	private void selectDistrict(City city) {
		if (city != null) {
			UserCity.saveUserCity(this, city);
			showToast(getString(R.string.choose_city_format_change,
					city.getCityZh()));
			sendBroadcast(new Intent("action_close_choose_city_activity_norbetro"));

		}
	}

	private BroadcastReceiver closeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				String action = intent.getAction();
				if ("action_close_choose_city_activity_norbetro".equals(action)) {
					finish();
				}
			}
		}
	};

	private void initDistrictList() {
		// Loads the province's names from CityDatabase and passes the province to DistrictAdapter,
		// which reports a tapped district as a City through the listener.
		ArrayList<String> cities = CityDatabase.getLeadersByProvince(this,
				provinceName, true);
		districtAdapter = new DistrictAdapter(this, cities, provinceName);
		districtList.setAdapter(districtAdapter);
		districtAdapter.setCityClickListener(new DistrictAdapter.OnDistrictSelectListener() {

			@Override
			public void onCityClick(City city) {
				SearchHistory.addHistory(ChooseDistrictActivity.this, city);
				selectDistrict(city);
			}
		});
	}

	protected void registerCloseReceiver() {
		try {
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("action_close_choose_city_activity_norbetro");
			registerReceiver(closeReceiver, intentFilter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Unregisters closeReceiver and swallows the error if it was never
	 * registered.
	 */
	protected void unregisterCloseReceiver() {
		try {
			unregisterReceiver(closeReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_district);
		applyTransparentStatusBar();
		setClipPaddingView(findViewById(R.id.activity_title_bar));
		readIntent(getIntent());
		initViews(savedInstanceState);
		initDistrictList();

		registerCloseReceiver();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterCloseReceiver();
		// Saves the history entries added through the district listener.
		SearchHistory.saveHistory(this);
	}
}
