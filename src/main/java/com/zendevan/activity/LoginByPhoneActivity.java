package com.zendevan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.zendevan.ImmersiveActivity;
import com.zendevan.R;
import com.zendevan.TitleBarView;
import com.zendevan.UserCenterBasicResponseCallback;
import com.zendevan.UserCenterSDK;
import com.zendevan.UserMessage;
import com.zendevan.library1.UserCenter2345Manager;
import com.zendevan.library1.model.Response2345;
import com.zendevan.library1.network.request.UserCenterRequest;
import com.zendevan.library1.util.DataUtil;
import com.zendevan.library1.util.ToastUtils;

/**
 * The main login: phone and password. From here the SMS-code login and the other ways (user name
 * or email, QQ) are one tap away.
 */
public class LoginByPhoneActivity extends ImmersiveActivity implements View.OnClickListener {

    private EditText phoneView;
    private EditText passwordView;
    private ImageView passwordEye;
    private boolean passwordShown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_belongto_uc2345);
        TitleBarView titleBar = (TitleBarView) findViewById(R.id.title_bar);
        titleBar.setTitle("登录");
        phoneView = (EditText) findViewById(R.id.et_login_account);
        passwordView = (EditText) findViewById(R.id.et_login_password);
        passwordView.setTransformationMethod(PasswordTransformationMethod.getInstance());
        passwordEye = (ImageView) findViewById(R.id.view_passwd);
        passwordEye.setImageResource(R.drawable.selector_pwd_close_belongto_uc2345);
        passwordEye.setOnClickListener(this);
        ((Button) findViewById(R.id.bt_login)).setOnClickListener(this);
        findViewById(R.id.btn_login_msg).setOnClickListener(this);
        findViewById(R.id.btn_login_other).setOnClickListener(this);
        // Fills in the phone that the last successful login saved under "usercenter_phone".
        String lastPhone = DataUtil.getSharePreData(getApplication(), "usercenter_phone");
        if (!TextUtils.isEmpty(lastPhone)) {
            phoneView.setText(lastPhone);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.bt_login) {
            login();
        } else if (id == R.id.view_passwd) {
            // Each tap flips between showing the password as plain text and masking it, and swaps
            // the eye icon to match.
            passwordShown = !passwordShown;
            passwordView.setTransformationMethod(passwordShown ? HideReturnsTransformationMethod.getInstance()
                    : PasswordTransformationMethod.getInstance());
            passwordEye.setImageResource(passwordShown ? R.drawable.selector_pwd_open_belongto_uc2345
                    : R.drawable.selector_pwd_close_belongto_uc2345);
        } else if (id == R.id.btn_login_msg) {
            startActivity(new Intent(this, LoginOrRegByMsgStep1Activity.class).putExtra("type", "login"));
        } else if (id == R.id.btn_login_other) {
            startActivity(new Intent(this, LoginByUserOrEmailActivity.class));
        }
    }

    private void login() {
        // Both fields are trimmed, so spaces at the ends of a password are never sent.
        final String phone = phoneView.getText().toString().trim();
        String password = passwordView.getText().toString().trim();
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(password)) {
            ToastUtils.showShortToast(getString(R.string.login_please_enter_account));
            return;
        }
        // A null request means none could be built, and the tap does nothing more.
        UserCenterRequest request = UserCenter2345Manager.getInstance().login(null, phone, password, "", false);
        if (request == null) {
            return;
        }
        request.execute(new UserCenterBasicResponseCallback(this, "正在登录..",
                UserCenterSDK.getInstance().getDismissProgressByApp()) {
            @Override
            public void onResponse(Response2345 response) {
                super.onResponse(response);
                // The session goes under "Cookie". The phone is saved only after a successful
                // login, for onCreate to prefill next time.
                DataUtil.setStringToSharedPre(getApplication(), "Cookie", response.cookie);
                DataUtil.setStringToSharedPre(getApplication(), "usercenter_phone", phone);
                UserMessage.getUserInfos(LoginByPhoneActivity.this, 1, "登录成功");
            }

            @Override
            public void onResultFailed(Response2345 response) {
                super.onResultFailed(response);
                // A failed login clears only the password and keeps the phone. If the host set a
                // signin callback, it hears false with no user and no cookie.
                passwordView.setText("");
                if (UserCenterSDK.getInstance().getSigninCallback() != null) {
                    UserCenterSDK.getInstance().getSigninCallback().signInResult(false, null, null);
                }
            }
        });
    }
}
