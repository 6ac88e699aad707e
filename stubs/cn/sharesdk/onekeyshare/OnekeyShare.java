package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

/**
 * Stand-in for OnekeyShare, the share service's share screen: show() shares to the platform that
 * was set and tells the callback on the main thread. With no platform set,
 * the stand-in has no screen to pick one on, so the share is cancelled. Each share is kept in SHARED
 * (its params, and the platform under "platform") for a test to read.
 */
public class OnekeyShare {

    public static final List<Platform.ShareParams> SHARED = new CopyOnWriteArrayList<>();

    private final Platform.ShareParams params = new Platform.ShareParams();
    private String platform;
    private PlatformActionListener callback;
    private ShareContentCustomizeCallback customizeCallback;
    private boolean silent;
    private OnekeyShareTheme theme = OnekeyShareTheme.CLASSIC;
    private boolean ssoDisabled;

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    public void setTheme(OnekeyShareTheme theme) {
        this.theme = theme;
    }

    public void disableSSOWhenAuthorize() {
        ssoDisabled = true;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
        customizeCallback = callback;
    }

    public void setTitle(String title) {
        params.setTitle(title);
    }

    public void setText(String text) {
        params.setText(text);
    }

    public void setTitleUrl(String url) {
        params.put("titleUrl", url);
    }

    public void setUrl(String url) {
        params.put("url", url);
    }

    public void setSite(String site) {
        params.put("site", site);
    }

    public void setSiteUrl(String url) {
        params.put("siteUrl", url);
    }

    public void setImageUrl(String url) {
        params.put("imageUrl", url);
    }

    public void setImagePath(String path) {
        params.put("imagePath", path);
    }

    public void setVenueName(String name) {
        params.put("venueName", name);
    }

    public void setVenueDescription(String description) {
        params.put("venueDescription", description);
    }

    /**
     * show() never reads silent, theme or ssoDisabled, while the real OnekeyShare uses them to
     * pick its screens and its login.
     */
    public void show(Context context) {
        final Platform target = ShareSDK.getPlatform(platform);
        if (target != null) {
            if (customizeCallback != null) {
                customizeCallback.onShare(target, params);
            }
        }
        params.put("platform", platform);
        SHARED.add(params);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback == null) {
                return;
            }
            if (target == null) {
                callback.onCancel(null, Platform.ACTION_SHARE);
            } else {
                callback.onComplete(target, Platform.ACTION_SHARE, new HashMap<String, Object>());
            }
        });
    }
}
