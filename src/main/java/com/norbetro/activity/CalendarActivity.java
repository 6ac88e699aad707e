package com.norbetro.activity;

import android.os.Bundle;

import com.norbetro.app.BaseActivity2;

/**
 * The launcher: opens the main calendar screen and closes itself. BaseActivity2.finish leaves out
 * the close animation for this screen.
 */
public class CalendarActivity extends BaseActivity2 {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The main screen is started before finish.
        CalendarMainActivity.start2(this);
        finish();
    }
}
