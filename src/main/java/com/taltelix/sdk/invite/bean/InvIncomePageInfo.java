/*
 * Holds one page of invite income records, plus the overall invited-friend count, the total page
 * count and the current page. It counts as valid whenever the list is non-null, so an empty list
 * is still valid.
 */
package com.taltelix.sdk.invite.bean;

import com.taltelix.sdk.annotation.INoProguard;

import java.util.List;

public class InvIncomePageInfo implements INoProguard {

    public int inviteFriendNum; //邀请好友总数

    public int pageNum; // 分页总页数

    public int page; // 当前页数

    public List<InvIncomeItem> inviteIncomeList;

    public boolean isValid() {
        return inviteIncomeList != null;
    }

    /**
     * This is an inner, non-static class, so each instance belongs to an enclosing
     * InvIncomePageInfo instance.
     */
    public class InvIncomeItem implements INoProguard {

        public String name; // 收益人名称

        public boolean isAction; // 是否显示行为

        public String totalEarnings; // 贡献总收益

        public String inviteDate; // 师徒关系建立时间

        public String alreadyOfAccount; // 已到账现金收益

        public String outOfAccount; // 未到账现金收益
    }
}
