/*
 * Abstract base for one page inside the invite tab view, generic over the data it binds.
 * Subclasses report the loading, filled, refresh-ended and network-error states by posting an
 * InviteRefreshEndEvent on the event bus. Each page shows or hides itself by comparing the tab
 * view's current index with its own getIndex. Shared helpers fill a friend-count title and a
 * footer link from a ProfileModel, and push the friend count up to an InviteTabView.
 */
package com.taltelix.sdk.invite;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.taltelix.sdk.R;
import com.taltelix.sdk.agentweb.AgentWebActivity;
import com.taltelix.sdk.common.SdkUrls;
import com.taltelix.sdk.common.StatisticsHelper;
import com.taltelix.sdk.event.InviteRefreshEndEvent;
import com.taltelix.sdk.util.EventBusUtils;
import com.taltelix.sdk.util.ToastUtils2;
import com.taltelix.sdk.view.DebouncedClickListener;

public abstract class InvitePageView<T> extends FrameLayout {

    /**
     * Set by subclasses once content has been shown, so that later onShow calls can skip
     * reloading.
     */
    protected boolean loaded;

    public InvitePageView(Context context) {
        this(context, null);
    }

    public InvitePageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract void onShow();

    public abstract void onRefresh();

    /**
     * Looks only at the grandparent view, so the count reaches InviteTabView only when the page
     * sits exactly one container below it; otherwise nothing happens.
     */
    protected void notifyFriendNumChanged(int friendNum) {
        ViewParent parent = getParent();
        if(parent != null) {
            ViewParent parent1 = parent.getParent();
            if(parent1 != null && parent1 instanceof InviteTabView) {
                ((InviteTabView)parent1).updateFriendNum(friendNum);
            }
        }
    }

    /**
     * No-op by default; InvitePresenter calls it right after issuing its request.
     */
    public void onLoadStart() {

    }

    public void bind(T data) {

    }

    /**
     * No-op by default; ProfileModel calls it after merging a new page of items.
     */
    public void onDataUpdated() {

    }

    /**
     * Each state is broadcast rather than delivered to one listener, so every subscriber to
     * InviteRefreshEndEvent receives it.
     */
    private void sendRefreshEvent(InviteFragment.InviteContentState state) {
        InviteRefreshEndEvent event = new InviteRefreshEndEvent();
        event.state = state;
        EventBusUtils.post(event);
    }

    protected void onRefreshEnd() {
        sendRefreshEvent(InviteFragment.InviteContentState.STATE_END_REFRESH);
    }

    protected void onFillContent() {
        sendRefreshEvent(InviteFragment.InviteContentState.STATE_FILL_CONTENT);
    }

    protected void onNetworkError() {
        sendRefreshEvent(InviteFragment.InviteContentState.STATE_ERROR_NETWORK);
    }

    public abstract int getIndex();

    protected void onLoading() {
        sendRefreshEvent(InviteFragment.InviteContentState.STATE_LOADING);
    }

    /**
     * Only the page whose index matches becomes VISIBLE; every other page is GONE and takes no
     * layout space.
     */
    public void setPageVisable(int currentIndex) {
        setVisibility(currentIndex == getIndex() ? VISIBLE : GONE);
    }

    /**
     * As InvitePresenter and ProfileModel use them, code 1 means the server answered with a code
     * other than 200 and code 2 means a business error from the callback; any other code shows
     * nothing.
     */
    public void showErrorToast(int errorCode) {
        if (errorCode == 1) {
            ToastUtils2.showShortToast(getContext(),R.string.planetsdk_network_request_error);
        } else if (errorCode == 2) {
            ToastUtils2.showShortToast(getContext(),R.string.planetsdk_network_request_failed);
        }
    }

    /**
     * Hides the footer for 20 or fewer friends. Above that, modelType 1 picks the income text and
     * URL, modelType 2 picks the tribute ones, and any other type leaves the text, title and URL
     * empty. For example, 21 friends with modelType 2 shows the tribute footer, and its debounced
     * click opens the tribute URL in AgentWebActivity.
     */
    public void bindFooter(View footerView, TextView footerText, ProfileModel profileModel, final int modelType) {
        if (footerView == null || footerText == null || profileModel == null) {
            return;
        }
        int inviteFriendNum = profileModel.getInviteFriendNum();
        // the footer link to the full list only appears for more than 20 friends
        if (inviteFriendNum <= 20) {
            footerView.setVisibility(GONE);
        } else {
            footerView.setVisibility(VISIBLE);
            String text = "";
            if (modelType == 1) {
                text = getContext().getString(R.string.planetsdk_invite_profile_income_footer);
            } else if (modelType == 2) {
                text = getContext().getString(R.string.planetsdk_invite_profile_tribute_footer);
            }
            footerText.setText(text);
            footerText.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onValidClick(View view) {
                    String title = "";
                    String url = "";
                    if (modelType == 1) {
                        url = SdkUrls.Urls.invitationProfitUrl;
                        title = getContext().getString(R.string.planetsdk_invite_tab_invite);
                        StatisticsHelper.reportEvent(getContext(), "");
                    } else if (modelType == 2) {
                        url = SdkUrls.Urls.inviteTributeUrl;
                        title = getContext().getString(R.string.planetsdk_invite_tab_supply);
                        StatisticsHelper.reportEvent(getContext(), "");
                    }
                    AgentWebActivity.startActivity(getContext(), url, title, false);
                }
            });
        }

    }

    /**
     * For example, 3 friends fills the count-taking string with "3"; zero or a negative count uses
     * the plain title string.
     */
    public void bindTitle(TextView titleView, ProfileModel model) {
        if (titleView == null || model == null) {
            return;
        }
        int inviteFriendNum = model.getInviteFriendNum();
        if (inviteFriendNum > 0) {
            titleView.setText(getResources().getString(R.string.planetsdk_invite_profile_index_name_pre, String.valueOf(inviteFriendNum)));
        } else {
            titleView.setText(getResources().getString(R.string.planetsdk_invite_profile_index_name));
        }
    }

}
