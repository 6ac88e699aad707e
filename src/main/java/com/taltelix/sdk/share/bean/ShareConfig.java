/*
 * Carries a list of share entries and looks up the one for a channel number. Each entry holds a
 * channel, a content type, and texts and URLs for title, content, link, icon, background and QR
 * code. The list is supplied through setShareInfoList and read by getShareToItemInfo. Both classes
 * are declared Serializable.
 */
package com.taltelix.sdk.share.bean;

import com.taltelix.sdk.annotation.INoProguard;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

public class ShareConfig implements INoProguard, Serializable {
    /**
     * This may stay null until setShareInfoList is called. The lookup treats a null list the same
     * as an empty one.
     */
    private List<ShareInfo> shareInfoList;


    public List<ShareInfo> getShareInfoList() {
        return shareInfoList;
    }

    /**
     * Fields are plain values with no checks; any of the strings may be null.
     */
    public static class ShareInfo implements INoProguard, Serializable {
        private String shareBgUrl;
        /**
         * This is the key getShareToItemInfo matches on. Nothing stops two entries sharing a
         * channel.
         */
        private int shareChannel;
        private String shareContentText;
        private int shareContentType;
        private String shareIconUrl;
        private String shareLinkUrl;
        private String shareQRcodeText;
        private String shareTitleText;

        public String getShareBgUrl() {
            return shareBgUrl;
        }

        public int getShareChannel() {
            return shareChannel;
        }

        public String getShareContentText() {
            return shareContentText;
        }

        public int getShareContentType() {
            return shareContentType;
        }

        public String getShareIconUrl() {
            return shareIconUrl;
        }

        public String getShareLinkUrl() {
            return shareLinkUrl;
        }

        public String getShareQRcodeText() {
            return shareQRcodeText;
        }

        public String getShareTitleText() {
            return shareTitleText;
        }

        public void setShareBgUrl(String shareBgUrl) {
            this.shareBgUrl = shareBgUrl;
        }

        public void setShareChannel(int shareChannel) {
            this.shareChannel = shareChannel;
        }

        public void setShareContentText(String shareContentText) {
            this.shareContentText = shareContentText;
        }

        public void setShareContentType(int shareContentType) {
            this.shareContentType = shareContentType;
        }

        public void setShareIconUrl(String shareIconUrl) {
            this.shareIconUrl = shareIconUrl;
        }

        public void setShareLinkUrl(String shareLinkUrl) {
            this.shareLinkUrl = shareLinkUrl;
        }

        public void setShareQRcodeText(String shareQRcodeText) {
            this.shareQRcodeText = shareQRcodeText;
        }

        public void setShareTitleText(String shareTitleText) {
            this.shareTitleText = shareTitleText;
        }
    }

    /**
     * A linear scan returns the first entry whose channel equals shareToItem, or null when the
     * list is null, empty or has no match. For example, with channels [2, 5, 5], asking for 5
     * returns the entry at index 1 and asking for 3 returns null. A null element reached before a
     * match throws NullPointerException on getShareChannel.
     */
    public ShareInfo getShareToItemInfo(int shareToItem) {
        List<ShareInfo> shareInfos = getShareInfoList();
        if (shareInfos != null && shareInfos.size() > 0) {
            Iterator<ShareInfo> iterator = shareInfos.iterator();
            while (iterator.hasNext()) {
                ShareInfo shareInfo = iterator.next();
                if (shareInfo.getShareChannel() == shareToItem) {
                    return shareInfo;
                }
            }
        }
        return null;
    }

    /**
     * The reference is stored as given, so later changes the caller makes to that list show up in
     * lookups.
     */
    public void setShareInfoList(List<ShareInfo> shareInfoList) {
        this.shareInfoList = shareInfoList;
    }
}
