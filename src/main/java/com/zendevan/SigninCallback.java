package com.zendevan;

import com.zendevan.library1.model.User;

/**
 * <p>描述: 登录状态回调 </p>
 **/
public interface SigninCallback {
    /**
     * 登录状态回调
     *
     * @param isSuccess true:登录成功
     * @param cookie    登录后的会话
     */
    void signInResult(boolean isSuccess, User user, String cookie);
}
