package com.zendevan.library1.model;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * Where a forgotten password can be reset: the account's phone and email (either may be empty).
 */
public class PhoneEmailData extends Response2345 {

    private String phone;
    private String email;

    public PhoneEmailData() {
    }

    /** Null when the text is no JSON object. */
    public static PhoneEmailData getPhoneEmailData(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(json);
            PhoneEmailData data = new PhoneEmailData();
            // optString gives "" for a missing key, so a parsed object never has a null phone or
            // email.
            data.phone = object.optString("phone");
            data.email = object.optString("email");
            return data;
        } catch (Exception e) {
            return null;
        }
    }

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }
}
