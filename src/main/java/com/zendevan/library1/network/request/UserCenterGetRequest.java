/*
 * Builds a bodiless GET request by appending URL-encoded parameters to the URL as a query string,
 * then setting headers and the tag.
 */
package com.zendevan.library1.network.request;

import android.net.Uri;
import android.text.TextUtils;

import okhttp3.Request;
import okhttp3.RequestBody;

import java.util.Map;

public class UserCenterGetRequest extends UserCenterRequest {
	
	
	public UserCenterGetRequest(String requestUrl, String requestTag,
			Map<String, String> requestParams,
			Map<String, String> mRequestHeaders) {
		super(requestUrl, requestTag, requestParams, mRequestHeaders);
	}

	private String appendParams(String url, Map<String, String> params){
		StringBuilder sumbUrl = new StringBuilder(url);
		sumbUrl.append("?");
		if(params != null && !params.isEmpty()){
			for(String key: params.keySet()){
				// Only values are encoded with Uri.encode; keys go in raw, in the map's iteration
				// order. Example: {q=a b} turns url into url?q=a%20b.
				sumbUrl.append(key).append("=").append(Uri.encode(params.get(key))).append("&");
			}
		}
		// drops the trailing "&", or the "?" when there are no params
		return sumbUrl.deleteCharAt(sumbUrl.length() - 1).toString();
	}
	@Override
	protected Request buildRequest() {
		if(TextUtils.isEmpty(mRequestUrl)){
			throw new IllegalArgumentException("url can not be empty!");
		}
		// The appended URL is stored back in mRequestUrl, so a second prepareInvoked on this
		// instance adds the query again.
		mRequestUrl = appendParams(mRequestUrl, mRequestParams);
		Request.Builder builder = new Request.Builder();
		appendHeaders(builder, mRequestHeaders);
		
		builder.url(mRequestUrl).tag(mRequestTag);
		return builder.build();
	}

	@Override
	protected RequestBody buildRequestBody() {
		return null;
	}

}
