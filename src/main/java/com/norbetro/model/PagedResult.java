/*
 * Parses one page of feedback results from a JSON response: a status code from "ret", a message,
 * the index of the next page, and a "list" array turned into Feedback objects. fromJson only turns
 * the string into an object and hands it to parse. isSuccess judges the stored code.
 */
package com.norbetro.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.norbetro.util.JsonUtils;

@SuppressWarnings("WeakerAccess")
public class PagedResult implements Serializable {

    private int code;
    private List<Feedback> items;
    private int nextIndex;
    private String msg;

    public static PagedResult parse(JSONObject obj) {
        if (obj != null) {
            try {
                PagedResult pr = new PagedResult();
                pr.setCode(JsonUtils.getInt(obj, "ret"));
                pr.setMsg(JsonUtils.getString(obj, "msg"));
                pr.setNextIndex(JsonUtils.getInt(obj, "nextindex"));
                // When the lookup yields null, items stays null instead of becoming an empty list,
                // so callers of getItems must handle null.
                JSONArray arr = JsonUtils.getJsonArray(obj, "list");
                if (arr != null) {
                    List<Feedback> items = new ArrayList<>();
                    for (int i = 0; i < arr.length(); i++) {
                        JSONObject o = JsonUtils.getJsonObjectAt(arr, i);
                        Feedback item = Feedback.fromJson(o);
                        if (item != null) {
                            items.add(item);
                        }
                    }
                    pr.setItems(items);
                }
                return pr;
            } catch (Exception ignored) {
            }
        }
        return null;
    }

    /**
     * Only JSONException is caught here, because parse already catches its own failures and
     * returns null.
     */
    public static PagedResult fromJson(String json) {
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject obj = new JSONObject(json);
                return PagedResult.parse(obj);
            } catch (JSONException ignored) {
            }
        }
        return null;
    }

    public int getNextIndex() {
        return nextIndex;
    }

    public void setNextIndex(int nextIndex) {
        this.nextIndex = nextIndex;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setItems(List<Feedback> items) {
        this.items = items;
    }

    public List<Feedback> getItems() {
        return items;
    }

    public boolean isSuccess() {

        // Any other code counts as failure, for example 0 or 500.
        return code == 200;
    }
}
