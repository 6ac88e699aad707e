/*
 * Maps a button id to a package name and a URL; fromJson fills it from the JSON keys btnId,
 * packageName and url.
 */
package com.norbetro.planet.button;

import com.norbetro.util.JsonUtils;

import org.json.JSONObject;

/**
 * 按钮数据映射关系
 */
public class ButtonLink {
    private String btnId;
    private String packageName;
    private String url;

    /**
     * Malformed JSON or any other exception while reading is printed and yields null rather than a
     * half-filled link.
     */
    public static ButtonLink fromJson(String json){
        try{
            JSONObject jo = new JSONObject(json);
            ButtonLink link = new ButtonLink();
            link.setBtnId(JsonUtils.getString(jo, "btnId"));
            link.setPackageName(JsonUtils.getString(jo, "packageName"));
            link.setUrl(JsonUtils.getString(jo, "url"));
            return link;
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setBtnId(String btnId) {
        this.btnId = btnId;
    }

    public String getUrl() {
        return url;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
