package com.github.lzyzsd.jsbridge;

/** Stand-in for JsBridge's reply channel. */
public interface CallBackFunction {

    void onCallBack(String data);
}
