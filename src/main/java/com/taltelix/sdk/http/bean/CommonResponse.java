package com.taltelix.sdk.http.bean;

import com.taltelix.sdk.annotation.INoProguard;

/**
 * Every reply of the SDK's server: a code (200 is success), a message and the data.
 */
public class CommonResponse<T> implements INoProguard {

    /**
     * These field names are the JSON keys. A reply without a code leaves 0 here, which never reads
     * as the 200 of success.
     */
    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // For logs; data is printed by its own toString.
        return "CommonResponse{code=" + code + ", msg=" + msg + ", data=" + data + "}";
    }
}
