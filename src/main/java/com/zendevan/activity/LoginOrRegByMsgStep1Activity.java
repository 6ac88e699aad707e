/*
 * Collects a phone number, checks its registration status with the user center, and sends the user
 * to step two, to a dialog, or back up the result chain. A text watcher keeps accountCheck in step
 * with the input, and that flag enables or disables the next button. Pressing next validates the
 * number again, sends a status request with the stored session id, saves the returned cookie as
 * the new session id, and picks a fromType of login, reg or commonReg for step two. The
 * requestCode from the launching intent is passed to step two, and a matching result of 2345 is
 * passed up. TouchableSpan and LinkTouchMovementMethod work together to draw the agreement text as
 * pressable links.
 */
package com.zendevan.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendevan.CommonMethod;
import com.zendevan.ImmersiveActivity;
import com.zendevan.R;
import com.zendevan.TitleBarView;
import com.zendevan.UIUtil;
import com.zendevan.UserCenterBasicResponseCallback;
import com.zendevan.UserCenterSDK;
import com.zendevan.library1.UserCenter2345Manager;
import com.zendevan.library1.UserCenterConfig;
import com.zendevan.library1.model.Response2345;
import com.zendevan.library1.network.request.UserCenterRequest;
import com.zendevan.library1.util.RegularPhone;
import com.zendevan.library1.util.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手机验证码登录
 */
public class LoginOrRegByMsgStep1Activity extends ImmersiveActivity implements View.OnClickListener {
    private Button btnNext;
    private EditText etPhone;
    /**
     * Launch mode read from the "type" extra; "login", "reg" and "commonReg" change the title and
     * the routing, and null or any other value leaves the title as the layout sets it.
     */
    private String type;
    private TitleBarView titleBarView;
    /**
     * True only while the current text passes CommonMethod.isMobileNO; it is the sole input to
     * changeSubmitButtonStatus.
     */
    private boolean accountCheck = false;
    private TextView mTxtUserProtocol;
    private ImageView mIVLoginMsgClearAccount;
    private Dialog phoneHasRegDialog;
    /**
     * Read from the launching intent, 0 when absent, and used both as the request code for step
     * two and to match its result in onActivityResult.
     */
    private int requestCode;
    /**
     * Null until a status response with code 200 arrives; after that it holds that response's
     * Set_Cookie, is sent with later status requests, and is passed to step two.
     */
    private String mSessionId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_msg_belongto_uc2345);
        // Extras are read before initView because the title chosen there depends on type.
        if (getIntent() != null) {
            type = getIntent().getStringExtra("type");
            requestCode = getIntent().getIntExtra("requestCode", 0);
        }
        initView();
        findViewById(R.id.ll_content).setBackgroundColor(UserCenterSDK.getInstance()
                .getBgColor());
    }

    private void initView() {
        etPhone = (EditText) findViewById(R.id.et_phone);
        btnNext = (Button) findViewById(R.id.btn_next);


        mTxtUserProtocol = (TextView) this
                .findViewById(R.id.txt_use_protocol);
        // The offsets below index this literal: characters 14 to 19 are the first bracketed title
        // and 20 to 25 the second, so each span covers one title including its brackets.
        SpannableString spanStr = new SpannableString("点击按钮,代表您已阅读并同意《使用协议》《隐私声明》");
        spanStr.setSpan(new TouchableSpan(UserCenterSDK.getInstance()
                .getLinkTextColorNormal(), UserCenterSDK.getInstance()
                .getLinkTextColorPressed(), UserCenterSDK.getInstance()
                .getBgColor(), getString(R.string.user_agreement)), 14, 20,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Second link: same colors, but clicking it opens the statement screen with the privacy
        // statement string as its title.
        spanStr.setSpan(new TouchableSpan(UserCenterSDK.getInstance()
                .getLinkTextColorNormal(), UserCenterSDK.getInstance()
                .getLinkTextColorPressed(), UserCenterSDK.getInstance()
                .getBgColor(), getString(R.string.user_privacy_statement)), 20,
                26, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        mTxtUserProtocol.setText(spanStr);
        // The custom movement method, not the stock one, is what sets the pressed flag that
        // updateDrawState reads.
        mTxtUserProtocol.setMovementMethod(new LinkTouchMovementMethod());

        mIVLoginMsgClearAccount = (ImageView) this.findViewById(R.id.iv_login_msg_clear_account);
        mIVLoginMsgClearAccount.setOnClickListener(this);
        etPhone.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon is shown exactly while the field has text.
                if (!TextUtils.isEmpty(s)) {
                    mIVLoginMsgClearAccount.setVisibility(View.VISIBLE);
                } else {
                    mIVLoginMsgClearAccount.setVisibility(View.GONE);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text and text that fails the mobile check both clear accountCheck; the
                // button is refreshed after every edit.
                if (TextUtils.isEmpty(s)) {
                    accountCheck = false;
                } else if (s.length() > 0) {
                    if (CommonMethod.isMobileNO(s.toString())) {
                        accountCheck = true;
                    } else {
                        accountCheck = false;
                    }

                }
                changeSubmitButtonStatus();
            }
        });

        titleBarView = (TitleBarView) findViewById(R.id.title_bar);
        if (TextUtils.equals(type, "login")) {
            titleBarView.setTitle(getString(R.string.user_center_login_msg));
        } else if (TextUtils.equals(type, "reg") || TextUtils.equals(type, "commonReg")) {
            titleBarView.setTitle(getString(R.string.register));
        }
        // The right title button is always hidden, and only the left one gets a listener, which
        // routes to onClick and finishes.
        titleBarView.setBtnRightVisibility(View.GONE);
        titleBarView.getBtnLeft().setOnClickListener(this);

        btnNext.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // When UIUtil.isFastDoubleClick(300) returns true, the click is dropped for all three
        // targets.
        if (UIUtil.isFastDoubleClick(300)) {
            return;
        }
        int id = v.getId();
        if (id == R.id.iv_login_msg_clear_account) {
            // Setting empty text also runs the watcher, which clears accountCheck and disables the
            // next button.
            etPhone.setText("");
            mIVLoginMsgClearAccount.setVisibility(View.GONE);
        } else if (id == R.id.btn_next) {
            checkPhoneStatus();
        } else if (id == R.id.title_btn_left) {
            finish();
        }

    }

    /**
     * 改变提交按钮状态
     */
    private void changeSubmitButtonStatus() {
        // Enabled state gets a state-list background from the SDK's normal and pressed colors;
        // disabled state uses a fixed drawable.
        if (accountCheck) {
            btnNext.setEnabled(true);
            btnNext.setBackgroundDrawable(createStateListDrawable(
                    UserCenterSDK.getInstance().getBtnBgColorNormal(),
                    UserCenterSDK.getInstance().getBtnBgColorPressed())
            );
        } else {
            btnNext.setBackgroundResource(R.drawable.login_btn_unenable_belongto_uc2345);
            btnNext.setEnabled(false);
        }
    }


    //检测手机号注册状态 如果是未注册的 需要判断是不是从通用流程过来的
    private void checkPhoneStatus() {
        // The trimmed text is checked again with RegularPhone.isMobile, which is not the check the
        // watcher uses. On failure a toast is shown and no request is sent.
        final String phone = etPhone.getText().toString().trim();
        if (!RegularPhone.isMobile(phone)) {
            ToastUtils.showShortToast(getResources().getString(R.string.login_please_enter_phone));
            return;
        }
        String mid = UserCenterConfig.MID;
        // On the first attempt mSessionId is still null. If no request object comes back, the
        // click does nothing.
        UserCenterRequest request = UserCenter2345Manager.getInstance().getPhoneStatus(mSessionId, mid, phone);
        if (request != null) {
            request.execute(new UserCenterBasicResponseCallback(this, "") {

                @Override
                public void onError(Exception ex) {
                    super.onError(ex);
                }

                @Override
                public void onResponse(Response2345 response) {
                    super.onResponse(response);
                    // Responses that are null or have a code other than 200 are dropped here,
                    // after the base callback has run.
                    if (response == null || response.code != 200) {
                        return;
                    }
                    // The cookie replaces the session id before routing, so step two and any later
                    // request get the newest value.
                    mSessionId = response.Set_Cookie;
                    // status stays empty when data does not parse or has no status field, and then
                    // neither branch runs and the screen stays.
                    String status = "";
                    try {
                        JSONObject json = new JSONObject(response.data);
                        status = json.optString("status");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Routing example: type "commonReg" with status "1" shows the
                    // already-registered dialog, while type "login" with status "1" opens step two
                    // as "login". Status "0" opens step two as "commonReg" in commonReg mode and
                    // as "reg" otherwise.
                    if (TextUtils.equals(status, "1")) {//手机号已被注册
                        if (TextUtils.equals("commonReg", type)) {
                            createPhoneHasRegDialog();
                        } else {
                            launchLoginOrRegByMsgStep2Activity(mSessionId, phone, "login");
                        }
                    } else if (TextUtils.equals(status, "0")) {//手机号未注册
                        if (TextUtils.equals("commonReg", type)) {
                            launchLoginOrRegByMsgStep2Activity(mSessionId, phone, "commonReg");
                        } else {
                            launchLoginOrRegByMsgStep2Activity(mSessionId, phone, "reg");
                        }
                    }
                }

                @Override
                public void onResultFailed(Response2345 response) {
                    super.onResultFailed(response);
                    // Failure responses show their msg text; a null failure response shows
                    // nothing.
                    if (response != null) {
                        ToastUtils.showShortToast(response.msg);
                    }
                }
            });
        }
    }


    private void createPhoneHasRegDialog() {
        // A new dialog is built on each call and stored in the field, which the button handlers
        // use to dismiss it.
        phoneHasRegDialog = new Dialog(this, R.style.reg_theme_dialog);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_phone_reged_belongto_uc2345, null);
        view.findViewById(R.id.tv_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phoneHasRegDialog.dismiss();
            }
        });
        view.findViewById(R.id.tv_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phoneHasRegDialog.dismiss();
                // Login and find-password both finish this screen before starting the next one, so
                // pressing back there does not come back here.
                finish();
                //跳转登录
                Intent intent = new Intent(LoginOrRegByMsgStep1Activity.this, LoginByPhoneActivity.class);
                startActivity(intent);
            }
        });
        view.findViewById(R.id.tv_find_pwd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phoneHasRegDialog.dismiss();
                finish();
                //跳转找回密码
                Intent intent = new Intent(LoginOrRegByMsgStep1Activity.this, PwdGetByLocalActivity.class);
                startActivity(intent);
            }
        });
        phoneHasRegDialog.setContentView(view);
        Display display = ((WindowManager) this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        WindowManager.LayoutParams lp = phoneHasRegDialog.getWindow().getAttributes();
        // The dialog is 75% of the display width, for example 810 px on a 1080 px display, with
        // wrap-content height.
        lp.width = (int) (display.getWidth() * 0.75);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        phoneHasRegDialog.getWindow().setAttributes(lp);
        phoneHasRegDialog.show();
    }

    private void launchLoginOrRegByMsgStep2Activity(String mSessionId, String phone, String fromType) {
        // The field's value is copied into a local that shadows it, then sent both as an extra and
        // as the request code.
        int requestCode = this.requestCode;
        Intent intent = new Intent(LoginOrRegByMsgStep1Activity.this, LoginOrRegByMsgStep2Activity.class);
        intent.putExtra("phone", phone);
        intent.putExtra("mSessionId", mSessionId);
        intent.putExtra("fromType", fromType);
        intent.putExtra("requestCode", requestCode);
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("jys", "1:" + requestCode + ":::" + resultCode);
        // Only a result of 2345 for this screen's own requestCode is passed up. For example,
        // launched with 7, step two returning 2345 under 7 makes this screen set 2345 and finish;
        // any other code or result is ignored.
        if (this.requestCode == requestCode && resultCode == 2345) {
            Log.e("jys", requestCode + ":::" + resultCode);
            setResult(2345);
            finish();
        }

    }

    /**
     * Tracks which TouchableSpan is under the finger so it can be drawn as pressed and clicked
     * only if the finger lifts on it.
     */
    private class LinkTouchMovementMethod extends LinkMovementMethod {
        /**
         * Set on ACTION_DOWN over a span and cleared on a move off it, and on lift or cancel.
         */
        private TouchableSpan mPressedSpan;


        private TouchableSpan getPressedSpan(TextView textView,
                                             Spannable spannable, MotionEvent event) {

            // The touch point is turned into layout coordinates by taking off padding and adding
            // scroll, then mapped to a character offset.
            int x = (int) event.getX();
            int y = (int) event.getY();

            x -= textView.getTotalPaddingLeft();
            y -= textView.getTotalPaddingTop();

            x += textView.getScrollX();
            y += textView.getScrollY();

            Layout layout = textView.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            // A zero-width range returns the spans covering that offset; the first one is taken,
            // or null when none covers it.
            TouchableSpan[] link = spannable.getSpans(off, off,
                    TouchableSpan.class);
            TouchableSpan touchedSpan = null;
            if (link.length > 0) {
                touchedSpan = link[0];

            }
            return touchedSpan;
        }

        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer,
                                    MotionEvent event) {
            // Selecting the span's range on press gives the link visual feedback along with the
            // pressed colors.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                mPressedSpan = getPressedSpan(widget, buffer, event);
                if (mPressedSpan != null) {
                    mPressedSpan.setPressed(true);
                    Selection
                            .setSelection(buffer, buffer.getSpanStart(mPressedSpan),
                                    buffer.getSpanEnd(mPressedSpan));
                }
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                // Moving onto a different span or off every span drops the press, so a later lift
                // does not click.
                TouchableSpan anotherSpan = getPressedSpan(widget, buffer, event);
                if (mPressedSpan != null && anotherSpan != mPressedSpan) {
                    mPressedSpan.setPressed(false);
                    mPressedSpan = null;
                    Selection.removeSelection(buffer);
                }
            } else {
                // For ACTION_UP and any other action, super runs only while a span is still
                // pressed. LinkMovementMethod's own handling of the lift is what calls the span's
                // onClick.
                if (mPressedSpan != null) {
                    mPressedSpan.setPressed(false);
                    super.onTouchEvent(widget, buffer, event);
                }

                mPressedSpan = null;
                Selection.removeSelection(buffer);
            }
            // Every touch event is consumed, whether or not it hit a link.
            return true;
        }
    }

    /**
     * A link span whose text and background colors switch on a pressed flag and which opens the
     * statement screen with its title.
     */
    public class TouchableSpan extends ClickableSpan {
        private boolean mIsPressed;
        private int mPressedBackgroundColor;
        private int mNormalTextColor;
        private int mPressedTextColor;
        private String title;

        public TouchableSpan(int normalTextColor, int pressedTextColor,
                             int pressedBackgroundColor, String title) {
            mPressedBackgroundColor = pressedBackgroundColor;
            mNormalTextColor = normalTextColor;
            mPressedTextColor = pressedTextColor;
            this.title = title;
        }

        @Override
        public void onClick(View widget) {

            // A null or empty title makes the click do nothing.
            if (!TextUtils.isEmpty(title)) {
                Intent intent = new Intent(LoginOrRegByMsgStep1Activity.this, PrivacyStatementActivity.class);
                intent.putExtra("title", title);
                startActivity(intent);
            }

        }

        /**
         * Only stores the flag; the new colors show the next time the span is drawn.
         */
        public void setPressed(boolean isSelected) {
            mIsPressed = isSelected;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // Pressed draws the pressed text color on the pressed background. Otherwise the normal
            // color sits on the SDK's page background, fetched on each draw, and the underline is
            // always off.
            ds.setColor(mIsPressed ? mPressedTextColor : mNormalTextColor);
            int textBgColor = UserCenterSDK.getInstance()
                    .getBgColor();
            ds.bgColor = mIsPressed ? mPressedBackgroundColor : textBgColor;
            ds.setUnderlineText(false);
        }
    }
}
