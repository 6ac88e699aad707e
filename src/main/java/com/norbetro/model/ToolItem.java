/*
 * Holds one tool entry parsed from JSON, with its name, icon, description, suggestion, colour and
 * type all kept as plain strings.
 */
package com.norbetro.model;

import java.io.Serializable;

import org.json.JSONObject;

import com.norbetro.util.JsonUtils;

@SuppressWarnings("WeakerAccess")
public class ToolItem implements Serializable {

    private String name;
    private String icon;
    private String desc;
    private String suggest;
    /**
     * Stored as the raw JSON string; no colour parsing happens here.
     */
    private String color;
    private String type;

    /**
     * Each field is copied from the key of the same name through JsonUtils.getString. A null
     * object yields null. Any exception prints its stack trace and also yields null, so
     * ToolGroup.parse skips that entry.
     */
    public static ToolItem parse(JSONObject obj) {
        if (obj != null) {
            try {
                ToolItem item = new ToolItem();
                item.setName(JsonUtils.getString(obj, "name"));
                item.setIcon(JsonUtils.getString(obj, "icon"));
                item.setDesc(JsonUtils.getString(obj, "desc"));
                item.setSuggest(JsonUtils.getString(obj, "suggest"));
                item.setColor(JsonUtils.getString(obj, "color"));
                item.setType(JsonUtils.getString(obj, "type"));
                return item;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public String getIcon() {
        return icon;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setSuggest(String suggest) {
        this.suggest = suggest;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setType(String type) {
        this.type = type;
    }
}
