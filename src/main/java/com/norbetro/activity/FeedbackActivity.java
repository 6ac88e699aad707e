/*
 * A feedback screen with a header (text box, character counter, submit button, contact links)
 * above a paged list of feedback entries. loadData requests pages of 30 through FeedbackApi, and
 * onListLoaded appends the items and stores the next page index from the result. Submitting checks
 * the length, shows a loading dialog and posts the text. On success it sets needReload, clears the
 * input and reloads, so the fresh first page replaces the list. onCreate must run initData before
 * initViews, because the adapter put on the list is created there; refreshList then starts the
 * first load.
 */
package com.norbetro.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.norbetro.R;
import com.norbetro.adapter.FeedbackAdapter;
import com.norbetro.data.FeedbackApi;
import com.norbetro.app.BaseActivity2;
import com.norbetro.model.Feedback;
import com.norbetro.model.PagedResult;
import com.norbetro.model.ApiResult;
import com.norbetro.util.AppUtils;
import com.norbetro.util.CalendarUtil;
import com.norbetro.view.DropDownListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class FeedbackActivity extends BaseActivity2 {
    /**
     * The same list instance is given to the adapter in initData and again in setFeedbacks, so
     * clearing or appending here changes what the adapter shows.
     */
    private List<Feedback> feedbackItems;
    private DropDownListView listView;
    private FeedbackAdapter feedbackAdapter;
    private EditText contentEdit;
    private TextView leftCountView;
    private TextView qqContactView;
    private View lookAllTitleView;
    private View commitButton;

    /**
     * Set after a successful submit. The next load with items then clears the list first and
     * resets the flag, and loadData skips its "no more pages" check while it is set.
     */
    private boolean needReload;
    /**
     * Page index sent with the next request. Once items are loaded, a value of 0 is read by
     * loadData as "no more pages".
     */
    private int nextPage;

    /**
     * 剩余可数数量
     */
    private void updateLeftCount(int count) {
        // Despite the note above, count is the number of characters typed, shown against the fixed
        // 200 in the format string. For example, 0 characters gives red text and the
        // feedback_bg_edit_null background, while 12 characters gives grey text and the normal
        // background.
        if (leftCountView != null) {
            String text = String.format(
                    Locale.getDefault(),
                    getString(R.string.feedback_format_message_left_count),
                    count,
                    200);
            leftCountView.setText(text);
            if (count > 0) {
                leftCountView.setTextColor(Color.parseColor("#999999"));
            } else {
                leftCountView.setTextColor(Color.parseColor("#e04f4c"));
            }
        }
        if (contentEdit != null) {
            int drawableId = count <= 0 ? R.drawable.feedback_bg_edit_null : R.drawable.feedback_bg_edit;
            contentEdit.setBackgroundResource(drawableId);
        }
    }

    public static void open(Context context) {
        openWithBackToMain(context, false);
    }

    public static void openWithBackToMain(Context context, boolean backToMain) {
        HashMap<String, Object> extras = new HashMap<String, Object>();
        extras.put("backToMain", backToMain);
        CalendarUtil.startActivityWithExtras(context, FeedbackActivity.class, extras);
    }

    private void initHeaderViews(View headerView) {
        leftCountView = (TextView) headerView.findViewById(R.id.feedback_content_left_tips_text_view);
        contentEdit = (EditText) headerView.findViewById(R.id.feedback_content_edit_text);
        commitButton = headerView.findViewById(R.id.commit_button);
        // 加入QQ群
        qqContactView = (TextView) headerView.findViewById(R.id.feedback_qq_contact_view);

        lookAllTitleView = headerView.findViewById(R.id.feedback_look_all_feedback_title);
        // Shows the initial state of the empty box before any text is typed.
        updateLeftCount(0);
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter is recomputed from the full length after every edit, so pasting or
                // deleting text is counted the same way as typing.
                int count = TextUtils.isEmpty(s) ? 0 : s.length();
                updateLeftCount(count);
            }
        });
        commitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commitFeedback();
            }
        });
        // 点击跳转到加入
        String qqText = getString(R.string.feedback_join_official_qq_group);
        SpannableStringBuilder spanBuilder = new SpannableStringBuilder(qqText);
        // The colour and underline spans cover only the range from start to the builder's end
        // after the append.
        int start = spanBuilder.length();
        spanBuilder.append("");
        spanBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.about_url_color)), start, spanBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanBuilder.setSpan(new UnderlineSpan(), start, spanBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        qqContactView.setText(spanBuilder);
        qqContactView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Falls back to copying to the clipboard and showing a toast when there is no
                // network or when openQrScanner returns false.
                if (!AppUtils.isNetworkAvailable(FeedbackActivity.this)
                        || !CalendarUtil.openQrScanner(FeedbackActivity.this, "")) {
                    AppUtils.copyToClipboard(FeedbackActivity.this, "");
                    showToast(getString(R.string.calendar_copied_to_clipboard));
                }
            }
        });
        headerView.findViewById(R.id.feedback_wechat_contact_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.copyToClipboard(FeedbackActivity.this, "");
                showToast(getString(R.string.calendar_copied_to_clipboard));
            }
        });
    }

    /**
     * A null, failed or empty result counts as "no more" and only shows a toast; the list is kept,
     * and needReload stays set so the next good load still replaces it. The header title is hidden
     * whenever the list is empty.
     */
    private void onListLoaded(PagedResult result) {
        boolean hasError = true;
        if (result != null && result.isSuccess() && result.getItems() != null && result.getItems().size() > 0) {
            hasError = false;
            if (needReload) {
                // 清空记录
                clearItems();
                // 清空之后就不再需要重新加载
                needReload = false;
            }
            feedbackItems.addAll(result.getItems());
            nextPage = result.getNextIndex();
            if (feedbackAdapter != null) {
                feedbackAdapter.setFeedbacks(feedbackItems);
            }
        }
        if (hasError) {
            showToast(getString(R.string.feedback_no_more_message));
        }
        if (feedbackItems == null || feedbackItems.isEmpty()) {
            lookAllTitleView.setVisibility(View.GONE);
        } else {
            lookAllTitleView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A null or empty server message is replaced with the generic failure text.
     */
    private void onCommitResult(String message) {
        if (TextUtils.isEmpty(message)) {
            message = getString(R.string.feedback_commit_message_failed);
        }
        showToast(message);
    }

    private void refreshList() {
        if (listView != null) {
            // Puts the footer into its loading state before the first request; the whole call does
            // nothing until listView exists.
            listView.onBottomBegin();
            loadData();
        }
    }

    private void commitFeedback() {
        String message = contentEdit.getText().toString();
        // An empty box only prompts for input. After that, the trimmed text must have at least 5
        // characters: "  ab  " trims to "ab" (length 2) and is rejected, but the untrimmed text is
        // what gets sent.
        if (TextUtils.isEmpty(message)) {
            showToast(getString(R.string.feedback_please_input_your_message));
            return;
        }
        // 只需要判断长度就可以了
        if (message.trim().length() < 5) {
            String text = String.format(
                    Locale.getDefault(),
                    getString(R.string.feedback_format_commit_less_content),
                    5);
            showToast(text);
            return;
        }
        // Both the response and the error callbacks dismiss this dialog, so it never stays up
        // after the request ends.
        showLoading(getString(R.string.feedback_commit_wait), false);
        FeedbackApi.submitFeedback(
                this,
                message,
                null, null, null, null,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String result) {
                        dismissLoading();
                        // An unparsable reply and a reply that reports failure both end in
                        // onCommitResult, with the server's msg when one can be read.
                        ApiResult apiResult = ApiResult.parse(result);
                        if (apiResult != null && apiResult.isSuccess()) {
                            onCommitSuccess();
                        } else {
                            String msg = apiResult == null ? null : apiResult.getMsg();
                            onCommitResult(msg);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dismissLoading();
                        onCommitResult(null);
                    }
                });
    }

    /**
     * Setting nextPage back to 0 makes the next load ask for the first page. Clearing the text
     * also fires the watcher, which resets the counter.
     */
    private void resetInput() {
        nextPage = 0;
        contentEdit.setText("");
    }

    private void clearItems() {
        if (feedbackItems != null) {
            feedbackItems.clear();
        }
    }

    private void onCommitSuccess() {
        // needReload must be set before loadData, or the "no more pages" check would stop the
        // reload once items exist.
        needReload = true;
        resetInput();
        loadData();
        showToast(getString(R.string.feedback_commit_message_success));
    }

    protected void initData() {
        nextPage = 0;
        feedbackItems = new ArrayList<>();
        feedbackAdapter = new FeedbackAdapter(this, feedbackItems);
        feedbackAdapter.setShowReply(true);
    }

    protected void initViews(Bundle savedInstanceState) {
        findViewById(R.id.feedback_top_title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (backToMain) {
                    CalendarMainActivity.start2(FeedbackActivity.this);
                }
                finish();
            }
        });
        findViewById(R.id.feedback_top_title_mine).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FeedbackMineActivity.open(FeedbackActivity.this);
            }
        });
        listView = (DropDownListView) findViewById(R.id.feedback_content_drop_down_list_view);
        // Inflated without a parent and added as a list header, so it scrolls together with the
        // feedback entries.
        View headerView = getLayoutInflater().inflate(R.layout.view_feedback_main_header_vie, null);
        initHeaderViews(headerView);
        listView.setDropDownStyle(false);
        listView.setOnBottomStyle(true);
        // More pages load only when the footer is tapped, through the bottom listener below, never
        // by scrolling to the end.
        listView.setAutoLoadOnBottom(false);
        listView.addHeaderView(headerView);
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
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // 滑动，需要把键盘隐藏
                View focusView = getCurrentFocus();
                if (focusView != null) {
                    AppUtils.hideSoftKeyboard(FeedbackActivity.this, focusView);
                    focusView.clearFocus();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    protected void loadData() {
        // When offline, the footer is returned to idle so it can be tapped again.
        if (!AppUtils.isNetworkAvailable(this)) {
            listView.onBottomComplete();
            showToast(getString(R.string.calendar_network_disabled));
            return;
        }
        // 没有更多数据，不再加载
        if (!needReload && nextPage == 0 && feedbackItems != null && feedbackItems.size() > 0) {
            showToast(getString(R.string.feedback_no_more_message));
            listView.onBottomComplete();
            return;
        }
        FeedbackApi.requestFeedbackList(
                this,
                nextPage,
                30,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The footer is reset before parsing, so a bad response still leaves it
                        // tappable.
                        listView.onBottomComplete();
                        PagedResult result = PagedResult.fromJson(response);
                        onListLoaded(result);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network error only resets the footer; no message is shown.
                        listView.onBottomComplete();
                    }
                });
    }

    @Override
    public void onBackPressed() {
        // Behaves the same as the title back button: it relaunches the calendar main screen first
        // when backToMain is set.
        if (backToMain) {
            CalendarMainActivity.start2(FeedbackActivity.this);
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        applyTransparentStatusBar();
        setClipPaddingView(findViewById(R.id.activity_title_bar));
        initData();
        initViews(savedInstanceState);
        refreshList();
    }

}
