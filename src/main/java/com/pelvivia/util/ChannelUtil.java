/*
 * Looks up the distribution channel in two separate ways. The first reads the UMENG_CHANNEL
 * manifest meta-data and keeps it in the default preferences after the first lookup. The second
 * reads the name of an entry under META-INF inside the installed APK and keeps it in a static
 * field for the life of the process.
 */
package com.pelvivia.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.text.TextUtils;

import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 
 * 类名：ChannelUtil <br/>
 * 描述：获取渠道号 <br/>
 */
public class ChannelUtil {

	private static String cachedChannel = null;

	/**
	 * Get main channel from the UMENG_CHANNEL meta-data, cached in preferences.
	 * 
	 * @param context
	 * @return
	 */
	public static String getMainChannel(Context context) {
		SharedPreferences sharedPreferences = SharedPrefsUtil
				.getDefaultPrefs(context);
		String channel = sharedPreferences.getString("main_channel", "");
		// An empty result is stored as well, so the meta-data is read again on the next call.
		if (TextUtils.isEmpty(channel)) {
			channel = NetworkUtil.getMetaData(context, "UMENG_CHANNEL");
			// SDK 8 and below use the synchronous commit, because apply only exists from API 9;
			// apply writes to disk in the background.
			if (Build.VERSION.SDK_INT <= 8) {
				sharedPreferences.edit().putString("main_channel", channel)
						.commit();
			} else {
				sharedPreferences.edit().putString("main_channel", channel)
						.apply();
			}
		}
		return channel;
	}

	/**
	 * Get channel from apk.
	 * 
	 * @param context
	 * @return
	 */
	public static String getChannelFromApk(Context context) {
		if (context == null) {
			// With no context, only the cached value can be returned, and it may be null.
			return cachedChannel;
		}
		if (!TextUtils.isEmpty(cachedChannel)) {
			return cachedChannel;
		}

		ApplicationInfo appInfo = context.getApplicationInfo();
		if (appInfo != null && appInfo.sourceDir != null) {
			// get apk file path from package's decode path.
			String sourceDir = appInfo.sourceDir;

			ZipFile zf = null;
			try {
				zf = new ZipFile(sourceDir);
				Enumeration<?> entries = zf.entries();
				while (entries.hasMoreElements()) {
					ZipEntry ze = (ZipEntry) entries.nextElement();
					// The first matching entry wins; for an entry named META-INF/channel_abc the
					// channel is abc. When no entry matches, the cache stays null and the APK is
					// scanned again on the next call.
					if (ze.getName().startsWith("META-INF/channel_")) {
						cachedChannel = ze.getName().substring(
								"META-INF/channel_".length());
						break;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (zf != null) {
					try {
						zf.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		return cachedChannel;
	}

}
