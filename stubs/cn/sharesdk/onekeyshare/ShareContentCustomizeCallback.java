package cn.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;

/** Stand-in for OnekeyShare's last look at a share before it is sent. */
public interface ShareContentCustomizeCallback {

    void onShare(Platform platform, Platform.ShareParams params);
}
