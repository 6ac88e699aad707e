/*
 * Static entry point that host apps call to configure statistics and report events, clicks, errors
 * and network data. Setters store values in SharedPreferences or static fields, and events are
 * saved through StatisticsStore or sent through LogSender. onResume and onPause keep isForeground,
 * which ActivateDataSender polls, and manage sessionId: a resume more than a minute after the last
 * active stamp starts a new session and an async first-start send. onPause posts a send delayed by
 * 30 seconds, and any onResume cancels it. init sets the process name before sendCachedData reads
 * the per-process data keys.
 */
package com.pelvivia.log;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.pelvivia.common.DebugFlags;
import com.pelvivia.log.session.SessionTimer;
import com.pelvivia.log.session.StatisticsStore;
import com.pelvivia.model.NetInfoData;
import com.pelvivia.service.ICrashHandler;
import com.pelvivia.util.CrashReporter;
import com.pelvivia.util.InstalledAppsCollector;
import com.pelvivia.util.Logger;
import com.pelvivia.util.NetworkUtil;
import com.pelvivia.util.ProcessInfo;
import com.pelvivia.util.SdkInitHelper;
import com.pelvivia.util.SharedPrefsUtil;
import com.pelvivia.util.TJDeviceInfoUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

public class Statistics {

    public static final String tag = "TJStatistics";
    public static final int MSG_ID_SEND_EVENT = 1;

    /**
     * When false, onResume and onPause return early, so foreground and session state stop
     * changing. The event-recording methods do not check it.
     */
    private static boolean statisticsEnabled = true;
    private static boolean sendMd5Enabled = true;

    /**
     * Version and header fields start as null and keep whatever the matching setter last assigned.
     */
    public static String sVersionCode;
    public static String sOriginVersionCode;

    public static String sVersionName;
    public static String sOriginVersionName;

    public static String sHeaderExtend;

    /**
     * 全局的handler
     */
    private static StatisticsMessageHandler handler = new StatisticsMessageHandler();
    /**
     * Set to true by onResume and to false by onPause. ActivateDataSender reads it once a second
     * from its own thread.
     */
    public static boolean isForeground = false;
    /**
     * Drives the one-time permission request. At 0, onResume may request permissions and moves it
     * to 1. The next onPause sees 1, skips its work and moves it to 2. After that, both methods
     * follow their normal paths.
     */
    private static int resumeCount = 0;
    /**
     * Empty until onResume creates a session or either lifecycle method reloads it from
     * StatisticsStore. onPause, onResume and updateEndStamp all use it.
     */
    private static String sessionId = "";

    /**
     * 启动间隔
     */
    private static int appStartInterval = 10;
    /**
     * 激活间隔
     */
    private static int appActivateInterval = 30;

    /**
     * A pool of five threads used only by reportNetInfo, which rebuilds it if it is null.
     */
    private static ExecutorService executor = Executors.newFixedThreadPool(5);

    /**
     * False by default, so onResume never requests permissions until
     * setCanRequestPermissions(true) is called.
     */
    private static boolean canRequestPermissions = false;

    /**
     * Starts the SessionTimer only if it is not already counting and either the current store or
     * the to-send store for this process holds at least one entry. Null or empty arrays in both
     * stores leave the timer untouched.
     */
    private static void sendCachedData(Context context) {
        if (context == null) {
            return;
        }
        boolean isCounting = SessionTimer.getInstance(context).isCounting();
        if (isCounting) {
            return;
        }

        JSONArray curData = StatisticsStore.getJsonEntries(context,
                ProcessInfo.getCurDataKey());
        JSONArray sendData = StatisticsStore.getJsonEntries(context,
                ProcessInfo.getSendDataKey());

        if ((curData != null && curData.length() > 0)
                || (sendData != null && sendData.length() > 0)) {
            SessionTimer.getInstance(context).start();
            SessionTimer.getInstance(context).startCounting();
        }
    }

    /**
     * 退出的时候调用
     */
    public static void exitStatistic() {
        ActivateDataSender.stopSender();
    }

    /**
     * 获取激活间隔
     */
    public static int getAppActivateInterval(Context context) {
        // The stored preference wins, and the static 30 is only the fallback.
        // setAppActivateInterval writes the preference without changing that field.
        return SharedPrefsUtil.getDefaultPrefs(context).getInt("appActivateInterval", appActivateInterval);
    }

    /**
     * 获取到达间隔
     */
    public static int getAppArriveInterval(Context context) {
        // Returns 6 unless setAPPArriveInterval has stored a positive value.
        return SharedPrefsUtil.getDefaultPrefs(context).getInt("app_arrive_interval", 6);
    }

    /**
     * 获取启动间隔
     */
    public static int getAppStartInterval(Context context) {
        // setAppStartInterval updates both this preference and its static fallback.
        return SharedPrefsUtil.getDefaultPrefs(context).getInt("appStartInterval", appStartInterval);
    }

    /**
     * 取常用的key value
     *
     * @param context 上下文
     * @param key     String
     * @return 根据key 获取全局的值
     */
    public static String getAppTJParam(Context context, String key) {
        // Returns null for a null context or an empty key. Otherwise it returns the common
        // preference, or NetworkUtil.getParam's value when that preference is empty.
        String value = null;
        if (context != null && !TextUtils.isEmpty(key)) {
            value = SharedPrefsUtil.getPrefs(context, "tj2345_common").getString(key, "");
            if (TextUtils.isEmpty(value)) {
                value = NetworkUtil.getParam(context, key);
            }
        }
        return value;
    }

    /**
     * 获取点击的位置
     *
     * @return xpos and ypos
     */
    public static float[] getClickPos(View view, float xPos, float yPos) {
        float[] clickPos = new float[2];
        if (view != null && view.getWidth() > 0 && view.getHeight() > 0) {
            //返回float型的公共点
            xPos = Math.round(xPos / view.getWidth() * 1000) / 1000f;
            yPos = Math.round(yPos / view.getHeight() * 1000) / 1000f;
            clickPos[0] = xPos;
            clickPos[1] = yPos;
        } else {
            clickPos[0] = -1;
            clickPos[1] = -1;
        }
        return clickPos;
    }

    /**
     * Puts device info under header, and the collector's string parsed as JSON under install_apks
     * when that string is non-empty. An exception keeps whatever was already put, and a null
     * context returns an empty object.
     */
    public static JSONObject getCommonMsg(Context context) {
        JSONObject commonJson = new JSONObject();
        if (context != null) {
            try {
                //设备信息
                commonJson.put("header", StatisticParams.buildDeviceInfo(context));

                String installApks = InstalledAppsCollector.collectInstalledApps(
                        context.getPackageManager());
                if (!TextUtils.isEmpty(installApks)) {
                    commonJson.put("install_apks", new JSONObject(installApks));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return commonJson;
    }

    /**
     * 生成唯一标识
     */
    public static String getDeviceId(Context context) {
        // Returns UNKNOWN for a null context, whereas getUId returns an empty string. Both swap an
        // Activity for its application context before the lookup.
        if (context == null) {
            return "UNKNOWN";
        }
        if (context instanceof Activity) {
            context = context.getApplicationContext();
        }
        return TJDeviceInfoUtil.getUuid(context);
    }

    /**
     * 获取uid
     */
    public static String getUId(Context context) {
        if (context == null) {
            return "";
        }
        if (context instanceof Activity) {
            context = context.getApplicationContext();
        }
        return TJDeviceInfoUtil.getUID(context);
    }

    /**
     * 初始化，非debug模式下同时初始化crash catch
     */
    public static void init(Context context) {
        // Crash capture is installed only outside debug mode, so setDebug must be called before
        // init for the choice to apply.
        if (!DebugFlags.debug) {
            CrashReporter.getInstance().init(context);
        }
        SdkInitHelper.getInstance().init(context);
        ProcessInfo.initProcessName(context);
        sendCachedData(context);
    }

    /**
     * 初始化crash catch，并在发生crash时回调
     *
     * @param iCrashHandler 回调接口
     */
    public static void init(Context context, ICrashHandler iCrashHandler) {
        // Only installs crash capture with the callback. It does no SDK or process setup and does
        // not check cached data.
        CrashReporter.getInstance().initWithHandler(context, iCrashHandler
        );
    }

    /**
     * 当前是否在debug模式中
     */
    public static boolean isDebug() {
        return DebugFlags.debug;
    }

    /**
     * 是否发送Md5
     */
    public static boolean isSendMd5Data() {
        return sendMd5Enabled;
    }

    /**
     * 是否在执行
     */
    public static boolean isStatistics() {
        return statisticsEnabled;
    }

    /**
     * 统计用户进入后台的事件
     */
    public static void onBackgroundEvent(Context context, String label) {
        if (context != null && !TextUtils.isEmpty(label)) {
            // Uses the same store call as onEvent, with the extra true argument.
            StatisticsStore.recordEvent(context, label, true);
        }
    }

    public static void onClickPosEvent(Context context, String label, View view, float xpos, float ypos) {
        if (context != null && !TextUtils.isEmpty(label) && view != null && view.getWidth() > 0 && view.getHeight() > 0) {
            //返回float型的公共点
            xpos = Math.round((xpos / view.getWidth()) * 1000) / 1000f;
            ypos = Math.round((ypos / view.getHeight()) * 1000) / 1000f;
            StatisticsStore.saveClickPos(context, label, xpos + "!@#$!" + ypos);

        }
    }

    /**
     * 记录用户行为
     *
     * @param context context
     * @param label   Tag 名称
     */
    public static void onEvent(Context context, String label) {
        if (context != null && !TextUtils.isEmpty(label)) {
            StatisticsStore.recordEvent(context, label);
        }
    }

    public static void onEvent(Context context, Map<String, String> param) {
        // Null or empty maps are ignored. Storage exceptions are caught and only printed.
        if (context != null && param != null && param.size() != 0) {
            try {
                StatisticsStore.saveOtherCounts(context, param);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void onPause(Activity activity) {
        onPause((Context) activity);
    }

    /**
     * 进入后台，30秒后发送数据
     */
    @Deprecated
    public static void onPause(Context context) {
        //第一次申请权限后跳过一次onPause
        if (resumeCount == 1) {
            resumeCount++;
            if (resumeCount == Integer.MAX_VALUE) {
                resumeCount = 0;
            }
        } else {
            if (context == null) {
                return;
            }
            if (!statisticsEnabled) {
                return;
            }
            // Only the application context goes into the delayed message, so the Activity is not
            // referenced during the 30-second wait.
            if (context instanceof Activity) {
                context = context.getApplicationContext();
            }
            if (context != null) {
                //后台一段时间发送数据
                if (handler != null) {
                    // An onResume within 30 seconds removes this message, so only a pause that
                    // lasts that long reaches LogSender.sendDataWithDefaults.
                    Message message = new Message();
                    message.what = MSG_ID_SEND_EVENT;
                    message.obj = context;
                    handler.sendMessageDelayed(message, 30 * 1000);
                }
                isForeground = false;
                StatisticParams.updateLocalDayCount(context);
                // Reloads the stored session id if this process has none yet, then stamps it with
                // false.
                if (TextUtils.isEmpty(sessionId)) {
                    sessionId = StatisticsStore.getSessionId(context);
                }
                StatisticsStore.updateAppStamp(context, sessionId, false);
            }
        }

    }

    public static void onResume(Activity activity) {
        onResume((Context) activity);
    }

    /**
     * 回到前台，必要时申请权限，否则更新session
     */
    @Deprecated
    public static void onResume(Context context) {
        if (handler != null) {
            // Clears all pending messages, including onPause's delayed send, even when the context
            // is null or statistics are disabled.
            handler.removeCallbacksAndMessages(null);
        }
        if (context == null) {
            return;
        }
        if (!statisticsEnabled) {
            return;
        }
        // Requests permissions only on API 23 or later, when any of the four checked permissions
        // is missing, on the first resume, from an Activity, and after
        // setCanRequestPermissions(true). The request also includes READ_EXTERNAL_STORAGE. This
        // branch leaves foreground and session state unchanged.
        if (Build.VERSION.SDK_INT >= 23 && (context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED || context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED || context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) && resumeCount == 0 && context instanceof Activity && canRequestPermissions) {
            List<String> checkPermissions = new ArrayList<>();
            checkPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            checkPermissions.add(Manifest.permission.READ_PHONE_STATE);
            checkPermissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            checkPermissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
            checkPermissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);

            String[] permissionArr = new String[checkPermissions.size()];
            checkPermissions.toArray(permissionArr);
            ((Activity) context).requestPermissions(permissionArr, 1);
            // Moves the counter to 1, so no second request is made and the next onPause is
            // skipped.
            resumeCount++;
        } else {
            if (context instanceof Activity) {
                context = context.getApplicationContext();
            }
            if (context != null) {
                isForeground = true;
                WeakReference<Context> contextRef = new WeakReference<Context>(context);
                StatisticParams.updateLocalDayCount(context);
                boolean needSendData = false;
                long curTime = System.currentTimeMillis();
                long lastTime = StatisticsStore.getLastActiveStamp(context);
                Logger.debug(tag, "cur:" + curTime + "\t last+" + lastTime);
                // A gap of more than 60000 ms starts a new session. For example, a last stamp of
                // 1000000 and a current time of 1090000 differ by 90000, so a new id is made and
                // needSendData becomes true.
                if (curTime - lastTime > 1 * 60 * 1000) {
                    sessionId = TJDeviceInfoUtil.getSessionId();
                    Logger.error(tag, "新的SessionId:" + sessionId);
                    Logger.debug(tag, "要发送老的数据+本次启动数据给服务器");
                    LogSender.sendFirstStartMd5Async(context, curTime);
                    needSendData = true;
                } else {
                    Logger.debug(tag, "sessionid != null &&  间隔<1 mint");
                    if (TextUtils.isEmpty(sessionId)) {
                        sessionId = StatisticsStore.getSessionId(context);
                    }
                }
                //更新 session id 对应的时间戳
                StatisticsStore.updateAppStamp(context, sessionId, needSendData);
            }
        }
    }

    /**
     * 记录自定义事件
     */
    public static void onSelfDefinedEvent(Context context, JSONObject jsonObject) {
        Logger.debug("self_define_log", "onSelfDefinedEvent");
        if (context != null && jsonObject != null) {
            // Starts the session timer if it is idle, the same way sendCachedData does when data
            // is waiting.
            if (!SessionTimer.getInstance(context).isCounting()) {
                SessionTimer.getInstance(context).start();
                SessionTimer.getInstance(context).startCounting();
            }
            SharedPreferences sharedPrefs = SharedPrefsUtil.getPrefs(context, ProcessInfo.getCurDataKey());
            // The key is the current millis followed by the number of entries already stored. For
            // example, 123456 with 4 entries gives 1234564, so two writes in the same millisecond
            // still get different keys as long as the count changes.
            sharedPrefs.edit().putString(System.currentTimeMillis() + "" +
                    sharedPrefs.getAll().size(), jsonObject.toString()).commit();
        }
    }

    public static void onServiceCreate(final Context context, final String statisticsId, final String deviceId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs on a new thread for each call, so the caller does not wait for the pending
                // events to be sent.
                LogSender.sendPendingEvents(context, deviceId, statisticsId, true);
            }
        }).start();
    }

    /**
     * 上报异常信息
     */
    public static void reportError(Context context, String title, String customException) {
        if (context != null && !TextUtils.isEmpty(customException)) {
            CrashReporter.getInstance().saveCustomError(context, title, customException);
        }
    }

    /**
     * 上报网络信息
     */
    public static void reportNetInfo(final Context context, final NetInfoData data) {
        if (data != null && context != null) {
            // Only the application context is handed to the pool thread.
            final Context appContext = context.getApplicationContext();
            if (executor == null) {
                executor = Executors.newFixedThreadPool(5);
            }
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    // Conversion and sending both run on the pool. Exceptions are printed and then
                    // dropped.
                    try {
                        NetInfoJsonConverter converter = new NetInfoJsonConverter();
                        JSONObject netMsg = converter.toJson(data);
                        LogSender.sendNetMonitorData(appContext, netMsg);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * 代理到 {@link TJDeviceInfoUtil#requestLocation(Context)}
     *
     * @param context context
     * @see TJDeviceInfoUtil#requestLocation(Context)
     */
    public static void requestLocation(Context context) {
        TJDeviceInfoUtil.requestLocation(context);
    }

    public static void setAPPArriveInterval(Context context, int delaySecond) {
        // Non-positive values are ignored, so the previous value or the default 6 stays.
        if (context != null && delaySecond > 0) {
            SharedPrefsUtil.getDefaultPrefs(context).edit().putInt("app_arrive_interval", delaySecond).commit();
        }
    }

    /**
     * 设置激活间隔
     */
    public static void setAppActivateInterval(Context context, int interval) {
        // Non-positive values are ignored, so getAppActivateInterval keeps returning the stored
        // value or 30.
        if (context != null && interval > 0) {
            SharedPrefsUtil.getDefaultPrefs(context).edit().putInt("appActivateInterval", interval).commit();
        }
    }

    /**
     * 设置app原始版本号
     */
    public static void setAppOriginVersionCode(String versionCode) {
        sOriginVersionCode = versionCode;
    }

    /**
     * 设置app原始版本名称
     */
    public static void setAppOriginVersionName(String versionName) {
        sOriginVersionName = versionName;
    }

    /**
     * 设置启动间隔
     */
    public static void setAppStartInterval(Context context, int interval) {
        if (context != null && interval > 0) {
            SharedPreferences prefs = SharedPrefsUtil.getDefaultPrefs(context);
            // Unlike setAppActivateInterval, this also updates the static fallback that
            // getAppStartInterval uses.
            appStartInterval = interval;
            prefs.edit().putInt("appStartInterval", appStartInterval).commit();
        }
    }

    /**
     * 设置app的版本号
     */
    public static void setAppVersionCode(String versionCode) {
        sVersionCode = versionCode;
    }

    /**
     * 设置app的版本名称
     */
    public static void setAppVersionName(String versionName) {
        sVersionName = versionName;
    }

    public static void setCanRequestPermissions(boolean isCanRequest) {
        canRequestPermissions = isCanRequest;
    }

    /**
     * 设置程序是否处于调试状态
     */
    public static void setDebug(boolean isDebug) {
        // A global flag that init reads to decide whether to install crash capture.
        DebugFlags.debug = isDebug;
    }

    public static void setHeaderExtend(String headerExtend) {
        sHeaderExtend = headerExtend;
    }

    public static void setLocation(String accessToken, String lbsUrl) {

        TJDeviceInfoUtil.setLocation(accessToken, lbsUrl);
    }

    /**
     * 设置手机号
     *
     * @param number 手机号码
     */
    public static void setNum(String number) {
        TJDeviceInfoUtil.setNum(number);
    }

    /**
     * 设置passId
     */
    public static void setPassId(Context context, String passId) {
        TJDeviceInfoUtil.savePassId(context, passId);
    }

    /**
     * 设置项目名
     */
    public static void setProjectName(Context context, String projectName) {
        if (context == null || TextUtils.isEmpty(projectName)) {
            return;
        }
        // Writes to the same common preference file that getAppTJParam reads first.
        SharedPrefsUtil.getPrefs(context, "tj2345_common").edit().putString("project_name", projectName).commit();
    }

    /**
     * 设置是否发送安装信息
     */
    public static void setSendInstallInfo(boolean isSend) {
        DebugFlags.sendInstallInfo = isSend;
    }

    /**
     * 设置是否需要发送移动端Md5数据
     */
    public static void setSendMd5Data(boolean isSend) {
        sendMd5Enabled = isSend;
    }

    /**
     * 设置自有统计产品的key
     */
    public static void setStatisticKey(Context context, String tj2345AppKey) {
        if (context == null || TextUtils.isEmpty(tj2345AppKey)) {
            return;
        }
        // Uses the same common preference file as setProjectName and setUmengChannel, and empty
        // keys are ignored.
        SharedPrefsUtil.getPrefs(context, "tj2345_common").edit().putString("app_key", tj2345AppKey).commit();
    }

    /**
     * 设置是否发送消息到服务器
     */
    public static void setStatistics(boolean isTrace) {
        // Only onResume and onPause check this flag.
        statisticsEnabled = isTrace;
    }

    /**
     * 设置分发的渠道
     */
    public static void setUmengChannel(Context context, String channel) {
        if (context == null || TextUtils.isEmpty(channel)) {
            return;
        }
        SharedPrefsUtil.getPrefs(context, "tj2345_common").edit().putString("UMENG_CHANNEL", channel).commit();
    }

    /**
     * 更新结束时间
     */
    public static void updateEndStamp(Context context) {
        // Uses the in-memory session id, which stays empty until onResume or onPause sets it.
        StatisticsStore.updateEndStamp(context, sessionId);
    }


    /**
     * Created in a static initializer with the no-argument Handler constructor, so it runs on the
     * looper of whichever thread first loads Statistics.
     */
    private static class StatisticsMessageHandler extends Handler {
        @Override
        public void handleMessage(Message message) {
            if (message == null) {
                return;
            }
            try {
                int msgId = message.what;
                // obj holds the application context that onPause stored in the message.
                final Context context = (Context) message.obj;
                switch (msgId) {
                    case MSG_ID_SEND_EVENT:
                        // LogSender runs on a new thread so the handler's looper thread is not
                        // held up while the data is sent.
                        new Thread(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        LogSender.sendDataWithDefaults(context);
                                    }
                                }).start();
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
