/*
 * Adapts OkHttp's Callback to a ResultCallback: transport failures and HTTP 400–599 statuses
 * become errors, and other responses are parsed by the wrapped callback, with each outcome sent
 * through OKHttpClientManager's success, failed or error method.
 */
package com.zendevan.library1.network.callback;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import com.zendevan.library1.model.Response2345;
import com.zendevan.library1.network.OKHttpClientManager;

import java.io.IOException;

import org.json.JSONException;

public class ResultCallbackDelegate implements Callback {
	public ResultCallback mCallback = null;

	@SuppressWarnings("unused")
	private ResultCallbackDelegate() {
	}

	public ResultCallbackDelegate(ResultCallback callback) {
		this.mCallback = callback;
	}

	@Override
	public void onFailure(Call call, IOException e) {
		OKHttpClientManager.getInstance().sendErrorResultCallback(e, mCallback);
	}

	@Override
	public void onResponse(Call call, Response response) {
		// The error message is the raw body text; if reading it throws, the stack trace is printed
		// and no callback is sent.
		if (response.code() >= 400 && response.code() <= 599) {
			try {
				String errStr = response.body().string();
				OKHttpClientManager.getInstance().sendErrorResultCallback(new RuntimeException(errStr), mCallback);
				
			} catch (IOException e) {
				e.printStackTrace();
			}
			return;
		}

		try {

			Object result = mCallback.parseNetworkResponse(response);
			// Only a Response2345 result is checked: code 200 goes to success, any other code to
			// the failed path. Every other type, User included, goes to success.
			if (result instanceof Response2345) {
				Response2345 response2345 = (Response2345) result;
				if (response2345.code == 200) {
					OKHttpClientManager.getInstance().sendSuccessResultCallback(result, mCallback);
				} else {
					OKHttpClientManager.getInstance().sendFailedResultCallback(response2345, mCallback);
				}
			} else {
				OKHttpClientManager.getInstance().sendSuccessResultCallback(result, mCallback);
			}
		} catch (IOException e) {
			OKHttpClientManager.getInstance().sendErrorResultCallback(e, mCallback);
		} catch (JSONException e) {
			OKHttpClientManager.getInstance().sendErrorResultCallback(e, mCallback);
		} catch (Exception e) {
			OKHttpClientManager.getInstance().sendErrorResultCallback(e, mCallback);
		}

	}

}
