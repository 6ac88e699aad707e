package com.zendevan;

/**
 * <p>描述: 获取头像回调 </p>
 **/
public interface GetAvatorCallback {
    /**
     * @param isSuccess true:获取成功
     * @param url       头像地址
     */
    void getAvatorResult(boolean isSuccess, String url);
}
