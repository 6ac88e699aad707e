/*
 * Holds one page of tribute records for invited friends, with the overall invited-friend count,
 * the total page count and the current page number. The page counts as valid whenever tributeList
 * is non-null, so an empty list is a valid page. Each TributeItem holds one friend's name, whether
 * the tribute action has been taken, the total and previous-day tribute values as strings, and the
 * date the relationship began.
 */
package com.taltelix.sdk.invite.bean;

import com.taltelix.sdk.annotation.INoProguard;

import java.util.List;

public class TributePageInfo implements INoProguard {

    /**
     * No accessor is declared for this count, so it is read through the public field.
     */
    public int inviteFriendNum; // 邀请好友总数

    public int pageNum; // 分页总页数

    /**
     * Nothing here checks that page lies between 1 and pageNum, or that pageNum is positive.
     */
    public int page; // 当前页数

    public List<TributeItem> tributeList;

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public List<TributeItem> getTributeList() {
        return tributeList;
    }

    public void setTributeList(List<TributeItem> tributeList) {
        this.tributeList = tributeList;
    }

    public boolean isValid() {
        // Only null is rejected; an empty list is accepted.
        return tributeList != null;
    }

    /**
     * This is an inner, non-static class, so each instance belongs to an enclosing
     * TributePageInfo.
     */
    public class TributeItem implements INoProguard {

        public String name; // 名称

        public boolean isAction; // 敬酒行为是否已进行

        /**
         * Tribute values are kept as strings, so any sum or comparison needs parsing wherever they
         * are used.
         */
        public String totalTributeValue; // 贡献敬酒总值

        public String lastDayTributeValue; // 昨日敬酒值

        public String apprenticeDate; // 师徒关系建立时间

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public boolean isAction() {
            return isAction;
        }

        /**
         * The setter is named setAction, but it writes the isAction field that isAction() reads.
         */
        public void setAction(boolean action) {
            isAction = action;
        }

        public String getTotalTributeValue() {
            return totalTributeValue;
        }

        public void setTotalTributeValue(String totalTributeValue) {
            this.totalTributeValue = totalTributeValue;
        }

        public String getLastDayTributeValue() {
            return lastDayTributeValue;
        }

        public void setLastDayTributeValue(String lastDayTributeValue) {
            this.lastDayTributeValue = lastDayTributeValue;
        }

        public String getApprenticeDate() {
            return apprenticeDate;
        }

        public void setApprenticeDate(String apprenticeDate) {
            this.apprenticeDate = apprenticeDate;
        }
    }
}
