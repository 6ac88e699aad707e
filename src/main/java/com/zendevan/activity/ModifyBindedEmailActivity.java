/*
 * Shows the account's current email and routes the change action by whether a phone is bound.
 * Without a bound phone it opens ModifyBindedEmailByEmailActivity and passes only the email in
 * "extra_email". With one it opens ModifyBindedEmailSelectWaysActivity and passes the whole User
 * in "userInfo". The User is read from the "userInfo" extra of the starting intent.
 */
package com.zendevan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendevan.CommonMethod;
import com.zendevan.ImmersiveActivity;
import com.zendevan.R;
import com.zendevan.TitleBarView;
import com.zendevan.UserCenterSDK;
import com.zendevan.library1.model.User;

public class ModifyBindedEmailActivity extends ImmersiveActivity {
	private TitleBarView titleBarView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_binded_email_belongto_uc2345);
		findViewById(R.id.ll_content).setBackgroundColor(UserCenterSDK.getInstance().getBgColor());
		// The caller must supply a User under "userInfo". It is read once and captured by the
		// click listener below, and both the email text and the button dereference it.
		final User user = (User) getIntent().getSerializableExtra("userInfo");
		LinearLayout llSingleEmail = (LinearLayout) findViewById(R.id.llSingleEmail);
		LinearLayout llBoth = (LinearLayout) findViewById(R.id.llBoth);
		titleBarView = (TitleBarView) findViewById(R.id.title_bar);
		titleBarView.setBtnRightVisibility(View.GONE);
		titleBarView.getBtnLeft().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleBarView.setTitle("邮箱");
		// Only the single-email panel is used here, and the combined panel stays hidden.
		llSingleEmail.setVisibility(View.VISIBLE);
		llBoth.setVisibility(View.GONE);
		TextView tvShowBindedEmail = (TextView) findViewById(R.id.tvShowBindedEmail);
		tvShowBindedEmail.setText("已绑定邮箱："+CommonMethod.getHandledMobileOrEmail(user.getEmail()));
		findViewById(R.id.btnModifyEmail).setBackgroundDrawable(
				createStateListDrawable(UserCenterSDK.getInstance().getBtnBgColorNormal(), UserCenterSDK.getInstance()
						.getBtnBgColorPressed()));
		findViewById(R.id.btnModifyEmail).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// When isBindPhone is false, email is the only way left to verify, so the email
				// flow opens directly and needs just the address.
				if(!user.isBindPhone()){
					Intent intent = new Intent(ModifyBindedEmailActivity.this, ModifyBindedEmailByEmailActivity.class);
					intent.putExtra("extra_email", user.getEmail());
					startActivity(intent);
				}else{
					Intent intent = new Intent(ModifyBindedEmailActivity.this, ModifyBindedEmailSelectWaysActivity.class);
					intent.putExtra("userInfo", user);
					startActivity(intent);
				}

			}
		});
	}
}
