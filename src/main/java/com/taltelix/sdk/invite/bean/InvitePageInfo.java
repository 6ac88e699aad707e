/*
 * Gathers the parts the invite screen shows: the notice block, the banner list, the reward block,
 * the tips block and the invited-friend count. isValid checks only that each part is present and
 * that the banner list is non-empty. It never calls the parts' own isValid methods.
 */
package com.taltelix.sdk.invite.bean;

import com.taltelix.sdk.annotation.INoProguard;

import java.util.List;

public class InvitePageInfo implements INoProguard {

    //class: 收徒界面 - 公告
    public NoticeInfo publicNoticeInfo;

    //class: 收徒界面 - banner轮播图
    public List<BannerInfo> inviteBanner;

    //class: 收徒界面 - 奖励说明信息
    public BonusInfo inviteBonus;

    //class: 收徒界面 - 技巧
    public SkillInfo inviteSkill;

    // 邀请好友总数
    public int inviteFriendNum;

    public NoticeInfo getPublicNoticeInfo() {
        return publicNoticeInfo;
    }

    public void setPublicNoticeInfo(NoticeInfo publicNoticeInfo) {
        this.publicNoticeInfo = publicNoticeInfo;
    }

    public List<BannerInfo> getInviteBanner() {
        return inviteBanner;
    }

    public void setInviteBanner(List<BannerInfo> inviteBanner) {
        this.inviteBanner = inviteBanner;
    }

    public BonusInfo getInviteBonus() {
        return inviteBonus;
    }

    public void setInviteBonus(BonusInfo inviteBonus) {
        this.inviteBonus = inviteBonus;
    }

    public SkillInfo getInviteSkill() {
        return inviteSkill;
    }

    public void setInviteSkill(SkillInfo inviteSkill) {
        this.inviteSkill = inviteSkill;
    }

    public boolean isValid() {

        // Example: one banner plus non-null notice, bonus and skill objects gives true, even if
        // the notice list is empty or the bonus fails its own check. An empty or null banner list
        // gives false.
        return publicNoticeInfo != null &&
                inviteBanner != null &&
                inviteBanner.size() > 0 &&
                inviteBonus != null &&
                inviteSkill != null;
    }
}
