/*
 * Asks the user to let another package, named by the package_from extra, receive this app's login.
 * The title shows that package's label followed by a fixed prompt, with the package's icon beside
 * it; a missing extra, icon or label closes the screen at once. Authorizing checks the package's
 * signatures against the value AccountManager2's extras map holds for it. On a match it starts
 * that package's receive activity with this app's MID and stored union cookie. Every path ends in
 * finish(), and losing the foreground finishes it too.
 */
package com.dalrevex.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrevex.R;
import com.dalrevex.manager.AccountManager2;
import com.dalrevex.helper.UnionServiceLauncher;
import com.zendevan.library1.UserCenterConfig;
import com.zendevan.library1.util.DataUtil;
import com.zendevan.library1.util.PackageUtils;
import com.zendevan.library1.util.SignatureUtils;

import java.util.HashMap;
import java.util.HashSet;

public class UnionAuthorizationActivity extends Activity {

    private TextView titleText;

    private ImageView appIcon;

    private Button authorizeButton;

    private String packageFrom;

    /**
     * Appends a fixed prompt string directly after the app name, with no separator.
     */
    private String buildTitle(CharSequence appName) {
        StringBuilder builder = new StringBuilder();
        builder.append(appName);
        builder.append("\u7533\u8bf7\u83b7\u53d6\u4ee5\u4e0b\u6743\u9650\uff1a");
        return builder.toString();
    }

    private void bindViews() {
        titleText = (TextView) findViewById(R.id.authorization_app_title_text);
        appIcon = (ImageView) findViewById(R.id.authorization_app_icon);
        authorizeButton = (Button) findViewById(R.id.authorization_btn);
        authorizeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                authorize(true);
            }
        });

        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelAuthorization();
                finish();
            }
        });
    }

    /**
     * Passing false skips the checks and only finishes, which is how cancelAuthorization closes
     * the screen.
     */
    private void authorize(boolean isAuthorized) {
        if (isAuthorized) {
            HashSet<String> signatures = null;
            try {
                signatures = SignatureUtils.getSignature(this, packageFrom);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (signatures != null) {
                HashMap<String, String> customParams = AccountManager2.getInstance().getExtras();
                // A package with no map entry gives null here, which fails the contains check, so
                // nothing is started.
                if (customParams != null && signatures.contains(customParams.get(packageFrom))) {
                    String cookie = DataUtil.getSharePreData(this, "usercenter_union_cookie");
                    UnionServiceLauncher.startReceiveActivity(this, UserCenterConfig.MID, packageFrom, cookie);
                }
            }
        }
        finish();
    }

    private void initFromIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            cancelAuthorization();
            return;
        }
        packageFrom = intent.getStringExtra("package_from");
        if (TextUtils.isEmpty(packageFrom)) {
            cancelAuthorization();
            return;
        }
        Drawable icon = PackageUtils.getAppIcon(this, packageFrom);
        // Both the icon and the label must resolve, or the screen closes before showing anything.
        CharSequence appName = PackageUtils.getAppLabel(this, packageFrom);
        if (icon == null || TextUtils.isEmpty(appName)) {
            cancelAuthorization();
            return;
        }
        titleText.setText(buildTitle(appName));
        appIcon.setImageDrawable(icon);
    }

    @Override
    protected void onPause() {
        super.onPause();
        finish();
    }



    private void cancelAuthorization() {
        authorize(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.union_authorization_activity_layout);
        bindViews();
        // bindViews must run first because initFromIntent writes into titleText and appIcon.
        initFromIntent();
    }
}
