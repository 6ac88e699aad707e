package com.zendevan;

/**
 * 修改密码回调
 */
public interface ChangePasswordCallback {
    /**
     * 回调
     * @param flag  修改密码成功或者失败的状态返回
     */
    void changePasswordResult(boolean flag);
}
