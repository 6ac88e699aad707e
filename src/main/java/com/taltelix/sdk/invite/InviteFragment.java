package com.taltelix.sdk.invite;

import android.view.View;
import android.widget.ImageView;

import com.gongwen.marqueen.MarqueeView;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.taltelix.sdk.R;
import com.taltelix.sdk.agentweb.AgentWebActivity;
import com.taltelix.sdk.base.BaseFragment;
import com.taltelix.sdk.event.BannerBindEvent;
import com.taltelix.sdk.event.InviteRefreshEndEvent;
import com.taltelix.sdk.event.NoticeBindEvent;
import com.taltelix.sdk.invite.bean.BannerInfo;
import com.taltelix.sdk.util.EventBusUtils;
import com.taltelix.sdk.util.GlideUtils;
import com.taltelix.sdk.view.DefaultRefreshLayout;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The invite page: the notice, the banner and the tabs of invite, income and tribute, refreshed by
 * pulling down.
 */
public class InviteFragment extends BaseFragment {

    /** What a page says of its content when it has loaded, failed or started loading. */
    public enum InviteContentState {
        STATE_FILL_CONTENT, STATE_END_REFRESH, STATE_ERROR_NETWORK, STATE_LOADING
    }

    private DefaultRefreshLayout refreshLayout;
    private InviteTabView tabView;
    private MarqueeView marqueeView;
    private ImageView bannerView;
    private NoticeMarqueeAdapter noticeAdapter;

    @Override
    protected int getContentView() {
        return R.layout.planetsdk_fragment_invite;
    }

    @Override
    protected void init() {
        refreshLayout = (DefaultRefreshLayout) mRootView.findViewById(R.id.invite_refresh_layout);
        tabView = (InviteTabView) mRootView.findViewById(R.id.invite_tab_view);
        marqueeView = (MarqueeView) mRootView.findViewById(R.id.marquee_view);
        bannerView = (ImageView) mRootView.findViewById(R.id.notice_banner);
        noticeAdapter = new NoticeMarqueeAdapter(mActivity);
        marqueeView.setMarqueeFactory(noticeAdapter);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout layout) {
                // Pull to refresh reloads only the visible tab. The spinner stops when that page
                // posts an InviteRefreshEndEvent.
                tabView.refreshCurrentPage();
            }
        });
        // Registered here and unregistered in onDestroyView, so events do not reach views that are
        // gone.
        EventBusUtils.register(this);
    }

    @Override
    public void onDestroyView() {
        EventBusUtils.unregister(this);
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEnd(InviteRefreshEndEvent event) {
        // A loading state keeps the spinner running; the loaded, ended and error states all stop
        // it.
        if (event.state != InviteContentState.STATE_LOADING) {
            refreshLayout.finishRefresh();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNoticeBind(NoticeBindEvent event) {
        // A null or invalid notice keeps the items the marquee already shows.
        if (event.noticeInfo != null && event.noticeInfo.isValid()) {
            noticeAdapter.setData(event.noticeInfo.noticeList);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBannerBind(BannerBindEvent event) {
        // Final so the click listener opens the banner of this event. A later event sets a new
        // listener.
        final BannerInfo banner = event.bannerInfo;
        // A banner that arrives after the activity is gone is dropped, so no image is loaded for a
        // dead screen.
        if (banner == null || !isActivityEnabled()) {
            return;
        }
        // The banner view is only ever made visible here, once a banner arrives.
        bannerView.setVisibility(View.VISIBLE);
        GlideUtils.loadUrl(mActivity, banner.bannerImageUrl, bannerView);
        bannerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AgentWebActivity.startActivity(v.getContext(), banner.bannerLinkUrl, banner.title, false);
            }
        });
    }
}
