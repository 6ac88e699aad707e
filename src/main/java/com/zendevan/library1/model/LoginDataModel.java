package com.zendevan.library1.model;

import org.json.JSONObject;

/**
 * The union login's reply: data is the other app's session, AES hex.
 */
public class LoginDataModel extends Response2345 {

    public static final Convertor<LoginDataModel> CONVERTOR = new Convertor<LoginDataModel>() {
        @Override
        public LoginDataModel createFromJson(JSONObject json) {
            LoginDataModel model = new LoginDataModel();
            // fill reads code, msg, data and cookie. data keeps the AES hex text for the caller.
            model.fill(json);
            return model;
        }
    };
}
