package com.taltelix.sdk.invite;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.taltelix.sdk.R;
import com.taltelix.sdk.event.BannerBindEvent;
import com.taltelix.sdk.event.NoticeBindEvent;
import com.taltelix.sdk.invite.bean.InvitePageInfo;
import com.taltelix.sdk.util.EventBusUtils;

/**
 * The invite tab of the invite page: the invite bonus and the skill steps from Invite,index; the
 * notice and banner go to the page above it as events.
 */
public class InviteFriendView extends InvitePageView<InvitePageInfo> {

    private final InvitePresenter presenter;
    private final TextView bonusTitleView;
    private final TextView bonusDescView;
    private final InviteSkillView skillView;

    public InviteFriendView(Context context) {
        this(context, null);
    }

    public InviteFriendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(getContext(), R.layout.planetsdk_view_invite_friend, this);
        bonusTitleView = (TextView) findViewById(R.id.tv_bonus_title);
        bonusDescView = (TextView) findViewById(R.id.tv_bonus_desc);
        skillView = (InviteSkillView) findViewById(R.id.invite_skill_view);
        findViewById(R.id.btn_invite).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InviteLauncher.shareInvite(getContext());
            }
        });
        // Created last, after every view is found, since its callbacks write to them.
        presenter = new InvitePresenter(context);
        presenter.setView(this);
    }

    @Override
    public void onShow() {
        // Loads once, on the first show; later reloads come from onRefresh.
        if (!loaded) {
            presenter.loadData();
        }
    }

    @Override
    public void onRefresh() {
        presenter.loadData();
    }

    @Override
    public void onLoadStart() {
        onLoading();
    }

    @Override
    public void showErrorToast(int errorCode) {
        super.showErrorToast(errorCode);
        onNetworkError();
    }

    @Override
    public void bind(InvitePageInfo data) {
        // No data still ends the refresh, but loaded stays false, so the next show tries again.
        if (data == null) {
            onRefreshEnd();
            return;
        }
        loaded = true;
        notifyFriendNumChanged(data.inviteFriendNum);
        // A null or invalid bonus leaves the texts shown before.
        if (data.inviteBonus != null && data.inviteBonus.isValid()) {
            bonusTitleView.setText(data.inviteBonus.bonusTitle);
            bonusDescView.setText(data.inviteBonus.bonusDesc);
        }
        skillView.bindSkillInfo(data.inviteSkill);
        // The notice is posted even when it is null; the fragment ignores a null or invalid one.
        NoticeBindEvent notice = new NoticeBindEvent();
        notice.noticeInfo = data.publicNoticeInfo;
        EventBusUtils.post(notice);
        // Only the first banner is shown. With none, no event is posted and the fragment keeps the
        // last banner.
        if (data.inviteBanner != null && !data.inviteBanner.isEmpty()) {
            BannerBindEvent banner = new BannerBindEvent();
            banner.bannerInfo = data.inviteBanner.get(0);
            EventBusUtils.post(banner);
        }
        // The filled state is reported last, after everything is bound.
        onFillContent();
    }

    @Override
    public int getIndex() {
        return 0;
    }
}
