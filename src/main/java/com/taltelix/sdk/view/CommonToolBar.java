/*
 * Title bar widget that inflates its layout into itself and configures it from XML attributes. The
 * attributes set the title and the confirm text, and whether the back button, the confirm button
 * and the divider show. Clicks on the back and confirm areas go to listeners the host sets later,
 * and the public setters change the title, colours and icon after construction. The constructor
 * must run initViews first, because setViews and setListeners use the views it finds.
 */
package com.taltelix.sdk.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltelix.sdk.R;
import com.taltelix.sdk.statusbar.StatusBarUtil2;

/**
 * 通用的toolbar
 */
public class CommonToolBar extends LinearLayout {
    /**
     * The context is assigned in the AttributeSet constructor. The single-argument
     * constructor delegates to it, so views and listeners are always set.
     */
    private Context context;

    private TextView titleView;
    private View dividerLine;
    private LinearLayout confirmLayout, backLayout;
    private ImageView backIcon;
    private OnBackClickListener onBackClickListener;
    private OnConfirmClickListener onConfirmClickListener;
    private TextView confirmTextView;

    public CommonToolBar(Context context) {
        this(context, null);
    }

    public CommonToolBar(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
        initViews();
        setViews(attributeSet);
        setListeners();
    }

    private void initViews() {
        // Passing this as the root attaches the inflated layout to the toolbar, so the lookups
        // below search the toolbar's own subtree.
        View rootView = LayoutInflater.from(context).inflate(R.layout.planetsdk_view_common_toolbar, this);
        backLayout = (LinearLayout) rootView.findViewById(R.id.ll_common_toolbar_back);
        backIcon = (ImageView) rootView.findViewById(R.id.iv_back);
        confirmLayout = (LinearLayout) rootView.findViewById(R.id.ll_common_toolbar_confirm);
        titleView = (TextView) rootView.findViewById(R.id.tv_common_toolbar_title);
        confirmTextView = (TextView) rootView.findViewById(R.id.tv_common_toolbar_confirm);
        dividerLine = rootView.findViewById(R.id.toolbar_divider);
    }

    private void setListeners() {
        // The listener fields are read at click time, so a listener set after construction still
        // takes effect; while none is set, a click does nothing.
        backLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onBackClickListener != null) {
                    onBackClickListener.onBackClick();
                }
            }
        });
        confirmLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onConfirmClickListener != null) {
                    onConfirmClickListener.onConfirmClick();
                }
            }
        });
    }

    private void setViews(AttributeSet attributeSet) {
        StatusBarUtil2.setStatusBarPadding(findViewById(R.id.rl_common_toolbar));

        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.planetsdk_CommonToolBar);
        // -1 means no title attribute; the title then keeps the text the layout gives it. The
        // confirm label falls back to R.string.planetsdk_confirm.
        int titleId = typedArray.getResourceId(R.styleable.planetsdk_CommonToolBar_toolbar_title, -1);
        int confirmId = typedArray.getResourceId(R.styleable.planetsdk_CommonToolBar_confirm, R.string.planetsdk_confirm);
        // Defaults: the back button and the divider are shown, the confirm button is hidden.
        boolean hasBack = typedArray.getBoolean(R.styleable.planetsdk_CommonToolBar_has_back, true);
        boolean hasConfirm = typedArray.getBoolean(R.styleable.planetsdk_CommonToolBar_has_confirm, false);
        boolean hasDividerLine = typedArray.getBoolean(R.styleable.planetsdk_CommonToolBar_divider_line, true);
        // The values are copied into locals first, so the array can be recycled before they are
        // applied.
        typedArray.recycle();

        if (titleId != -1) {
            titleView.setText(titleId);
        }

        confirmTextView.setText(confirmId);

        if (!hasBack) {
            // INVISIBLE, not GONE: the hidden element keeps its space, so the title's position
            // does not shift.
            backLayout.setVisibility(View.INVISIBLE);
        }
        if (!hasConfirm) {
            confirmLayout.setVisibility(View.INVISIBLE);
        }
        if (!hasDividerLine){
            dividerLine.setVisibility(View.INVISIBLE);
        }
    }

    public TextView getConfirmTextView() {
        return confirmTextView;
    }

    public void setBackIcon(int resId) {
        backIcon.setImageResource(resId);
    }

    public void setBarBackgroundColor(int color) {
        // Colours the first child rather than this view; nothing happens if there is no child.
        View barLayout = getChildAt(0);
        if (barLayout != null) {
            barLayout.setBackgroundColor(color);
        }
    }

    /**
     * Replaces the label set from the confirm attribute.
     */
    public void setConfirmButtonText(String text) {
        confirmTextView.setText(text);
    }

    public void setOnBackClickListener(OnBackClickListener onBackClickListener) {
        this.onBackClickListener = onBackClickListener;
    }

    public void setOnConfirmClickListener(OnConfirmClickListener onConfirmClickListener) {
        this.onConfirmClickListener = onConfirmClickListener;
    }


    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setTitleColor(int color) {
        titleView.setTextColor(color);
    }

    public void setToolBarLineVisible(boolean visible) {
        // Hiding uses INVISIBLE, as the divider_line attribute does, so the rest of the bar does
        // not move.
        dividerLine.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public interface OnBackClickListener {
        public void onBackClick();
    }

    public interface OnConfirmClickListener {
        public void onConfirmClick();
    }

}
