/*
 * Shows the bound phone number, formatted, with a button that opens ModifyBindedPhoneStep2Activity
 * to change it. The number comes from the "phone" extra and is forwarded unchanged under the same
 * key.
 */
package com.zendevan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zendevan.CommonMethod;
import com.zendevan.ImmersiveActivity;
import com.zendevan.R;
import com.zendevan.TitleBarView;
import com.zendevan.UserCenterSDK;
import com.zendevan.library1.util.DataUtil;

public class ModifyBindedPhoneActivity extends ImmersiveActivity {
    private TextView tvPhone;
    private Button btChange;
    private TitleBarView titleBarView;
    String cookie;
    private String phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_binded_phone_step1_belongto_uc2345);
        findViewById(R.id.ll_content).setBackgroundColor(UserCenterSDK.getInstance().getBgColor());
        cookie = DataUtil.getSharePreData(getApplication(),"Cookie");
        phone = getIntent().getStringExtra("phone");
        // initView must run first, because it assigns titleBarView and btChange, which the
        // following lines use.
        initView();
        titleBarView.getBtnLeft().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The change button takes the SDK's themed normal and pressed colors.
        btChange.setBackgroundDrawable(createStateListDrawable(UserCenterSDK.getInstance().getBtnBgColorNormal(),UserCenterSDK.getInstance().getBtnBgColorPressed()));
        btChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(ModifyBindedPhoneActivity.this,ModifyBindedPhoneStep2Activity.class);
                intent.putExtra("phone",phone);
                // finish is not called, so pressing back on step two returns here.
                startActivity(intent);

            }
        });

    }

    private void initView() {
        tvPhone = (TextView) findViewById(R.id.tvPhone);
        // The number passes through CommonMethod.getHandledMobileOrEmail rather than being shown
        // raw.
        tvPhone.setText("已绑定手机：" + CommonMethod.getHandledMobileOrEmail(phone));
        btChange = (Button) findViewById(R.id.btnChange);
        btChange.setText("更改手机号");
        titleBarView=(TitleBarView)findViewById(R.id.title_bar);
        titleBarView.setTitle("手机号");
        titleBarView.setBtnRightVisibility(View.GONE);
    }
}
