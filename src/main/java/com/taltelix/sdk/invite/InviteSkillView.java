/*
 * Shows a skill tip made of an HTML-formatted title and a numbered list of steps, each step built
 * as an InviteSkillStepView. The child views are looked up in onFinishInflate, so bindSkillInfo
 * works only after the layout has been inflated.
 */
package com.taltelix.sdk.invite;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltelix.sdk.R;
import com.taltelix.sdk.invite.bean.SkillInfo;

import java.util.List;

public class InviteSkillView extends LinearLayout {

    private TextView titleView;
    private LinearLayout stepContainer;

    public InviteSkillView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private View addStepView(int index, String text, ViewGroup container) {
        InviteSkillStepView stepView = new InviteSkillStepView(getContext());
        // steps are shown numbered from 1
        stepView.setStep(index + 1, text);
        container.addView(stepView);
        return stepView;
    }

    /**
     * Null or invalid info leaves the current content untouched. Valid info replaces all previous
     * steps, because the container is cleared before it is rebuilt.
     */
    public void bindSkillInfo(SkillInfo skillInfo) {
        if (skillInfo == null || !skillInfo.isValid()) {
            return;
        }
        String title = skillInfo.skillTitle;
        Spanned spanned = Html.fromHtml(title);
        titleView.setText(spanned);
        stepContainer.removeAllViews();
        List<String> skillSteps = skillInfo.skillSteps;
        for (int i = 0; i < skillSteps.size(); i++) {
            String stepText = skillSteps.get(i);
            addStepView(i, stepText, stepContainer);
        }
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The layout must contain both ids, because bindSkillInfo uses these fields without a null
        // check.
        titleView = (TextView) findViewById(R.id.tv_skill_title);
        stepContainer = (LinearLayout) findViewById(R.id.list_step);
    }
}
