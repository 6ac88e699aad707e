/*
 * Plays an animated GIF inside an ImageView using android.graphics.Movie, and falls back to normal
 * ImageView drawing when no movie is set. Measuring shrinks the GIF evenly to fit the offered
 * size, and layout centres it. onDraw picks a frame from elapsed uptime modulo the movie duration,
 * then schedules the next redraw while the view is visible and not paused. The visibility, window
 * and screen callbacks keep the visible flag current, so redraws stop while the view is hidden. A
 * movie comes from the gif attribute, a raw resource id or a file, and setting a drawable clears
 * it.
 */
package com.dalrevex.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.dalrevex.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class GifView extends ImageView {

    private int gifResId;
    /**
     * Left and top position of the scaled GIF inside the view, set in onLayout and given in screen
     * pixels.
     */
    private float offsetX;
    private float offsetY;
    private int scaledWidth;
    private int scaledHeight;
    /**
     * Position inside the movie in milliseconds, always in the range 0 to duration minus 1.
     */
    private int currentTime;
    /**
     * Zero means the animation clock has not started yet, and the first updateTime call sets it.
     */
    private long startTime;
    private Movie movie;
    /**
     * Uniform factor from onMeasure, never above 1, so the GIF is only ever shrunk.
     */
    private float scale;

    /**
     * When false, refreshIfVisible does nothing, which breaks the redraw chain started in onDraw.
     */
    private boolean visible = true;
    /**
     * When true, onDraw keeps drawing the last frame time and stops scheduling redraws.
     */
    private volatile boolean paused;

    public GifView(Context context) {
        this(context, null);
    }

    public GifView(Context context, AttributeSet attrs) {
        this(context, attrs, R.styleable.CustomTheme_gifViewStyle);
    }

    public GifView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs, defStyle);
    }

    /**
     * On API 16 and above, the redraw is put off to the next animation frame. Older devices
     * invalidate straight away.
     */
    @SuppressLint("NewApi")
    private void refreshIfVisible() {
        if (visible) {
            if (Build.VERSION.SDK_INT >= 16) {
                postInvalidateOnAnimation();
            } else {
                invalidate();
            }
        }
    }

    /** 初始化  */
    @SuppressLint("NewApi")
    private void initAttributes(Context context, AttributeSet attrs, int defStyle) {
        // Gives this view a software layer, which Movie drawing relies on.
        if (Build.VERSION.SDK_INT >= 11) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.GifView, defStyle,
                R.style.Widget_GifView);
        // -1 marks that there is no gif attribute, so measuring and drawing fall back to
        // ImageView.
        gifResId = array.getResourceId(R.styleable.GifView_gif, -1);
        paused = array.getBoolean(R.styleable.GifView_paused, false);
        array.recycle();

        if (gifResId != -1) {
            movie = Movie.decodeStream(getResources().openRawResource(gifResId));
        }
    }

    /** 绘制帧 */
    @SuppressLint("WrongConstant")
    private void drawMovie(Canvas canvas) {
        // The canvas is scaled, so the offsets are divided by scale to land in screen pixels. For
        // example, scale 0.5 and offsetX 20 draw at 40 in scaled space, which is 20 on screen.
        // Save and restore keep the scale from affecting later drawing.
        movie.setTime(currentTime);
        canvas.save(Canvas.MATRIX_SAVE_FLAG);
        canvas.scale(scale, scale);
        movie.draw(canvas, offsetX / scale, offsetY / scale);
        canvas.restore();
    }

    /** 更新时间 */
    private void updateTime() {
        long currentTime = SystemClock.uptimeMillis();

        if (startTime == 0L) {
            startTime = currentTime;
        }

        // A zero duration is treated as 1000 ms so the modulo below never divides by zero.
        int duration = movie.duration();
        if (duration == 0) {
            duration = 1000;
        }
        // Loops playback. With duration 800 and 2000 ms elapsed, the frame time is 400.
        this.currentTime = (int) ((currentTime - startTime) % duration);

    }

    /** 获取GIF */
    public int getGifResource() {
        return gifResId;
    }

    /**
     * 绘制当前帧
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (movie != null) {
            // While paused, the same frame is drawn and no redraw is requested. If it was paused
            // from the start, the clock never starts and frame 0 is shown.
            if (!paused) {
                updateTime();
                drawMovie(canvas);
                refreshIfVisible();
            } else {
                drawMovie(canvas);
            }
        } else {
            super.onDraw(canvas);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // Centres the scaled GIF. The result is negative when the view is smaller than the GIF.
        offsetX = (getWidth() - scaledWidth) / 2.0f;
        offsetY = (getHeight() - scaledHeight) / 2.0f;
        visible = getVisibility() == VISIBLE;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Each axis with a size limit gives the ratio by which the GIF overflows it. The larger
        // ratio wins, which keeps the aspect ratio. A 400x200 GIF in a 200x200 limit gives scaleX
        // 2 and scaleY 1, so scale is 0.5 and the size is 200x100. UNSPECIFIED axes add no limit.
        if (movie != null) {
            final int inWidth = movie.width();
            final int inHeight = movie.height();

            final float scaleX;
            final float scaleY;

            int measureMode = MeasureSpec.getMode(widthMeasureSpec);
            if (measureMode != MeasureSpec.UNSPECIFIED) {
                int maximumWidth = MeasureSpec.getSize(widthMeasureSpec);

                // A limit of 0 makes the ratio infinite, so scale becomes 0 and the view measures
                // 0x0.
                if (inWidth > maximumWidth) {
                    scaleX = (float) inWidth / maximumWidth;
                } else {
                    scaleX = 1.0f;
                }
            } else {
                scaleX = 1.0f;
            }

            measureMode = MeasureSpec.getMode(heightMeasureSpec);
            if (measureMode != MeasureSpec.UNSPECIFIED) {
                int maximumHeight = MeasureSpec.getSize(heightMeasureSpec);

                if (inHeight > maximumHeight) {
                    scaleY = (float) inHeight / maximumHeight;
                } else {
                    scaleY = 1.0f;
                }
            } else {
                scaleY = 1.0f;
            }

            scale = 1.0f / Math.max(scaleX, scaleY);
            scaledWidth = (int) (inWidth * scale);
            scaledHeight = (int) (inHeight * scale);

            // The measured size is the scaled GIF size in every measure mode, including EXACTLY.
            setMeasuredDimension(scaledWidth, scaledHeight);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    @SuppressLint("NewApi")
    public void onScreenStateChanged(int screenState) {
        super.onScreenStateChanged(screenState);
        // Turning the screen back on calls refreshIfVisible and restarts the redraw chain.
        visible = screenState == SCREEN_STATE_ON;
        refreshIfVisible();
    }

    @Override
    @SuppressLint("NewApi")
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        visible = visibility == VISIBLE;
        refreshIfVisible();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        visible = visibility == VISIBLE;
        refreshIfVisible();
    }

    /**
     * Does nothing for a null or missing file. On a read error the stack trace is printed and the
     * previous movie stays in place.
     */
    public void setGifPic(File file) {
        if (file != null && file.exists()) {
            InputStream is = null;
            try {
                is = new FileInputStream(file);
                // The buffer is sized from the file length, and decoding uses the count that read
                // returned.
                byte[] bs = new byte[(int) file.length()];
                int readByte = is.read(bs);
                movie = Movie.decodeByteArray(bs, 0, readByte);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Measures again, because the new movie may have a different size and scale.
            requestLayout();
            refreshIfVisible();
        }
    }

    /** 设置GIF图像资源  */
    public void setGifResource(int resId) {
        gifResId = resId;
        // startTime is not reset, so the new movie starts at the elapsed time modulo its own
        // duration.
        movie = Movie.decodeStream(getResources().openRawResource(gifResId));
        requestLayout();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // Cleared before the super call, so onMeasure and onDraw use the ImageView path for this
        // drawable.
        movie = null;
        super.setImageDrawable(drawable);
    }

}
