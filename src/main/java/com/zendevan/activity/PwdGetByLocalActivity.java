/*
 * Runs the first step of password recovery: the user types an account and an image captcha, and
 * the server reports which recovery channels that account has bound. A captcha is requested on
 * create, on tapping the image and after a rejected lookup, and each reply stores the session id
 * that the lookup and the next screens send as the Cookie. Both text watchers feed
 * changeSubmitButtonStatus, so the next button is enabled only while both fields hold text. A
 * lookup showing both channels reveals a masked chooser panel, a single channel opens that
 * channel's screen directly, and no channel shows a notice with a dial link.
 */
package com.zendevan.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import okhttp3.Request;

import com.zendevan.ImmersiveActivity;
import com.zendevan.R;
import com.zendevan.TitleBarView;
import com.zendevan.UIUtil;
import com.zendevan.UserCenterSDK;
import com.zendevan.library1.UserCenter2345Manager;
import com.zendevan.library1.model.PhoneEmailData;
import com.zendevan.library1.network.callback.CheckPwdInputTypeCallback;
import com.zendevan.library1.network.callback.ImageCallback;
import com.zendevan.library1.network.request.UserCenterRequest;
import com.zendevan.library1.util.ToastUtils;

import java.io.IOException;

/**
 * 输入邮箱或手机号
 */

public class PwdGetByLocalActivity extends ImmersiveActivity implements View.OnClickListener {
    private EditText etUsername;
    private EditText etVerifyCode;
    private ImageView ivVerifyCode;
    private ImageView ivFindpwdClearAccount;
    private Button btnNext;

    /**
     * Despite their names, these flags are true when the matching field holds text; the next
     * button is enabled only when both are true.
     */
    private boolean isPhoneNull = false;
    private boolean isCodeNull = false;

    /**
     * Session id from the latest captcha reply, sent with the lookup and forwarded as the Cookie
     * extra; it stays null until the first captcha reply arrives.
     */
    private String mSessionId;
    private RelativeLayout layoutChoicePhone;
    private RelativeLayout layoutChoiceEmail;
    private TextView tvChoicePhone;
    private TextView tvChoiceEmail;
    private TitleBarView titleBarView;
    /**
     * Read by launchActivity; the chooser rows that call it sit in layoutSecond, which is made
     * visible only after this field is set.
     */
    private PhoneEmailData mPhoneEmailData;
    /**
     * Three panels shown one at a time: account entry, channel chooser, and the no-binding notice.
     */
    private LinearLayout layoutFirst;
    private LinearLayout layoutSecond;
    private LinearLayout layoutThird;
    private TextView foundNothingTip;//没有找到邮箱或者手机号码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_pwd_by_local_belongto_uc2345);
        initView();
        findViewById(R.id.ll_content).setBackgroundColor(UserCenterSDK.getInstance().getBgColor());
        // Loads the first captcha image and session id so the user can answer it before the first
        // submit.
        getVerifyCode();
    }

    private void initView() {
        etUsername = (EditText) findViewById(R.id.et_username);
        etVerifyCode = (EditText) findViewById(R.id.et_verify_code);
        ivVerifyCode = (ImageView) findViewById(R.id.iv_image_verify_code);
        ivFindpwdClearAccount = (ImageView) findViewById(R.id.iv_findpwd_clear_account);
        ivFindpwdClearAccount.setOnClickListener(this);
        layoutChoicePhone = (RelativeLayout) findViewById(R.id.layout_choice_phone);
        layoutChoiceEmail = (RelativeLayout) findViewById(R.id.layout_choice_email);
        layoutChoicePhone.setOnClickListener(this);
        layoutChoiceEmail.setOnClickListener(this);
        btnNext = (Button) findViewById(R.id.btn_next);
        btnNext.setOnClickListener(this);
        tvChoicePhone = (TextView) findViewById(R.id.tv_choice_phone);
        tvChoiceEmail = (TextView) findViewById(R.id.tv_choice_email);
        titleBarView = (TitleBarView) findViewById(R.id.title_bar);
        titleBarView.setTitle("找回密码");
        titleBarView.setBtnRightVisibility(View.GONE);
        titleBarView.getBtnLeft().setOnClickListener(this);
        layoutFirst = (LinearLayout) findViewById(R.id.layout_first);
        layoutSecond = (LinearLayout) findViewById(R.id.layout_second);
        layoutThird = (LinearLayout) findViewById(R.id.layout_third);
        //初始化的时候只显示第一个
        layoutFirst.setVisibility(View.VISIBLE);
        layoutSecond.setVisibility(View.GONE);
        layoutThird.setVisibility(View.GONE);
        foundNothingTip = (TextView) findViewById(R.id.tv_found_nothing_tip);


        ivVerifyCode.setOnClickListener(this);

        etUsername.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                // The clear icon is shown only while the username field has text.
                if (!TextUtils.isEmpty(text)) {
                    ivFindpwdClearAccount.setVisibility(View.VISIBLE);

                } else {
                    ivFindpwdClearAccount.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (!TextUtils.isEmpty(editable)) {
                    isPhoneNull = true;
                } else {
                    isPhoneNull = false;
                }
                changeSubmitButtonStatus();
            }
        });

        etVerifyCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (!TextUtils.isEmpty(editable)) {
                    isCodeNull = true;
                } else {
                    isCodeNull = false;
                }
                changeSubmitButtonStatus();
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (UIUtil.isFastDoubleClick(300)) {
            return;
        }
        int id = view.getId();
        if (id == R.id.iv_findpwd_clear_account) {
            // Emptying the field also fires the username watcher, which sets isPhoneNull to false
            // and disables the next button.
            etUsername.setText("");
            ivFindpwdClearAccount.setVisibility(View.GONE);

        } else if (id == R.id.btn_next) {
            findPwdType();

        } else if (id == R.id.iv_image_verify_code) {
            getVerifyCode();

        } else if (id == R.id.layout_choice_phone) {
            launchActivity(0);

        } else if (id == R.id.layout_choice_email) {
            launchActivity(1);

        } else if (id == R.id.title_btn_left) {
            finish();
        }
    }

    /**
     * Type 0 opens phone verification and type 1 opens email verification; both pass the unmasked
     * contact and the session id as Cookie, which the next screen sends with its own requests.
     */
    private void launchActivity(int type) {
        Intent intent = new Intent();
        switch (type) {
            case 0://手机验证
                intent.setClass(this, PwdGetByPhone.class);
                intent.putExtra("phone", mPhoneEmailData.getPhone());
                intent.putExtra("Cookie", mSessionId);
                break;
            case 1://邮箱验证
                intent.setClass(this, PwdGetByEmail.class);
                intent.putExtra("email", mPhoneEmailData.getEmail());
                intent.putExtra("Cookie", mSessionId);
                break;
        }
        startActivity(intent);
    }

    /**
     * 检查用户帐号
     */
    private void findPwdType() {
        String username = etUsername.getText().toString();
        String vcode = etVerifyCode.getText().toString();
        // The lookup pairs the typed account and captcha text with the session id of the captcha
        // shown; if the manager returns no request, the tap does nothing.
        UserCenterRequest request = UserCenter2345Manager.getInstance().findPwdType(mSessionId, username, vcode);
        if (request != null) {
            request.execute(new CheckPwdInputTypeCallback() {
                @Override
                public void onBeforeRequest(Request request) {
                    super.onBeforeRequest(request);
                    // The loading overlay is added before the request and removed in
                    // onAfterRequest.
                    UIUtil.addLoadingView(PwdGetByLocalActivity.this, "正在请求服务器...");
                }

                @Override
                public void onAfterRequest() {
                    super.onAfterRequest();
                    UIUtil.removeLoadingView();
                }

                @Override
                public void onError(Exception error) {
                    super.onError(error);
                    // IOException gets the network message and any other error gets the generic
                    // request message.
                    if (error instanceof IOException) {
                        ToastUtils.showShortToast(getResources().getText(R.string.network_exception).toString());
                    } else {
                        ToastUtils.showShortToast(getResources().getText(R.string.request_exception).toString());
                    }
                }

                @Override
                public void onResponse(PhoneEmailData phoneEmailData) {
                    super.onResponse(phoneEmailData);
                    // Kept so a later tap on a chooser row can read the unmasked contact.
                    mPhoneEmailData = phoneEmailData;
                    String email = phoneEmailData.getEmail();
                    String phone = phoneEmailData.getPhone();
                    // Exactly one branch runs: both channels show the chooser, one channel opens
                    // its screen at once, neither shows the notice.
                    if (!TextUtils.isEmpty(email) && !TextUtils.isEmpty(phone)) { //email和手机号码都有
                        layoutFirst.setVisibility(View.GONE);
                        layoutSecond.setVisibility(View.VISIBLE);
                        String email2 = "";
                        String phone2 = "";
                        try {
                            int index = email.lastIndexOf("@");
                            String last = email.substring(index, email.length());
                            email2 = email.substring(0, 3) + "******" + last;
                            tvChoiceEmail.setText("邮箱 " + email2);
                            // Keeps the first 3 and the characters from index 7 on, e.g.
                            // "13812345678" becomes "138****5678"; a phone shorter than 7
                            // characters throws.
                            phone2 = phone.substring(0, 3) + "****" + phone.substring(7, phone.length());
                            tvChoicePhone.setText("手机 " + phone2);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (!TextUtils.isEmpty(email) && TextUtils.isEmpty(phone)) { //只有email
                        launchActivity(1);
                    } else if (TextUtils.isEmpty(email) && !TextUtils.isEmpty(phone)) { //只有手机号码
                        launchActivity(0);
                    } else {
                        layoutFirst.setVisibility(View.GONE);
                        layoutSecond.setVisibility(View.GONE);
                        layoutThird.setVisibility(View.VISIBLE);
                        // Offsets 22 to 34 cover the 12-character phone number at the end of this
                        // message, so changing the text means changing both offsets.
                        SpannableString sp = new SpannableString("您的账号没有绑定过手机或者邮箱，请致电客服：400-000-0000");
                        sp.setSpan(new ClickableSpan() {
                            @Override
                            public void onClick(View widget) {
                                Intent intent = new Intent(
                                        Intent.ACTION_DIAL);
                                Uri uri = Uri
                                        .parse("tel:4000000000");
                                intent.setData(uri);
                                startActivity(intent);
                            }

                            @Override
                            public void updateDrawState(TextPaint ds) {
                                super.updateDrawState(ds);
                                // Draws the link in the protocol color without an underline.
                                ds.setColor(getResources().getColor(R.color.use_protocol));    //设置文字颜色
                                ds.setUnderlineText(false);
                            }
                        }, 22, 34, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        foundNothingTip.setText(sp);
                        foundNothingTip.setMovementMethod(LinkMovementMethod.getInstance());
                    }
                }

                @Override
                public void onResultFailed(PhoneEmailData response) {
                    super.onResultFailed(response);
                    // A rejected lookup loads a new captcha, which also replaces mSessionId, so
                    // the user must type the new code before retrying.
                    getVerifyCode();
                    ToastUtils.showShortToast(response.msg);
                }
            });
        }
    }

    /**
     * Requests a captcha shown in ivVerifyCode with the refresh drawable as placeholder; the
     * callback saves the returned session id for later requests.
     */
    private void getVerifyCode() {
        UserCenterRequest captchaRequest = UserCenter2345Manager
                .getInstance()
                .captcha(
                        "",
                        ivVerifyCode,
                        R.drawable.login_refresh_img_belongto_uc2345);
        captchaRequest
                .execute(new ImageCallback() {

                    @Override
                    public void onResponse(final String sessionId) {
                        super.onResponse(sessionId);
                        mSessionId = sessionId;
                    }
                });
    }

    /**
     * The enabled state uses the SDK's normal and pressed colors as a state list, and the disabled
     * state uses a fixed drawable.
     */
    private void changeSubmitButtonStatus() {
        if (isCodeNull && isPhoneNull) {
            btnNext.setEnabled(true);

            btnNext.setBackgroundDrawable(createStateListDrawable(UserCenterSDK.getInstance().getBtnBgColorNormal(), UserCenterSDK.getInstance().getBtnBgColorPressed()));

        } else {
            btnNext.setBackgroundResource(R.drawable.login_btn_unenable_belongto_uc2345);
            btnNext.setEnabled(false);
        }
    }
}
