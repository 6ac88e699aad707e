package com.ast.info.activity;

import android.app.Activity;
import android.os.Bundle;

/** Stand-in for the ad SDK's ad screen: it has no ad service to show, so it closes at once. */
public class ADActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
