/*
 * Single-method listener whose toSee takes no arguments and returns nothing.
 */
package com.zendevan;

/**
 * 未登录查看的回调监听
 */
public interface LMNoLoginToSeeCallback {

    void toSee();
}
