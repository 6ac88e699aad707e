/*
 * Returns only the response's Set-Cookie header and leaves the body unread; OkHttp gives null when
 * that header is absent.
 */
package com.zendevan.library1.network.callback;

import okhttp3.Response;

public class ImageCallback extends ResultCallback<String> {
	public ImageCallback() {

	}

	public ImageCallback(boolean enableDelegate) {
		super(enableDelegate);
	}

	@Override
	public String parseNetworkResponse(Response response) {
		String cookie = response.header("Set-Cookie");
		return cookie;
	}

}
