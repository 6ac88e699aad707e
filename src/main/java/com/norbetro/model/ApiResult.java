/*
 * Turns a JSON response string into a result holding a status code, a message and an optional
 * image id; callers check isSuccess, which treats a status of 200 as success.
 */
package com.norbetro.model;

import android.text.TextUtils;

import com.norbetro.util.JsonUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class ApiResult implements Serializable{
    private String msg;

    private int ret;
    private ImageData data;

    /**
     * Returns null both for empty input and when the text is not valid JSON, since the exception
     * is swallowed; data stays null when the response has no data object.
     */
    public static ApiResult parse(String json) {
        try {
            if (!TextUtils.isEmpty(json)) {
                JSONObject jsonObject = new JSONObject(json);
                ApiResult result = new ApiResult();
                result.setRet(JsonUtils.getInt(jsonObject,"ret"));
                result.setMsg(JsonUtils.getString(jsonObject,"msg"));
                JSONObject dataJson = JsonUtils.getJsonObject(jsonObject,"data");
                if (dataJson!=null){
                    ImageData imageData = new ImageData();
                    imageData.setImgId(JsonUtils.getInt(dataJson,"imgId"));
                    result.setData(imageData);
                }

                return result;
            }
        } catch (Exception e) {

        }

        return null;
    }

    public String getMsg() {
        return msg;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public void setData(ImageData data) {
        this.data = data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public boolean isSuccess(){
        return ret == 200;
    }

    /**
     * Carries only the image id read from the response's data object.
     */
    public static class ImageData implements Serializable{
        private int imgId;

        public void setImgId(int imgId) {
            this.imgId = imgId;
        }
    }
}
