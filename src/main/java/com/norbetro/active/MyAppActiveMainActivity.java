/*
 * Screen for the phone-number campaign, showing one of three layouts based on state stored by
 * MyAppActiveHelper. With no saved phone, the campaign status chooses between the entry form and a
 * not-started or ended message. With a phone saved, the days since posting choose between a
 * countdown and the reward result. Submitting validates the number and the network, asks for
 * confirmation in a dialog, then posts it; a successful reply saves the phone and post time and
 * redraws. onCreate must run initViews before refreshViews, because refreshViews uses the view
 * fields that initViews fills.
 */
package com.norbetro.active;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.norbetro.R;
import com.norbetro.activity.CalendarMainActivity;
import com.norbetro.activity.FeedbackActivity;
import com.norbetro.app.BaseActivity2;
import com.norbetro.util.AppUtils;
import com.norbetro.util.CalendarUtil;
import com.norbetro.util.DisplayUtils;
import com.norbetro.util.JsonUtils;
import com.norbetro.view.CommonDialog;

import org.json.JSONObject;

public class MyAppActiveMainActivity extends BaseActivity2 {

    /**
     * The three layout fields are mutually exclusive: refreshViews hides all of them and then
     * makes one visible.
     */
    private View enterInfoLayout;
    private View countDownLayout;
    private View congratulationLayout;
    private ScrollView scrollView;
    private EditText phoneInput;
    private View postButton;
    private TextView countDownNumber;
    private TextView rewardDetail;
    private TextView extraTipsView;

    /**
     * Holds the submitted text so the confirm dialog, the request and the save all use the same
     * number, even if the input changes meanwhile.
     */
    private String phoneNumber;
    /**
     * Rendered with Html.fromHtml into both tip views so the highlighted words get their colour
     * and bold style.
     */
    private String newUserTipsHtml = "*本次活动仅限<font color=\"#e93013\"><b>新用户</b></font>，充三网通话费。";

    public static void launch(Context context) {
        launchWithBackFlag(context, false);
    }

    public static void launchWithBackFlag(Context context, boolean backToMain) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // NEW_TASK lets callers start the screen from a context that is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("backToMain", backToMain);
            intent.setClass(context, MyAppActiveMainActivity.class);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showMessage(String msg, CommonDialog.OnButtonClickListener listener) {
        // Each call builds a fresh dialog; the listener runs when the confirm button is pressed.
        CommonDialog dialog = new CommonDialog(this);
        dialog.setMessage(msg);
        dialog.setOnConfirmListener(listener);
        dialog.show();
    }

    private void initData() {

    }

    private void saveActiveInfo(String phone, long time) {
        // An empty phone returns early, so nothing is saved and the layouts stay as they are.
        if (TextUtils.isEmpty(phone)) {
            return;
        }

        MyAppActiveHelper.savePhone(this, phone);
        // Uses the server time when it is positive, otherwise the local clock, e.g. a reply time
        // of 0 saves the current millisecond.
        MyAppActiveHelper.savePostSuccessTime(this, (time <= 0) ? System.currentTimeMillis() : time);

        //更新活动状态UI
        refreshViews();
    }

    private void initViews() {
        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When launched with the back-to-main flag, the back button also opens the main
                // calendar screen before this one closes.
                if (backToMain) {
                    CalendarMainActivity.start2(MyAppActiveMainActivity.this);
                }

                finish();
            }
        });

        findViewById(R.id.myapp_active_feedback_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FeedbackActivity.open(MyAppActiveMainActivity.this);
            }
        });

        scrollView = (ScrollView) findViewById(R.id.myapp_active_scroll_view);

        TextView newUserTipsView = (TextView) findViewById(R.id.myapp_active_new_user_tips1);
        TextView newUserTipsView2 = (TextView) findViewById(R.id.myapp_active_new_user_tips2);
        newUserTipsView.setText(Html.fromHtml(newUserTipsHtml));
        newUserTipsView2.setText(Html.fromHtml(newUserTipsHtml));

        enterInfoLayout = findViewById(R.id.myapp_active_enter_info_layout);
        countDownLayout = findViewById(R.id.myapp_active_count_down_layout);
        congratulationLayout = findViewById(R.id.myapp_active_congratulation_layout);

        phoneInput = (EditText) findViewById(R.id.myapp_active_enter_phone_number);
        phoneInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        // Scrolls to 135 dp converted to pixels for the screen density, bringing
                        // the input area up when it is tapped.
                        scrollView.smoothScrollTo(0, DisplayUtils.dpToPx(MyAppActiveMainActivity.this, 135.0F));
                    }
                });
            }
        });

        postButton = findViewById(R.id.myapp_active_post_phone_number);
        postButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitPhone();
            }
        });

        countDownNumber = (TextView) findViewById(R.id.myapp_active_count_down_number);
        rewardDetail = (TextView) findViewById(R.id.myapp_active_reward_detail);
        extraTipsView = (TextView) findViewById(R.id.myapp_active_extra_tips_view);
    }

    private void refreshViews() {
        //隐藏所有布局
        hideAllLayouts();

        String phone = MyAppActiveHelper.getPhone(MyAppActiveMainActivity.this);
        // No saved phone means the user has not posted yet, so the campaign status decides the
        // layout.
        if (TextUtils.isEmpty(phone)) {
            extraTipsView.setText(R.string.myapp_string_extra_tips1);

            //活动状态
            int status = MyAppActiveHelper.activeStatus();
            // Status 0 (running) shows the entry form; -1 and 1 both reuse the result layout with
            // a not-started or ended message.
            if (status == 0) {
                enterInfoLayout.setVisibility(View.VISIBLE);
            } else if (status < 0) {
                congratulationLayout.setVisibility(View.VISIBLE);
                rewardDetail.setText("活动未开始，敬请期待！");
            } else {
                congratulationLayout.setVisibility(View.VISIBLE);
                rewardDetail.setText("活动已结束，谢谢参与！");
            }
        } else {
            long post = MyAppActiveHelper.getDaysSincePost(this);
            // Seven or more days, including the 7 returned when no post time is stored, shows the
            // reward result.
            if (post >= 7) {
                extraTipsView.setText(R.string.myapp_string_extra_tips3);

                int rewardSuccess = MyAppActiveHelper.getRewardSuccess(this);
                String rewardTips = MyAppActiveHelper.getRewardTips(this);

                //查询奖励是否领取成功
                if (rewardSuccess > 0) {
                    congratulationLayout.setVisibility(View.VISIBLE);
                    rewardDetail.setText(rewardTips);
                } else {
                    if (TextUtils.isEmpty(rewardTips)) {
                        rewardTips = "当前网络繁忙，请稍后再试！";
                    }

                    congratulationLayout.setVisibility(View.VISIBLE);
                    rewardDetail.setText(rewardTips);
                }
            } else if (post >= 0) {
                extraTipsView.setText(R.string.myapp_string_extra_tips2);
                countDownLayout.setVisibility(View.VISIBLE);
                // Counts down the remaining days, e.g. 3 days since posting shows 4 and 0 days
                // shows 7.
                this.countDownNumber.setText(String.valueOf(7 - post));
            } else {
                extraTipsView.setText(R.string.myapp_string_extra_tips2);
                countDownLayout.setVisibility(View.VISIBLE);
                this.countDownNumber.setText("7");
            }
        }
    }

    private void checkNetwork() {
        if (!AppUtils.isNetworkAvailable(this)) {
            showToast("");
        }
    }

    private void hideAllLayouts() {
        enterInfoLayout.setVisibility(View.GONE);
        countDownLayout.setVisibility(View.GONE);
        congratulationLayout.setVisibility(View.GONE);
    }

    private void submitPhone() {
        phoneNumber = phoneInput.getText().toString();
        // An invalid number gets a dialog and no request is sent.
        if (!CalendarUtil.isMobileNumber(phoneNumber)) {
            showMessage("您输入的号码不正确，请重新输入！", null);
            return;
        }
        // Checked before the confirm dialog, so an offline user is told at once instead of after
        // confirming.
        if (!AppUtils.isNetworkAvailable(this)) {
            showToast("您当前网络未连接，请连接后再试！");
            return;
        }

        // Nothing is posted until the user presses the confirm button in this dialog.
        showMessage("您输入的手机号码是：" + phoneNumber + "", new CommonDialog.OnButtonClickListener() {
            @Override
            public void onButtonClick(CommonDialog dialog) {
                MyAppActiveHelper.postPhone(MyAppActiveMainActivity.this, phoneNumber, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String result) {
                        try {
                            if (TextUtils.isEmpty(result)) {
                                showMessage("", null);
                            } else {
                                JSONObject json = new JSONObject(result);
                                boolean success = JsonUtils.getBoolean(json, "");
                                String msg = JsonUtils.getString(json, "msg");
                                // The reply time is in seconds and is multiplied by 1000 below to
                                // get milliseconds, e.g. 1000 becomes 1000000.
                                long time = JsonUtils.getLong(json, "time");
                                if (success) {
                                    saveActiveInfo(phoneNumber, time * 1000);
                                } else {
                                    if (TextUtils.isEmpty(msg)) {
                                        msg = "";
                                    }

                                    // On failure nothing is saved, so the entry form stays visible
                                    // and the user can resubmit.
                                    showMessage(msg, null);
                                }
                            }
                        } catch (Exception e) {
                            // Malformed JSON is only printed; the user gets no dialog and the
                            // layout is unchanged.
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        showMessage("", null);
                    }
                });
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_myapp_active);
        applyTransparentStatusBar();
        setClipPaddingView(findViewById(R.id.activity_title_bar));

        initData();

        initViews();
        // Runs after initViews, because it dereferences the layout and text view fields.
        refreshViews();

        // The network warning is a toast only; the screen still loads from stored state.
        checkNetwork();
    }
}
