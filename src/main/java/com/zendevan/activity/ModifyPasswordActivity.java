/*
 * Changes the login password. The user types the old and new passwords, and a submit button that
 * is enabled only while both fields hold text sends them with the stored session cookie. On
 * success the cookie from the response is saved and the SDK's optional change-password callback
 * gets true. The SDK then signs out and opens its login screen, and this activity finishes. Server
 * rejection and network errors both report false to the callback. Each field has a clear control
 * whose visibility follows both the field's text and its focus, and an eye icon switches only the
 * new password between masked and visible.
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

import com.zendevan.R;
import com.zendevan.TitleBarView;
import com.zendevan.UserCenterSDK;
import com.zendevan.library1.UserCenter2345Manager;
import com.zendevan.library1.model.Response2345;
import com.zendevan.library1.network.callback.Response2345Callback;
import com.zendevan.library1.network.request.UserCenterRequest;
import com.zendevan.library1.util.DataUtil;
import com.zendevan.library1.util.ToastUtils;

public class ModifyPasswordActivity extends com.zendevan.ImmersiveActivity {
    /**
     * Whether the new password is shown as plain text. It starts false, matching the masked input.
     */
    private boolean canSee = false;
    /**
     * True when the old password field holds text, despite the name.
     */
    private boolean isOldNull = false;
    /**
     * True when the new password field holds text, despite the name.
     */
    private boolean isNewNull = false;
    private ImageView ivPwdResetEye;
    private FrameLayout restPwdClearOldLayout, restPwdClearNewLayout;
    EditText etOldPwd;
    EditText etNewPwd;
    private Button btnModifyPwd;
    private TitleBarView titleBarView;

    /**
     * Called after every edit of either field. It enables the button only when both flags are
     * true; for example, a filled old password with an empty new one keeps it disabled.
     */
    private void changeSubmitButtonStatus() {
        if (isOldNull && isNewNull) {
            btnModifyPwd.setEnabled(true);
            btnModifyPwd.setBackgroundDrawable(createStateListDrawable(UserCenterSDK.getInstance().getBtnBgColorNormal(), UserCenterSDK.getInstance().getBtnBgColorPressed()));
        } else {
            btnModifyPwd.setBackgroundResource(com.zendevan.R.drawable.login_btn_unenable_belongto_uc2345);
            btnModifyPwd.setEnabled(false);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.zendevan.R.layout.activity_password_belongto_uc2345);
        findViewById(R.id.ll_content).setBackgroundColor(UserCenterSDK.getInstance().getBgColor());
        restPwdClearOldLayout = (FrameLayout) findViewById(com.zendevan.R.id.iv_restpwd_clear_old_layout);
        restPwdClearNewLayout = (FrameLayout) findViewById(com.zendevan.R.id.iv_restpwd_clear_new_layout);
        titleBarView = (TitleBarView) findViewById(com.zendevan.R.id.title_bar);
        titleBarView.setTitle("修改登录密码");
        titleBarView.setBtnRightVisibility(View.GONE);
        titleBarView.getBtnLeft().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //原密码
        etOldPwd = (EditText) findViewById(com.zendevan.R.id.etOldPwd);
        //新密码
        etNewPwd = (EditText) findViewById(com.zendevan.R.id.etNewPwd);
        ivPwdResetEye = (ImageView) findViewById(com.zendevan.R.id.iv_pwd_reset_eye);
        btnModifyPwd = (Button) findViewById(com.zendevan.R.id.btnModifyPwd);
        //输入框状态监听器
        etOldPwd.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                isOldNull = !TextUtils.isEmpty(s);

                // Any text shows the clear control, even when the field does not have focus.
                if (!TextUtils.isEmpty(s) && s.length() > 0) {
                    restPwdClearOldLayout.setVisibility(View.VISIBLE);
                } else {
                    restPwdClearOldLayout.setVisibility(View.GONE);
                }

                changeSubmitButtonStatus();
            }
        });
        // On focus loss the clear control hides. On focus gain it shows only if the field already
        // has text, so focus moves the control between the two fields.
        etOldPwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    restPwdClearOldLayout.setVisibility(View.GONE);
                } else {
                    if (TextUtils.isEmpty(etOldPwd.getText())) {
                        restPwdClearOldLayout.setVisibility(View.GONE);
                    } else {
                        restPwdClearOldLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        // Same rule for the new password's clear control as for the old one.
        etNewPwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    restPwdClearNewLayout.setVisibility(View.GONE);
                } else {
                    if (TextUtils.isEmpty(etNewPwd.getText())) {
                        restPwdClearNewLayout.setVisibility(View.GONE);
                    } else {
                        restPwdClearNewLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        etNewPwd.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Updates the new password's flag before changeSubmitButtonStatus reads both
                // flags.
                isNewNull = !TextUtils.isEmpty(s);

                if (!TextUtils.isEmpty(s) && s.length() > 0) {
                    restPwdClearNewLayout.setVisibility(View.VISIBLE);
                } else {
                    restPwdClearNewLayout.setVisibility(View.GONE);
                }

                changeSubmitButtonStatus();
            }
        });
        ivPwdResetEye.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                eyeClick();
            }
        });
        // Clearing fires afterTextChanged, which marks the field empty and disables the submit
        // button; the hide after it matches what the watcher does.
        restPwdClearOldLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etOldPwd.setText("");
                restPwdClearOldLayout.setVisibility(View.GONE);
            }
        });
        restPwdClearNewLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etNewPwd.setText("");
                restPwdClearNewLayout.setVisibility(View.GONE);
            }
        });
        //点击修改密码
        btnModifyPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cookie is read from shared preferences at click time, and both passwords are
                // sent exactly as typed. This code checks neither their length nor whether they
                // differ. A null request sends nothing and the callback is not told.
                final UserCenterRequest request = UserCenter2345Manager.getInstance().password(DataUtil.getSharePreData(getApplication(),
                        "Cookie"), etOldPwd.getText().toString(), etNewPwd.getText().toString());
                if (request != null) {
                    request.execute(new Response2345Callback() {
                        @Override
                        public void onResponse(Response2345 response) {
                            super.onResponse(response);
                            ToastUtils.showLongToast("修改密码成功");
                            // Saves the cookie the server returns under the same key the request
                            // read from.
                            DataUtil.setStringToSharedPre(getApplication(), "Cookie", response.cookie);
                            // The callback is optional. When set, it learns of success before the
                            // SDK signs out and opens the login screen.
                            if (UserCenterSDK.getInstance().getChangePasswordCallback() != null) {
                                UserCenterSDK.getInstance().getChangePasswordCallback().changePasswordResult(true);
                            }
                            UserCenterSDK.getInstance().signOut();
                            UserCenterSDK.getInstance().toLoginActivity();
                            finish();
                        }
                        /*
                         * 失败
                         */
                        @Override
                        public void onResultFailed(Response2345 response) {
                            super.onResultFailed(response);
                            // On rejection the user stays on this screen with both fields intact
                            // to retry, and the callback is told false.
                            ToastUtils.showLongToast(response.msg);
                            if (UserCenterSDK.getInstance().getChangePasswordCallback() != null) {
                                UserCenterSDK.getInstance().getChangePasswordCallback().changePasswordResult(false);
                            }
                        }
                        @Override
                        public void onError(Exception e) {
                            // A transport error also reports false. This handler shows no toast of
                            // its own.
                            super.onError(e);
                            if (UserCenterSDK.getInstance().getChangePasswordCallback() != null) {
                                UserCenterSDK.getInstance().getChangePasswordCallback().changePasswordResult(false);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * 密码显示或隐藏
     */
    private void eyeClick() {
        // Toggles canSee and the eye image. Only etNewPwd's input type changes; the old password
        // field's input type is never set here.
        if (!canSee) {
            ivPwdResetEye.setImageResource(com.zendevan.R.drawable.selector_pwd_open_belongto_uc2345);
            canSee = true;
            // Both branches combine TYPE_CLASS_TEXT with the matching password variation.
            etNewPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            etNewPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            ivPwdResetEye.setImageResource(com.zendevan.R.drawable.selector_pwd_close_belongto_uc2345);
            canSee = false;
        }
    }
}
