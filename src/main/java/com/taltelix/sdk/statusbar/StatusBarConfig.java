package com.taltelix.sdk.statusbar;

public class StatusBarConfig {

    /**
     * Enable/Disable to setting statusbar color.
     */
    static boolean disabled = false;
}
