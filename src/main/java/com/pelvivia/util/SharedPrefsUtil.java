/*
 * Hands out SharedPreferences. The default file is cached in a static field after the first call,
 * while named files are fetched fresh on every call.
 */
package com.pelvivia.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 *
 * classname：SharedPrefsUtil <br/>
 * description：管理 SharePreferences<br/>
 */
public class SharedPrefsUtil {

	private static SharedPreferences sharedPrefs;

	/**
	 * 获取默认的SharedPrefs tongji2345
	 *
	 * @param context
	 * @return
	 */
	public static synchronized SharedPreferences getDefaultPrefs(Context context) {

		// Only the first caller's context is used; once the instance is cached, later contexts are
		// ignored.
		if (sharedPrefs == null) {
			sharedPrefs = context.getSharedPreferences("tongji2345",
					Context.MODE_PRIVATE);
		}
		return sharedPrefs;
	}

	/**
	 * 获取指定名的SharePrefs
	 *
	 * @param context
	 * @param sharedName
	 * @return
	 */

	public static synchronized SharedPreferences getPrefs(Context context,
			String sharedName) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				sharedName, Context.MODE_PRIVATE);

		return sharedPreferences;
	}
}
