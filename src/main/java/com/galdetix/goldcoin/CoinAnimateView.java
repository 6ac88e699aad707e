package com.galdetix.goldcoin;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * The coin of the coin toast with three twinkling stars: a large one at the top end, a small one
 * below it and a medium one at the bottom start. Each star plays its own frames in a loop while
 * the view is attached.
 */
public class CoinAnimateView extends View {
    /**
     * Each frame shows for 50 ms, about 20 a second. The large star's 15 frames loop every 750 ms,
     * the medium's 12 every 600 ms and the small's 11 every 550 ms. The loops have different
     * lengths, so the stars drift out of step and line up again only after 660 frames (33 s).
     */
    private static final long FRAME_DURATION = 50;

    private static final int[] STAR_L_FRAMES = {
            R.drawable.toast_star_l_0, R.drawable.toast_star_l_1, R.drawable.toast_star_l_2,
            R.drawable.toast_star_l_3, R.drawable.toast_star_l_4, R.drawable.toast_star_l_5,
            R.drawable.toast_star_l_6, R.drawable.toast_star_l_7, R.drawable.toast_star_l_8,
            R.drawable.toast_star_l_9, R.drawable.toast_star_l_10, R.drawable.toast_star_l_11,
            R.drawable.toast_star_l_12, R.drawable.toast_star_l_13, R.drawable.toast_star_l_14};
    private static final int[] STAR_M_FRAMES = {
            R.drawable.toast_star_m_0, R.drawable.toast_star_m_1, R.drawable.toast_star_m_2,
            R.drawable.toast_star_m_3, R.drawable.toast_star_m_4, R.drawable.toast_star_m_5,
            R.drawable.toast_star_m_6, R.drawable.toast_star_m_7, R.drawable.toast_star_m_8,
            R.drawable.toast_star_m_9, R.drawable.toast_star_m_10, R.drawable.toast_star_m_11};
    private static final int[] STAR_S_FRAMES = {
            R.drawable.toast_star_s_0, R.drawable.toast_star_s_1, R.drawable.toast_star_s_2,
            R.drawable.toast_star_s_3, R.drawable.toast_star_s_4, R.drawable.toast_star_s_5,
            R.drawable.toast_star_s_6, R.drawable.toast_star_s_7, R.drawable.toast_star_s_8,
            R.drawable.toast_star_s_9, R.drawable.toast_star_s_10};

    /**
     * These come from the view's attributes; any that is unset is 0.
     */
    private int animateWidth;
    private int animateHeight;
    private Drawable coin;
    private int starLTop;
    private int starLEnd;
    private int starSTop;
    private int starSEnd;
    private int starMBottom;
    private int starMStart;

    private Drawable[] starL;
    private Drawable[] starM;
    private Drawable[] starS;
    private long startTime;

    public CoinAnimateView(Context context) {
        this(context, null);
    }

    public CoinAnimateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CoinAnimateView);
        animateWidth = a.getDimensionPixelSize(R.styleable.CoinAnimateView_animate_width, 0);
        animateHeight = a.getDimensionPixelSize(R.styleable.CoinAnimateView_animate_height, 0);
        coin = a.getDrawable(R.styleable.CoinAnimateView_coin_src);
        starLTop = a.getDimensionPixelSize(R.styleable.CoinAnimateView_star_l_top, 0);
        starLEnd = a.getDimensionPixelSize(R.styleable.CoinAnimateView_star_l_end, 0);
        starSTop = a.getDimensionPixelSize(R.styleable.CoinAnimateView_star_s_top, 0);
        starSEnd = a.getDimensionPixelSize(R.styleable.CoinAnimateView_star_s_end, 0);
        starMBottom = a.getDimensionPixelSize(R.styleable.CoinAnimateView_star_m_bottom, 0);
        starMStart = a.getDimensionPixelSize(R.styleable.CoinAnimateView_star_m_start, 0);
        a.recycle();
        starL = loadFrames(STAR_L_FRAMES);
        starM = loadFrames(STAR_M_FRAMES);
        starS = loadFrames(STAR_S_FRAMES);
    }

    /**
     * All frames are loaded once, in the constructor, so that onDraw never looks up a resource.
     */
    private Drawable[] loadFrames(int[] ids) {
        Drawable[] frames = new Drawable[ids.length];
        for (int i = 0; i < ids.length; i++) {
            frames[i] = getResources().getDrawable(ids[i]);
        }
        return frames;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The animate size is the wanted size: an AT_MOST spec caps it and an EXACTLY spec
        // replaces it. When the attributes are unset it is 0.
        setMeasuredDimension(resolveSize(animateWidth, widthMeasureSpec),
                resolveSize(animateHeight, heightMeasureSpec));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // This is reset on every attach, so each time the view is shown again the loops restart at
        // frame 0.
        startTime = SystemClock.uptimeMillis();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        if (coin != null) {
            // The coin is centred at its intrinsic size, clamped to the view so its bounds never
            // reach outside it.
            int w = Math.min(coin.getIntrinsicWidth(), width);
            int h = Math.min(coin.getIntrinsicHeight(), height);
            int left = (width - w) / 2;
            int top = (height - h) / 2;
            coin.setBounds(left, top, left + w, top + h);
            coin.draw(canvas);
        }
        // Frame count since attach. For example, 1230 ms elapsed is frame 24, which shows frame 9
        // of the large star, 0 of the medium and 2 of the small.
        long frame = (SystemClock.uptimeMillis() - startTime) / FRAME_DURATION;

        Drawable l = starL[(int) (frame % starL.length)];
        // The large and small stars are placed from the right edge: left = width - end offset -
        // star width.
        drawStar(canvas, l, width - starLEnd - l.getIntrinsicWidth(), starLTop);
        Drawable s = starS[(int) (frame % starS.length)];
        drawStar(canvas, s, width - starSEnd - s.getIntrinsicWidth(), starSTop);
        Drawable m = starM[(int) (frame % starM.length)];
        // The medium star is placed from the left edge and the bottom.
        drawStar(canvas, m, starMStart, height - starMBottom - m.getIntrinsicHeight());

        // The next frame is scheduled only while attached, so the loop stops on detach. It
        // restarts from onAttachedToWindow.
        if (isAttachedToWindow()) {
            postInvalidateDelayed(FRAME_DURATION);
        }
    }

    private void drawStar(Canvas canvas, Drawable star, int left, int top) {
        star.setBounds(left, top, left + star.getIntrinsicWidth(), top + star.getIntrinsicHeight());
        star.draw(canvas);
    }
}
