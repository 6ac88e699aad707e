/*
 * A popup anchored to the bottom of the screen that lists the share channels from a ShareConfig.
 * The constructor inflates the layout and sizes the popup to screen width. If the config has
 * channels, it builds one item per channel and wires the cancel button; otherwise it shows an
 * error toast and dismisses. Tapping an item passes its ShareMedia and ShareInfo to the listener,
 * then closes the popup. showAtBottom dims the host Activity window to half alpha, and the dismiss
 * listener restores full alpha. Items with channel code 1 also get a hand image and a hot badge
 * placed over them in the root layout.
 */
package com.taltelix.sdk.share;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltelix.sdk.R;
import com.taltelix.sdk.share.bean.ShareConfig;
import com.taltelix.sdk.share.helper.ShareManager;
import com.taltelix.sdk.util.GlideUtils;
import com.taltelix.sdk.util.ScreenUtils;
import com.taltelix.sdk.util.ToastUtils2;

import java.util.List;

/**
 * 分享渠道PopupWindow
 */

public class ShareChannelPopup extends PopupWindow {

    /**
     * Used for inflation, resources and toasts. The window is dimmed only when this is an
     * Activity.
     */
    private Context context;
    private ShareConfig shareConfig;
    /**
     * Inflated once in setupViews, then searched for the item container, the root layout and the
     * cancel button.
     */
    private View contentView;

    /**
     * Null until setShareListener is called; while null, item taps do nothing and the popup stays
     * open.
     */
    private OnShareChannelListener shareListener;

    public interface OnShareChannelListener {
        void onShareChannelSelected(ShareManager.ShareMedia shareMedia, ShareConfig.ShareInfo shareInfo);
    }

    public ShareChannelPopup(Context context, ShareConfig shareConfig) {
        super(context, null);
        this.context = context;
        this.shareConfig = shareConfig;
        // Runs inside the constructor, before any listener can be set. That is why the click
        // handlers read the shareListener field at click time.
        setupViews();
    }

    private void setupViews() {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent; the popup's own width and height, set next, decide its
        // size.
        contentView = inflater.inflate(R.layout.planetsdk_popupwindow_share, null);
        setContentView(contentView);
        setWidth(ScreenUtils.getScreenWidth());
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Being focusable and outside-touchable, with a non-null background, lets outside taps and
        // the back key dismiss the popup. The blank BitmapDrawable supplies that background.
        setFocusable(true);
        setOutsideTouchable(true);
        setTouchable(true);
        setBackgroundDrawable(new BitmapDrawable());
        setAnimationStyle(R.style.PopupAnim);
        setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                // Restores the window alpha that showAtBottom lowered, however the popup is
                // dismissed.
                applyWindowAlpha(1f, context);
            }
        });
        // A null config, a null list and an empty list all take the error branch.
        if (shareConfig != null && shareConfig.getShareInfoList() != null && shareConfig.getShareInfoList().size() > 0) {
            buildShareItems();
            bindCancelButton();
        } else {
            if (context != null) {
                ToastUtils2.showLongToast(context, R.string.planetsdk_share_error_no_config);
            }
            // This dismiss happens before the popup has ever been shown.
            dismiss();
        }
    }

    /**
     * Only an Activity's window is changed; other context types leave the screen as it is.
     * FLAG_DIM_BEHIND is added on every call, including the call that restores alpha to 1.
     */
    private void applyWindowAlpha(float alpha, Context context) {
        if (context != null && context instanceof Activity) {
            Window window = ((Activity) context).getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            params.alpha = alpha;
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            window.setAttributes(params);
        }
    }

    /**
     * 在指定分享渠道上方添加手势与热门标记
     */
    private void addHighlightMarker(final RelativeLayout shareRootLayout, final int index, final LinearLayout parent) {
        try {
            if (parent != null && shareRootLayout != null && context != null) {
                int marginLeft = ScreenUtils.dpToPx(context,50);
                int marginTop = ScreenUtils.dpToPx(context,32);
                // Items are treated as equal width: screen width divided by the item count.
                // Example: a 1080 px screen with 3 items gives itemWidth 360, so item 1 starts at
                // 360.
                int itemWidth = ScreenUtils.getScreenWidth() / parent.getChildCount();
                // Half the item width minus 25 dp. With itemWidth 360 at density 3, this is 180 -
                // 75 = 105 px.
                int shareIconLeftMargin = itemWidth / 2 - ScreenUtils.dpToPx(context,25);
                ImageView ivHand = new ImageView(context);
                GlideUtils.loadUrl(context,"file:///android_asset/share_hand.gif", ivHand);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        ScreenUtils.dpToPx(context,42), ScreenUtils.dpToPx(context,54));
                // Example at density 3, index 1, itemWidth 360: left is 150 + 360 + 105 - 12 = 603
                // px, and top is 90 + 96 = 186 px.
                layoutParams.leftMargin = marginLeft + index * itemWidth + shareIconLeftMargin - ScreenUtils.dpToPx(context,4);
                layoutParams.topMargin = ScreenUtils.dpToPx(context,30) + marginTop;
                shareRootLayout.addView(ivHand, layoutParams);

                ImageView ivHot = new ImageView(context);
                GlideUtils.loadBitmapResource(context,R.drawable.planetsdk_share_hot, ivHot);
                RelativeLayout.LayoutParams imgParams = new RelativeLayout.LayoutParams(
                        ScreenUtils.dpToPx(context,30), ScreenUtils.dpToPx(context,16));
                // The badge sits 10 dp left of the same point and 6 dp above the base top offset.
                // At density 3 and index 1 that gives 150 + 360 + 105 - 30 = 585 px left and 96 -
                // 18 = 78 px top.
                imgParams.leftMargin = marginLeft + index * itemWidth + shareIconLeftMargin - ScreenUtils.dpToPx(context,10);
                imgParams.topMargin = marginTop - ScreenUtils.dpToPx(context,6);
                shareRootLayout.addView(ivHot, imgParams);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void addHighlightMarkers(RelativeLayout rootLayout, LinearLayout parent) {
        // Returns when the root layout is missing or empty. After this check, parent is used
        // without a null check.
        if (rootLayout == null || rootLayout.getChildCount() < 1){
            return;
        }
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child != null && child.getTag() != null){
                // buildShareItems sets each tag to the channel code as an Integer, and this cast
                // unboxes it.
                int shareChannel = (int) (child.getTag());
                if (shareChannel == 1){ // 只标记微信渠道
                    // i is the child's position in the container, which addHighlightMarker uses to
                    // pick that item's slot.
                    addHighlightMarker(rootLayout, i, parent);
                }
            }
        }
    }

    /**
     * 构建分享渠道子项目
     */
    private void buildShareItems() {
        if (contentView == null || context == null) {
            return;
        }
        LinearLayout parentLayout = (LinearLayout) contentView.findViewById(R.id.ll_share_view);
        RelativeLayout  shareRootLayout = (RelativeLayout) contentView.findViewById(R.id.share_root_layout);
        // Non-null and non-empty here, because setupViews checks the list before calling this
        // method.
        List<ShareConfig.ShareInfo> shareInfoList = shareConfig.getShareInfoList();

        final ShareManager shareManager = ShareManager.getInstance();
        for (final ShareConfig.ShareInfo shareInfo : shareInfoList) {
            View shareItem = LayoutInflater.from(context).inflate(R.layout.planetsdk_share_item_layout, parentLayout, false);
            ImageView shareIcon = (ImageView) shareItem.findViewById(R.id.iv_share_icon);
            TextView shareText = (TextView) shareItem.findViewById(R.id.iv_share_text);

            int imgID;
            int textID;
            ShareManager.ShareMedia shareMedia;
            // Codes 1, 2 and 3 map to SHARE_MEDIA_WEIXIN, SHARE_MEDIA_WEIXIN_CIRCLE and
            // SHARE_MEDIA_QQ. Any other code falls back to the QQ icon, text and media. The label
            // uses its income variant when ShareManager.isIncome() is true.
            switch (shareInfo.getShareChannel()) {
                case 1:
                    imgID = R.drawable.planetsdk_share_wechat_selector;
                    textID = shareManager.isIncome() ? R.string.planetsdk_share_icon_wechat_income : R.string.planetsdk_share_icon_wechat;
                    shareMedia = ShareManager.ShareMedia.SHARE_MEDIA_WEIXIN;
                    break;
                case 2:
                    imgID = R.drawable.planetsdk_share_wechat_circle_selector;
                    textID = shareManager.isIncome() ? R.string.planetsdk_share_icon_wechat_circle_income : R.string.planetsdk_share_icon_wechat_circle;
                    shareMedia = ShareManager.ShareMedia.SHARE_MEDIA_WEIXIN_CIRCLE;
                    break;
                case 3:
                    imgID = R.drawable.planetsdk_share_qq_selector;
                    textID = shareManager.isIncome() ? R.string.planetsdk_share_icon_qq_income : R.string.planetsdk_share_icon_qq;
                    shareMedia = ShareManager.ShareMedia.SHARE_MEDIA_QQ;
                    break;
                default:
                    imgID = R.drawable.planetsdk_share_qq_selector;
                    textID = shareManager.isIncome() ? R.string.planetsdk_share_icon_qq_income : R.string.planetsdk_share_icon_qq;
                    shareMedia = ShareManager.ShareMedia.SHARE_MEDIA_QQ;
                    break;
            }
            if (context != null) {
                GlideUtils.loadResource(context,imgID,shareIcon);
                shareText.setText(context.getString(textID));
            }

            // Copied to a final local so the anonymous click listener can capture the media chosen
            // by the switch.
            final ShareManager.ShareMedia channelMedia = shareMedia;
            shareItem.findViewById(R.id.item_root_view).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (shareListener != null) {
                        shareListener.onShareChannelSelected(channelMedia, shareInfo);
                        // Dismisses only after the listener has run, and only when a listener is
                        // set.
                        ShareChannelPopup.this.dismiss();
                    }
                }
            });
            // addHighlightMarkers reads this channel-code tag to decide which items get markers.
            shareItem.setTag(shareInfo.getShareChannel());
            parentLayout.addView(shareItem);
        }
        // Runs after every item is added, because marker positions depend on the final child
        // count.
        addHighlightMarkers(shareRootLayout,parentLayout);
    }

    /**
     * 绑定取消按钮
     */
    private void bindCancelButton() {
        if(contentView != null){
            contentView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
    }

    public ShareChannelPopup setShareListener(OnShareChannelListener listener) {
        shareListener = listener;
        // Returns this so the call can be chained with showAtBottom.
        return this;
    }

    public void showAtBottom(View parent) {
        // Shows the popup at the bottom of the window that holds parent, with no offset.
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        // Dims the host Activity window to 0.5 alpha; the dismiss listener sets it back to 1.
        applyWindowAlpha(0.5f, context);
    }

}
