/*
 * Reports the QQ login outcome together with the user and a message.
 */
package com.zendevan;

import com.zendevan.library1.model.User;

/**
 * <p>描述: QQ登录结果回调 </p>
 **/
public interface QQLoginCallback {
    void qqLoginResult(boolean isSuccess, User user, String msg);
}
