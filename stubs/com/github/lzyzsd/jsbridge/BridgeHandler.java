package com.github.lzyzsd.jsbridge;

/** Stand-in for JsBridge's handler of a call from the page. */
public interface BridgeHandler {

    void handler(String data, CallBackFunction function);
}
