/*
 * Shows a screen where the user types a new password and submits it to the account service. Typing
 * shows or hides a clear button, and the next button is enabled only once six or more characters
 * are entered. The eye icon switches the field between hidden and plain text. On submit, the
 * session cookie stored in shared preferences under "Cookie" is sent with UserCenterConfig.MID and
 * the password. A 200 response writes the returned cookie back under the same key and closes the
 * screen.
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

import com.zendevan.ImmersiveActivity;
import com.zendevan.R;
import com.zendevan.TitleBarView;
import com.zendevan.UIUtil;
import com.zendevan.UserCenterSDK;
import com.zendevan.library1.UserCenter2345Manager;
import com.zendevan.library1.UserCenterConfig;
import com.zendevan.library1.model.Response2345;
import com.zendevan.library1.network.callback.Response2345Callback;
import com.zendevan.library1.network.request.UserCenterRequest;
import com.zendevan.library1.util.DataUtil;
import com.zendevan.library1.util.ToastUtils;

public class PwdFirstSetActivity extends ImmersiveActivity implements View.OnClickListener {

    private TitleBarView titleBarView;
    private EditText etNewPassword;
    private ImageView ivPwdResetEye;
    private FrameLayout restpwdClearLayout;
    private Button btnNext;
    private String from;
    private String cookie;
    private String code;
    private String pwd;
    /**
     * Tracks whether the password is shown as plain text. It starts false to match the hidden
     * field, and eyeClick always flips it together with the icon and the input type.
     */
    private boolean canSee = false;

    /**
     * 参数校验
     */
    private boolean checkParams(String password) {

        // Only emptiness is checked here and a toast is shown when the check fails; the
        // six-character minimum is enforced only by afterTextChanged keeping the next button
        // disabled.
        boolean result = true;

        if (TextUtils.isEmpty(password)) {

            ToastUtils.showLongToast("请输入密码");
            result = false;
        }


        return result;
    }

    /**
     * 设置不可见/可见
     */
    private void eyeClick() {

        // When the password is hidden this branch switches to the open-eye icon and the
        // visible-password variation; otherwise it reverses both.
        if (!canSee) {
            ivPwdResetEye.setImageResource(R.drawable.selector_pwd_open_belongto_uc2345);
            canSee = true;
            // Both branches combine TYPE_CLASS_TEXT with the matching password variation.
            etNewPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            etNewPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            ivPwdResetEye.setImageResource(R.drawable.selector_pwd_close_belongto_uc2345);
            canSee = false;
        }

    }

    private void setPassword() {


        // The raw text is kept without trimming, so leading or trailing spaces are sent as part of
        // the password.
        pwd = etNewPassword.getText().toString();
        if (!checkParams(pwd)) {
            return;
        }

        // The cookie is read fresh from shared preferences rather than from the cookie field. If
        // the manager returns null, nothing is sent and the user gets no message.
        UserCenterRequest request = UserCenter2345Manager.getInstance().setPassword(DataUtil.getSharePreData(getApplication(), "Cookie"), UserCenterConfig.MID, pwd);



        if (request != null) {
            request.execute(new Response2345Callback() {
                @Override
                public void onResponse(Response2345 response) {

                    super.onResponse(response);
                    //更新Cookie
                    if (response.code == 200) {
                        DataUtil.setStringToSharedPre(getApplication(), "Cookie", response.cookie);
                        ToastUtils.showLongToast("设置密码成功");
                        finish();
                    }
                }

                @Override
                public void onResultFailed(Response2345 response) {
                    super.onResultFailed(response);
                    ToastUtils.showLongToast("设置密码失败:" + response.msg);

                }
            });
        }

    }


    @Override
    public void onClick(View v) {

        // Clicks within 300 ms of the previous one are dropped, so a quick double tap on next
        // cannot submit the password twice.
        if (UIUtil.isFastDoubleClick(300)) {
            return;
        }
        int id = v.getId();
        if (id == R.id.iv_restpwd_clear_account_layout) {
            // Setting empty text also fires the watcher, which hides the clear layout and disables
            // the next button.
            etNewPassword.setText("");
            restpwdClearLayout.setVisibility(View.GONE);
        } else if (id == R.id.iv_pwd_reset_eye) {
            eyeClick();
        } else if (id == R.id.btn_next) {
            setPassword();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_set_password__belongto_uc2345);
        findViewById(R.id.ll_content).setBackgroundColor(UserCenterSDK.getInstance().getBgColor());

        titleBarView = (TitleBarView) findViewById(R.id.title_bar);
        titleBarView.setTitle("设置登录密码");
        titleBarView.setBtnRightVisibility(View.GONE);
        titleBarView.getBtnLeft().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        etNewPassword = (EditText) findViewById(R.id.et_new_password);

        restpwdClearLayout = (FrameLayout) findViewById(R.id.iv_restpwd_clear_account_layout);
        restpwdClearLayout.setOnClickListener(this);

        ivPwdResetEye = ((ImageView) findViewById(R.id.iv_pwd_reset_eye));
        ivPwdResetEye.setOnClickListener(this);

        etNewPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button is visible only while the field holds at least one character.
                if (!TextUtils.isEmpty(s)) {
                    restpwdClearLayout.setVisibility(View.VISIBLE);

                } else {
                    restpwdClearLayout.setVisibility(View.GONE);

                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Example: five characters leave next disabled with the greyed background; typing
                // a sixth enables it, and deleting back to five disables it again.
                if (TextUtils.isEmpty(s) || s.length() < 6) {

                    btnNext.setBackgroundResource(R.drawable.login_btn_unenable_belongto_uc2345);
                    btnNext.setEnabled(false);

                } else {
                    btnNext.setEnabled(true);
                    btnNext.setBackgroundResource(R.drawable.login_btn_enable_belongto_uc2345);
                }
            }
        });
        // The watcher reads btnNext only when the text changes, and onCreate makes no such change
        // before this assignment. The button's first state therefore comes from the layout, not
        // from the watcher.
        btnNext = (Button)findViewById(R.id.btn_next);
        btnNext.setOnClickListener(this);
    }
}
