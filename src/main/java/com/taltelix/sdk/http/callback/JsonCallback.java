/*
 * Converts an OkGo response into the subclass's declared result type, then sends outcomes to two
 * abstract hooks. onStart keeps the request so that convertResponse can tell from its token header
 * which key should decrypt the body. Transport failures and invalid responses become numbered
 * codes in onError, which are passed on to onBusinessError. A successful parse first runs the
 * session-code check and then onDataSuccess.
 */
package com.taltelix.sdk.http.callback;

import android.text.TextUtils;

import okhttp3.ResponseBody;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.exception.HttpException;
import com.lzy.okgo.exception.StorageException;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.taltelix.sdk.http.api.ResponseCipher;
import com.taltelix.sdk.http.bean.CommonResponse;
import com.taltelix.sdk.user.LoginHelper2;
import com.taltelix.sdk.util.LogUtils;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

public abstract class JsonCallback<T> extends AbsCallback<T> {
    /**
     * Stays null if onStart received a null request; convertResponse then decrypts with the fixed
     * key.
     */
    private Request request;

    @Override
    public void onStart(Request<T, ? extends Request> request) {
        if (request != null) {
            super.onStart(request);
            this.request = request;
            LogUtils.debug("JsonCallback", "url: " + request.getUrl());
            LogUtils.debug("JsonCallback", "params: " + request.getParams().toString());
        }
    }

    public abstract void onBusinessError(int code, String msg);

    public abstract void onDataSuccess(T data);

    @Override
    public T convertResponse(okhttp3.Response response) throws IOException {
        if(response == null){
            LogUtils.debug("JsonCallback", "网络请求异常,response is null");
            // Each of these IllegalStateExceptions is mapped to code 205 once OkGo delivers it to
            // onError.
            throw new IllegalStateException("网络请求异常,response is null");
        }
        int code = response.code();
        if (code != 200){
            LogUtils.debug("JsonCallback", "网络请求异常,code=" + code);
            throw new IllegalStateException("网络请求异常,code=" + code);
        }

        ResponseBody body = response.body();
        if (body == null){
            LogUtils.debug("JsonCallback", "网络请求异常,body is null");
            throw new IllegalStateException("网络请求异常,body is null");
        }

        T data = null;
        Type genType = getClass().getGenericSuperclass();
        // Reads the type argument from the immediate superclass, so the concrete class must extend
        // JsonCallback with a type argument. For example, a subclass of
        // JsonCallback<CommonResponse> parses the body into a CommonResponse.
        Type type = ((ParameterizedType) genType).getActualTypeArguments()[0];
        if(type != null){
            // Reading the body as a string consumes it, so it is read exactly once here.
            String rawData = body.string();
            LogUtils.debug("JsonCallback", "rawString:" + rawData);

            //处理加密数据
            String jsonData;
            // These three plain-text replies are not encrypted. Each is replaced by JSON carrying
            // code 800, 799 or 801, which handleResponseCode later turns into a forced logout.
            if(TextUtils.equals("BADREQUEST", rawData)){
                jsonData = getInvalidSessionJson();
            }else if(TextUtils.equals("LOGOUT", rawData)){
                jsonData = getLogoutJson();
            }else if(TextUtils.equals("COOKIE_EXPIRED", rawData)){
                jsonData = getCookieExpiredJson();
            }else{
                // The sign key is used only when the request sent a non-empty token header.
                boolean isNeedToken = request != null && request.getHeaders() != null && !TextUtils.isEmpty(request.getHeaders().get("token"));
                jsonData = ResponseCipher.decrypt(isNeedToken, rawData);
            }
            LogUtils.debug("JsonCallback", jsonData);
            data = JSONObject.parseObject(jsonData, type);
        }
        return data;
    }

    @Override
    public void onSuccess(Response<T> t){
        // A missing parsed body is reported as code 207 through the null-response branch of
        // onError.
        if(t == null || t.body() == null){
            onError(null);
        }else{
            // The session check runs before onDataSuccess, so a logout still happens even if the
            // subclass handler throws. Such exceptions are only logged and never reach
            // onBusinessError.
            handleResponseCode(t);
            try {
                this.onDataSuccess(t.body());
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.error("JsonCallback", "onBaseSuccess:" + e.getMessage());
            }
        }
    }

    @Override
    public void onError(Response<T> t) {
        int code;
        String message;
        if(t != null){
            Throwable throwable = t.getException();
            if (throwable != null) {
                // Each exception type is given its own code: a request timeout gives 202, and a
                // parse failure gives 204.
                if (throwable instanceof UnknownHostException || throwable instanceof ConnectException) {
                    code = 201;
                    message = "网络不给力，请检查网络设置";
                } else if (throwable instanceof SocketTimeoutException) {
                    code = 202;
                    message = "请求超时，请稍后重试";
                } else if (throwable instanceof HttpException) {
                    code = 203;
                    message = "Http请求异常，请稍后重试";
                } else if (throwable instanceof StorageException) {
                    code = 206;
                    message = "存储异常，请稍后重试";
                } else if (throwable instanceof IllegalStateException) {
                    code = 205;
                    message = "响应异常，请稍后重试";
                } else if (throwable instanceof JSONException) {
                    code = 204;
                    message = "数据解析异常，请稍后重试";
                } else {
                    code = 208;
                    message = "服务异常，请稍后重试";
                }
            } else {
                code = 208;
                message = "服务异常，请稍后重试";
            }
        }else{
            code = 207;
            message = "响应错误，请稍后重试";
        }

        LogUtils.debug("JsonCallback", "网络请求onError,code=" + code + ",message:" + message);
        onBusinessError(code, message);
    }

    /**
     * The forced logout applies only when the parsed type is CommonResponse and its code is 401,
     * 799, 800 or 801. Other result types are never checked.
     */
    private void handleResponseCode(Response<T> t){
        if(t.body() instanceof CommonResponse){
            CommonResponse commonResponse = (CommonResponse) t.body();
            int code = commonResponse.getCode();
            if(code == 401 || code == 799
                    || code == 800 || code == 801){
                LoginHelper2.getInstance().logoutWithError(code, commonResponse.getMsg());
            }
        }
    }

    //服务端返回 BADREQUEST 时使用
    public String getInvalidSessionJson(){
        return "{\"code\":800,\"msg\":\"您的登录信息已失效，请重新登录\"}";
    }

    //服务端返回 LOGOUT 时使用
    public String getLogoutJson(){
        return "{\"code\":799,\"msg\":\"您的登录信息已失效，请重新登录\"}";
    }

    //服务端返回 COOKIE_EXPIRED 时使用
    public String getCookieExpiredJson(){
        return "{\"code\":801,\"msg\":\"您的登录信息已失效，请重新登录\"}";
    }
}
