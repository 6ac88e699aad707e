/*
 * Adds presentation and launch behaviour to TaskInfo. getDisplayContent builds the action button
 * text from task type, state and install status. getDisplaySummary strips a pair of angle-bracket
 * markers from the summary and colors the text they enclosed. startTask opens the web detail page
 * or the invite screen, depending on the task type.
 */
package com.taltelix.sdk.task.bean;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;

import com.taltelix.sdk.PlanetManager;
import com.taltelix.sdk.R;
import com.taltelix.sdk.agentweb.AgentWebActivity;
import com.taltelix.sdk.annotation.INoProguard;
import com.taltelix.sdk.invite.InviteLauncher;
import com.taltelix.sdk.util.MoneyFormatUtils;
import com.taltelix.sdk.util.PackageUtils2;
import com.taltelix.sdk.view.TextSizeSpan;

public class TaskWrap extends TaskInfo implements INoProguard {

    private static final String START_SPLIT_STR = "<";
    private static final String END_SPLIT_STR = ">";

    /**
     * Returns an empty string when context is null. An install task in state 1 whose package is
     * not installed gets a coin-count text with the number bold and resized; other states of an
     * install task reuse the installed-state string, and unknown types show the task name.
     */
    public CharSequence getDisplayContent(Context context) {
        CharSequence text = "";
        if (context != null) {
            if (getTaskType() == TASK_INSTALL_APP) {
                switch (getTaskState()) {

                    case 1:
                        if (PackageUtils2.isPackageInstalled(context, getPackageName())) {
                            text = context.getString(R.string.planetsdk_home_task_state_received_installed);
                        } else {
                            int smallTextSize = context.getResources().getDimensionPixelOffset(R.dimen.planetsdk_home_task_coin_count_text_size);
                            String coinCount = MoneyFormatUtils.formatCoins(getTaskValue());
                            String content = context.getString(R.string.planetsdk_home_task_state_not_install, coinCount);
                            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(content);
                            StyleSpan sizeSpan = new StyleSpan(Typeface.BOLD);
                            // Both spans cover the first occurrence of coinCount inside content.
                            spannableStringBuilder.setSpan(sizeSpan, content.indexOf(coinCount), content.indexOf(coinCount) + coinCount.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                            TextSizeSpan span = new TextSizeSpan(smallTextSize);
                            spannableStringBuilder.setSpan(span, content.indexOf(coinCount), content.indexOf(coinCount) + coinCount.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                            text = spannableStringBuilder;
                        }
                        break;
                    default:
                        text = context.getString(R.string.planetsdk_home_task_state_received_installed);
                        break;
                }

            } else if (getTaskType() == TASK_INVITE) {
                text = context.getString(R.string.planetsdk_invite_now);
            } else {
                text = getTaskName();
            }
        }
        Log.d("task", getTaskName() + ",button text：" + text);
        return text;
    }

    /**
     * Only the first '<' and first '>' set the range, but every marker is removed. Example: "Earn
     * <50> coins" gives startIndex 5 and endIndex 7, then text "Earn 50 coins" with red over
     * [5,7), the "50"; endIndex subtracts 1 because deleting '<' moves later characters one place
     * left.
     */
    public CharSequence getDisplaySummary() {
        String text = getTaskSummary();
        int startIndex = 0;
        int endIndex = 0;
        int textLength = -1;
        if (!TextUtils.isEmpty(getTaskSummary())) {
            startIndex = text.indexOf(START_SPLIT_STR);
            endIndex = text.indexOf(END_SPLIT_STR) - 1;
            text = text.replace(START_SPLIT_STR, "");
            text = text.replace(END_SPLIT_STR, "");
            textLength = text.length();
        }
        // Falls back to plain text when the summary is empty, a marker is missing, the markers are
        // adjacent or reversed, or the range would pass the end.
        if (TextUtils.isEmpty(getTaskSummary()) || startIndex < 0 || startIndex >= endIndex || endIndex < 0 || endIndex > textLength) {
            Log.d("task", getTaskName() + ",summary text：" + text);
            return text;
        } else {
            SpannableString spannableString = new SpannableString(text);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#FF5040"));
            spannableString.setSpan(colorSpan, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            Log.d("task", getTaskName() + ",summary text：" + spannableString);
            return spannableString;
        }
    }


    /**
     * Formats taskValue with MoneyFormatUtils.formatAmount, while the next method uses
     * formatCoins, the same helper the button text uses.
     */
    public String getTaskValueOfCNY() {
        return MoneyFormatUtils.formatAmount(getTaskValue());
    }

    public String getTaskValueOfCNY1Dec() {
        return MoneyFormatUtils.formatCoins(getTaskValue());
    }

    /**
     * Returns false only when not logged in; once logged in it returns true for every task type,
     * even one that launches nothing.
     */
    public boolean startTask(Context context) {
        boolean result = false;
        if (PlanetManager.getInstance().isLogin()) {
            if (getTaskType() == TASK_INSTALL_APP) {
                String url = getTaskDetail();
                // When the package is missing or below miniSupportVersion, the detail URL gets
                // "?type=install" appended before the page opens.
                boolean isInstalledAppAvalible = PackageUtils2.isPackageVersionAtLeast(context, getPackageName(), getMiniSupportVersion());
                if (!isInstalledAppAvalible) {
                    url = url + "?type=install";
                }
                AgentWebActivity.startActivity(context, url);

            } else if (getTaskType() == TASK_INVITE) {
                InviteLauncher.openInviteActivity(context);
            }

            result = true;
        }

        return result;
    }

}
