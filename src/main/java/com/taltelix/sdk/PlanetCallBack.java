/*
 * Callback for SDK operations: onSuccess gets the result, and onError gets a numeric code and
 * message.
 */
package com.taltelix.sdk;

import com.taltelix.sdk.annotation.INoProguard;

public interface PlanetCallBack<T> extends INoProguard {

    /**
     * OPERATION SUCCESS
     */
    void onSuccess(T data);

    void onError(int code, String msg);
}
