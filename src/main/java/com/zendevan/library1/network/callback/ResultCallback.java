/*
 * Base callback for the request classes: a subclass turns an OkHttp Response into T, and the empty
 * hooks let it override only the events it needs.
 */
package com.zendevan.library1.network.callback;

import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;

import org.json.JSONException;

public abstract class ResultCallback<T> {
	public boolean enableDelegate = true;

	/**
	 * Called by ResultCallbackDelegate for non-error statuses; anything it throws is delivered to
	 * onError.
	 */
	public abstract T parseNetworkResponse(Response response) throws IOException, JSONException;

	public ResultCallback() {
	}

	public ResultCallback(boolean enableDelegate) {
		this.enableDelegate = enableDelegate;
	}

	public void onBeforeRequest(Request request) {
	}

	public void onError(Exception e) {
	}

	public void onResponse(T response) {
	}
	
	public void onResultFailed(T response) {
	}
	
	public void onAfterRequest() {
	}

	public void onCancel() {
	}
	public void onProgressRequest(float progress){
		
	}
	/**
	 * Parses to null and ignores every event.
	 */
	public static final ResultCallback DEFAULT_REQUEST_CALLBACK = new ResultCallback(true) {

		@Override
		public void onError(Exception e) {
		}

		@Override
		public void onResponse(Object response) {
		}

		@Override
		public Object parseNetworkResponse(Response response) {
			return null;
		}
	};
}
