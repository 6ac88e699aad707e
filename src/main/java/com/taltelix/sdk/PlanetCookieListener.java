/*
 * Listener the SDK holds for cookie failures, given an error code and message.
 */
package com.taltelix.sdk;

import com.taltelix.sdk.annotation.INoProguard;

public interface PlanetCookieListener extends INoProguard {

    void onError(int code, String msg);
}
