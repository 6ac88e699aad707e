package com.zendevan;

import com.zendevan.library1.model.User;

/**
 * <p>描述: 注册状态回调 </p>
 **/
public interface RegisterCallback {
    /**
     * 注册状态回调
     *
     * @param isSuccess true:注册成功
     */
    void registerResult(boolean isSuccess, User user, String msg);
}
