/*
 * Holds the invite tips block: a title, a description and an ordered list of step strings, with
 * getters and setters. isValid accepts the block only when all three are filled.
 */
package com.taltelix.sdk.invite.bean;

import android.text.TextUtils;

import com.taltelix.sdk.annotation.INoProguard;

import java.util.List;

public class SkillInfo implements INoProguard {

    public String skillTitle; // 技能标题

    public String skillDesc; // 技能描述

    public List<String> skillSteps; // 技能步骤


    public String getSkillTitle() {
        return skillTitle;
    }

    public void setSkillTitle(String skillTitle) {
        this.skillTitle = skillTitle;
    }

    public String getSkillDesc() {
        return skillDesc;
    }

    public void setSkillDesc(String skillDesc) {
        this.skillDesc = skillDesc;
    }

    public List<String> getSkillSteps() {
        return skillSteps;
    }

    public void setSkillSteps(List<String> skillSteps) {
        this.skillSteps = skillSteps;
    }

    public boolean isValid() {

        // Both strings must be non-empty and the step list must hold at least one entry. Step
        // contents are not inspected, so a list of empty strings still passes.
        return !TextUtils.isEmpty(skillTitle) &&
                !TextUtils.isEmpty(skillDesc) &&
                skillSteps != null &&
               skillSteps.size()>0;

    }
}
