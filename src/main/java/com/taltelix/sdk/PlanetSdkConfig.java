/*
 * Holds static SDK settings and constants: the version code, debug flag, accepted host project
 * ids, the chosen host id and uuid, and the codes and messages passed to PlanetCallBack.onError.
 * PlanetManager writes the mutable fields and calls the two checks before acting.
 */
package com.taltelix.sdk;

import android.os.Build;

import com.taltelix.sdk.annotation.INoProguard;

public class PlanetSdkConfig implements INoProguard {

    public static final int SDK_VERSION_CODE = 2;

    public static boolean DEBUG = false;

    public static final int PROJECT_2345_MARKET   = 1;
    public static final int PROJECT_2345_BROWSER = 2;
    public static final int PROJECT_2345_WEATHER  = 3;
    public static final int PROJECT_2345_CALENDAR = 4;
    public static final int PROJECT_2345_SHOPPING = 5;

    public static int HOST_PROJECT_ID;
    public static String WULINGBANG_UUID;

    /**
     * Accepts exactly the five ids 1 through 5; for example, 0 or 6 make PlanetManager.init skip
     * setup.
     */
    public static boolean checkProjectId(int projectId) {
        return projectId >= PROJECT_2345_MARKET && projectId <= PROJECT_2345_SHOPPING;
    }

    /**
     * True on KitKat (API 19) and above; PlanetManager treats false as unsupported and does
     * nothing.
     */
    public static boolean checkSystemVersion() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return true;
        } else {
            return false;
        }
    }

    /** not init */
    public static final int CODE_NOT_INIT = 201;
    /** not login */
    public static final int CODE_NOT_LOGIN = 202;
    /** input params error */
    public static final int CODE_PARAMS_ERROR = 203;
    /** other error */
    public static final int CODE_OTHER_ERROR = 204;

    /** not init */
    public static final String MSG_NOT_INIT = "sdk not init";
    /** not login */
    public static final String MSG_NOT_LOGIN = "not login";
    /** input params error */
    public static final String MSG_PARAMS_ERROR = "params error";

}
