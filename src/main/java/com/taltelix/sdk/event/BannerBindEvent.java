/*
 * Event object carrying a single BannerInfo, null until a caller assigns it.
 */
package com.taltelix.sdk.event;

import com.taltelix.sdk.invite.bean.BannerInfo;

/**
 * Banner绑定数据
 */

public class BannerBindEvent {

    public BannerInfo bannerInfo;

}
