package com.norbetro.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.norbetro.R;
import com.norbetro.app.BaseActivity2;
import com.norbetro.util.AppUtils;
import com.norbetro.util.CalendarUtil;

import java.util.HashMap;

/**
 * The about screen: the app's name and version.
 */
public class AboutUsActivity extends BaseActivity2 {

    public static final Launcher LAUNCHER = new Launcher();

    public static class Launcher {

        public void launch(Context context) {
            launch(context, false);
        }

        /**
         * With backToMain set, leaving this screen opens the main screen.
         */
        public void launch(Context context, boolean backToMain) {
            HashMap<String, Object> extras = new HashMap<String, Object>();
            // Stored under "backToMain". onBackPressed reads the backToMain field.
            extras.put("backToMain", backToMain);
            CalendarUtil.startActivityWithExtras(context, AboutUsActivity.class, extras);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        applyTransparentStatusBar();
        setClipPaddingView(findViewById(R.id.activity_title_bar));
        ((TextView) findViewById(R.id.about_version_info)).setText(
                getString(R.string.about_format_version_info, AppUtils.getVersionName(this)));
        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title's back button goes through onBackPressed, so the backToMain rule
                // applies to it as well.
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The main screen is started before this one finishes.
        if (backToMain) {
            CalendarMainActivity.start2(this);
        }
        finish();
    }
}
