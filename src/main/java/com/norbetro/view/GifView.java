/*
 * Plays an animated GIF through android.graphics.Movie inside an ImageView, falling back to normal
 * ImageView drawing when no movie is loaded. A movie comes from a raw resource or a file;
 * onMeasure scales it to fit the measure spec, and onDraw picks the frame from elapsed uptime and,
 * while animating, posts the next redraw, which keeps the loop running. Visibility, window
 * visibility and screen state callbacks flip the animating flag, stopping or resuming that loop.
 * setImageDrawable discards the movie so plain drawables take over.
 */
package com.norbetro.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.norbetro.util.AppUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

public class GifView extends ImageView {

	private Movie movie;

	private int gifResId = -1;
	private boolean animating = true;

	private long startTime;

	private int scaledWidth;
	private int scaledHeight;
	private float scaleX;
	private float scaleY;

	private float offsetX;
	private float offsetY;

	private int frameTime;

	/**
	 * When set, onDraw repeats the current frame without advancing time or scheduling another
	 * redraw.
	 */
	private volatile boolean frozen;

	public GifView(Context context) {
		this(context, null);
	}

	public GifView(Context context, AttributeSet attrs) {
		this(context, attrs, -1);
	}

	public GifView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		loadGif();
	}

	@SuppressLint("NewApi")
	private void loadGif() {
		// The view is switched to a software layer before any movie is decoded or drawn.
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);

		if (gifResId != -1) {
			movie = Movie.decodeStream(getResources().openRawResource(gifResId));
		}
	}

	@SuppressLint("WrongConstant")
	private void drawFrame(Canvas canvas) {
		movie.setTime(frameTime);
		// 1: save the matrix only
		canvas.save(1);

		canvas.scale(scaleX, scaleY);
		movie.draw(canvas, 0, 0);

		// Restoring undoes the scale so later drawing on the shared canvas is not affected.
		canvas.restore();
	}

	@SuppressLint("NewApi")
	private void scheduleRedraw() {
		if (animating) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				postInvalidateOnAnimation();
			} else {
				invalidate();
			}
		}
	}

	private void updateFrameTime() {
		long now = SystemClock.uptimeMillis();
		// startTime is fixed at the first drawn frame, so playback starts from frame zero whenever
		// the first draw happens.
		if (startTime == 0) {
			startTime = now;
		}

		int duration = movie.duration();
		// A zero duration is replaced by 1000 ms to avoid a modulo by zero; e.g. duration 800 and
		// 2500 ms elapsed give frameTime 100.
		if (duration == 0) {
			duration = 1000;
		}
		frameTime = (int) ((now - startTime) % duration);
	}

	public int getGifResource() {
		return gifResId;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (movie != null) {
			if (!frozen) {
				updateFrameTime();
				drawFrame(canvas);
				scheduleRedraw();
			} else {
				drawFrame(canvas);
			}
		} else {
			super.onDraw(canvas);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		// Centre offsets from the scaled size recorded in onMeasure.
		offsetX = (getWidth() - scaledWidth) / 2f;
		offsetY = (getHeight() - scaledHeight) / 2f;
		animating = getVisibility() == View.VISIBLE;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (movie != null) {
			int imageWidth = movie.width();
			int imageHeight = movie.height();

			float widthScale = 1f;
			int widthMode = MeasureSpec.getMode(widthMeasureSpec);
			if (widthMode != MeasureSpec.UNSPECIFIED) {
				int widthSize = MeasureSpec.getSize(widthMeasureSpec);
				widthScale = (float) imageWidth / widthSize;
			}

			float heightScale = 1f;
			int heightMode = MeasureSpec.getMode(heightMeasureSpec);
			if (heightMode != MeasureSpec.UNSPECIFIED) {
				int heightSize = MeasureSpec.getSize(heightMeasureSpec);
				heightScale = (float) imageHeight / heightSize;
			}

			// Uses the larger ratio so both sides fit; e.g. a 200x100 movie in a 100x100 spec
			// gives ratios 2 and 1, scale 0.5, measured 100x50. A smaller image is scaled up the
			// same way, and an UNSPECIFIED side contributes ratio 1.
			float fitScale = Math.max(widthScale, heightScale);

			int measuredWidth = (int) (imageWidth * (scaleX = 1f / fitScale));
			int measuredHeight = (int) (imageHeight * (scaleY = 1f / fitScale));
			scaledWidth = measuredWidth;
			scaledHeight = measuredHeight;

			setMeasuredDimension(measuredWidth, measuredHeight);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void onScreenStateChanged(int screenState) {
		super.onScreenStateChanged(screenState);
		animating = screenState == View.SCREEN_STATE_ON;
		scheduleRedraw();
	}

	@SuppressLint("NewApi")
	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		animating = visibility == View.VISIBLE;
		scheduleRedraw();
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		animating = visibility == View.VISIBLE;
		scheduleRedraw();
	}

	/**
	 * Reads the whole file into a byte array and decodes it; if no movie results, the file is
	 * shown as a normal image URI instead.
	 */
	public void setGifPic(File file) {
		if (file != null && file.exists()) {
			InputStream is = null;
			InputStream inputs = null;
			try {
				is = new FileInputStream(file);

				long length = file.length();
				byte[] array = new byte[(int) length];

				inputs = new FileInputStream(file);
				int size = is.read(array);
				movie = Movie.decodeByteArray(array, 0, size);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				AppUtils.closeQuietly(inputs);
				AppUtils.closeQuietly(is);
			}
			if (movie == null) {
				setImageURI(Uri.fromFile(file));
			}

			// Requests layout so onMeasure recomputes the scale for the new movie before drawing.
			requestLayout();
			scheduleRedraw();
		}
	}

	public void setGifResource(int resId) {
		gifResId = resId;
		movie = Movie.decodeStream(getResources().openRawResource(gifResId));
		requestLayout();
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		// Clearing the movie makes onDraw and onMeasure fall back to the ImageView behaviour for
		// the new drawable.
		movie = null;
		super.setImageDrawable(drawable);
	}
}
