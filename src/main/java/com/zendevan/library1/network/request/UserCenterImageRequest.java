/*
 * Fetches an image with a GET request and shows it in an ImageView. The body is decoded into a
 * Bitmap on OkHttp's callback thread, and the bitmap or the error resource is posted to the
 * manager's delivery to be set. The outcome is then passed to a ResultCallbackDelegate wrapping
 * the caller's callback.
 */
package com.zendevan.library1.network.request;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import com.zendevan.library1.network.callback.ResultCallback;
import com.zendevan.library1.network.callback.ResultCallbackDelegate;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

public class UserCenterImageRequest extends UserCenterGetRequest{
	private ImageView imageview;
	private int errorResId;
	
	public UserCenterImageRequest(String requestUrl, String requestTag,
			Map<String, String> requestParams,
			Map<String, String> requestHeaders, ImageView imageview,
			int errorResId) {
		super(requestUrl, requestTag, requestParams, requestHeaders);
		this.imageview = imageview;
		this.errorResId = errorResId;
	}
	 /** 
     * Shows the error image in the ImageView on the delivery thread.
     */  
    private void setErrorResId() {  
    	mOKHttpClientManager.getDelivery().post(new Runnable() {  
            @Override  
            public void run() {  
            	imageview.setImageResource(errorResId);  
            }  
        });  
    }  
	
	@Override
	public void invokeAsyn(final ResultCallback callback) {
		final Callback mDelegateCallack = new ResultCallbackDelegate(callback);
		// Builds mRequest before the call; this override enqueues directly instead of going
		// through the manager's execute.
		prepareInvoked();

		mOKHttpClient.newCall(mRequest).enqueue(new Callback() {

			@Override
			public void onFailure(Call call, IOException e) {
				setErrorResId();
				mDelegateCallack.onFailure(call, e);
			}

			@Override
			public void onResponse(Call call, Response response) {
				InputStream is = null;
		        try {
		        	is = response.body().byteStream();
		        	// BitmapFactory returns null for data it cannot decode, and that null is still
		        	// posted to the ImageView.
		        	final Bitmap bm = BitmapFactory.decodeStream(is);
		        	mOKHttpClientManager.getDelivery().post(new Runnable() {  
		                @Override  
		                public void run() {  
		                	imageview.setImageBitmap(bm);  
		                }  
		            });
		        	// The body has been consumed by decoding, so the wrapped callback can rely
		        	// only on headers, as ImageCallback does.
		        	mDelegateCallack.onResponse(call, response);
		        } catch (IOException e) {
		        	setErrorResId();
		            mDelegateCallack.onFailure(call, e);
		        } finally {  
		            if (is != null){
		            	try {
							is.close();
						} catch (IOException e) {}  
		            }
		        } 
			}

		});

	}
}
