/*
 * Checks for particular device software or models. isMiui reads build.prop in the system root
 * directory. The other two methods compare Build.BRAND and Build.MODEL exactly, case included.
 */
package com.norbetro.util;

import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

public class DeviceUtils {

    public static boolean isMiui() {
        boolean isMiui = false;
        FileInputStream stream = null;

        try {
            File buildProp = new File(Environment.getRootDirectory(), "build.prop");
            if(buildProp.exists()) {
                stream = new FileInputStream(buildProp);
                Properties properties = new Properties();
                properties.load(stream);
                // Any one of the three keys being present is enough. A missing or unreadable file
                // leaves the result false.
                if(properties.getProperty("ro.miui.ui.version.code", null) != null
                        || properties.getProperty("ro.miui.ui.version.name", null) != null
                        || properties.getProperty("ro.miui.internal.storage", null) != null) {
                    isMiui = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            AppUtils.closeQuietly(stream);
        }

        return isMiui;
    }

    public static boolean isKonkaD6() {
        boolean matches = "KONKA".equals(Build.BRAND) && "KONKA D6+".equals(Build.MODEL);
        return matches;
    }

    public static boolean isKoobee() {
        boolean matches = "koobee".equals(Build.BRAND) && "koobee M6".equals(Build.MODEL);
        return matches;
    }
}
