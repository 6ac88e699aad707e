package com.taltelix.sdk.invite;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.taltelix.sdk.R;
import com.taltelix.sdk.invite.widget.ScrollLinearLayoutManager;

/**
 * The income tab of the invite page: the friends who earned for the user, as the tribute tab shows
 * its own list.
 */
public class IncomeProfileView extends InvitePageView {

    private final ProfileModel model;
    private final ProfileAdapter adapter;
    private final TextView footerView;
    private final View contentView;
    private final View noDataView;
    private final TextView titleView;
    private final View footerContainer;
    private final View loadingView;

    public IncomeProfileView(Context context) {
        this(context, null);
    }

    public IncomeProfileView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(getContext(), R.layout.planetsdk_view_invite_income, this);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_recycler_view);
        ScrollLinearLayoutManager layoutManager = new ScrollLinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        // With scrolling off, the list lays out all its rows and the enclosing page does the
        // scrolling.
        layoutManager.setScrollEnabled(false);
        recyclerView.setLayoutManager(layoutManager);
        // Kept unfocusable so the list does not take focus from the page when it is shown.
        recyclerView.setFocusable(false);
        footerView = (TextView) findViewById(R.id.tv_footer);
        contentView = findViewById(R.id.profile_content);
        noDataView = findViewById(R.id.no_data);
        loadingView = findViewById(R.id.view_loading);
        titleView = (TextView) findViewById(R.id.tv_income_friend_tab);
        footerContainer = findViewById(R.id.fl_invite_profile_footer);
        // The 1 matches the index given to bindFooter and returned by getIndex.
        model = new ProfileModel(getContext(), 1, this);
        adapter = new ProfileAdapter(getContext(), model);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onShow() {
        // Only the first show loads; after that, new data comes by pull to refresh.
        if (!loaded) {
            model.reset();
        }
    }

    @Override
    public void onRefresh() {
        model.reset();
    }

    @Override
    public void onDataUpdated() {
        adapter.notifyDataSetChanged();
        notifyFriendNumChanged(model.getInviteFriendNum());
        bindTitle(titleView, model);
        bindFooter(footerContainer, footerView, model, 1);
        // The empty view is swapped for the content once, on the first update that has rows. A
        // later empty update leaves the content shown.
        if (!loaded && adapter.getItemCount() > 0) {
            loaded = true;
            noDataView.setVisibility(GONE);
            contentView.setVisibility(VISIBLE);
        }
    }

    @Override
    protected void onRefreshEnd() {
        super.onRefreshEnd();
        // Hides this tab's own spinner on top of what the base class does when a refresh ends.
        loadingView.setVisibility(GONE);
    }

    @Override
    public int getIndex() {
        // The tab position: invite is 0, income is 1.
        return 1;
    }
}
