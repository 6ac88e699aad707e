package com.taltelix.sdk.event;

import com.taltelix.sdk.annotation.INoProguard;

/**
 * Posted when the user's coins may have changed (a task was rewarded or the page says so).
 */
public class ExchangeCoinResultEvent implements INoProguard {

    public int code;
    public String msg;

    /**
     * Subscribers read code and msg straight from these public fields.
     */
    public ExchangeCoinResultEvent(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }
}
