/*
 * Lets the user pick a city in three ways: typing a keyword that runs a background database
 * search, tapping a quick grid of recent and popular cities led by a locate entry, or tapping a
 * province that opens a further list. Every pick made here goes through selectCity, which saves
 * the city as the user's city and finishes the activity. A broadcast with the close action also
 * finishes it, so a pick made in a later screen closes this one too. onDestroy unregisters that
 * receiver, stops any location request and saves the search history.
 */
package com.norbetro.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.norbetro.R;
import com.norbetro.adapter.PopularCityAdapter;
import com.norbetro.app.BaseActivity2;
import com.norbetro.city.CityDatabase;
import com.norbetro.data.SearchHistory;
import com.norbetro.data.UserCity;
import com.norbetro.model.City;
import com.norbetro.util.AppUtils;
import com.norbetro.util.CalendarUtil;
import com.norbetro.location.LocationCallback;
import com.norbetro.location.LocationRequester;

import java.util.ArrayList;
import java.util.List;

public class ChooseCityActivity extends BaseActivity2 {

	private GridView popularGrid;
	private GridView provinceGrid;
	private PopularCityAdapter provinceAdapter;
	private PopularCityAdapter popularAdapter;
	/**
	 * The order of this array sets the order of the popular fallback entries, because
	 * filterPopularCities walks it in the outer loop.
	 */
	private static String[] popularCityNames = { "北京", "上海", "广州", "深圳", "杭州",
			"南京", "武汉" };
	private LocationRequester locationHelper;
	private View mainLayout;
	private EditText searchEdit;
	private View searchClearView;

	private CitySearchTask searchTask;
	/**
	 * Start time of the newest CitySearchTask; a task publishes results only while its own
	 * timestamp still equals this, so older searches that finish late are dropped.
	 */
	private long latestSearchTime;
	private View noResultLayout;
	private CityListAdapter searchAdapter;
	private ListView searchResultList;
	private View searchIconView;
	private List<City> popularCityList;
	/**
	 * Finishes this screen when the close action is broadcast; ChooseDistrictActivity sends it
	 * after a district is picked, so both screens close together.
	 */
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
	/**
	 * Time of the last keyboard hide done by hideKeyboard, used to ignore calls within 150 ms of
	 * it.
	 */
	private long lastClickTime;

	private class CitySearchTask extends Thread {
		private List<City> results;
		private String keyword;
		private boolean cancelled;
		private long timestamp;

		/**
		 * Writing latestSearchTime here, when the task is created on the UI thread, makes this the
		 * newest search before it even starts and invalidates any older task still running.
		 */
		CitySearchTask(long timestamp, String keyword) {
			this.timestamp = timestamp;
			this.keyword = keyword;
			latestSearchTime = this.timestamp;
		}

		/**
		 * Builds an HTML label from the phonetic name, a matched name in parentheses and the
		 * province. The parenthesised part is the Chinese name if it starts with the lowercased
		 * keyword, else the English name if that does, else nothing, in which case the parentheses
		 * are left out.
		 */
		private String buildLabel(City city) {
			String tip = city.getCityZh();
			String keyword = ("" + searchEdit.getText()).toLowerCase();
			String en = city.getCityEn();
			if (keyword.equals("") || keyword.equals("null")) {
				tip = "";
			} else {
				if (tip == null || !tip.startsWith(keyword)) {
					if (en != null && !TextUtils.isEmpty(en)
							&& en.startsWith(keyword)) {
						tip = en;
					} else {
						tip = "";
					}
				}
			}
			String cityPhoneticLetter = city.getCityPy();
			String result;
			if (!tip.equals("")) {
				result = cityPhoneticLetter + " (" + tip + ")"
						+ "  - " + city.getProvinceZh();
			} else {
				result = cityPhoneticLetter + " - " + city.getProvinceZh();
			}

			// Highlight the typed keyword, grey out the rest
			if (result.contains(keyword)) {

				// Example: result "abc - d" with keyword "bc" gives start 1 and end 3, so "a" and
				// " - d" are grey and "bc" is dark; a match at index 0 needs only two spans, and
				// only the first occurrence is marked.
				int start = result.indexOf(keyword);
				int end = result.indexOf(keyword) + keyword.length();
				if (start == 0) {
					result = "<font color='#333333'>"
							+ result.substring(start, end)
							+ "</font><font color='#999999'>"
							+ result.substring(end, result.length())
							+ "</font>";
				} else {
					result = "<font color='#999999'>"
							+ result.substring(0, start)
							+ "</font><font color='#333333'>"
							+ result.substring(start, end)
							+ "</font><font color='#999999'>"
							+ result.substring(end, result.length())
							+ "</font>";
				}
			}
			return result;
		}

		/**
		 * Copies the list before walking it, then wraps each City with its label; an empty input
		 * yields an empty list, not null.
		 */
		private List<CityItem> toItems(List<City> list) {
			List<City> results = new ArrayList<City>(list);
			List<CityItem> items = new ArrayList<CityItem>();
			if (results.size() <= 0) {
				items.clear();
			} else {
				items = new ArrayList<CityItem>();
				for (City city : results) {
					CityItem item = new CityItem();
					item.setCity(city);
					item.setLabel(buildLabel(city));
					items.add(item);
				}
			}
			return items;
		}

		/**
		 * Only sets a flag; a database query already under way still finishes, but run checks the
		 * flag before building items, again before posting, and once more on the UI thread.
		 */
		void cancel() {
			cancelled = true;
		}

		@Override
		public void run() {
			// Asks for at most 50 matches; a null result becomes an empty list so that the
			// no-result layout can still be shown.
			results = CityDatabase.searchCities(ChooseCityActivity.this,
					keyword, 50);
			if (results == null) {
				results = new ArrayList<City>();
			}
			if (!cancelled) {
				if (searchResultList != null) {
					if (latestSearchTime == timestamp) {
						String lockTag = "lock_tag";
						synchronized (lockTag) {
							final List<CityItem> items = toItems(results);
							if (!cancelled && latestSearchTime == timestamp) {
								postRunnable(new Runnable() {
									@Override
									public void run() {
										// Checked again on the UI thread because a newer keystroke
										// may have cancelled this task after the update was
										// posted.
										if (!cancelled) {

											if (items == null
													|| items.size() == 0) {
												String currentText = searchEdit
														.getText() + "";
												// The box may have been emptied while the search
												// ran; in that case the no-result layout stays
												// hidden.
												if (!currentText.equals("")) {
													noResultLayout
															.setVisibility(View.VISIBLE);
												} else {
													noResultLayout
															.setVisibility(View.GONE);
												}
											}
											searchAdapter.setItems(items);
										}
									}
								});
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Keeps only cities whose Chinese name matches an entry of popularCityNames, in the array's
	 * order rather than the database's; a name matched by two cities adds both.
	 */
	private List<City> filterPopularCities(List<City> list) {
		List<City> results = new ArrayList<City>();
		for (String n : popularCityNames) {
			for (City city : list) {
				if (n.equals(city.getCityZh())) {
					results.add(city);
				}
			}
		}
		return results;
	}

	public static void start(Context context) {
		CalendarUtil.startActivityByClass(context, ChooseCityActivity.class);
	}

	/**
	 * Null is ignored, so a failed lookup or location result leaves the screen open.
	 */
	private void selectCity(City city) {
		if (city != null) {
			UserCity.saveUserCity(this, city);
			showToast(getString(R.string.choose_city_format_change,
					city.getCityZh()));

			finish();

		}
	}

	/**
	 * Directly controlled regions go to ChooseAreaActivity, all other provinces to
	 * ChooseDistrictActivity, each given the region name.
	 */
	private void openRegionList(String name) {
		if (CityDatabase.isDirectControlledRegion(name)) {
			ChooseAreaActivity.showRewardHint(this, name);
		} else {
			ChooseDistrictActivity.showRewardHint(this, name);
		}
	}

	/**
	 * Builds the province and popular adapters and the search adapter. This must run before
	 * initViews, which attaches popularAdapter and provinceAdapter to their grids.
	 */
	private void initAdapters() {

		ArrayList<String> provinceNames = CityDatabase.getProvinces(this, true);
		provinceAdapter = new PopularCityAdapter(this, provinceNames);

		popularAdapter = new PopularCityAdapter(this, null);

		List<City> popularCities = CityDatabase.getCitiesByNames(this,
				popularCityNames);
		popularCityList = filterPopularCities(popularCities);
		loadPopularCities();
		searchAdapter = new CityListAdapter();
	}

	private void initViews() {
		findViewById(R.id.choose_top_title_back).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						finish();
					}
				});
		mainLayout = findViewById(R.id.choose_city_main_layout);

		// Returning false lets the layout's children still handle the touch; a drag only hides the
		// keyboard as a side effect.
		mainLayout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_SCROLL:
				case MotionEvent.ACTION_MOVE:
					hideKeyboard();
					break;
				default:
					break;

				}
				return false;
			}
		});

		searchEdit = (EditText) findViewById(R.id.choose_search_edit_view);
		searchClearView = findViewById(R.id.choose_search_edit_clear_view);
		searchIconView = findViewById(R.id.choose_search_icon_view);
		searchClearView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				searchEdit.setText("");
			}
		});
		searchResultList = (ListView) findViewById(R.id.choose_city_search_result_list);

		noResultLayout = findViewById(R.id.choose_city_search_no_result_layout);

		searchAdapter = new CityListAdapter();
		searchResultList.setAdapter(searchAdapter);
		searchResultList
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						try {
							Object obj = parent.getItemAtPosition(position);
							// getItemAtPosition goes through CityListAdapter.getItem, which
							// returns null for a position outside the items, so such taps do
							// nothing.
							if (obj != null && obj instanceof City) {

								City cityItem = (City) obj;
								SearchHistory
										.addHistory(ChooseCityActivity.this,
												cityItem);
								selectCity(cityItem);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});

		searchResultList
				.setOnScrollListener(new AbsListView.OnScrollListener() {

					@Override
					public void onScrollStateChanged(AbsListView view,
							int scrollState) {
						// Only a finger-driven scroll clears focus and hides the keyboard; a fling
						// settling or the list coming to rest does not.
						if (SCROLL_STATE_TOUCH_SCROLL == scrollState) {
							View currentFocus = getCurrentFocus();
							if (currentFocus != null) {
								currentFocus.clearFocus();
							}
							hideKeyboard();
						}
					}

					@Override
					public void onScroll(AbsListView view, int firstVisibleItem,
							int visibleItemCount, int totalItemCount) {
					}
				});

		searchEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				List<CityItem> items = new ArrayList<CityItem>();
				String keyword = searchEdit.getText().toString();
				// An empty box returns to the grids and clears the result list at once, without
				// starting a background search.
				if (TextUtils.isEmpty(keyword)) {
					searchResultList.setVisibility(View.GONE);
					searchClearView.setVisibility(View.GONE);
					mainLayout.setVisibility(View.VISIBLE);
					noResultLayout.setVisibility(View.GONE);
					items.clear();
					if (searchAdapter != null) {
						searchAdapter.setItems(items);
					}
				} else {
					noResultLayout.setVisibility(View.GONE);
					searchClearView.setVisibility(View.VISIBLE);
					searchResultList.setVisibility(View.VISIBLE);
					mainLayout.setVisibility(View.GONE);
					// Each non-empty change cancels the running search and starts a new thread, so
					// rapid typing runs several queries, but only the last one's results are
					// shown.
					if (searchTask != null) {
						searchTask.cancel();
					}
					searchTask = new CitySearchTask(System.currentTimeMillis(),
							keyword);
					searchTask.start();
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		popularGrid = (GridView) findViewById(R.id.choose_city_popular_grid);

		popularGrid.setAdapter(popularAdapter);
		popularGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String name = popularAdapter.getCityName(position);
				if (!TextUtils.isEmpty(name)) {
					// The first grid entry, added by loadPopularCities, starts location instead of
					// a database lookup.
					if ("定位".equals(name)) {
						locateCity();
					} else {
						City city = CityDatabase.findCityByName(
								ChooseCityActivity.this, name, false);
						if (city != null) {
							SearchHistory.addHistory(ChooseCityActivity.this,
									city);
							selectCity(city);
						} else {
							// A name from history that no longer exists in the database is removed
							// from history, and the grid is rebuilt without it.
							showToast(getString(R.string.choose_city_not_exist_tips));
							SearchHistory
									.removeHistory(ChooseCityActivity.this,
											name);
							loadPopularCities();
						}
					}

				}
			}
		});

		provinceGrid = (GridView) findViewById(R.id.choose_city_province_grid);

		provinceGrid.setAdapter(provinceAdapter);
		provinceGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String name = provinceAdapter.getCityName(position);
				if (!TextUtils.isEmpty(name)) {
					openRegionList(name);
				}
			}
		});
	}

	/**
	 * Fills the quick grid up to 8 entries: the locate entry, then recent searches, then popular
	 * cities not already present. Example: with 3 history cities the list holds 4 entries, and up
	 * to 4 popular cities are appended before the cap stops the loop.
	 */
	private void loadPopularCities() {
		List<String> newCityList = new ArrayList<String>();
		// The first entry starts locating the current city
		newCityList.add("定位");
		List<City> recents = SearchHistory.getHistory(ChooseCityActivity.this);
		for (City city : recents) {
			newCityList.add(city.getCityZh());
			if (newCityList.size() >= 8) {
				break;
			}
		}
		if (newCityList.size() >= 8) {
			popularAdapter.setCityNames(newCityList);
		} else {
			if (popularCityList != null && popularCityList.size() > 0) {
				for (City city : popularCityList) {
					if (!CalendarUtil.containsName(newCityList, city.getCityZh())) {
						newCityList.add(city.getCityZh());
						if (newCityList.size() >= 8) {
							break;
						}
					}
				}
			}
			popularAdapter.setCityNames(newCityList);
		}

	}

	private void locateCity() {
		showLoading(getString(R.string.location_city), true);
		// The helper is created once and reused; each tap calls resume on it again, and its
		// callbacks dismiss the loading dialog before selecting the city or reporting failure.
		if (locationHelper == null) {
			locationHelper = new LocationRequester(this,
					new LocationCallback() {
						@Override
						public void onLocationFound(City city) {
							dismissLoading();
							selectCity(city);
						}

						@Override
						public void onLocationFailed() {
							dismissLoading();
							showToast(getString(R.string.location_city_failed));
						}
					});
		}
		locationHelper.resume();
	}

	protected void registerCloseReceiver() {
		// Exceptions during registration are printed and swallowed, so the screen still opens,
		// only without the close behaviour.
		try {
			IntentFilter intentFilter = new IntentFilter();
			intentFilter
					.addAction("action_close_choose_city_activity_norbetro");
			registerReceiver(closeReceiver, intentFilter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Unregisters closeReceiver. An exception, such as the receiver never
	 * having been registered, is swallowed.
	 */
	protected void unregisterCloseReceiver() {
		try {
			unregisterReceiver(closeReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private class CityItem {
		private City city;
		private String label;

		String getLabel() {
			return label;
		}

		void setCity(City city) {
			this.city = city;
		}

		void setLabel(String label) {
			this.label = label;
		}

		City getCity() {
			return city;
		}
	}

	private class CityListAdapter extends BaseAdapter {
		private List<CityItem> items = new ArrayList<CityItem>();

		/**
		 * Returns null for a negative or too large position instead of throwing.
		 */
		public City getCityAt(int position) {
			City city = null;
			if (items != null) {
				if (position >= 0 && position < items.size()) {
					city = items.get(position).getCity();
				}
			}
			return city;
		}

		/**
		 * A null list is ignored and the current items stay displayed.
		 */
		void setItems(List<CityItem> items) {
			if (items != null) {
				this.items = items;
				notifyDataSetChanged();
			}
		}

		@Override
		public int getCount() {
			return items == null ? 0 : items.size();
		}

		@Override
		public Object getItem(int position) {
			return getCityAt(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are recycled: a new row is inflated only when none is offered, and its
			// ViewHolder is stored as the tag so later calls skip findViewById.
			if (convertView == null) {
				View view = getLayoutInflater().inflate(
						R.layout.item_city_list, null);
				TextView nameView = (TextView) view
						.findViewById(R.id.choose_city_list_item_name_view);

				holder = new ViewHolder();
				holder.nameView = nameView;
				convertView = view;
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			CityItem item = items.get(position);
			String name = item.getLabel();
			// The label holds font tags from buildLabel, so it is parsed as HTML rather than shown
			// as plain text.
			holder.nameView.setText(Html.fromHtml(name));
			return convertView;
		}
	}

	private class ViewHolder {
		TextView nameView;
	}

	protected void hideKeyboard() {
		try {
			long currentTime = System.currentTimeMillis();
			// Move events arrive many times a second while dragging; this limits the keyboard hide
			// to once per 150 ms.
			if (currentTime - lastClickTime > 150) {
				lastClickTime = currentTime;
				AppUtils.hideSoftKeyboard(this, getCurrentFocus());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_city);
		applyTransparentStatusBar();
		setClipPaddingView(findViewById(R.id.activity_title_bar));
		initAdapters();
		initViews();
		registerCloseReceiver();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterCloseReceiver();
		if (locationHelper != null) {
			locationHelper.cancel();
		}
		// Persists history entries added by picks made on this screen.
		SearchHistory.saveHistory(this);
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onResume() {
		super.onResume();

	}
}
