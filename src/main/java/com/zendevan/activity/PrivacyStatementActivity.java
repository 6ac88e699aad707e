/*
 * Shows the user agreement or the privacy statement as plain text loaded from a bundled asset.
 * When the intent's title extra is present, it becomes the title bar text and picks the asset by
 * matching it against the two string resources. With no title, the user agreement string serves as
 * both title and selector. setProtocol reads the chosen asset as UTF-8 into the text view and logs
 * any failure instead of throwing.
 */
package com.zendevan.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zendevan.R;
import com.zendevan.TitleBarView;
import com.zendevan.UserCenterSDK;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * 用户协议和隐私声明
 */
public class PrivacyStatementActivity extends com.zendevan.ImmersiveActivity {

    private TextView tv_protocol;
    private TitleBarView titleBarView;
    private void initView() {
        titleBarView = (TitleBarView) findViewById(com.zendevan.R.id.title_bar);
        tv_protocol = (TextView) findViewById(com.zendevan.R.id.tv_protocol);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.zendevan.R.layout.activity_user_protocol_belongto_uc2345);
        initView();
        // getIntent is checked for null before the extra is read. An empty title falls back the
        // same way as a missing one.
        if (getIntent() != null && !TextUtils.isEmpty(getIntent().getStringExtra("title"))) {
            String title = getIntent().getStringExtra("title");
            titleBarView.setTitle(title);
            // Opens the assets through the SDK's context rather than this activity; setProtocol
            // returns early if that context is null.
            setProtocol(UserCenterSDK.getInstance().getContext(), title);
        } else {
            titleBarView.setTitle(getResources().getString(com.zendevan.R.string.user_agreement));
            setProtocol(UserCenterSDK.getInstance().getContext(), getResources().getString(com.zendevan.R.string.user_agreement));
        }
        titleBarView.setBtnRightVisibility(View.GONE);
        titleBarView.getBtnLeft().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.ll_content).setBackgroundColor(UserCenterSDK.getInstance().getBgColor());
    }
    /**
     * The title must equal one of the two string resources exactly: the privacy statement string
     * selects privacystatement.txt and the user agreement string selects userprotocol.txt.
     */
    private void setProtocol(Context context, String title) {
        if (context == null || TextUtils.isEmpty(title)) {
            return;
        }
        InputStream in = null;
        InputStreamReader inputStreamReader = null;
        try {
            if (TextUtils.equals(title, getResources().getString(com.zendevan.R.string.user_privacy_statement))) {
                in = context.getAssets().open("privacystatement.txt");
            } else if (TextUtils.equals(title, getResources().getString(com.zendevan.R.string.user_agreement))) {
                in = context.getAssets().open("userprotocol.txt");
            }
            inputStreamReader = new InputStreamReader(in, "utf-8");
            // The buffer is sized by in.available() and filled by a single read call.
            char[] buffer = new char[in.available()];
            inputStreamReader.read(buffer, 0, buffer.length);
            String content = new String(buffer);
            tv_protocol.setText(content);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Both streams are closed whether reading succeeded or not; a failure while closing is
            // only logged.
            try {
                if (in != null) {
                    in.close();
                }
                if (inputStreamReader != null) {
                    inputStreamReader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }
}
