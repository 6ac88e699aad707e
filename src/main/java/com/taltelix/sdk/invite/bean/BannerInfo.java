/*
 * Holds one carousel banner: its title, image URL and link URL, with plain getters and setters. A
 * banner counts as valid only when it has an image URL, whatever its title or link.
 */
package com.taltelix.sdk.invite.bean;

import android.text.TextUtils;

import com.taltelix.sdk.annotation.INoProguard;

public class BannerInfo implements INoProguard {

    public String title; // 轮播图标题

    public String bannerImageUrl; // 轮播图片链接

    public String bannerLinkUrl; // 轮播图对应跳转链接


    public String getBannerImageUrl() {
        return bannerImageUrl;
    }

    public void setBannerImageUrl(String bannerImageUrl) {
        this.bannerImageUrl = bannerImageUrl;
    }

    public String getBannerLinkUrl() {
        return bannerLinkUrl;
    }

    public void setBannerLinkUrl(String bannerLinkUrl) {
        this.bannerLinkUrl = bannerLinkUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isValid() {

        // TextUtils.isEmpty treats null and "" alike, so a banner with a title and link but no
        // image URL is still invalid.
        return !TextUtils.isEmpty(bannerImageUrl);
    }
}
