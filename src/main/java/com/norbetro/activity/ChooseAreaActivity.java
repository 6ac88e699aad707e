package com.norbetro.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.norbetro.R;
import com.norbetro.adapter.AreaCityAdapter;
import com.norbetro.app.BaseActivity2;
import com.norbetro.city.CityDatabase;
import com.norbetro.data.SearchHistory;
import com.norbetro.data.UserCity;
import com.norbetro.model.City;
import com.norbetro.util.CalendarUtil;

import java.util.HashMap;

/**
 * Lists the areas of a directly governed city. Choosing one saves it as the user's city and sends
 * the close action, which also finishes ChooseCityActivity.
 */
public class ChooseAreaActivity extends BaseActivity2 {

    private String regionName;

    /**
     * Starts this screen with the city passed in the "region_name" extra.
     */
    public static void showRewardHint(Context context, String regionName) {
        HashMap<String, Object> extras = new HashMap<String, Object>();
        extras.put("region_name", regionName);
        CalendarUtil.startActivityWithExtras(context, ChooseAreaActivity.class, extras);
    }

    private void selectArea(City city) {
        if (city != null) {
            // addHistory runs here; saveHistory runs in onDestroy.
            SearchHistory.addHistory(this, city);
            UserCity.saveUserCity(this, city);
            showToast(getString(R.string.choose_city_format_change, city.getCityZh()));
            // This action must match the one ChooseCityActivity listens for, or that screen stays
            // open after the choice.
            sendBroadcast(new Intent("action_close_choose_city_activity_norbetro"));
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_area);
        applyTransparentStatusBar();
        setClipPaddingView(findViewById(R.id.activity_title_bar));
        regionName = getIntent().getStringExtra("region_name");

        ((TextView) findViewById(R.id.activity_top_title_main)).setText(regionName == null ? "" : regionName);
        findViewById(R.id.activity_top_title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        final AreaCityAdapter areaAdapter = new AreaCityAdapter(this,
                CityDatabase.getCitiesByLeader(this, regionName));
        GridView areaGrid = (GridView) findViewById(R.id.choose_area_grid_view);
        areaGrid.setAdapter(areaAdapter);
        areaGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getCity may return null, which selectArea ignores.
                selectArea(areaAdapter.getCity(position));
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The history is saved on every destroy, whether or not an area was chosen.
        SearchHistory.saveHistory(this);
    }
}
