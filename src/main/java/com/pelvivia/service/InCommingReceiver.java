/*
 * Broadcast receiver that reports a one-time arrival statistic once the device has built up enough
 * connected time on Wi-Fi. Boot only arms an alarm, a connectivity change updates the
 * connected-time counters and tries to send, and the alarm's own custom broadcast tries to send
 * again. Connected time lives in the default preferences under send_time_sum and
 * open_network_time. Every branch does nothing once sys_data_issended is true there. Sending
 * builds a JSON payload, XOR-encodes it with the app key and posts it on a background thread that
 * stores the server's status flag.
 */
package com.pelvivia.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.text.TextUtils;

import com.pelvivia.http.HttpSender;
import com.pelvivia.log.Statistics;
import com.pelvivia.log.StatisticParams;
import com.pelvivia.util.ApiConfig;
import com.pelvivia.util.DateUtil;
import com.pelvivia.util.Logger;
import com.pelvivia.util.Md5Util;
import com.pelvivia.util.NetworkUtil;
import com.pelvivia.util.SharedPrefsUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 *
 * 类名：InCommingReceiver <br/>
 * 描述：监听手机开机 网络变化Receiver<br/>
 */
public class InCommingReceiver extends BroadcastReceiver {

	public static final String TAG = "InCommingReceiver";
	public static final String IS_SYS_DATA_SENDED_STRING = "sys_data_issended";
	public static final int second_30 = 30000; // 30s
	public static final int second_180 = 3 * 60 * 1000; // 180s
	public static final int second_120 = 2 * 60 * 1000; // 120s
	public static final int ONE_MINUT = 30000;// 30s
	public static final int ONE_HOUR_LATER = 60 * 60 * 1000;// 60分钟
	public static final int SEND_DATA_TIME = 30000;// 30s
	/**
	 * Threshold of accumulated connected time in milliseconds. It is reassigned on every received
	 * broadcast, so its starting value only holds until the first receive.
	 */
	public static int HOUR_LATER = ONE_HOUR_LATER;

	private AlarmManager alarmManager;
	private Intent alarmIntent;
	private PendingIntent pendingIntent;

	/**
	 * Mirror of the status flag last parsed from the server response; sendStatisticsData returns
	 * this value.
	 */
	private boolean sysDataSended = false;

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (!TextUtils.isEmpty(action)) {
			// For example, an interval of 2 gives 2 * 3,600,000 = 7,200,000 ms. The product is
			// computed in int, so an interval of 597 or more overflows.
			HOUR_LATER = Statistics.getAppArriveInterval(context)
					* ONE_HOUR_LATER;
			int count = 0;
			SharedPreferences prefs = SharedPrefsUtil
					.getDefaultPrefs(context);
			// Boot only arms the alarm one full threshold ahead; nothing is sent directly from
			// this branch.
			if (action.equals(Intent.ACTION_BOOT_COMPLETED)) {
				// 开机启动
				if (!prefs.getBoolean(IS_SYS_DATA_SENDED_STRING, false)) {
					count = HOUR_LATER;
					setAlarm(context, count);
				}

			} else if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				// 网络变化时发送数据
				if (!prefs.getBoolean(IS_SYS_DATA_SENDED_STRING, false)) {
					// updateConnectedTime resets open_network_time to now, so the span that
					// sendArriveData adds right after is close to zero.
					updateConnectedTime(context);
					sendArriveData(context);
				}
			} else if (action.equals("com.pelvivia."
					+ context.getPackageName())) {
				// 当计时器时间到时，判断是否有网络，有的话，判断累计时间和是否连接wifi
				if (!prefs.getBoolean(IS_SYS_DATA_SENDED_STRING, false)) {
					// This action matches the intent that setAlarm builds, so alarm wakeups arrive
					// in this branch.
					sendArriveData(context);
				}

			}
		}
	}

	// 计算网络连接时间
	private void updateConnectedTime(Context context) {
		SharedPreferences sysPrefs = SharedPrefsUtil
				.getDefaultPrefs(context);
		SharedPreferences.Editor editor = sysPrefs.edit();
		long currTime = System.currentTimeMillis();
		long send_time_sum = sysPrefs.getLong("send_time_sum", 0);
		// If open_network_time was never stored it defaults to now, so the first span counts as
		// zero.
		long open_network_time = sysPrefs.getLong("open_network_time",
				currTime);
		// On Wi-Fi only the start mark is reset, and elapsed time is added only on a non-Wi-Fi
		// connection. For example, mark 1,000,000, now 2,200,000 and sum 600,000 give sum
		// 1,800,000 and mark 2,200,000. With no connection nothing is changed before the commit.
		if (NetworkUtil.isWifiConnected(context)
				&& NetworkUtil.isNetworkConnected(context)) {
			editor.putLong("open_network_time", currTime);
		} else if (NetworkUtil.isNetworkConnected(context)) {
			editor.putLong("send_time_sum", currTime - open_network_time + send_time_sum);
			editor.putLong("open_network_time", currTime);
		}
		Logger.error(TAG, "更新累计联网时间"
				+ (currTime - open_network_time + send_time_sum) / 1000);
		editor.commit();
	}

	// 设置闹钟
	private void setAlarm(final Context context, int delay) {

		long now = System.currentTimeMillis();
		Logger.error(TAG, "设置闹钟：" + DateUtil.formatTime(now, "yyyy-MM-dd HH:mm")
				+ "延后：" + delay);
		int requestCode = 0;
		// The action string is the same one onReceive checks. Request code 0 and flags 0 give a
		// PendingIntent that matches the earlier one, so set replaces any pending alarm instead of
		// adding a second.
		alarmIntent = new Intent("com.pelvivia." + context.getPackageName());
		pendingIntent = PendingIntent.getBroadcast(context, requestCode,
				alarmIntent, 0);
		alarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		// RTC_WAKEUP fires at wall-clock time now + delay and wakes the device if it is asleep.
		alarmManager.set(AlarmManager.RTC_WAKEUP, (now + delay),
				pendingIntent);
	}

	private void sendArriveData(final Context context) {
		Logger.debug(TAG, "sendArriveData");
		long alarmTime = 0;
		SharedPreferences sysPrefs = SharedPrefsUtil
				.getDefaultPrefs(context);
		long send_time_sum = sysPrefs.getLong("send_time_sum", 0);
		long now = System.currentTimeMillis();
		long open_network_time = SharedPrefsUtil
				.getDefaultPrefs(context).getLong(
						"open_network_time", now);
		// Unlike updateConnectedTime, this adds the time since the mark whatever the connection
		// type, then restarts the mark at now.
		send_time_sum += now - open_network_time;
		sysPrefs.edit().putLong("send_time_sum", send_time_sum)
				.putLong("open_network_time", now).commit();
		// A send needs all three conditions: a total above HOUR_LATER, a connection, and Wi-Fi.
		boolean isConnected = NetworkUtil.isNetworkConnected(context);

		// 累计时间到小时,有网络连接，是wifi连接发数据
		if (send_time_sum > HOUR_LATER && isConnected
				&& NetworkUtil.isWifiConnected(context)) {

			boolean isSended = sendStatisticsData(context);

			// 如果发送失败延后一个小时重新判断是否发送
			if (!isSended) {
				alarmTime = ONE_HOUR_LATER;
				setAlarm(context, (int) alarmTime);
			}
			// 累计时间没到一个小时先拿1小时减去累计时间然后设置计时器
		} else {
			// Otherwise the alarm is set for the remaining time; for example, HOUR_LATER 3,600,000
			// and a total of 2,600,000 give 1,000,000 ms. When the remainder is not positive,
			// because enough time has passed but Wi-Fi is off, the wait is a full hour.
			alarmTime = ((int) (HOUR_LATER - send_time_sum)) > 0 ? ((int) (HOUR_LATER - send_time_sum))
					: ONE_HOUR_LATER;
			setAlarm(context, (int) alarmTime);
		}

	}

	private boolean sendStatisticsData(final Context context) {
		System.out.println("发送到达数据");
		JSONObject deviceInfo = StatisticParams.buildDeviceInfo(context);

		long send_time_sum = SharedPrefsUtil
				.getDefaultPrefs(context).getLong(
						"send_time_sum", 0);
		// The accumulated milliseconds are sent as a decimal string.
		String param = send_time_sum + "";
		JSONObject sys_arrive_item = new JSONObject();
		JSONObject other = new JSONObject();
		JSONObject sendObject = new JSONObject();
		try {
			sys_arrive_item.put("sys_arrive", param);
			sys_arrive_item.put("date", DateUtil.formatDate(new Date(System.currentTimeMillis()), "yyyy-MM-dd HH:mm:ss"));

			JSONArray jsonParams = new JSONArray();

			jsonParams.put(sys_arrive_item);
			other.put("sys_arrive", jsonParams);
			sendObject.put("header", deviceInfo);
			sendObject.put("other", other);
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {

			String appKey = Statistics.getAppTJParam(context,
					"app_key");

			String tjParams = Statistics.getAppTJParam(context,
					"project_name");

			// The project name is appended right after the JSON text, so sendData as a whole is
			// not valid JSON.
			String sendData = sendObject.toString() + tjParams;

			if (sendData != null) {

				Logger.debug(TAG, "发送到达统计数据内容：" + sendData);

				final List<NameValuePair> params = new ArrayList<NameValuePair>();

				params.add(new BasicNameValuePair("project", tjParams));

				// This encoded Base64 form, not sendData, is the value the thread posts.
				final String headParams = Md5Util.xorEncodeBase64(appKey,
						sendData);

				params.add(new BasicNameValuePair("data", sendData));

				// 发送网络
				new Thread(new Runnable() {

					@Override
					public void run() {
						// Gives this new thread a Looper, which any Handler created during the
						// post needs.
						Looper.prepare();
						try {
							String sendEvent = Statistics.getAppTJParam(context,
									"project_name");
							String resultString = HttpSender.getInstance().postLogData(
									ApiConfig.serverUrl, ApiConfig.apiName,
									headParams, sendEvent);
							Logger.debug(TAG, "发送到达统计 返回结果:" + resultString);
							JSONObject responseObject = new JSONObject(
									resultString);
							// getBoolean throws if status is missing or is not a boolean. The
							// catch below then leaves the stored flag unchanged.
							boolean status = responseObject
									.getBoolean("status");
							Logger.debug(TAG, "解析后状态：status:" + status);

							sysDataSended = status;
							// Storing true stops every later broadcast path; storing false leaves
							// sending enabled.
							SharedPrefsUtil
									.getDefaultPrefs(context)
									.edit()
									.putBoolean(
											IS_SYS_DATA_SENDED_STRING,
											status).commit();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}).start();

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return sysDataSended;
	}
}
