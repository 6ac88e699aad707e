/*
 * Lets the user enter a new email, request a change code for it and submit the change. The send
 * request carries the new address plus the verify_code and from values received from the previous
 * screen. The bind request carries the new address and the code typed here, and on success hands
 * off to UserMessage.getUserInfos. Two flags set by the text watchers gate the buttons. Sending
 * needs an address that CommonMethod.isEmail accepts, and binding needs that plus a non-empty
 * code. A Handler countdown shared by initTimer, startTimer and stopTimer locks sending for
 * RESENDINTERVAL seconds after a successful send.
 */
package com.zendevan.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendevan.CommonMethod;
import com.zendevan.ImmersiveActivity;
import com.zendevan.R;
import com.zendevan.TitleBarView;
import com.zendevan.UserCenterSDK;
import com.zendevan.UserMessage;
import com.zendevan.library1.UserCenter2345Manager;
import com.zendevan.library1.UserCenterConfig;
import com.zendevan.library1.model.Response2345;
import com.zendevan.library1.network.callback.Response2345Callback;
import com.zendevan.library1.network.request.UserCenterRequest;
import com.zendevan.library1.util.DataUtil;
import com.zendevan.library1.util.ToastUtils;

public class ModifyBindedEmailByEmailModifyActivity extends ImmersiveActivity {
	/**
	 * 两次发码操作间隔时间（s）
	 */
	private static final int RESENDINTERVAL = 60;
	private EditText etEmail;
	private EditText etVerifyCode;
	private TextView txt_tip;
	private Button btnGetMsgCode;
	private Button btnBinding;
	/**
	 * Session cookie read once in onCreate from shared preferences under "Cookie" and used by both
	 * requests.
	 */
	String cookie;
	// 邮箱是否验证验证
	private boolean isEmailNull = false;
	// 验证码是否输入验证
	private boolean isCodeNull = false;
	private ImageView img_clear_code;
	/**
	 * Code accepted on the previous screen, sent back with emailSendEditCode alongside the new
	 * address.
	 */
	private String verify_code;
	private TitleBarView titleBarView;
	/**
	 * Origin marker from the previous screen, which sets "email". It is forwarded unchanged with
	 * the send-code request.
	 */
	private String from;
	private Handler mHandler;
	private Runnable mRunnable;
	private int mSec;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_email_belongto_uc2345);
		cookie = DataUtil.getSharePreData(getApplication(), "Cookie");
		verify_code = getIntent().getStringExtra("verify_code");
		from = getIntent().getStringExtra("from");
		mHandler = new Handler();
		initView();
		initListener();
		findViewById(R.id.ll_content).setBackgroundColor(UserCenterSDK.getInstance().getBgColor());
	}

	private void initView() {
		etEmail = (EditText) findViewById(R.id.etEmail);
		etVerifyCode = (EditText) findViewById(R.id.etVerifyCode);
		txt_tip = (TextView) findViewById(R.id.txt_tip);
		btnGetMsgCode = (Button) findViewById(R.id.btnPhoneSendBindCode);
		btnBinding = (Button) findViewById(R.id.btnBinding);
		img_clear_code = (ImageView) findViewById(R.id.img_clear_code);
		titleBarView = (TitleBarView) findViewById(R.id.title_bar);
		titleBarView.setTitle("绑定邮箱");
		titleBarView.setBtnRightVisibility(View.GONE);
		txt_tip.setText("我没有收到邮件:\n1.请检查邮箱地址是否正确\n2.检查你的邮件垃圾箱\n3.请在邮箱设置中将“sender.example”添加到白名单后再点击\n4.若仍未收到，请稍后点击重新发送");
	}

	private void initListener() {
		titleBarView.getBtnLeft().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		etEmail.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// isEmailNull becomes true only for non-empty text that CommonMethod.isEmail
				// accepts. Both buttons are refreshed because sending depends on the email alone
				// and binding depends on both flags.
				if (!TextUtils.isEmpty(s) && CommonMethod.isEmail(s.toString())) {
					isEmailNull = true;
				} else {
					isEmailNull = false;
				}
				changeCodeButtonStatus();
				changeSubmitButtonStatus();
			}
		});
		etVerifyCode.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// True as soon as any code is typed; only the bind button reads it.
				isCodeNull = TextUtils.isEmpty(s) ? false : true;
				if (TextUtils.isEmpty(s) || s.length() <= 0) {
					img_clear_code.setVisibility(View.GONE);
				} else {
					img_clear_code.setVisibility(View.VISIBLE);
				}
				changeSubmitButtonStatus();
			}
		});
		img_clear_code.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				etVerifyCode.setText("");
			}
		});
		btnGetMsgCode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// getStringExtra gives null for verify_code or from when the starting intent
				// lacked them, and those values are passed as they are.
				UserCenterRequest request = UserCenter2345Manager.getInstance().emailSendEditCode(cookie, UserCenterConfig.MID,
						etEmail.getText().toString(), verify_code, from);
				if (request != null) {
					request.execute(new Response2345Callback() {

						@Override
						public void onResponse(Response2345 response) {
							super.onResponse(response);
							ToastUtils.showLongToast("发送邮箱验证码（修改）成功");
							// The countdown starts only on code 200. Any other code that reaches
							// onResponse still shows the toast and leaves sending available.
							if (response.code == 200) {
								initTimer();
							}
						}

						@Override
						public void onResultFailed(Response2345 response) {
							super.onResultFailed(response);
							if (!TextUtils.isEmpty(response.msg)) {
								ToastUtils.showLongToast(response.msg);
							}
						}
					});
				}
			}
		});
		btnBinding.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UserCenterRequest request = UserCenter2345Manager.getInstance().emailEdit(cookie, UserCenterConfig.MID,
						etEmail.getText().toString(), etVerifyCode.getText().toString());
				if (request != null) {
					request.execute(new Response2345Callback() {

						@Override
						public void onResponse(final Response2345 response) {
							super.onResponse(response);
							// On success the follow-up goes to UserMessage.getUserInfos with this
							// activity, 2 and the success message. This screen does not call
							// finish itself.
							UserMessage.getUserInfos(ModifyBindedEmailByEmailModifyActivity.this, 2, "修改邮箱成功");
						}

						@Override
						public void onResultFailed(Response2345 response) {
							super.onResultFailed(response);
							if (!TextUtils.isEmpty(response.msg)) {
								ToastUtils.showLongToast(response.msg);
							}
						}
					});
				}
			}
		});
	}

	/**
	 * Runs on every email edit. A valid address gets the themed normal and pressed colors and
	 * enables sending; anything else gets the disabled color.
	 */
	private void changeCodeButtonStatus() {
		if (isEmailNull) {
			btnGetMsgCode.setBackgroundDrawable(createStateListDrawable(UserCenterSDK.getInstance()
					.getBtnBgColorNormal(), UserCenterSDK.getInstance().getBtnBgColorPressed()));
			btnGetMsgCode.setEnabled(true);
		} else {
			btnGetMsgCode.setBackgroundResource(R.color.bt_code_unenable);
			btnGetMsgCode.setEnabled(false);
		}
	}

	private void changeSubmitButtonStatus() {
		// Binding requires both flags. For example, a valid address with an empty code leaves the
		// button disabled.
		if (isCodeNull && isEmailNull) {
			btnBinding.setEnabled(true);
			btnBinding.setBackgroundDrawable(createStateListDrawable(UserCenterSDK.getInstance().getBtnBgColorNormal(),
					UserCenterSDK.getInstance().getBtnBgColorPressed()));
		} else {
			btnBinding.setBackgroundResource(R.drawable.login_btn_unenable_belongto_uc2345);
			btnBinding.setEnabled(false);
		}
	}

	private void startTimer() {
		// Resets mSec to 60 before the first post. The label shows 60 at once because the first
		// tick runs only after one second.
		mSec = RESENDINTERVAL;
		if (mHandler != null) {
			mHandler.postDelayed(mRunnable, 1000);
		}
		if (btnGetMsgCode != null) {
			btnGetMsgCode.setEnabled(false);
			btnGetMsgCode.setBackgroundResource(R.color.bt_code_unenable);
			btnGetMsgCode.setText(RESENDINTERVAL + "秒后重发");
		}
	}

	/**
	 * Cancels any pending tick and puts the send button back to enabled with the text "重新发送",
	 * whether or not a countdown was running.
	 */
	private void stopTimer() {
		if (mHandler != null) {
			mHandler.removeCallbacks(mRunnable);
		}
		if (btnGetMsgCode != null) {
			btnGetMsgCode.setEnabled(true);
			btnGetMsgCode.setText("重新发送");
			btnGetMsgCode.setBackgroundDrawable(createStateListDrawable(UserCenterSDK.getInstance()
					.getBtnBgColorNormal(), UserCenterSDK.getInstance().getBtnBgColorPressed()));
		}
	}

	protected void initTimer() {
		// From mSec 60, each run decrements and relabels, and reposts itself while mSec is above
		// 0. The run that reaches 0 shows 0 and calls stopTimer, giving 60 one-second ticks.
		mRunnable = new Runnable() {

			@Override
			public void run() {
				mSec--;
				btnGetMsgCode.setText(mSec + "秒后重发");
				if (mSec > 0) {
					mHandler.postDelayed(this, 1000);
				} else {
					stopTimer();
				}
			}
		};
		startTimer();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only onDestroy stops the countdown here, so it keeps ticking while the activity is
		// merely stopped.
		stopTimer();
	}

}
