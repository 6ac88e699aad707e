package com.zendevan.base;

import com.zendevan.library1.model.User;

/**
 * Callbacks a view implements to learn the outcome of a user-info fetch started by the presenter.
 */
public interface IBaseView {
    /**
     * 开始获取用户信息
     */
    void onGetUserInfoStart();

    /**
     * 获取用户信息成功
     * @param user
     * @param cookie
     */
    void onGetUserInfoSuccess(User user, String cookie);

    /**
     * 获取用户信息失败
     */
    void onGetUserInfoFailed(int code, String msg);
}
