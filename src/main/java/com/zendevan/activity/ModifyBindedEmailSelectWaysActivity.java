/*
 * Offers a choice before changing the bound email: verify by the bound phone or by the bound
 * email, using the User passed in as "userInfo". The two-option layout is always shown and the
 * single-email layout hidden. Each row displays its contact, formatted, and opens the matching
 * verification screen with that value as an extra.
 */
package com.zendevan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendevan.CommonMethod;
import com.zendevan.ImmersiveActivity;
import com.zendevan.R;
import com.zendevan.TitleBarView;
import com.zendevan.UserCenterSDK;
import com.zendevan.library1.model.User;

public class ModifyBindedEmailSelectWaysActivity extends ImmersiveActivity {
    private TitleBarView titleBarView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_binded_email_belongto_uc2345);
        findViewById(R.id.ll_content).setBackgroundColor(UserCenterSDK.getInstance().getBgColor());
        // Needs a non-null "userInfo" extra, because getPhone and getEmail are called on it below
        // and in both click handlers.
        User user = (User) getIntent().getSerializableExtra("userInfo");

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
        titleBarView.setTitle("选择验证方式");
        // Only the two-option layout is used here; llSingleEmail is always hidden.
        llSingleEmail.setVisibility(View.GONE);
        llBoth.setVisibility(View.VISIBLE);

        RelativeLayout btnModifyBindedByPhone = (RelativeLayout) findViewById(R.id.btnModifyBindedByPhone);
        final TextView tvPhone = (TextView) findViewById(R.id.tvPhone);
        tvPhone.setText("手机  " + CommonMethod.getHandledMobileOrEmail(user.getPhone()));
        btnModifyBindedByPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ModifyBindedEmailSelectWaysActivity.this, ModifyBindedEmailByPhoneActivity.class);
                // The key "extra_mobile" matches the one ModifyBindedEmailByPhoneActivity reads in
                // its onCreate.
                intent.putExtra("extra_mobile", user.getPhone());
                startActivity(intent);

            }
        });

        RelativeLayout btnModifyBindedByEmail = (RelativeLayout) findViewById(R.id.btnModifyBindedByEmail);
        final TextView tvEmail = (TextView) findViewById(R.id.tvEmail);
        tvEmail.setText("邮箱  " + CommonMethod.getHandledMobileOrEmail(user.getEmail()));

        btnModifyBindedByEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ModifyBindedEmailSelectWaysActivity.this, ModifyBindedEmailByEmailActivity.class);
                // Passes the bound email under "extra_email" to the email verification screen;
                // this screen stays open beneath it.
                intent.putExtra("extra_email", user.getEmail());
                startActivity(intent);

            }
        });



    }

}
