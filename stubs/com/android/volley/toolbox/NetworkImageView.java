package com.android.volley.toolbox;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.LruCache;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;

/**
 * Stand-in for the Volley fork's NetworkImageView: shows the image at a URL, the default image until
 * it comes and the error image if it fails. The fork's members: setImageUrl(url) loads through one
 * loader the views share, and setColorMaskEnable darkens the image while it is pressed (with the colour
 * that setColorStateList gives for the view's state).
 */
public class NetworkImageView extends ImageView {

    private static RequestQueue sharedQueue;
    private static ImageLoader sharedLoader;

    private int defaultImageId;
    private int errorImageId;
    private boolean colorMaskEnabled;
    private ColorStateList maskColors;
    private ImageLoader.ImageContainer container;

    public NetworkImageView(Context context) {
        super(context);
    }

    public NetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NetworkImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    static synchronized RequestQueue sharedQueue(Context context) {
        if (sharedQueue == null) {
            sharedQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return sharedQueue;
    }

    static synchronized ImageLoader sharedLoader(Context context) {
        if (sharedLoader == null) {
            final LruCache<String, Bitmap> bitmaps = new LruCache<>(64);
            sharedLoader = new ImageLoader(sharedQueue(context),
                    new ImageLoader.ImageCache() {
                        @Override
                        public Bitmap getBitmap(String key) {
                            return bitmaps.get(key);
                        }

                        @Override
                        public void putBitmap(String key, Bitmap bitmap) {
                            bitmaps.put(key, bitmap);
                        }
                    });
        }
        return sharedLoader;
    }

    public void setImageUrl(String url) {
        setImageUrl(url, sharedLoader(getContext()));
    }

    /**
     * Loads at once, even for the URL already shown, and nothing cancels the load when the view is
     * detached; stock Volley waits for layout, skips a repeated URL and cancels on detach.
     */
    public void setImageUrl(String url, ImageLoader imageLoader) {
        if (container != null) {
            container.cancelRequest();
            container = null;
        }
        if (TextUtils.isEmpty(url)) {
            showDefault();
            return;
        }
        container = imageLoader.get(url, new ImageLoader.ImageListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (errorImageId != 0) {
                    setImageResource(errorImageId);
                }
            }

            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                if (response.getBitmap() != null) {
                    setImageBitmap(response.getBitmap());
                } else {
                    showDefault();
                }
            }
        });
    }

    private void showDefault() {
        if (defaultImageId != 0) {
            setImageResource(defaultImageId);
        } else {
            setImageBitmap(null);
        }
    }

    public void setDefaultImageResId(int defaultImage) {
        defaultImageId = defaultImage;
    }

    public void setErrorImageResId(int errorImage) {
        errorImageId = errorImage;
    }

    public void setColorMaskEnable(boolean enable) {
        colorMaskEnabled = enable;
        refreshDrawableState();
    }

    public void setColorStateList(ColorStateList colors) {
        maskColors = colors;
        refreshDrawableState();
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        int mask = maskColors != null ? maskColors.getColorForState(getDrawableState(), 0)
                : isPressed() ? 0x40000000 : 0;
        if (colorMaskEnabled && mask != 0) {
            setColorFilter(mask, PorterDuff.Mode.SRC_ATOP);
        } else {
            clearColorFilter();
        }
    }
}
