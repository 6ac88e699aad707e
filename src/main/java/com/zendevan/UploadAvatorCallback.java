package com.zendevan;

/**
 * desc: 上传头像结果回调
 **/
public interface UploadAvatorCallback {
    /**
     * 上传头像结果回调
     * @param isSuccess true: 上传成功
     */
    void uploadAvatorResult(boolean isSuccess, String msg);
}
