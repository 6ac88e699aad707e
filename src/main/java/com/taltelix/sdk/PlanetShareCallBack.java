package com.taltelix.sdk;

import android.app.Activity;
import android.content.Intent;

import com.taltelix.sdk.annotation.INoProguard;

import java.io.File;

/**
 * Sharing is delegated to the host app; the SDK passes content and a listener and gets no other
 * result.
 */
public interface PlanetShareCallBack extends INoProguard {

    /**
     * share content to a target platform
     *
     * @param activity
     * @param shareType share target
     * @param title share title
     * @param descr share content
     * @param url share target url
     * @param imgUrl share img download url
     * @param shareListener result callback
     */
    void share(Activity activity, PlanetShareType shareType, String title, String descr, String url, String imgUrl, PlanetShareListener shareListener);

    /**
     * share image to a target platform
     *
     * @param activity
     * @param shareType
     * @param picFile
     * @param shareListener
     */
    void sharePic(Activity activity, PlanetShareType shareType, File picFile, PlanetShareListener shareListener);

    /**
     * result callBack for share platform call back
     *
     * @param activity
     * @param requestCode share request code
     * @param resultCode
     * @param data
     */
    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
}
