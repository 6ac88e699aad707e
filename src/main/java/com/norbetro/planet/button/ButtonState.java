/*
 * Carries a button's state, progress, package and enabled flag, and renders them as a JSON string
 * with toJson. It is Serializable, so it can also be passed around in serialized form.
 */
package com.norbetro.planet.button;

import com.norbetro.util.JsonUtils;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 按钮状态信息
 */
public class ButtonState implements Serializable {
    private String btnId;
    private int state;
    private int progress;
    private String packageName;
    private int enabled;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String toJson(){
        JSONObject object = new JSONObject();
        JsonUtils.putString(object, "btnId", btnId);
        JsonUtils.putInt(object, "state", state);
        JsonUtils.putInt(object, "progress", progress);
        JsonUtils.putString(object, "packageName", packageName);
        // The enabled field is written under the key "enable", not "enabled", so readers of this
        // JSON must use that key.
        JsonUtils.putInt(object, "enable", enabled);
        return object.toString();
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }
}
