/*
 * Collects the password for a phone registration; the number and SMS code arrive as the phone and
 * msgCode extras. It reuses the password-reset layout, retitles it, and wires the field, the clear
 * button, the visibility eye and the submit button in initView. Submitting calls regPhone with
 * UserCenterConfig.MID, the phone, the typed password and the code, and shows a loading view
 * before the request goes out. On success it saves the returned cookie and hands off to
 * UserMessage.getUserInfos. On an error or a rejected result it reports false to any registered
 * register callback, removes the loading view and shows a toast.
 */
package com.zendevan.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import okhttp3.Request;

import com.zendevan.ImmersiveActivity;
import com.zendevan.R;
import com.zendevan.TitleBarView;
import com.zendevan.UIUtil;
import com.zendevan.UserCenterSDK;
import com.zendevan.UserMessage;
import com.zendevan.library1.UserCenter2345Manager;
import com.zendevan.library1.UserCenterConfig;
import com.zendevan.library1.model.Response2345;
import com.zendevan.library1.network.callback.Response2345Callback;
import com.zendevan.library1.network.request.UserCenterRequest;
import com.zendevan.library1.util.DataUtil;
import com.zendevan.library1.util.ToastUtils;

public class SetPassWordActivity extends ImmersiveActivity {


    /**
     * 密码框
     */
    EditText etNewPwd;
    /**
     * 密码后显示的隐藏和显示功能的图片控件
     */
    private ImageView ivPwdResetEye;
    /**
     * 清空按钮控件
     */
    private FrameLayout restPwdClearNewLayout;
    /**
     * 注册按钮
     */
    private Button btnNext;
    /**
     * 密码框是否可见
     */
    private boolean canSee = false;
    /**
     * 设置登录密码的title栏
     */
    private TitleBarView titleBarView;
    /**
     * Registration inputs read from the launching intent and passed as they are to regPhone. They
     * stay null when the intent or the extra is absent.
     */
    private String phone;
    private String msgCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the same layout as the reset screen, so the view ids looked up in initView match
        // those used there.
        setContentView(R.layout.activity_pwd_reset_belongto_uc2345);
        if (getIntent() != null) {
            phone = getIntent().getStringExtra("phone");
            msgCode = getIntent().getStringExtra("msgCode");
        }
        // Must run after setContentView, because ll_content can be found only once the layout has
        // been inflated.
        findViewById(R.id.ll_content).setBackgroundColor(UserCenterSDK.getInstance().getBgColor());
        //初始化控件
        initView();
    }


    /**
     * SDK内部方法
     * 初始化控件
     */
    private void initView() {
        restPwdClearNewLayout = (FrameLayout) findViewById(R.id.iv_restpwd_clear_account_layout);
        titleBarView = (TitleBarView) findViewById(R.id.title_bar);
        titleBarView.setTitle("设置登录密码");
        titleBarView.setBtnRightVisibility(View.GONE);
        titleBarView.getBtnLeft().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        etNewPwd = (EditText) findViewById(R.id.et_new_password);
        ivPwdResetEye = (ImageView) findViewById(R.id.iv_pwd_reset_eye);
        btnNext = (Button) findViewById(R.id.btn_next);
        etNewPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Any non-empty text shows the clear button and enables submit; there is no
                // minimum length, unlike the six characters required on the reset screen. This
                // single callback drives both views.
                String s = editable.toString();
                if (!TextUtils.isEmpty(s) && s.length() > 0) {
                    restPwdClearNewLayout.setVisibility(View.VISIBLE);
                    btnNext.setBackgroundResource(R.drawable.login_btn_enable_belongto_uc2345);
                    btnNext.setEnabled(true);
                } else {
                    restPwdClearNewLayout.setVisibility(View.GONE);
                    btnNext.setBackgroundResource(R.drawable.login_btn_unenable_belongto_uc2345);
                    btnNext.setEnabled(false);
                }

            }
        });

        ivPwdResetEye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                eyeClick();
            }
        });
        //清空密码框内内容
        restPwdClearNewLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text runs afterTextChanged, which also hides the clear button and
                // disables submit.
                etNewPwd.setText("");
                restPwdClearNewLayout.setVisibility(View.GONE);
            }
        });
        //接口请求
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns early whenever UIUtil.isFastDoubleClick(300) reports true, before any
                // request is built.
                if (UIUtil.isFastDoubleClick(300)) {
                    return;
                }
                // The password is read at tap time and sent without any further check.
                UserCenterRequest ucRequest = UserCenter2345Manager.getInstance().regPhone(UserCenterConfig.MID, phone, etNewPwd.getText().toString(), msgCode);
                // regPhone may return null. In that case no request is sent, no loading view
                // appears and no callback fires.
                if (ucRequest != null) {
                    ucRequest.execute(new Response2345Callback() {
                        @Override
                        public void onBeforeRequest(Request httpRequest) {
                            super.onBeforeRequest(httpRequest);
                            // Shows the loading overlay just before the HTTP request is sent.
                            // onError and onResultFailed each remove it.
                            UIUtil.addLoadingView(SetPassWordActivity.this,"正在请求服务器...");
                        }

                        @Override
                        public void onError(Exception e) {
                            super.onError(e);
                            ToastUtils.showShortToast("注册失败");
                            if (UserCenterSDK.getInstance().getRegisterCallback() != null){
                                // The register callback is optional, hence the null check. Failure
                                // is reported as false with null for both remaining arguments.
                                UserCenterSDK.getInstance().getRegisterCallback().registerResult(false,null,null);
                            }
                            UIUtil.removeLoadingView();
                        }

                        @Override
                        public void onResponse(Response2345 response) {
                            super.onResponse(response);
                            // Saves the returned cookie to shared preferences under the key
                            // Cookie. UserMessage.getUserInfos then runs with this activity, 3 and
                            // a success message.
                            DataUtil.setStringToSharedPre(SetPassWordActivity.this, "Cookie", response.cookie);
                            UserMessage.getUserInfos(SetPassWordActivity.this, 3, "注册成功");
                        }

                        @Override
                        public void onResultFailed(Response2345 response) {
                            super.onResultFailed(response);
                            if (UserCenterSDK.getInstance().getRegisterCallback() != null){
                                UserCenterSDK.getInstance().getRegisterCallback().registerResult(false,null,null);
                            }
                            // response is checked for null before its msg is shown. The register
                            // callback above has already been notified either way.
                            if (response != null) {
                                ToastUtils.showShortToast(response.msg);
                            }
                            UIUtil.removeLoadingView();
                        }
                    });
                }
            }
        });

    }


    /**
     * SDK内部方法
     * 密码可见/不可见切换
     */
    private void eyeClick() {
        // Switches between visible and masked password input types and swaps the eye icon to
        // match, based on the current value of canSee.
        if (!canSee) {
            ivPwdResetEye.setImageResource(R.drawable.selector_pwd_open_belongto_uc2345);
            canSee = true;
            etNewPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            etNewPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            ivPwdResetEye.setImageResource(R.drawable.selector_pwd_close_belongto_uc2345);
            canSee = false;
        }
    }

}
