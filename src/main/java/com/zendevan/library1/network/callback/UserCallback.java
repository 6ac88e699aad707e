/*
 * Parses a code/msg/data JSON response into a User: the data string goes to User.getUserInfo, an
 * empty User replaces a null result, and the top-level code and msg are copied onto it.
 */
package com.zendevan.library1.network.callback;

import okhttp3.Response;

import com.zendevan.library1.model.User;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class UserCallback extends ResultCallback<User> {

	public UserCallback(){
	}
	
	public UserCallback(boolean enableDelegate){
		super(enableDelegate);
		
	}
	@Override
	public User parseNetworkResponse(Response response) throws IOException, JSONException{
		String json = response.body().string();
		JSONObject job = new JSONObject(json);
		int code = job.optInt("code");
		String msg = job.optString("msg");
		
		User user = User.getUserInfo(job.optString("data"));
		if(user == null){
			user = new User();
		}
		user.code = code;
		user.msg = msg;
		return user;
		
	}
}
