package com.taltelix.sdk.invite;

import android.content.Context;

import com.taltelix.sdk.R;
import com.taltelix.sdk.base.BaseActivity;
import com.taltelix.sdk.util.ActivityLauncher;

/**
 * The screen of the invite page.
 */
public class InviteActivity extends BaseActivity {

    /**
     * No extras are passed. A context that is no Activity starts the screen in a new task.
     */
    public static void launch(Context context) {
        ActivityLauncher.startWithExtras(context, InviteActivity.class, null);
    }

    @Override
    protected int getContentView() {
        return R.layout.planetsdk_activity_invite;
    }

    @Override
    protected void init() {
        // commitAllowingStateLoss lets the fragment be added even after the state was saved. That
        // step is then not restored.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, new InviteFragment())
                .commitAllowingStateLoss();
    }
}
