/*
 * Turns a login response body into a LoginDataModel through its CONVERTOR. A missing response or
 * body, or empty body text, yields null, while non-JSON text throws JSONException to the caller.
 */
package com.zendevan.library1.network.callback;

import android.text.TextUtils;

import okhttp3.Response;

import com.zendevan.library1.model.LoginDataModel;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponeLoginCallBack extends ResultCallback<LoginDataModel>{

	@Override
	public LoginDataModel parseNetworkResponse(Response response)
			throws IOException, JSONException {
		String json = null;
		if(response!=null && response.body()!=null){
			json = response.body().string();
		}
		if(TextUtils.isEmpty(json)){
			return null;
		}else{
			JSONObject jsonObject = new JSONObject(json);
			return LoginDataModel.CONVERTOR.createFromJson(jsonObject);
		}
	}

}
