/*
 * Lets the user choose a new password at the end of a reset flow. onCreate reads the from, code
 * and Cookie extras from the launching intent and routes the clear button, the visibility eye and
 * the next button to this class's onClick. A text watcher shows the clear button while the field
 * has text, and enables next once the text reaches six characters. Pressing next sends the stored
 * extras and the typed password through findPwd. On success it shows a toast, sends the
 * com.usercenter.loginsuccess broadcast and opens LoginByPhoneActivity. On failure it shows the
 * server message in a toast.
 */
package com.zendevan.activity;

import android.content.Intent;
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
import com.zendevan.library1.model.Response2345;
import com.zendevan.library1.network.callback.Response2345Callback;
import com.zendevan.library1.network.request.UserCenterRequest;
import com.zendevan.library1.util.ToastUtils;

public class PwdResetActivity extends ImmersiveActivity implements View.OnClickListener {

    private TitleBarView titleBarView;
    private EditText etNewPassword;
    private FrameLayout restpwdClearLayout;
    /**
     * Flipped by eyeClick, which uses it to pick both the eye icon and the input type.
     */
    private boolean canSee = false;
    private ImageView ivPwdResetEye;
    private Button btnNext;

    /**
     * Read once in onCreate and passed unchanged to findPwd. Each is null if the launching intent
     * did not carry that extra.
     */
    private String from;
    private String code;
    private String pwd;
    private String cookie;


    /**
     * Returns false and shows a toast only when the password is null or empty. Any other text
     * passes, however short, so the six-character minimum is enforced only through the button's
     * enabled state.
     */
    private boolean checkParams(String pwd) {
        boolean isOk = true;
        if (TextUtils.isEmpty(pwd)) {
            isOk = false;
            ToastUtils.showLongToast("请输入密码");
        }
        return isOk;
    }

    private void eyeClick() {
        if (!canSee) {
            ivPwdResetEye.setImageResource(R.drawable.selector_pwd_open_belongto_uc2345);
            canSee = true;
            etNewPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            etNewPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            ivPwdResetEye.setImageResource(R.drawable.selector_pwd_close_belongto_uc2345);
            canSee = false;
        }
        // Puts the cursor after the last character after the input type changes. With 8 characters
        // typed, the selection index becomes 8, so typing continues at the end.
        etNewPassword.setSelection(etNewPassword.getText().length());
    }

    private void resetPassword() {
        // Stored in the pwd field before validation, so the request below sends exactly the text
        // that was checked.
        pwd = etNewPassword.getText().toString();
        if (checkParams(pwd)) {
            UserCenterRequest ucRequest = UserCenter2345Manager.getInstance().findPwd(cookie, from, code, pwd);
            // findPwd may return null. In that case no request is sent and the user gets no
            // feedback.
            if (ucRequest != null) {
                ucRequest.execute(new Response2345Callback() {
                    @Override
                    public void onResponse(Response2345 response) {
                        super.onResponse(response);
                        ToastUtils.showLongToast("重置密码成功");

                        Intent intent = new Intent();
                        // Sends a broadcast with this action to any registered receivers, then
                        // opens the phone-login screen. finish is not called, so this activity
                        // remains on the back stack.
                        intent.setAction("com.usercenter.loginsuccess");
                        sendBroadcast(intent);

                        Intent intentFind = new Intent(PwdResetActivity.this, LoginByPhoneActivity.class);
                        startActivity(intentFind);

                    }

                    @Override
                    public void onResultFailed(Response2345 response) {
                        super.onResultFailed(response);
                        ToastUtils.showLongToast("重置密码失败:" + response.msg);
                    }
                });
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Returns before any handling whenever UIUtil.isFastDoubleClick(300) reports true. This
        // guard covers all three views routed to this method.
        if (UIUtil.isFastDoubleClick(300)) {
            return;
        }
        int viewId = view.getId();
        if (viewId == R.id.iv_restpwd_clear_account_layout) {
            // Setting empty text also fires the watcher, which hides the clear button and disables
            // next. The explicit GONE hides the button directly as well.
            etNewPassword.setText("");
            restpwdClearLayout.setVisibility(View.GONE);
        } else if (viewId == R.id.iv_pwd_reset_eye) {
            eyeClick();
        } else if (viewId == R.id.btn_next) {
            resetPassword();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pwd_reset_belongto_uc2345);

        // The background color comes from the UserCenterSDK singleton, so this screen follows
        // whatever color was set there.
        findViewById(R.id.ll_content).setBackgroundColor(UserCenterSDK.getInstance().getBgColor());

        from = getIntent().getStringExtra("from");
        code = getIntent().getStringExtra("code");
        // This key is spelled Cookie with a capital C, unlike from and code. The launching screen
        // must put the extra under exactly this key.
        cookie = getIntent().getStringExtra("Cookie");
        titleBarView = (TitleBarView) findViewById(R.id.title_bar);
        titleBarView.setTitle("重设密码");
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
        ivPwdResetEye = (ImageView) findViewById(R.id.iv_pwd_reset_eye);
        ivPwdResetEye.setOnClickListener(this);
        etNewPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Keeps the clear button visible only while the field holds at least one
                // character.
                if (!TextUtils.isEmpty(charSequence)) {
                    restpwdClearLayout.setVisibility(View.VISIBLE);
                } else {
                    restpwdClearLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Enables next only at six or more characters. With five typed it stays disabled,
                // a sixth enables it, and deleting one disables it again.
                if (!TextUtils.isEmpty(editable) && editable.length() >= 6) {
                    btnNext.setEnabled(true);
                    btnNext.setBackgroundResource(R.drawable.login_btn_enable_belongto_uc2345);
                } else {
                    btnNext.setBackgroundResource(R.drawable.login_btn_unenable_belongto_uc2345);
                    btnNext.setEnabled(false);
                }

            }
        });

        // The watcher above reads btnNext, so this assignment must happen before any text can be
        // set into the field.
        btnNext = (Button) findViewById(R.id.btn_next);
        btnNext.setOnClickListener(this);

    }


}
