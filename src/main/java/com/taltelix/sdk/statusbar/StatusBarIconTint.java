/*
 * Switches status bar icons between dark and light for the running device. A static initializer
 * picks one IconTintApplier when the class loads. Xiaomi devices on API 23 and up get the standard
 * visibility flag plus the MIUI reflective call, and older Xiaomi devices get MIUI only. Other
 * devices use the standard flag on API 23 and up, the reflective Meizu flag on Meizu, or else a
 * no-op. setLightStatusBar only forwards to that choice, so the device check runs once per
 * process.
 */
package com.taltelix.sdk.statusbar;

import android.annotation.TargetApi;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

// 根据电池条颜色修改文字颜色工具类
class StatusBarIconTint {
    interface IconTintApplier {
        void applyDarkIcon(Window window, boolean darkIcon);
    }

    /**
     * Assigned once in the static block and never reassigned, so the same applier serves every
     * call.
     */
    private static IconTintApplier tint;

    static {
        // Xiaomi is tested before the API level, so MIUI devices on API 23 and up get both
        // mechanisms; by the same order, a Meizu device on API 23 and up takes the standard
        // branch, not the Meizu one.
        if (MiuiIconTint.isXiaomi()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                tint = new AndroidMIconTint() {
                    private IconTintApplier miuiTint = new MiuiIconTint();

                    @Override
                    public void applyDarkIcon(Window window, boolean darkIcon) {
                        super.applyDarkIcon(window, darkIcon);
                        miuiTint.applyDarkIcon(window, darkIcon);
                    }
                };
            } else {
                tint = new MiuiIconTint();
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            tint = new AndroidMIconTint();
        } else if (MeizuIconTint.isMeizu()) {
            tint = new MeizuIconTint();
        } else {
            tint = new IconTintApplier() {
                @Override
                public void applyDarkIcon(Window window, boolean darkIcon) {
                }
            };
        }
    }

    /**
     * Every applier except the no-op checks for a null window and then does nothing.
     */
    static void setLightStatusBar(Window window, boolean darkIcon) {
        tint.applyDarkIcon(window, darkIcon);
    }

    private static class AndroidMIconTint implements IconTintApplier {
        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        @Override
        public void applyDarkIcon(Window window, boolean darkIcon) {
            if (window != null) {
                View v = window.getDecorView();
                int vis = v.getSystemUiVisibility();
                // Below API 23 the visibility is written back unchanged.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (darkIcon) {
                        // Only bit 0x2000 changes and the other bits are kept, e.g. 0x0100 becomes
                        // 0x2100 for dark icons and goes back to 0x0100 for light ones.
                        vis |= 0x2000;
                    } else {
                        vis &= ~0x2000;
                    }
                }
                v.setSystemUiVisibility(vis);
            }
        }
    }

    private static class MiuiIconTint implements IconTintApplier {

        static boolean isXiaomi() {
            String manufacturer = Build.MANUFACTURER;
            // Case-insensitive match on the manufacturer; a null or empty value returns false.
            if (!TextUtils.isEmpty(manufacturer) && manufacturer.equalsIgnoreCase("xiaomi")) {
                return true;
            }
            return false;
        }

        @Override
        public void applyDarkIcon(Window window, boolean darkIcon) {
            if (window != null) {
                Class clazz = window.getClass();
                try {
                    Class layoutParamsClass
                            = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                    // The flag value is read from the MIUI class at run time; any reflection
                    // failure is caught and only printed, leaving the icons as they were.
                    int darkModeFlag = layoutParamsClass.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE").getInt(layoutParamsClass);
                    Method setMiuiWindowManager = clazz.getMethod("setExtraFlags", int.class, int.class);
                    int flagValue = 0;
                    if (darkIcon) {
                        flagValue = darkModeFlag;
                    }
                    // The second argument is darkModeFlag in both cases, while the first is either
                    // that flag or 0.
                    setMiuiWindowManager.invoke(window, flagValue, darkModeFlag);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 魅族 手机
     */
    private static class MeizuIconTint implements IconTintApplier {

        static boolean isMeizu() {
            String manufacturer = Build.MANUFACTURER;
            if (!TextUtils.isEmpty(manufacturer) && manufacturer.equalsIgnoreCase("meizu")) {
                return true;
            }
            return false;
        }

        @Override
        public void applyDarkIcon(Window window, boolean darkIcon) {
            if (window != null) {
                WindowManager.LayoutParams params = window.getAttributes();
                try {
                    Field darkFlag = WindowManager.LayoutParams.class
                            .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                    Field meizuFlags = WindowManager.LayoutParams.class
                            .getDeclaredField("meizuFlags");
                    darkFlag.setAccessible(true);
                    meizuFlags.setAccessible(true);
                    // The flag constant is static, so it is read with a null target, while
                    // meizuFlags is read from this window's params.
                    int bit = darkFlag.getInt(null);
                    int value = meizuFlags.getInt(params);
                    if (darkIcon) {
                        // Only the dark-icon bit changes; other meizuFlags bits are kept.
                        value |= bit;
                    } else {
                        value &= ~bit;
                    }
                    meizuFlags.setInt(params, value);
                    // The modified params must be set back on the window for the change to take
                    // effect.
                    window.setAttributes(params);
                    darkFlag.setAccessible(false);
                    meizuFlags.setAccessible(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
