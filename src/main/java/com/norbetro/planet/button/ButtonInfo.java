/*
 * Holds the data behind one button, read from a JSON string. fromJson builds the object by copying
 * eight string keys into the fields through setters. Callers then read the URL, package name, app
 * name and package size through the getters.
 */
package com.norbetro.planet.button;

import com.norbetro.util.JsonUtils;

import org.json.JSONObject;

/**
 * @description 按钮信息
 */
public class ButtonInfo {
    private String btnId;
    private String url;
    private String packageName;
    private String appId;
    private String action;
    private String downloadPage;
    private String appName;
    private String packageSize;

    /**
     * Parses the text, then reads each key with JsonUtils.getString under a key spelled exactly
     * like its field. Any exception, such as malformed JSON, is printed and turns into a null
     * return, so callers must check for null before use.
     */
    public static ButtonInfo fromJson(String json) {
        try{
            JSONObject jo = new JSONObject(json);
            ButtonInfo buttonInfo = new ButtonInfo();
            buttonInfo.setBtnId(JsonUtils.getString(jo, "btnId"));
            buttonInfo.setPackageName(JsonUtils.getString(jo, "packageName"));
            buttonInfo.setAppId(JsonUtils.getString(jo, "appId"));
            buttonInfo.setAction(JsonUtils.getString(jo, "action"));
            buttonInfo.setDownloadPage(JsonUtils.getString(jo, "downloadPage"));
            buttonInfo.setAppName(JsonUtils.getString(jo, "appName"));
            buttonInfo.setUrl(JsonUtils.getString(jo, "url"));
            buttonInfo.setPackageSize(JsonUtils.getString(jo, "packageSize"));

            return buttonInfo;
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    public String getUrl() {
        return url;
    }

    public void setBtnId(String btnId) {
        this.btnId = btnId;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getAppName() {
        return appName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageSize() {
        return packageSize;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setDownloadPage(String downloadPage) {
        this.downloadPage = downloadPage;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setPackageSize(String packageSize) {
        this.packageSize = packageSize;
    }
}
