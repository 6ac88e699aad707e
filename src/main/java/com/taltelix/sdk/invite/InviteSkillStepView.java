package com.taltelix.sdk.invite;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltelix.sdk.R;

/**
 * One numbered step of the invite skill: its number and its text.
 */
public class InviteSkillStepView extends LinearLayout {

    private TextView indexView;
    private TextView stepView;

    public InviteSkillStepView(Context context) {
        this(context, null);
    }

    public InviteSkillStepView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.planetsdk_layout_invite_friend_skill_item, this);
        indexView = (TextView) findViewById(R.id.tv_index);
        stepView = (TextView) findViewById(R.id.tv_step);
        // A step made in code has no attributes and stays blank until setStep.
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.planetsdk_SkillStepView);
            // From XML, the index defaults to 1 and the text to null when not set.
            setStep(array.getInteger(R.styleable.planetsdk_SkillStepView_step_index, 1),
                    array.getString(R.styleable.planetsdk_SkillStepView_step_content));
            // Recycled only after both values are read, as a TypedArray must be.
            array.recycle();
        }
    }

    public void setStep(int index, String text) {
        indexView.setText(String.valueOf(index));
        stepView.setText(text);
    }
}
