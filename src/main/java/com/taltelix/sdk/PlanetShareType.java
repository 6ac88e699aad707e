/*
 * Share targets passed to the share callback and listener methods.
 */
package com.taltelix.sdk;

import com.taltelix.sdk.annotation.INoProguard;

public enum PlanetShareType implements INoProguard {

    WEIXIN,// 微信好友
    WEIXIN_CIRCLE // 微信朋友圈
    , TENCENT // 企鹅
}
