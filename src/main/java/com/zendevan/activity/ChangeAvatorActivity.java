/*
 * Avatar picker sheet with three options: take a photo with the camera, pick one from the gallery,
 * or cancel. Each pick updates the shared CropParams, turns on cropping and compression, and
 * starts the intent that CropHelper builds. Every activity result goes back to
 * CropHelper.handleResult. The onPhotoCropped and onCompressed callbacks pass the image path to
 * UserMessage.uploadAvator and hide the option panel. Colours come from the UserCenterSDK
 * singleton. A "com.usercenter.loginsuccess" broadcast received while the activity lives finishes
 * it with result code 2345.
 */
package com.zendevan.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendevan.LoadingView;
import com.zendevan.R;
import com.zendevan.UserCenterSDK;
import com.zendevan.UserMessage;
import com.zendevan.takephoto.CropHandler;
import com.zendevan.takephoto.CropHelper;
import com.zendevan.takephoto.CropParams;

public class ChangeAvatorActivity extends FragmentActivity implements View.OnClickListener, CropHandler {

    /**
     * Created once in onCreate and reused for every pick; CropHelper reads it back through
     * getCropParams.
     */
    private CropParams mCropParams;

    private LinearLayout ll_bottom_belongto_uc2345;
    private TextView tv_take_photo_belongto_uc2345;
    private TextView tv_pick_belongto_uc2345;
    private TextView tv_cancle_belongto_uc2345;
    private RelativeLayout rl_root_belongto_uc2345;

    private void initView() {

        ll_bottom_belongto_uc2345 = (LinearLayout) findViewById(R.id.ll_bottom_belongto_uc2345);
        tv_take_photo_belongto_uc2345 = (TextView) findViewById(R.id.tv_take_photo_belongto_uc2345);
        tv_pick_belongto_uc2345 = (TextView) findViewById(R.id.tv_pick_belongto_uc2345);
        tv_cancle_belongto_uc2345 = (TextView) findViewById(R.id.tv_cancle_belongto_uc2345);
        rl_root_belongto_uc2345 = (RelativeLayout) findViewById(R.id.rl_root_belongto_uc2345);

        tv_take_photo_belongto_uc2345.setOnClickListener(this);
        tv_pick_belongto_uc2345.setOnClickListener(this);
        tv_cancle_belongto_uc2345.setOnClickListener(this);
    }



    /**
     * Registered in onCreate and unregistered in onDestroy; it sets result code 2345 before
     * finishing, so the launching activity receives that code.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("tsts", "1234567890");
            ChangeAvatorActivity.this.setResult(2345);
            ChangeAvatorActivity.this.finish();
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_avator);
        // Must exist before initView attaches the click listeners, since onClick mutates it.
        mCropParams = new CropParams(this);
        initView();

        tv_take_photo_belongto_uc2345.setTextColor(UserCenterSDK.getInstance().getChangePhotoTextColor());
        tv_pick_belongto_uc2345.setTextColor(UserCenterSDK.getInstance().getChangePhotoTextColor());
        tv_cancle_belongto_uc2345.setTextColor(UserCenterSDK.getInstance().getChangePhotoTextColor());
        tv_take_photo_belongto_uc2345.setBackgroundDrawable(createBgStateListDrawable(UserCenterSDK.getInstance().getChangePhotoItemBackColorNormal(), UserCenterSDK.getInstance().getChangePhotoItemBackColorPressed()));
        tv_pick_belongto_uc2345.setBackgroundDrawable(createBgStateListDrawable(UserCenterSDK.getInstance().getChangePhotoItemBackColorNormal(), UserCenterSDK.getInstance().getChangePhotoItemBackColorPressed()));
        tv_cancle_belongto_uc2345.setBackgroundDrawable(createBgStateListDrawable(UserCenterSDK.getInstance().getChangePhotoItemBackColorNormal(), UserCenterSDK.getInstance().getChangePhotoItemBackColorPressed()));

        rl_root_belongto_uc2345.setBackgroundColor(UserCenterSDK.getInstance().getChangePhotoBackgroundColor());
        //注册广播
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.usercenter.loginsuccess");
        // From API 33 the flag keeps the receiver unexported. Older levels instead require senders
        // to hold the given permission, and the null handler runs onReceive on the main thread.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(broadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(broadcastReceiver, intentFilter, getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
        }
    }

    /**
     * 创建一个带状态能够切换背景色的StateListDrawable
     * @param normalBgColor 普通的颜色
     * @param pressedBgColor 按下的颜色
     */
    public StateListDrawable createBgStateListDrawable(int normalBgColor, int pressedBgColor) {
        StateListDrawable drawable = new StateListDrawable();
        // mutate() gives this copy its own state, so setting its colour does not recolour the
        // normal copy or other drawables loaded from the same resource.
        GradientDrawable pressedDrawable = (GradientDrawable) getResources().getDrawable(R.drawable.change_photo_item_bg_belongto_uc2345).mutate();
        pressedDrawable.setColor(pressedBgColor);
        // StateListDrawable uses the first entry that matches, so the pressed entry goes first.
        // The negated attribute on the second entry matches any unpressed state: a finger down
        // shows pressedBgColor, and release shows normalBgColor.
        drawable.addState(new int[]{android.R.attr.state_pressed},pressedDrawable);
        GradientDrawable normalDrawable = (GradientDrawable) getResources().getDrawable(R.drawable.change_photo_item_bg_belongto_uc2345).mutate();
        normalDrawable.setColor(normalBgColor);
        drawable.addState(new int[]{-android.R.attr.state_pressed}, normalDrawable);
        return drawable;
    }



    @Override
    protected void onDestroy() {
        CropHelper.clearCacheDir();
        super.onDestroy();

        //注销广播
        unregisterReceiver(broadcastReceiver);
        LoadingView.unBindingActivity();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result, including those for requests 128 and 129 started in onClick, goes
        // unfiltered to CropHelper.handleResult with this activity as the handler.
        CropHelper.handleResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.tv_take_photo_belongto_uc2345) {
            // The params are updated on each click before the intent is built; request code 128 is
            // the camera flow and 129 below is the gallery flow.
            mCropParams.refreshUri();
            mCropParams.enable = true;
            mCropParams.compress = true;
            Intent intent = CropHelper.buildCameraIntent(mCropParams);
            startActivityForResult(intent, 128);

        } else if (i == R.id.tv_pick_belongto_uc2345) {
            mCropParams.refreshUri();
            mCropParams.enable = true;
            mCropParams.compress = true;
            Intent intent = CropHelper.buildGalleryIntent(mCropParams);
            startActivityForResult(intent, 129);


        } else if (i == R.id.tv_cancle_belongto_uc2345) {
            finish();
            // Passing 0, 0 drops the exit animation; onBackPressed does the same.
            overridePendingTransition(0, 0);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(0, 0);
    }

    @Override
    public CropParams getCropParams() {
        return mCropParams;
    }

    @Override
    public void handleIntent(Intent intent, int requestCode) {
        // Lets CropHelper start further activities with its own request code; their results also
        // arrive in onActivityResult.
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onPhotoCropped(Uri uri) {
        UserMessage.uploadAvator(this, uri.getPath());
        // Only the option panel is hidden; the activity stays open.
        ll_bottom_belongto_uc2345.setVisibility(View.GONE);
    }

    @Override
    public void onCompressed(Uri uri) {
        UserMessage.uploadAvator(this, uri.getPath());
        ll_bottom_belongto_uc2345.setVisibility(View.GONE);
    }

    /**
     * Cancel and failure do nothing, so the option panel stays visible for another choice.
     */
    @Override
    public void onCancel() {
    }

    @Override
    public void onFailed(String message) {
    }
}
