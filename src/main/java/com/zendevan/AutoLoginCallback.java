package com.zendevan;

/**
 * <p>描述: 自动登录回调 </p>
 **/
public interface AutoLoginCallback {
    /**
     * @param code   0 成功，1 失败，2 网络异常，3 会话过期（HTTP 401）
     * @param cookie 刷新后的会话
     */
    void autoLoginResult(int code, String cookie);
}
