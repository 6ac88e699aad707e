/*
 * Sets up an activity base class that turns on a translucent, tinted status bar on Android 4.4 and
 * later. onCreate calls initWindow, registers a receiver that closes the activity on a
 * login-success broadcast, then makes a reflective clipboard call. The setContentView overloads
 * read the same isAfterKitkat check, so content gets fitsSystemWindows and is not drawn under the
 * translucent bar. onDestroy undoes the receiver registration made in onCreate.
 */
package com.zendevan;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import java.lang.reflect.Method;

/**
 * 沉浸式 Activity
 */
public class ImmersiveActivity extends FragmentActivity {

    /**
     * Stays null unless isAfterKitkat was true when initWindow ran, so subclasses must null-check
     * it.
     */
    protected SystemBarTintManager tintManager;
    /**
     * Read by initWindow during onCreate, so a subclass must change it before that point, for
     * example in a field initializer.
     */
    protected boolean immersiveMode = true;
    /**
     * When the login-success action arrives, this sets result code 2345 and finishes the activity,
     * which also closes subclasses.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("tsts", "1234567890");
            ImmersiveActivity.this.setResult(2345);
            ImmersiveActivity.this.finish();
        }
    };

    /**
     * Looks up the class by name and calls its static getInstance with the context; any failure,
     * such as the class being absent, is ignored so onCreate continues.
     */
    public static void ClipboardUIManagerCompat(Context context) {
        try {
            Class<?> clz = Class.forName("android.sec.clipboard.ClipboardUIManager");
            Method method = clz.getDeclaredMethod("getInstance", Context.class);
            method.setAccessible(true);
            method.invoke(null, context);
        } catch (Exception localException) {
        }
    }

    private void initWindow() {
        if (isAfterKitkat()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintColor(UserCenterSDK.getInstance().getStatusBarColor());
            tintManager.setStatusBarTintEnabled(true);
        }
    }

    private boolean isAfterKitkat() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && immersiveMode;
    }

    /**
     * 创建颜色状态列表
     */
    public ColorStateList createColorStateList(int pressedColor, int enabledColor, int disabledColor, int windowFocusedColor) {
        // Each colors entry pairs with the states row of the same index.
        final int[] colors = new int[]{enabledColor, disabledColor, pressedColor, disabledColor, windowFocusedColor, pressedColor};

        final int[][] states = new int[6][];
        states[0] = new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled};
        states[1] = new int[]{android.R.attr.state_enabled, android.R.attr.state_focused};
        states[2] = new int[]{android.R.attr.state_enabled};
        states[3] = new int[]{android.R.attr.state_focused};
        states[4] = new int[]{android.R.attr.state_window_focused};
        // Rows are matched in order and the first whose states all hold wins, so this empty row is
        // the fallback.
        states[5] = new int[]{};
        return new ColorStateList(states, colors);
    }

    public StateListDrawable createStateListDrawable(int pressedColor, int normalColor) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        // mutate gives each copy its own state, so setColor does not recolor other drawables
        // loaded from the same resource.
        GradientDrawable selectedDrawable = (GradientDrawable) getResources().getDrawable(R.drawable.login_btn_enable_belongto_uc2345).mutate();
        selectedDrawable.setColor(normalColor);
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, selectedDrawable);
        GradientDrawable notSelectedDrawable = (GradientDrawable) getResources().getDrawable(R.drawable.login_btn_enable_belongto_uc2345).mutate();
        notSelectedDrawable.setColor(pressedColor);
        // The negative attribute matches when the view is not pressed.
        stateListDrawable.addState(new int[]{-android.R.attr.state_pressed}, notSelectedDrawable);
        return stateListDrawable;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initWindow();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.usercenter.loginsuccess");
        // On API 33 and later the not-exported flag keeps other apps from sending this broadcast.
        // Older versions instead require senders to hold the package-scoped permission.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(broadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(broadcastReceiver, intentFilter, getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
        }

        ClipboardUIManagerCompat(getApplicationContext());

    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate.
        unregisterReceiver(broadcastReceiver);
        LoadingView.unBindingActivity();
        super.onDestroy();
    }

    @SuppressLint("NewApi")
    @Override
    public void setContentView(int layoutResID) {
        if (isAfterKitkat()) {
            // Inflating with a null parent means the root's XML layout params are not applied. The
            // call below then sets fitsSystemWindows.
            View contentView = getLayoutInflater().inflate(layoutResID, null);
            contentView.setFitsSystemWindows(true);
            // Routes through the View overload, which sets the flag a second time and calls super.
            setContentView(contentView);
        } else {
            super.setContentView(layoutResID);
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void setContentView(View view) {
        if (isAfterKitkat()) {
            view.setFitsSystemWindows(true);
        }
        super.setContentView(view);
    }

    @SuppressLint("NewApi")
    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        if (isAfterKitkat()) {
            view.setFitsSystemWindows(true);
        }
        super.setContentView(view, params);

    }
}
