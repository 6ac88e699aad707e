/*
 * A row of three share buttons for QQ, WeChat and WeChat Moments. init inflates the layout, gives
 * each icon a mask that switches between transparent and half-transparent black through a
 * DisplayUtils color state list, and makes this view the click handler for all three buttons.
 * onClick maps the tapped button to a ShareSDK Platform and passes it to the listener set through
 * setOnPlatformClickListener, then records two tracking events. With no listener set, or when the
 * platform lookup fails, a tap does nothing.
 */
package com.norbetro.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.norbetro.R;
import com.norbetro.stats.EventTracker;
import com.norbetro.util.DisplayUtils;

public class FloatShareView extends LinearLayout implements View.OnClickListener {
    
    /**
     * Receives the resolved platform; called only when the lookup returned a non-null platform.
     */
    public interface OnPlatformClickListener {
        void onPlatformClick(Platform platform);
    }
    
    private OnPlatformClickListener platformClickListener;
    
    private View qqButton;
    private View weixinButton;
    private View pengyouquanButton;
    
    private MaskableImageView qqIcon;
    private MaskableImageView weixinIcon;
    private MaskableImageView pengyouquanIcon;

    public FloatShareView(Context context) {
        super(context);
        init(context);
    }
    
    public FloatShareView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }
    
    public FloatShareView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }
    
    /**
     * Any exception from ShareSDK is swallowed and yields null, which onClick treats as no share.
     */
    private Platform getPlatform(String name) {
        Platform p = null;
        try {
            p = ShareSDK.getPlatform(name);
        } catch (Exception e) {
        }
        return p;
    }
    
    private void init(Context context) {
        // A null context skips inflation, leaving every button and icon field null.
        if (context != null) {
            LayoutInflater.from(context).inflate(R.layout.float_share_layout, this);
            
            qqButton = findViewById(R.id.share_qq);
            weixinButton = findViewById(R.id.share_weixin);
            pengyouquanButton = findViewById(R.id.share_pengyouquan);
            
            qqIcon = (MaskableImageView) findViewById(R.id.img_share_qq);
            weixinIcon = (MaskableImageView) findViewById(R.id.img_share_weixin);
            pengyouquanIcon = (MaskableImageView) findViewById(R.id.img_share_pengyouquan);
            
            qqIcon.setColorMaskEnable(true);
            qqIcon.setColorStateList(DisplayUtils.createColorStateList(Color.TRANSPARENT, Color.parseColor("#80000000")));
            weixinIcon.setColorMaskEnable(true);
            weixinIcon.setColorStateList(DisplayUtils.createColorStateList(Color.TRANSPARENT, Color.parseColor("#80000000")));
            pengyouquanIcon.setColorMaskEnable(true);
            pengyouquanIcon.setColorStateList(DisplayUtils.createColorStateList(Color.TRANSPARENT, Color.parseColor("#80000000")));
            
            qqButton.setOnClickListener(this);
            weixinButton.setOnClickListener(this);
            pengyouquanButton.setOnClickListener(this);
        }
    }
    
    @Override
    public void onClick(View v) {
        Platform pform = null;
        String taName = null;
        // An unmatched id leaves pform null, so nothing below runs.
        switch (v.getId()) {
        case R.id.share_weixin:
            pform = getPlatform(Wechat.NAME);
            taName = "黄历详情页_悬浮分享_微信_点击";
            break;
        case R.id.share_qq:
            pform = getPlatform(QQ.NAME);
            taName = "黄历详情页_悬浮分享_QQ_点击";
            break;
        case R.id.share_pengyouquan:
            pform = getPlatform(WechatMoments.NAME);
            taName = "黄历详情页_悬浮分享_朋友圈_点击";
            break;
        }
        // Both events are tracked only after the listener is called: first the per-platform name,
        // then the shared total.
        if (platformClickListener != null && pform != null) {
            platformClickListener.onPlatformClick(pform);
            EventTracker.trackEvent(getContext(), taName);
            EventTracker.trackEvent(getContext(), "黄历详情页_悬浮分享_总点击");
        }
    }
    
    /**
     * Replaces any earlier listener; passing null turns taps into no-ops.
     */
    public void setOnPlatformClickListener(OnPlatformClickListener listener) {
        this.platformClickListener = listener;
    }
    
}
