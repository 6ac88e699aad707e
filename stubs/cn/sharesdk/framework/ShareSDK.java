package cn.sharesdk.framework;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

/**
 * Stand-in for ShareSDK, the share service: it knows the platforms the app names and keeps every
 * share that OnekeyShare sends, for the start and the tests to read.
 */
public class ShareSDK {

    private static final List<Platform.ShareParams> SHARES = Collections.synchronizedList(new ArrayList<>());

    public static Platform getPlatform(String name) {
        if (Wechat.NAME.equals(name) || WechatMoments.NAME.equals(name)) {
            return new Platform(name, "com.tencent.mm");
        }
        if (QQ.NAME.equals(name) || QZone.NAME.equals(name)) {
            return new Platform(name, "com.tencent.mobileqq");
        }
        if (ShortMessage.NAME.equals(name)) {
            return new Platform(name, null);
        }
        return null;
    }

    public static void record(Platform.ShareParams share) {
        SHARES.add(share);
    }

    /** Every share sent so far, oldest first. */
    public static List<Platform.ShareParams> getShares() {
        return new ArrayList<>(SHARES);
    }
}
