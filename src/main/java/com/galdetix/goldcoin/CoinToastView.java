package com.galdetix.goldcoin;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The coin toast: the coin animation, the gold amount and, in the larger layout, a notice line.
 * CoinToastManager adds it with a match-parent height, so it measures itself to the toast_width and
 * toast_height its layout gives.
 */
public class CoinToastView extends FrameLayout {
    private int toastWidth;
    private int toastHeight;
    private TextView coinView;
    private TextView noticeView;

    public CoinToastView(Context context) {
        this(context, null);
    }

    public CoinToastView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CoinToastView);
        toastWidth = a.getDimensionPixelSize(R.styleable.CoinToastView_toast_width, 0);
        toastHeight = a.getDimensionPixelSize(R.styleable.CoinToastView_toast_height, 0);
        a.recycle();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The notice view is null in the smaller layout, so setNotice checks it. setGold expects
        // the coin view to be present.
        coinView = (TextView) findViewById(R.id.coin);
        noticeView = (TextView) findViewById(R.id.notice);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A positive toast size replaces the parent's spec with EXACTLY, including the
        // match-parent height. A size of 0 (unset) keeps the parent's spec.
        if (toastWidth > 0) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(toastWidth, MeasureSpec.EXACTLY);
        }
        if (toastHeight > 0) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(toastHeight, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setGold(int gold) {
        // The amount is formatted into gold_text_content.
        coinView.setText(getResources().getString(R.string.gold_text_content, gold));
    }

    /**
     * Only the larger layout has a notice line; an empty notice hides it.
     */
    public void setNotice(String notice) {
        if (noticeView != null) {
            noticeView.setText(notice);
            noticeView.setVisibility(TextUtils.isEmpty(notice) ? GONE : VISIBLE);
        }
    }
}
