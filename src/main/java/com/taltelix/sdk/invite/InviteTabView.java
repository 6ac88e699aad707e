/*
 * Hosts three tabs and three InvitePageView pages, paired by positions 0, 1 and 2 in two parallel
 * lists filled in onFinishInflate. Selecting a position notifies the PageChangeListener, restyles
 * every tab, shows only the matching page and calls its onShow. It also keeps an unread badge on
 * the invite tab. The friend count reported by the pages is compared with the last seen count,
 * stored in SharedPrefs under the user id followed by "invite_friend_num".
 */
package com.taltelix.sdk.invite;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.taltelix.sdk.R;
import com.taltelix.sdk.common.StatisticsHelper;
import com.taltelix.sdk.user.UserManager;
import com.taltelix.sdk.util.SharedPrefs;

import java.util.ArrayList;
import java.util.List;

public class InviteTabView extends LinearLayout implements InviteTabItem.TabClickListener {

    /**
     * Stays -1 until the first selectPage in onFinishInflate; the page lookups in showCurrentPage
     * and refreshCurrentPage need a valid index.
     */
    private int currentIndex = -1;
    private int friendNum;

    private List<InviteTabItem> tabItems = new ArrayList<>();
    private List<InvitePageView> pages = new ArrayList<>();

    private InviteTabItem friendTab;
    private InviteTabItem inviteTab;
    private InviteTabItem supplyTab;
    private InvitePageView friendPage;
    private InvitePageView invitePage;
    private InvitePageView tributePage;
    private PageChangeListener pageChangeListener;

    public InviteTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Reselecting the current position, or a position past the end of the page list, does nothing,
     * so the listener fires only on a real change.
     */
    private void selectPage(int position) {
        if (currentIndex == position || position >= pages.size()) {
            return;
        }
        if (pageChangeListener != null) {
            pageChangeListener.onPageChange(position);
        }
        currentIndex = position;
        notifyTabSelected(currentIndex);
        notifyPageVisibility(currentIndex);
    }

    private void notifyPageVisibility(int currentIndex) {
        for (InvitePageView invitePageView : pages) {
            invitePageView.setPageVisable(currentIndex);
        }
        showCurrentPage();
    }

    private void notifyTabSelected(int currentIndex) {
        for (InviteTabItem item : tabItems) {
            item.onCurrentIndexChanged(currentIndex);
        }
    }

    public void showCurrentPage() {
        InvitePageView invitePageView = pages.get(currentIndex);
        invitePageView.onShow();
    }

    /**
     * With 5 stored and 8 reported, the invite tab shows a badge of 3. If that tab is already
     * open, 8 is stored instead and no badge appears. A count at or below the stored value changes
     * nothing.
     */
    public void updateFriendNum(int friendNum) {
        this.friendNum = friendNum;
        String userId = UserManager.getInstance().getUid();
        String name = userId + "invite_friend_num";
        int inviteFriendNum = SharedPrefs.getInt(name, 0);
        // new friends are marked on the invite tab unless that tab is already open
        if(friendNum > inviteFriendNum) {
            if(currentIndex == 1) {
                SharedPrefs.putInt(name, this.friendNum);
            } else {
                inviteTab.setRedPoint(true, friendNum - inviteFriendNum);
            }
        }
    }

    @Override
    public void onTabClick(InviteTabItem item) {
        int position = item.getIndex();
        selectPage(position);

        // Clearing the badge stores the latest friend count, so the next updateFriendNum marks
        // only friends added after this visit.
        if(position == 1 && inviteTab.isRedPointShown()) {
            item.setRedPoint(false,0);
            SharedPrefs.putInt(UserManager.getInstance().getUid() + "invite_friend_num", friendNum);
        }

        switch (item.getIndex()) {
            case 0:
                StatisticsHelper.reportEvent(getContext(), "");
                break;
            case 1:
                StatisticsHelper.reportEvent(getContext(), "");
                break;
            case 2:
                StatisticsHelper.reportEvent(getContext(), "");
                break;
        }
    }

    public void refreshCurrentPage() {
        InvitePageView invitePageView = pages.get(currentIndex);
        invitePageView.onRefresh();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        friendPage = (InvitePageView) findViewById(R.id.layout_invite_friend);
        invitePage = (InvitePageView) findViewById(R.id.layout_invite_profile);
        tributePage = (InvitePageView) findViewById(R.id.layout_tribute_profile);

        friendTab = (InviteTabItem) findViewById(R.id.tab_friend);
        inviteTab = (InviteTabItem) findViewById(R.id.tab_invite);
        supplyTab = (InviteTabItem) findViewById(R.id.tab_supply);

        pages.add(friendPage);
        pages.add(invitePage);
        pages.add(tributePage);

        tabItems.add(friendTab);
        tabItems.add(inviteTab);
        tabItems.add(supplyTab);

        friendTab.setOnTabClickListener(this);
        inviteTab.setOnTabClickListener(this);
        supplyTab.setOnTabClickListener(this);

        // Selects the friend tab at start, so that currentIndex is valid and exactly one page is
        // visible.
        selectPage(0);
    }

    /**
     * Reports the current index at once, so the listener starts in step with the selection made
     * during inflation.
     */
    public void setOnPageSelectListener(PageChangeListener pageChangeListener) {
        this.pageChangeListener = pageChangeListener;
        this.pageChangeListener.onPageChange(currentIndex);
    }

    public interface PageChangeListener {
        void onPageChange(int position);
    }
}
