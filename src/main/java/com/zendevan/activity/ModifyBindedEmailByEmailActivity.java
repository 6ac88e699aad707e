/*
 * Verifies the currently bound email before it can be changed. The user asks for a code to be sent
 * to that email, types it, and Next asks the server to check it. On success the typed code is
 * forwarded to ModifyBindedEmailByEmailModifyActivity with "from" set to "email". Both requests
 * carry the session cookie and UserCenterConfig.MID. A Handler-driven countdown locks the send
 * button for RESENDINTERVAL seconds after a successful send. mHandler, mRunnable and mSec are
 * shared by initTimer, startTimer and stopTimer, and onStop and onDestroy both stop the countdown.
 */
package com.zendevan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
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
import com.zendevan.UIUtil;
import com.zendevan.UserCenterSDK;
import com.zendevan.library1.UserCenter2345Manager;
import com.zendevan.library1.UserCenterConfig;
import com.zendevan.library1.model.Response2345;
import com.zendevan.library1.network.callback.Response2345Callback;
import com.zendevan.library1.network.request.UserCenterRequest;
import com.zendevan.library1.util.DataUtil;
import com.zendevan.library1.util.ToastUtils;

public class ModifyBindedEmailByEmailActivity extends ImmersiveActivity {
	/**
	 * Session cookie read once in onCreate from shared preferences under "Cookie" and passed to
	 * both server calls.
	 */
	String cookie;
	/**
	 * 两次发码操作间隔时间（s）
	 */
	private static final int RESENDINTERVAL = 60;
	private String email;
	private Button btnGetMsgCode;
	private TextView tvEmail;
	private Button btnNext;
	private EditText etVerifyCode;
	private TextView txt_tip;
	private TitleBarView titleBarView;
	// 验证码是否输入验证
	private boolean isCodeNull = false;
	private ImageView img_clear_code;
	private Handler mHandler;
	private Runnable mRunnable;
	/**
	 * Seconds left in the resend countdown. startTimer sets it to RESENDINTERVAL and each tick of
	 * the runnable decrements it by one.
	 */
	private int mSec;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_binded_email_by_email_belongto_uc2345);
		cookie = DataUtil.getSharePreData(getApplication(), "Cookie");
		email = getIntent().getStringExtra("extra_email");
		// Created on the main thread before the listeners exist, so countdown ticks run on the UI
		// thread and may touch the button directly.
		mHandler = new Handler();
		initView();
		initListener();
		findViewById(R.id.ll_content).setBackgroundColor(UserCenterSDK.getInstance().getBgColor());
		btnGetMsgCode.setBackgroundDrawable(createStateListDrawable(UserCenterSDK.getInstance().getBtnBgColorNormal(),
				UserCenterSDK.getInstance().getBtnBgColorPressed()));
	}

	private void initView() {
		etVerifyCode = (EditText) findViewById(R.id.etVerifyCode);
		txt_tip = (TextView) findViewById(R.id.txt_tip);
		btnGetMsgCode = (Button) findViewById(R.id.btnSendVerifyCode);
		btnNext = (Button) findViewById(R.id.btnNext);
		img_clear_code = (ImageView) findViewById(R.id.img_clear_code);
		tvEmail = (TextView) findViewById(R.id.tvEmail);
		tvEmail.setText("已绑定邮箱：" + CommonMethod.getHandledMobileOrEmail(email));
		titleBarView = (TitleBarView) findViewById(R.id.title_bar);
		titleBarView.setTitle("邮箱验证");
		titleBarView.setBtnRightVisibility(View.GONE);
		txt_tip.setText(Html.fromHtml(getString(R.string.help_phone_msg)));
	}

	private void initListener() {
		titleBarView.getBtnLeft().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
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
				// Despite its name, isCodeNull is true when the field holds at least one
				// character, and that flag alone enables Next.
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
				// Clearing the text fires afterTextChanged, which hides this icon and disables
				// Next.
				etVerifyCode.setText("");
			}
		});
		btnGetMsgCode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UserCenterRequest request = UserCenter2345Manager.getInstance().emailSendVerifyCode(cookie, UserCenterConfig.MID);
				if (request != null) {
					request.execute(new Response2345Callback() {
						@Override
						public void onResponse(Response2345 response) {
							super.onResponse(response);
							ToastUtils.showLongToast("发送邮箱验证码（验证）成功");
							// The countdown starts only when the response code is 200. Any other
							// code that reaches onResponse still shows the toast but leaves the
							// send button enabled.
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
		btnNext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// UIUtil.isFastDoubleClick(300) gates the check request; when it returns true the
				// click does nothing.
				if (!UIUtil.isFastDoubleClick(300)) {
					UserCenterRequest request = UserCenter2345Manager.getInstance().emailCheckVerifyCode(cookie, UserCenterConfig.MID,
							etVerifyCode.getText().toString());
					if (request != null) {
						request.execute(new Response2345Callback() {
							@Override
							public void onResponse(Response2345 response) {
								super.onResponse(response);
								ToastUtils.showLongToast("验证成功");
								Intent intent = new Intent(ModifyBindedEmailByEmailActivity.this,
										ModifyBindedEmailByEmailModifyActivity.class);
								// The code is read from the field again when the response arrives
								// and forwarded as "verify_code". The next screen sends it,
								// together with "from", in its own send-code request.
								intent.putExtra("verify_code", etVerifyCode.getText().toString());
								intent.putExtra("from", "email");
								startActivity(intent);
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

			}
		});
	}

	/**
	 * Next gets the SDK's normal and pressed colors and is enabled only while isCodeNull is true;
	 * otherwise it gets the disabled drawable.
	 */
	private void changeSubmitButtonStatus() {
		if (isCodeNull) {
			btnNext.setEnabled(true);
			btnNext.setBackgroundDrawable(createStateListDrawable(UserCenterSDK.getInstance().getBtnBgColorNormal(),
					UserCenterSDK.getInstance().getBtnBgColorPressed()));
		} else {
			btnNext.setBackgroundResource(R.drawable.login_btn_unenable_belongto_uc2345);
			btnNext.setEnabled(false);
		}
	}

	private void startTimer() {
		// mSec is reset before the first post so every countdown starts from 60. The label shows
		// 60 at once because the first tick runs only one second later.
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
	 * Cancels any pending tick and returns the button to its enabled "重新发送" state. It does this
	 * even when no countdown ran, so onStop and onDestroy also leave the button enabled.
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
		// Trace from mSec 60: the first run, one second after the post, shows 59 and reposts
		// itself. The run that reaches 0 shows 0 and calls stopTimer, so the lock lasts 60
		// one-second ticks.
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
		stopTimer();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Stopping here means that leaving the screen cancels the countdown, and the send button
		// is already unlocked when the user comes back.
		stopTimer();
	}
}
