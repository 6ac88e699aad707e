/*
 * Parses a JSON response with code, msg and data fields into a PhoneEmailData built from the data
 * string, then copies the top-level code and msg onto it.
 */
package com.zendevan.library1.network.callback;

import okhttp3.Response;

import com.zendevan.library1.model.PhoneEmailData;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckPwdInputTypeCallback extends ResultCallback<PhoneEmailData> {
	public CheckPwdInputTypeCallback(){
		
	}
	public CheckPwdInputTypeCallback(boolean enableDelegate){
		super(enableDelegate);
		
	}
	@Override
	public PhoneEmailData parseNetworkResponse(Response response) throws IOException, JSONException {
		String json = response.body().string();
		JSONObject job = new JSONObject(json);
		int code = job.optInt("code");
		String msg = job.optString("msg");
		
		PhoneEmailData phoneEmailData = PhoneEmailData.getPhoneEmailData(job.optString("data"));
		// A null from getPhoneEmailData becomes an empty object, so code and msg still reach the
		// caller.
		if (phoneEmailData == null) {
			phoneEmailData = new PhoneEmailData();
		}
		phoneEmailData.code = code;
		phoneEmailData.msg = msg;
		return phoneEmailData;
	}
}
