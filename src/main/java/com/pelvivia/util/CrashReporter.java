package com.pelvivia.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Process;
import android.text.TextUtils;

import com.pelvivia.service.ICrashHandler;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.List;

/**
 * 
 * 类名：CrashReporter <br/>
 * 描述：存储Crash log <br/>
 */
public class CrashReporter implements Thread.UncaughtExceptionHandler {
	/**
	 * Lazy singleton. getInstance is synchronized so only one instance is created.
	 */
	private static CrashReporter instance;
	private Thread.UncaughtExceptionHandler defaultHandler;

	private ICrashHandler crashHandler;
	private Context context;

	private CrashReporter() {
	}

	public synchronized static CrashReporter getInstance() {
		if (instance == null) {
			instance = new CrashReporter();
		}
		return instance;
	}

	/**
	 * 获取堆栈信息
	 * 
	 * @param throwable
	 * @return
	 */
	private String getStackTraceString(Throwable throwable) {
		if (throwable == null) {
			return "";
		}

		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		throwable.printStackTrace(pw);
		pw.close();
		Logger.error("TJStatistics", sw.toString());
		return sw.toString();
	}

	/**
	 * Errors are deduplicated by the MD5 of the text, so an identical log is stored once. The
	 * stored value is log + "!@#$!empty!@#$!" + network type.
	 */
	private void saveErrorLog(String errorLogString) {
		String networkTypeString = String.valueOf(NetworkUtil.getNetworkType(context));

		if (!TextUtils.isEmpty(errorLogString)) {
			String errorMd5 = Md5Util.md5(errorLogString);
			SharedPreferences sharedPreferences = SharedPrefsUtil.getPrefs(
					context, "tj2345_error");
			if (!sharedPreferences.contains(errorMd5)) {
				SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.putString(errorMd5, errorLogString
						+ "!@#$!empty!@#$!"
						+ (TextUtils.isEmpty(networkTypeString) ? "empty"
								: networkTypeString)).commit();
			}
		}

		// Always waits 300 ms, even when nothing was saved.
		try {
			Thread.sleep(300);
		} catch (Exception e) {
		}
	}

	/**
	 * Called when an attempt is made to terminate an app.<br/>
	 * 
	 * 1.Save error log to local storage.<br/>
	 * 
	 * 2.Kill current process.
	 * 
	 * @param thread
	 *            The thread which is exiting.
	 * @param throwable
	 *            The exception that is making corresponding thread exit.
	 */
	@Override
	public void uncaughtException(Thread thread, Throwable throwable) {
		// A crash within 60 s of the previous one is neither reported nor saved. It is only passed
		// on and the process killed. Every path updates the stamp, so a steady crash loop stays
		// suppressed.
		long tmLong = System.currentTimeMillis();
		SharedPreferences sysPrefs = SharedPrefsUtil.getDefaultPrefs(context);

		long preTick = sysPrefs.getLong("preErrorStamp", 0);
		if (preTick == 0) {
			// The stamp is written before the stack is read, so even a failure while logging
			// counts for the 60 s window.
			sysPrefs.edit().putLong("preErrorStamp", tmLong).commit();

			String errorLogString = getTopActivity()
					+ getStackTraceString(throwable);
			if (crashHandler != null) {
				crashHandler.uncaughtException(errorLogString);
			}
			saveErrorLog(errorLogString);

			// Delegate to default exception handler if exception is not handled.
			if (defaultHandler != null) {
				try {
					defaultHandler.uncaughtException(thread, throwable);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// Runs after the default handler, if that handler returns, so the process always ends
			// here.
			Process.killProcess(Process.myPid());
		} else {
			if (tmLong - preTick < 60000) {
				Logger.error("TJStatistics", "< 60s");
				sysPrefs.edit().putLong("preErrorStamp", tmLong).commit();

				if (defaultHandler != null) {
					try {
						defaultHandler.uncaughtException(thread, throwable);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				Process.killProcess(Process.myPid());

			} else {
				sysPrefs.edit().putLong("preErrorStamp", tmLong).commit();

				String errorLogString = getTopActivity()
						+ getStackTraceString(throwable);
				if (crashHandler != null) {
					crashHandler.uncaughtException(errorLogString);
				}

				saveErrorLog(errorLogString);
				// Delegate to default exception handler if exception is not
				// handled.
				if (defaultHandler != null) {
					try {
						defaultHandler.uncaughtException(thread, throwable);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				Process.killProcess(Process.myPid());
			}
		}

	}

	/**
	 * Sets this as the default uncaught exception handler.
	 * 
	 * @param context
	 * @see java.lang.Thread#setDefaultUncaughtExceptionHandler(Thread.UncaughtExceptionHandler
	 *      handler)
	 */
	public void init(Context context) {
		// Call only once. A second call would record this object as its own previous handler.
		this.context = context;
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	/**
	 * Bind a ICrashHandler with thread.<br/>
	 * 
	 * Bind success then can register callback for crash events.
	 * 
	 * @param context
	 * @param handler
	 */
	public void initWithHandler(Context context, ICrashHandler handler) {
		// Init with default handler
		init(context);
		// Set after init, so a crash between the two lines reaches no callback.
		crashHandler = handler;
	}

	/**
	 * Ability to track custom error reported by developer. This will be saved
	 * to local storage.
	 * 
	 * @param context
	 * @param bundleValues
	 * @param errorMessage
	 */
	public void saveCustomError(Context context, String bundleValues,
			String errorMessage) {
		// Same store and MD5 key as crash logs. The value is
		// message!@#$!bundle-or-"empty"!@#$!network-type. An empty message saves nothing.
		String networkTypeString = String.valueOf(NetworkUtil.getNetworkType(context));

		if (!TextUtils.isEmpty(errorMessage)) {
			String errorMd5 = Md5Util.md5(errorMessage);
			SharedPreferences sharedPreferences = SharedPrefsUtil.getPrefs(
					context, "tj2345_error");
			if (!sharedPreferences.contains(errorMd5)) {
				SharedPreferences.Editor editor = sharedPreferences.edit();
				String temp = "";
				if (!TextUtils.isEmpty(bundleValues)) {
					temp = errorMessage + "!@#$!" + bundleValues;
				} else {
					temp = errorMessage + "!@#$!empty";
				}

				editor.putString(
						errorMd5,
						temp
								+ "!@#$!"
								+ (TextUtils.isEmpty(networkTypeString) ? "empty"
										: networkTypeString)).commit();
			}
		}
	}

	/**
	 * Get current foreground actviity's name
	 * 
	 * @return
	 */
	public String getTopActivity() {
		// The result ends with "\n" because it is prefixed to the stack trace. It is "no
		// activity\n" when no task is found and "api error\n" on any exception.
		String returnString = "";
		if (context == null) {
			return returnString;
		}
		try {
			ActivityManager am = (ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningTaskInfo> runningTaskInfos = am.getRunningTasks(1);
			returnString = runningTaskInfos != null
					&& runningTaskInfos.size() > 0
					&& runningTaskInfos.get(0) != null
					&& runningTaskInfos.get(0).topActivity != null ? runningTaskInfos
					.get(0).topActivity.toString()
					+ "\n"
					: "no activity\n";

		} catch (Exception e) {
			e.printStackTrace();
			returnString = "api error\n";
		}

		return returnString;
	}
}
