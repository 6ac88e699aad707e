/*
 * Reports whether external storage is mounted read-write; a read-only mount or no card gives
 * false.
 */
package com.zendevan.library1.util;

import android.os.Environment;

public class SdCardUtil {
    /** 判断是否有SD卡 **/
    public static boolean checkSdCard() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }
}
