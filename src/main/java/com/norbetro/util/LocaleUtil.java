/*
 * Returns true when the default locale's language matches Chinese, whatever its country.
 */
package com.norbetro.util;

import java.util.Locale;

public class LocaleUtil {

	public static boolean isChinese() {
		Locale locale = Locale.getDefault();
		final String language = locale.getLanguage();
		return language.equals(Locale.CHINESE.getLanguage());
	}

}
