/*
 * Holds the announcement list; each NoticeContent carries display text and a link. The outer
 * isValid needs only a non-empty list, while each entry's isValid needs non-empty text. Checking
 * the block therefore says nothing about whether its entries are usable.
 */
package com.taltelix.sdk.invite.bean;

import android.text.TextUtils;

import com.taltelix.sdk.annotation.INoProguard;

import java.util.List;

public class NoticeInfo implements INoProguard {

    public List<NoticeContent> noticeList;


    public List<NoticeContent> getNoticeList() {
        return noticeList;
    }

    public void setNoticeList(List<NoticeContent> noticeList) {
        this.noticeList = noticeList;
    }

    public boolean isValid() {

        // A null list and an empty list both give false.
        return this.noticeList != null && this.noticeList.size() > 0;
    }

    public class NoticeContent implements INoProguard {


        public String noticeContent; // 公告内容
        public String noticeUrl; // 公告链接

        public String getNoticeContent() {
            return noticeContent;
        }

        public void setNoticeContent(String noticeContent) {
            this.noticeContent = noticeContent;
        }

        public String getNoticeUrl() {
            return noticeUrl;
        }

        public void setNoticeUrl(String noticeUrl) {
            this.noticeUrl = noticeUrl;
        }

        public boolean isValid() {

            // The link is not checked. An entry with text and no URL is valid, while one with only
            // a URL is not.
            return !TextUtils.isEmpty(noticeContent);
        }
    }
}
