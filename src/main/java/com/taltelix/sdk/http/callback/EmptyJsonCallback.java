/*
 * A JsonCallback that silently discards both business errors and parsed data.
 */
package com.taltelix.sdk.http.callback;

public class EmptyJsonCallback<T> extends JsonCallback<T>{
    @Override
    public void onBusinessError(int code, String msg) {

    }

    @Override
    public void onDataSuccess(T data) {

    }
}
