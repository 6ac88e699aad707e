/*
 * Title bar view inflated from a layout and styled from UserCenterSDK settings. Both constructors
 * give it full width and content height, then call initViews. initViews finds the status bar, bar
 * layout, left and right buttons and right container, then applies the background color, the
 * pressed-state text colors and the back icon. The left TextView also serves as the title, so the
 * title text and the back arrow share one view. The setters mostly forward to these child views;
 * several guard mTitleBarLayout against null because setTitleBarLayout can replace it.
 */
package com.zendevan;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendevan.library1.util.StringUtils;

public class TitleBarView extends LinearLayout {

    private View mView;

    private View mStatusBarView;

    private LinearLayout mTitleBarLayout;

    private TextView mTitleView;

    private TextView mBtnLeft;

    private Button mBtnRight;

    private LinearLayout mLayoutRight;

    /**
     * ColorStateList takes the first matching state set, so order matters. A pressed, enabled view
     * gets pressed. An enabled, focused one gets focused. Any other enabled view gets normal. A
     * disabled but focused view gets focused. A disabled view in a focused window gets unable, and
     * the empty set falls back to normal.
     */
    private ColorStateList createColorStateList(int normal, int pressed, int focused, int unable) {
        int[] colors = new int[]{pressed, focused, normal, focused, unable, normal};
        int[][] states = new int[6][];
        states[0] = new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled};
        states[1] = new int[]{android.R.attr.state_enabled, android.R.attr.state_focused};
        states[2] = new int[]{android.R.attr.state_enabled};
        states[3] = new int[]{android.R.attr.state_focused};
        states[4] = new int[]{android.R.attr.state_window_focused};
        states[5] = new int[]{};
        ColorStateList colorList = new ColorStateList(states, colors);
        return colorList;
    }

    /**
     * A null argument falls back to the bundled back drawable for that state. The pressed entry is
     * added first so it is matched before the not-pressed one.
     */
    public StateListDrawable createStateListDrawable(Drawable unpressed,Drawable pressed){
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_pressed},pressed==null?getResources().getDrawable(R.drawable.user_center_back_press_belongto_uc2345):pressed);
        drawable.addState(new int[]{-android.R.attr.state_pressed},unpressed==null?getResources().getDrawable(R.drawable.user_center_back_belongto_uc2345):unpressed);
        return drawable;
    }

    public TitleBarView(Context context) {
        super(context);
        // Full width and content height are set before inflating; a parent that adds this view
        // with its own params replaces them.
        LayoutParams layoutParam = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setLayoutParams(layoutParam);
        initViews(context);
    }

    public TitleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutParams layoutParam = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setLayoutParams(layoutParam);
        initViews(context);
    }

    public TextView getBtnLeft() {
        return mBtnLeft;
    }

    public Button getBtnRight() {
        return mBtnRight;
    }

    public LinearLayout getLayoutRight() {
        return mLayoutRight;
    }

    public View getStatusBarView() {
        return mStatusBarView;
    }


    public LinearLayout getTitleBarLayout() {
        return mTitleBarLayout;
    }

    public TextView getTitleView() {
        return mTitleView;
    }

    public View getView() {
        return mView;
    }

    public void initViews(Context context) {
        // With this view as root, the layout's children are attached to this LinearLayout and
        // inflate returns the root, so mView is the bar itself.
        mView = LayoutInflater.from(context).inflate(R.layout.titlebar_view_belongto_uc2345, this);
        mStatusBarView = mView.findViewById(R.id.status_bar_view);
        mTitleBarLayout = (LinearLayout) mView.findViewById(R.id.titlebar_layout);
        mBtnRight = (Button) mView.findViewById(R.id.title_btn_rihgt);
        mBtnLeft = (TextView) mView.findViewById(R.id.title_btn_left);
        // The title is shown on the left button (setTitle).
        mTitleView = mBtnLeft;
        mLayoutRight = (LinearLayout) mView.findViewById(R.id.title_layout_right);

        // SDK colors and drawables are read once here, so later SDK changes do not restyle a bar
        // that already exists.
        mTitleBarLayout.setBackgroundColor(UserCenterSDK.getInstance().getTitleBarBgColor());

        // The normal color is also passed as focused and unable, so the text changes color only
        // while pressed.
        mBtnLeft.setTextColor(createColorStateList(
                UserCenterSDK.getInstance().getTitleBarTextColorNormal(),
                UserCenterSDK.getInstance().getTitleBarTextColorPressed(),
                UserCenterSDK.getInstance().getTitleBarTextColorNormal(),
                UserCenterSDK.getInstance().getTitleBarTextColorNormal()));

        mBtnRight.setTextColor(createColorStateList(
                UserCenterSDK.getInstance().getTitleBarTextColorNormal(),
                UserCenterSDK.getInstance().getTitleBarTextColorPressed(),
                UserCenterSDK.getInstance().getTitleBarTextColorNormal(),
                UserCenterSDK.getInstance().getTitleBarTextColorNormal()));

        // Null SDK drawables are replaced by the defaults in createStateListDrawable.
        StateListDrawable drawable = createStateListDrawable(
                UserCenterSDK.getInstance().getTitleBarBackDrawableNormal(),
                UserCenterSDK.getInstance().getTitleBarBackDrawablePressed());
        // Places the back icon to the left of the title text on the same view.
        mBtnLeft.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
    }

    public void setBtnRightBackground(int resid) {
        mBtnRight.setBackgroundResource(resid);
    }


    /**
     * Empty text hides both the button and its container as INVISIBLE, so they keep their space
     * and the rest of the bar does not shift.
     */
    public void setBtnRightText(String str) {
        if (StringUtils.isEmpty(str)) {
            mBtnRight.setText("");
            getBtnRight().setVisibility(View.INVISIBLE);
            mLayoutRight.setVisibility(View.INVISIBLE);
        } else {
            mBtnRight.setText(str);
            getBtnRight().setVisibility(View.VISIBLE);
            mLayoutRight.setVisibility(View.VISIBLE);
        }
    }

    public void setBtnRightVisibility(int visibility) {
        mBtnRight.setVisibility(visibility);
    }


    public void setLayoutRightVisibility(int visibility) {
        mLayoutRight.setVisibility(visibility);
    }

    public void setLayoutRihgtBackground(int resid) {
        mLayoutRight.setBackgroundResource(resid);
    }

    public void setTitle(String str) {
        mBtnLeft.setText(str);
    }

    /**
     * Applies to mTitleView, which is the left button unless setTitleView replaced it.
     */
    public void setTitleBackground(int resid) {
        mTitleView.setBackgroundResource(resid);
    }

    /**
     * Replaces only the reference used by the setters below and does not change what is displayed;
     * the null checks below guard against a null passed here.
     */
    public void setTitleBarLayout(LinearLayout mTitleBarLayout) {
        this.mTitleBarLayout = mTitleBarLayout;
    }

    public void setTitleBarLayoutVisibility(int visibility) {
        if (mTitleBarLayout != null) {
            mTitleBarLayout.setVisibility(visibility);
        }

    }

    public void setTitleBarLayouttBackground(int resid) {
        if (mTitleBarLayout != null)
            mTitleBarLayout.setBackgroundResource(resid);
    }

    public void setTitleBarLayouttBackgroundColor(int color) {
        if (mTitleBarLayout != null)
            mTitleBarLayout.setBackgroundColor(color);
    }

    public void setTitleColor(int color) {
        mTitleView.setTextColor(color);
    }

    /**
     * Redirects setTitleBackground and setTitleColor, but setTitle still writes to mBtnLeft.
     */
    public void setTitleView(TextView mTitleView) {
        this.mTitleView = mTitleView;
    }

    /**
     * Replaces only the reference used by getView and setViewVisibility; the layout itself is
     * unchanged.
     */
    public void setView(View mView) {
        this.mView = mView;
    }

    public void setViewVisibility(int visibility) {
        mView.setVisibility(visibility);
    }

}
