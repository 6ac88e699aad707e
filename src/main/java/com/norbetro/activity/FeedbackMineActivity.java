/*
 * Lists the user's own feedback with tap-to-load-more paging, and shows an empty layout in place
 * of the list when nothing has loaded. onCreate creates the list and adapter (initData), wires the
 * views, then refreshList starts the first load. The first request asks for 5 items and later ones
 * for 30. Each result's next index drives the following request, and 0 after items exist means no
 * more. Failed or empty responses are dropped without a message, and there is no reload path.
 */
package com.norbetro.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.norbetro.R;
import com.norbetro.adapter.FeedbackAdapter;
import com.norbetro.data.FeedbackApi;
import com.norbetro.app.BaseActivity2;
import com.norbetro.model.Feedback;
import com.norbetro.model.PagedResult;
import com.norbetro.util.AppUtils;
import com.norbetro.util.CalendarUtil;
import com.norbetro.view.DropDownListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的反馈列表信息
 */
public class FeedbackMineActivity extends BaseActivity2 {
    private DropDownListView listView;
    private View emptyLayout;
    private FeedbackAdapter feedbackAdapter;
    private List<Feedback> feedbackItems;
    /**
     * Page index for the next request. A value of 0 once items exist stops further loads.
     */
    private int nextPage;

    private void refreshList() {
        if (listView != null) {
            listView.onBottomBegin();
            loadData();
        }
    }

    public static void open(Context context) {
        CalendarUtil.startActivityByClass(context, FeedbackMineActivity.class);
    }

    private void initViews(Bundle savedInstanceState) {
        findViewById(R.id.feedback_top_title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        listView = (DropDownListView) findViewById(R.id.feedback_content_drop_down_list_view);
        listView.setDropDownStyle(false);
        listView.setOnBottomStyle(true);
        listView.setAutoLoadOnBottom(false);
        listView.setAdapter(feedbackAdapter);
        listView.setFooterDefaultText(getString(R.string.feedback_load_more_data));
        listView.setFooterNoMoreText(getString(R.string.feedback_no_more_data));
        listView.setFooterLoadingText(getString(R.string.feedback_loading_data));
        listView.setOnBottomListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listView.onBottomBegin();
                loadData();
            }
        });
        emptyLayout = findViewById(R.id.feedback_mine_feedback_empty_layout);
        // Hidden until a load decides, through updateEmptyView, whether the list or this layout is
        // shown.
        emptyLayout.setVisibility(View.GONE);
    }

    private void onListLoaded(PagedResult result) {
        // A null, failed or empty result leaves the list, the adapter and nextPage unchanged.
        if (result == null || !result.isSuccess() || result.getItems() == null || result.getItems().size() <= 0) {
            return;
        }
        feedbackItems.addAll(result.getItems());
        nextPage = result.getNextIndex();
        if (feedbackAdapter != null) {
            feedbackAdapter.setFeedbacks(feedbackItems);
        }
    }

    private void initData() {
        nextPage = 0;
        feedbackItems = new ArrayList<>();
        feedbackAdapter = new FeedbackAdapter(this, feedbackItems);
        feedbackAdapter.setShowReply(true);
        // The prefix is shown with entries on this screen; FeedbackActivity sets none.
        feedbackAdapter.setNamePrefix(getString(R.string.feedback_mine_user_name));
    }

    private void loadData() {
        if (!AppUtils.isNetworkAvailable(this)) {
            listView.onBottomComplete();
            // When offline, the empty layout replaces the list if nothing has loaded yet.
            updateEmptyView();
            showToast(getString(R.string.calendar_network_disabled));
            return;
        }
        // 无法加载更多
        if (nextPage == 0 && feedbackItems != null && feedbackItems.size() > 0) {
            showToast(getString(R.string.feedback_no_more_message));
            listView.onBottomComplete();
            return;
        }
        // Example: the first request, with an empty list, asks for 5 items; every request after
        // some items have loaded asks for 30.
        int pageSize = 5;
        if (feedbackItems != null && feedbackItems.size() > 0) {
            pageSize = 30;
        }
        FeedbackApi.requestMyFeedbackList(
                this,
                nextPage,
                pageSize,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // 请求成功
                        PagedResult result = PagedResult.fromJson(response);
                        if (result != null) {
                            onListLoaded(result);
                        }
                        // Runs after every response, even one that could not be parsed. A first
                        // load that returns nothing therefore shows the empty layout.
                        updateEmptyView();
                        listView.onBottomComplete();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // An error leaves the visibility of the list and the empty layout as it
                        // was.
                        listView.onBottomComplete();
                    }
                });
    }

    private void updateEmptyView() {
        if (feedbackItems != null && feedbackItems.size() > 0) {
            emptyLayout.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_mine);
        applyTransparentStatusBar();
        setClipPaddingView(findViewById(R.id.activity_title_bar));
        initData();
        initViews(savedInstanceState);
        refreshList();
    }

}
