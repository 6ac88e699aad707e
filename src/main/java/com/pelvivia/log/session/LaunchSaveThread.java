/*
 * Background task that persists the previous session's figures and then uploads launch events.
 * StatisticsStore.updateAppStamp starts it with the old session's stamps plus the new session id.
 * run writes the old session through LaunchInfoDb.insert and then calls LogSender.sendLaunchEvents
 * for the new id. On success it records that the start was sent, then it may post install
 * information.
 */
package com.pelvivia.log.session;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.pelvivia.common.DebugFlags;
import com.pelvivia.http.HttpSender;
import com.pelvivia.log.LogSender;
import com.pelvivia.log.launch.LaunchInfoDb;
import com.pelvivia.util.ApiConfig;
import com.pelvivia.util.Logger;
import com.pelvivia.util.SharedPrefsUtil;

public class LaunchSaveThread extends Thread {

    /**
     * Id of the session being saved; distinct from sessionId, which is the current session used
     * for sending and for marking.
     */
    private String session;
    private long startStamp;
    private long endStamp;
    private long totalTime;
    /**
     * Sent-flag of the old session as read from preferences before they were cleared; it is stored
     * with the row.
     */
    private int startSended = 0;
    private Context context;
    private String sessionId;
    private boolean background;

    public LaunchSaveThread(Context context, String session, long startStamp, long endStamp, long totalTime, int startSended, String sessionId, boolean background){
        this.session = session;
        this.startStamp = startStamp;
        this.endStamp = endStamp;
        this.totalTime = totalTime;
        this.startSended = startSended;
        this.context = context;
        this.sessionId = sessionId;
        this.background = background;
    }
    @Override
    public void run() {
        // Nothing is stored when there is no previous session or its start stamp is 0. For
        // example, updateAppStamp passes a null id on a first run. The send below still runs in
        // both cases.
        if (!TextUtils.isEmpty(session) && startStamp > 0) {
            ContentValues values = new ContentValues();
            values.put(com.pelvivia.log.launch.LaunchInfoDb.TJ_SESSION, session);
            values.put(com.pelvivia.log.launch.LaunchInfoDb.TJ_START_STAMP, startStamp);
            values.put(LaunchInfoDb.TJ_END_STAMP, endStamp);
            values.put(com.pelvivia.log.launch.LaunchInfoDb.TJ_TOTAL_TIME, totalTime);
            values.put("tj_start_sended", startSended);
            long num = LaunchInfoDb.insert(context, values);
            Logger.error("TJStatistics", "保存到数据中id：" + num);
        }
        Logger.debug("tj", "send data thread 发送数据");
        // The flag is set for the current sessionId, and markStartSended writes it only while that
        // id is still the one in the app preferences.
        if(LogSender.sendLaunchEvents(context, sessionId, background)){
            StatisticsStore.markStartSended(context, sessionId);
        }
        // Install-app post runs only when setSendInstallInfo(true) was called and the app_use_info_send preference
        // is missing or "0".
        if(DebugFlags.sendInstallInfo && "0".equals(SharedPrefsUtil.getDefaultPrefs(context).getString("app_use_info_send", "0"))){
            try {
                Logger.error("TJStatistics", "httpPostInstallApp");
                HttpSender.getInstance().postInstallInfo(ApiConfig.INSTALL_APP, context);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
