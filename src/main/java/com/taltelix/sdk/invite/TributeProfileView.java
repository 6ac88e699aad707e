/*
 * The tribute page of the invite tabs, at index 2. It shows a non-scrolling list of tribute
 * records from a ProfileModel of type 2 through a ProfileAdapter. The first onShow loads page 0,
 * and every onRefresh reloads it. Each data update refreshes the list, the friend count in the tab
 * view, the title and the footer. The no-data view gives way to the content once a non-empty list
 * arrives.
 */
package com.taltelix.sdk.invite;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.taltelix.sdk.R;
import com.taltelix.sdk.invite.widget.ScrollLinearLayoutManager;

public class TributeProfileView extends InvitePageView {

    private RecyclerView recyclerView;
    private TextView footerView;
    private ProfileModel model;
    private ProfileAdapter adapter;
    private View contentView;
    private View noDataView;
    private TextView titleView;
    private View footerContainer;
    private View loadingView;

    public TributeProfileView(Context context) {
        this(context, null);
    }

    public TributeProfileView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(getContext(), R.layout.planetsdk_view_tribute_profile, this);
        recyclerView = (RecyclerView) findViewById(R.id.rv_recycler_view);
        ScrollLinearLayoutManager linearLayoutManager = new ScrollLinearLayoutManager(getContext(),
                RecyclerView.VERTICAL, false);
        linearLayoutManager.setScrollEnabled(false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setFocusable(false);
        footerView = (TextView) findViewById(R.id.tv_footer);
        contentView = findViewById(R.id.supply_profile_content);
        noDataView = findViewById(R.id.supply_no_data);
        loadingView = findViewById(R.id.view_loading);
        titleView = (TextView) findViewById(R.id.tv_tribute_friend_tab);
        footerContainer = findViewById(R.id.fl_invite_profile_footer);
        model = new ProfileModel(getContext(), 2, this);
        adapter = new ProfileAdapter(getContext(), model);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Loads only until content has appeared once; after that, showing the tab again keeps the
     * current list.
     */
    @Override
    public void onShow() {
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
        bindFooter(footerContainer, footerView, model, 2);
        // loaded turns true only for a non-empty list, so an empty response keeps the no-data view
        // and the next onShow loads again.
        if (!loaded) {
            if (adapter.getItemCount() > 0) {
                loaded = true;
                noDataView.setVisibility(GONE);
                contentView.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * Hides the loading view on success and on failure alike, since ProfileModel ends the refresh
     * on both paths.
     */
    @Override
    protected void onRefreshEnd() {
        super.onRefreshEnd();
        loadingView.setVisibility(GONE);
    }

    @Override
    public int getIndex() {
        return 2;
    }
}
