package com.lzy.okgo.cache;

/** Stand-in for OkGo's cache modes: the SDK uses NO_CACHE only. */
public enum CacheMode {
    /**
     * OkGo also has modes that read or write a cache; only NO_CACHE exists here.
     */
    NO_CACHE
}
