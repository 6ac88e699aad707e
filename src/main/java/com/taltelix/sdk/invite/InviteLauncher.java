/*
 * Static entry points for the invite feature: sharing the invite through ShareManager, opening the
 * invite code and instruction pages in AgentWebActivity, and starting InviteActivity. The two page
 * openers share one helper. It packs the URL and title into an extras map under the keys
 * "webview_url" and "webview_title".
 */
package com.taltelix.sdk.invite;

import android.app.Activity;
import android.content.Context;

import com.taltelix.sdk.R;
import com.taltelix.sdk.agentweb.AgentWebActivity;
import com.taltelix.sdk.common.SdkUrls;
import com.taltelix.sdk.share.helper.ShareManager;
import com.taltelix.sdk.util.ActivityLauncher;

import java.util.HashMap;

public class InviteLauncher {

    public static void shareInvite(Context context) {
        shareInviteWithType(context, 0);
    }

    /**
     * Sharing needs an Activity, so with any other Context, such as an application context, the
     * call does nothing. The 1 passed to ShareManager is fixed, and position is forwarded as
     * given.
     */
    public static void shareInviteWithType(Context context, int position) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            ShareManager.getInstance().share(activity, 1, position);
        }
    }

    private static void openWebPage(Context context, String uri, String title) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("webview_url", uri);
        params.put("webview_title", title);
        ActivityLauncher.startWithExtras(context, AgentWebActivity.class, params);
    }

    public static void openInviteCode(Context context) {
        String title = context.getString(R.string.planetsdk_invite_code_title);
        String uri = SdkUrls.Urls.courseMyCodeUrl;
        openWebPage(context, uri, title);
    }

    public static void openInstruction(Context context) {
        String title = context.getString(R.string.planetsdk_invite_instruction);
        String uri = SdkUrls.Urls.inviteHelpUrl;
        openWebPage(context, uri, title);
    }

    public static void openInviteActivity(Context context) {
        InviteActivity.launch(context);
    }
}
