package com.pelvivia.log;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.pelvivia.http.HttpSender;
import com.pelvivia.log.model.SessionModel;
import com.pelvivia.log.launch.LaunchInfoDb;
import com.pelvivia.log.session.SessionTimer;
import com.pelvivia.log.session.StatisticsStore;
import com.pelvivia.util.ApiConfig;
import com.pelvivia.util.ChannelUtil;
import com.pelvivia.util.DateUtil;
import com.pelvivia.util.InstalledAppsCollector;
import com.pelvivia.util.Logger;
import com.pelvivia.util.Md5Util;
import com.pelvivia.util.NetworkUtil;
import com.pelvivia.util.ProcessInfo;
import com.pelvivia.util.SharedPrefsUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LogSender {

    private static ActivateDataSender sendTask;

    public static void sendAppEvent(Context context, int type, int code, String data) {
        JSONObject deviceInfo = StatisticParams.buildDeviceInfo(context);

        long time = System.currentTimeMillis();
        String date = DateUtil.formatTime(time, "yyyy-MM-dd");
        String time1 = DateUtil.formatTime(time, "HH:mm:ss");
        int duration = 30;
        if (type == 1) {
            duration = 60;
        }
        JSONObject body = null;
        JSONObject obj = new JSONObject();
        try {
            if (!TextUtils.isEmpty(data)) {
                body = new JSONObject(data);
            } else {
                body = new JSONObject();
                body.put("date", date);
                body.put("time", time1);
                body.put("duration", duration);
            }
            obj.put("header", deviceInfo);
            obj.put("body", body);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        String project_name = Statistics.getAppTJParam(context, "project_name");

        String s = obj.toString() + project_name;
        if (type == 0) {
            Logger.debug("TJLogDataService", "send  app start string :" + s);
        } else if (type == 1) {
            Logger.debug("TJLogDataService", "send  app activate  string :" + s);
        }
        String str = null;
        try {

            if (s != null) {
                str = com.pelvivia.util.Md5Util.xorEncodeBase64(Statistics.getAppTJParam(context, "app_key"), s);

                String project_name1 = Statistics.getAppTJParam(context, "project_name");

                String reponse = HttpSender.getInstance().postLogData(ApiConfig.BASE_URL, ApiConfig.LOG_PATH, str, project_name1);
                if (reponse != null && !"".equals(reponse)) {
                    Logger.info("send app start response:", reponse);
                    JSONObject jsonObject = new JSONObject(reponse);
                    boolean status = jsonObject.getBoolean("status");
                    if (status) {
                        if (type == 0 && code == 1) {
                            StatisticParams.setRespCode(context, 1);
                            int st = jsonObject.getInt("st");
                            DateUtil.saveTruncatedTimestamp(context, st);
                            NetworkUtil.recordSendSuccess(context);
                            Logger.debug("TJLogDataService", "start code :" + StatisticParams.getRespCode(context) + "服务端 新增时间：" + StatisticParams.getAppNewAddTimestamp(context));
                        } else if (type == 1 && code == 11) {
                            StatisticParams.setActivate(context, 1);
                            NetworkUtil.recordSendSuccess(context);
                            Logger.debug("send activate", "frist sim activate code:" + StatisticParams.getActivate(context));
                        } else if (type == 0 && code == 20) {
                            NetworkUtil.setStartSent(context);
                            DateUtil.saveTruncatedTimestamp(context, jsonObject.getInt("st"));
                        } else if (type == 1 && code == 22) {
                            NetworkUtil.setActivateSent(context);
                            NetworkUtil.recordSendSuccess(context);
                            StatisticParams.setActivate(context, 1);
                        }
                        StatisticParams.setUnsendStartActiveMsg(context, "");
                    } else {
                        if (body != null && TextUtils.isEmpty(data)) {
                            StatisticParams.setUnsendStartActiveMsg(context, body.toString());
                        }
                    }
                } else {
                    if (body != null && TextUtils.isEmpty(data)) {
                        StatisticParams.setUnsendStartActiveMsg(context, body.toString());
                    }
                }
            }
        } catch (Exception e) {
            if (type == 1) {
                StatisticParams.setActivate(context, 0);
            } else if (type == 0) {
                StatisticParams.setRespCode(context, 0);
            }
            if (body != null && TextUtils.isEmpty(data)) {
                StatisticParams.setUnsendStartActiveMsg(context, body.toString());
            }
        }
    }

    public static void sendFirstStartMd5Async(final Context context,final long startStamp){
        if(context != null && NetworkUtil.isNetworkAvailable(context)){
            boolean is_frist_start = SharedPrefsUtil.getDefaultPrefs(context).getBoolean("is_first_start",true);
            if(Statistics.isSendMd5Data() && is_frist_start){
                new Thread(){
                    @Override
                    public void run() {
                        sendFirstStartMd5(context,startStamp);
                    }
                }.start();
            }
        }
    }

    public static void sendNetMonitorData(Context context, JSONObject monitorJson) {
        if (context != null && monitorJson != null && NetworkUtil.isNetworkAvailable(context)) {
            String key = Statistics.getAppTJParam(context, "app_key");
            String project_name = Statistics.getAppTJParam(context, "project_name");
            JSONObject obj = new JSONObject();
            try {
                JSONObject header = StatisticParams.buildDeviceInfo(context, project_name);
                obj.put("header", header);
                obj.put("netmonitor",monitorJson);
                String send = obj.toString();
                send += project_name;
                Logger.debug("TJLogDataService", "send data is:" + send);
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("project", project_name));
                String data = "";

                    data = Md5Util.xorEncodeBase64(key, send);
                    params.add(new BasicNameValuePair("data", data));
                    String reponse = HttpSender.getInstance().postLogData(ApiConfig.BASE_URL, ApiConfig.LOG_PATH, data, project_name);
                    JSONObject jsonObject = new JSONObject(reponse);
                    Logger.debug("TJLogDataService", "obj:" + jsonObject.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 用默认的app_key和project_name发送事件日志
     */
    public static boolean sendDataWithDefaults(Context context) {
        if (context != null) {
            String key = Statistics.getAppTJParam(context, "app_key");
            String project_name = Statistics.getAppTJParam(context, "project_name");
            return sendPendingEvents(context, key, project_name, false);
        }
        return false;

    }

    @SuppressWarnings("deprecation")
    public static boolean sendPendingEvents(Context context, String key, String project_name, boolean client) {
        boolean flag = false;
        boolean packageData = false;
        if (context != null && NetworkUtil.isNetworkAvailable(context)) {
            try {
                JSONObject obj = new JSONObject();
                JSONObject body = new JSONObject();
                JSONObject header = StatisticParams.buildDeviceInfo(context, project_name);
                JSONArray array = StatisticsStore.getEventsJson(context, client);
                JSONArray clickPos  = StatisticsStore.getClickPosJson(context);
                if (array != null && array.length() > 0) {
                    packageData = true;
                }
                boolean flag2 = false;
                if(clickPos != null && clickPos.length() > 0){
                    flag2 = true;
                }

                if (packageData || flag2) {
                    if (packageData) {
                        obj.put("action",array);
                    }
                    if(flag2){
                        obj.put("clickPosEvents",clickPos);
                    }
                    String json = InstalledAppsCollector.collectInstalledApps(context.getPackageManager());
                    if(!TextUtils.isEmpty(json)){
                        obj.put("install_apks",new JSONObject(json));
                    }
                    obj.put("header", header);
                    obj.put("body", body);

                    String send = obj.toString();
                    send += project_name;
                    Logger.debug("TJStatistics", "退出30s发送事件日志："+send);
                    List<NameValuePair> params = new ArrayList<NameValuePair>();
                    params.add(new BasicNameValuePair("project", project_name));
                    String data = "";
                        data = Md5Util.xorEncodeBase64(key, send);
                        params.add(new BasicNameValuePair("data", data));
                        String reponse = HttpSender.getInstance().postLogData(ApiConfig.BASE_URL, ApiConfig.LOG_PATH, data, project_name);
                        JSONObject jsonObject = new JSONObject(reponse);
                        Logger.debug("TJLogDataService", "obj:" + jsonObject.toString());
                        if (jsonObject.has("status") && jsonObject.getBoolean("status") ) {
                            StatisticsStore.clearEvents(context, client);
                            StatisticsStore.clearClickPos(context);
                            flag = true;
                        }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return flag;
    }

    public static boolean sendLaunchEvents(Context context, String key, boolean isSendActivate) {
        boolean send_data_status = false;
        if (context == null || !NetworkUtil.isNetworkAvailable(context)) {
            return send_data_status;
        }
        try {

            List<SessionModel> launch_info_list = LaunchInfoDb.queryAll(context);

            JSONArray terminate_array = new JSONArray();
            JSONArray launch_array = new JSONArray();

            //preference中保存的、尚未发送的启动也加入要发送的数据
            long preference_start_stamp = StatisticsStore.getSessionStartStamp(context,key);
            int start_sended_flag = StatisticsStore.isStartSended(context,key);

            if(preference_start_stamp > 0 && start_sended_flag == 0){
                JSONObject obj = new JSONObject();
                obj.put("session_id",key);
                obj.put("date", DateUtil.formatTime(preference_start_stamp,"yyyy-MM-dd"));
                obj.put("time",DateUtil.formatTime(preference_start_stamp,"HH:mm:ss"));
                launch_array.put(obj);
                Logger.debug("TJStatistics","将preference中的session添加到要发送的数据中");
            }

            if (launch_info_list != null && launch_info_list.size() > 0) {

                for (int i = 0;i<launch_info_list.size();i++) {
                    SessionModel baseModel = launch_info_list.get(i);
                    if(baseModel != null){
                        if(baseModel.startSended == 0){
                            Logger.error("TJStatistics", "baseModel.start_sended == 0要发送这次启动");
                        JSONObject launch_params = new JSONObject();
                            launch_params.put("session_id",baseModel.sessionId);
                        launch_params.put("date", DateUtil.formatTime(baseModel.startStamp,
                                "yyyy-MM-dd"));
                        launch_params.put("time",DateUtil.formatTime(baseModel.startStamp,"HH:mm:ss"));
                        launch_array.put(launch_params);
                        }else{
                            Logger.debug("TJStatistics","baseModel.start_sended == " + baseModel.startSended + "不发送这次启动");
                        }

                        int seconds = baseModel.durationMillis / 1000;
                        if (seconds > 0) {
                            JSONObject terminate_params = new JSONObject();
                            terminate_params.put("session_id",baseModel.sessionId);
                            terminate_params.put("date", DateUtil.formatTime(baseModel.endStamp,
                                    "yyyy-MM-dd"));
                            terminate_params.put("time", DateUtil.formatTime(baseModel.endStamp,
                                    "HH:mm:ss"));
                            terminate_params.put("duration", seconds);
                            Logger.debug("TJStatistics", "duration=" + seconds);
                            terminate_array.put(terminate_params);
                        }

                    }

                }
            }

            JSONObject obj = new JSONObject();
            JSONObject body = new JSONObject();

            if (terminate_array != null && terminate_array.length() > 0) {
                body.put("terminate", terminate_array);
            }
            if (launch_array != null && launch_array.length() > 0) {
                body.put("launch", launch_array);
            }

            JSONObject header = StatisticParams.buildDeviceInfo(context);
            JSONArray event_array = StatisticsStore.getEventsJson(context);
            JSONArray clickPosArray = StatisticsStore.getClickPosJson(context);
            JSONObject other = StatisticsStore.getOtherCountsJson(context);
            JSONArray error_array = StatisticsStore.getErrorsJson(context);

            if (other != null) {
                obj.put("other", other);
            }

            if (event_array != null && event_array.length() > 0) {
                obj.put("action", event_array);
            }
            if(error_array != null && error_array.length() > 0){
                obj.put("error",error_array);
            }
            if(clickPosArray != null && clickPosArray.length() > 0){
                obj.put("clickPosEvents",clickPosArray);
            }
            String json = InstalledAppsCollector.collectInstalledApps(context.getPackageManager());
            if(!TextUtils.isEmpty(json)){
                obj.put("install_apks",new JSONObject(json));
            }
            obj.put("header", header);
            obj.put("body", body);

            String key1 = Statistics.getAppTJParam(context, "app_key");
            String project_name = Statistics.getAppTJParam(context, "project_name");
            String send = obj.toString();
            send += project_name;
            String data = "";
            Logger.debug("TJStatistics", "发送启动的数据：" + send);
            if (!TextUtils.isEmpty(send)) {
                if (send.getBytes().length >= 1048576) {
                    StatisticsStore.clearAll(context);
                    return false;
                }
                data = com.pelvivia.util.Md5Util.xorEncodeBase64(key1, send);

                String project_name1 = Statistics.getAppTJParam(context, "project_name");

                String reponse = HttpSender.getInstance().postLogData(ApiConfig.BASE_URL, ApiConfig.LOG_PATH, data, project_name1);
                JSONObject jsonObject = new JSONObject(reponse);
                Logger.debug("TJLogDataService", "obj:" + jsonObject.toString());
                if (jsonObject.has("status") && jsonObject.getBoolean("status")) {
                    int act = 2;
                    int nai_type = 1;
                    int nd = 10;
                    int ad = 30;
                    if (jsonObject.has("act")) {
                        act = jsonObject.getInt("act");
                    }
                    JSONObject data1 = null;
                    if (jsonObject.has("data")) {
                        data1 = jsonObject.getJSONObject("data");
                    }
                    if (data1 != null) {
                        if (data1.has("nai")) {
                            act = data1.getInt("nai");
                        }
                        if (data1.has("nai_type")) {
                            nai_type = data1.getInt("nai_type");
                        }
                        if (data1.has("nd")) {
                            nd = data1.getInt("nd");
                        }
                        if (data1.has("ad")) {
                            ad = data1.getInt("ad");
                        }
                        Statistics.setAppStartInterval(context, nd);
                        Statistics.setAppActivateInterval(context, ad);
                        Logger.info("aaaa", "server nai = " + act + " , nai_type = " + nai_type + " ,nd = " + nd + " ,ad = " + ad);
                    }
                    if (StatisticParams.getActivate(context) != 1) {
                        Logger.debug("TJStatistics", "更新 激活时间：");
                        DateUtil.saveAppNewActivateTime(context, jsonObject.getInt("st"), nai_type);
                        StatisticParams.saveActInterval(context, act, nai_type);
                    }
                    if (NetworkUtil.getActivateSendState(context) == 0 && NetworkUtil.getNetworkType(context) == 3) {
                        DateUtil.saveAppNewActivateTime(context, jsonObject.getInt("st"), nai_type);
                        StatisticParams.saveActInterval(context, act, nai_type);
                    }
                    if (context != null && isSendActivate) {
                        scheduleActivateTask(context);
                    }
                    LaunchInfoDb.deleteAll(context);
                    StatisticsStore.clearAll(context);
                    Logger.error("TJStatistics", "发送成功");
                    send_data_status = true;
                }
            }
        } catch (Exception e) {
            Logger.error("TJStatistics", "发送失败");
            e.printStackTrace();

        }
        return send_data_status;
    }

    /**
     * 发送自定义业务数据
     */
    public static void sendCustomData(Context context){
        if(context == null){
            return;
        }
        /**拿出当前的业务数据**/
        JSONArray curJsonArray = StatisticsStore.getJsonEntries(context, ProcessInfo.getCurDataKey());
        if(curJsonArray != null){
            try {
                if(curJsonArray.length() > 0){
                    /**将当前生成的数据插入到要发送的preference中**/
                    SharedPreferences.Editor e = SharedPrefsUtil.getPrefs(context,ProcessInfo.getSendDataKey()).edit();
                    for(int i =0; i< curJsonArray.length();i++){
                        e.putString(System.currentTimeMillis()+""+i,curJsonArray.get(i).toString());
                    }

                    e.commit();

                    /**当前的业务数据已经添加到要发送的数据中,删除当前的业务数据**/
                    SharedPrefsUtil.getPrefs(context,ProcessInfo.getCurDataKey()).edit().clear().commit();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**拿到要发送的自定义业务数据**/
        JSONArray jsonArray = StatisticsStore.getJsonEntries(context, ProcessInfo.getSendDataKey());

        /**判断要发送的自定义业务数据是否超过1M，超过1M的清空数据**/
        if(jsonArray != null && jsonArray.length() > 0 && jsonArray.toString().getBytes().length > 1048576){
            Logger.debug("self_define_log","自定义业务数据超过1M");
            SharedPrefsUtil.getPrefs(context,ProcessInfo.getSendDataKey()).edit().clear().commit();
            return;
        }

        try {
            if(jsonArray != null && jsonArray.length() > 0){

                if(!NetworkUtil.isNetworkAvailable(context)){
                    Logger.debug("self_define_log","网络不可用");
                    return;
                }

                JSONObject obj = new JSONObject();
                JSONObject header = StatisticParams.buildDeviceInfo(context);
                obj.put("header", header);
                obj.put("data", jsonArray);
                String json = InstalledAppsCollector.collectInstalledApps(context.getPackageManager());
                if(!TextUtils.isEmpty(json)){
                    obj.put("install_apks",new JSONObject(json));
                }

                String key = Statistics.getAppTJParam(context, "app_key");
                String project_name = Statistics.getAppTJParam(context, "project_name");
                String send = obj.toString();
                send += project_name;

                Logger.debug("self_define_log","发送自定义业务数据："+ send);
                String data = "";
                if (!TextUtils.isEmpty(send)) {
                    data = com.pelvivia.util.Md5Util.xorEncodeBase64(key, send);
                    String reponse = HttpSender.getInstance().postSelfDefineLog(ApiConfig.CUSTOM_URL, data, Statistics.getAppTJParam(context, "project_name"));
                    JSONObject jsonObject = new JSONObject(reponse);
                    Logger.debug("TJLogDataService", "obj:" + jsonObject.toString());
                    if(jsonObject.optBoolean("status")){
                        Logger.debug("self_define_log","发送自定义业务数据成功");
                        SharedPrefsUtil.getPrefs(context,ProcessInfo.getSendDataKey()).edit().clear().commit();

                        /**当要发送的自定义数据发送成功后，判断当前数据集合中，是否有数据，如果没有数据，停止计时**/
                        JSONArray remainingArray = StatisticsStore.getJsonEntries(context, ProcessInfo.getCurDataKey());
                        if(remainingArray == null || remainingArray.length() == 0){
                            SessionTimer.getInstance(context).stopTimer();
                        }
                    }
                }
            }else{
                Logger.debug("self_define_log","无发送数据");
                /**获取当前数据集合，判断是否有数据集合，如果没有数据集合，停止计时**/
                JSONArray remainingArray = StatisticsStore.getJsonEntries(context, ProcessInfo.getCurDataKey());
                if(remainingArray == null || remainingArray.length() == 0){
                    SessionTimer.getInstance(context).stopTimer();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private static void scheduleActivateTask(Context context) {
        int app_start_code = StatisticParams.getRespCode(context);
        int activatcode = StatisticParams.getActivate(context);
        Logger.error("TJStatistics","sendActivateData app_start:"+app_start_code+"activate:" +activatcode);
        if (NetworkUtil.getNetworkType(context) == 1) {
            if (app_start_code == 0) {
                if(sendTask != null){
                    ActivateDataSender.stopSender();
                }
                sendTask = new ActivateDataSender(context, Statistics.getAppStartInterval(context), 0, 1);
                sendTask.start();
            } else if (app_start_code == 1) {
                Logger.debug("TJStatistics", "新增已发送");
                Logger.debug("TJStatistics","时间间隔：code = 1" + NetworkUtil.isActivateIntervalReached(StatisticParams.getAppNewAddTimestamp(context),StatisticParams.getAppNewActivateTimestamp(context),StatisticParams.getActInterval(context)));
                if (activatcode == 0 && NetworkUtil.isActivateIntervalReached(StatisticParams.getAppNewAddTimestamp(context),StatisticParams.getAppNewActivateTimestamp(context),StatisticParams.getActInterval(context))) {
                    sendTask = new ActivateDataSender(context, Statistics.getAppActivateInterval(context), 1, 11);
                    sendTask.start();
                } else {
                    Logger.debug("TJLogDataService", "激活已发送");
                }
            }
        } else if (NetworkUtil.getNetworkType(context) == 3) {
            if (NetworkUtil.getStartSendState(context) == 0) {
                if(sendTask != null){
                    ActivateDataSender.stopSender();
                }
                sendTask = new ActivateDataSender(context, Statistics.getAppStartInterval(context), 0, 20);
                sendTask.start();
            } else if (1 == NetworkUtil.getStartSendState(context)) {
                Logger.debug("TJStatistics", "时间间隔 code = 3 ："+NetworkUtil.isActivateIntervalReached(StatisticParams.getAppNewAddTimestamp(context),StatisticParams.getAppNewActivateTimestamp(context),StatisticParams.getActInterval(context)));
                if (NetworkUtil.getActivateSendState(context) == 0 && NetworkUtil.isActivateIntervalReached(StatisticParams.getAppNewAddTimestamp(context),StatisticParams.getAppNewActivateTimestamp(context),StatisticParams.getActInterval(context))) {
                    if(sendTask != null){
                        ActivateDataSender.stopSender();
                    }
                    sendTask = new ActivateDataSender(context, Statistics.getAppActivateInterval(context), 1, 22);
                    sendTask.start();
                }
            }
        } else if (NetworkUtil.getNetworkType(context) == 2) {
            if (app_start_code == 0) {
                if(sendTask != null){
                    ActivateDataSender.stopSender();
                }
                Logger.debug("TJLogDataService", "begin send app start , code == 2");
                sendTask = new ActivateDataSender(context, Statistics.getAppStartInterval(context), 0, 1);
                sendTask.start();
            } else if (app_start_code == 1) {
                Logger.debug("TJStatistics", "新增已发送");
                Logger.debug("TJStatistics","时间间隔 code = 2 ：" + NetworkUtil.isActivateIntervalReached(StatisticParams.getAppNewAddTimestamp(context),StatisticParams.getAppNewActivateTimestamp(context),StatisticParams.getActInterval(context)));
                if (activatcode == 0 && NetworkUtil.isActivateIntervalReached(StatisticParams.getAppNewAddTimestamp(context),StatisticParams.getAppNewActivateTimestamp(context),StatisticParams.getActInterval(context))) {
                    sendTask = new ActivateDataSender(context, Statistics.getAppActivateInterval(context), 1, 11);
                    sendTask.start();
                } else {
                    Logger.debug("TJLogDataService", "激活已发送");
                }
            }
        }
    }

    private static void sendFirstStartMd5(Context context,final long startStamp){
        String packageName = context.getPackageName();
        PackageManager mPackageManager = context.getPackageManager();
        String version ="";
        String versionCode ="";
        try {
            version = context.getPackageManager().getPackageInfo(packageName, 0).versionName;
            versionCode = context.getPackageManager().getPackageInfo(packageName, 0).versionCode +"";
        } catch (Exception e1) {
            version ="";
        }

        String channel = ChannelUtil.getChannelFromApk(context);
        if(TextUtils.isEmpty(channel)){
            channel = Statistics.getAppTJParam(context,"UMENG_CHANNEL");
        }
        channel = TextUtils.isEmpty(channel)?"":channel;

        String app_md5 = "";
        try {
            ApplicationInfo applicationInfo = mPackageManager.getApplicationInfo(packageName,1152);
            app_md5 = NetworkUtil.getFileMd5(applicationInfo.sourceDir);
            if(TextUtils.isEmpty(app_md5)){
                app_md5 = "";
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        JSONObject md5Json = new JSONObject();
        try {
            md5Json.put("start_stamp",startStamp/1000);
            md5Json.put("channel",channel);
            md5Json.put("app_version",version);
            md5Json.put("version_code",versionCode);
            md5Json.put("app_md5",app_md5);

            String key = Statistics.getAppTJParam(context,"app_key");
            String json = md5Json.toString();
            Logger.debug("TJStatistics","第一次启动发送md5："+ json);
            String data = "";
            if(json != null){
                data = Md5Util.xorEncodeBase64(key,json);
                String project_name1 = Statistics.getAppTJParam(context,"project_name");
                String response = HttpSender.getInstance().postLogData(ApiConfig.MD5_URL, ApiConfig.MD5_PATH, data,project_name1);

                JSONObject resObj = new JSONObject(response);
                Logger.debug("TJLogDataService", "obj:" + resObj.toString());
                if(resObj.getInt("code") == 200){
                    Logger.debug("TJStatistics","第一次启动发送md5成功");
                    SharedPrefsUtil.getDefaultPrefs(context).edit().putBoolean("is_first_start",false).commit();
                }else{
                    Logger.debug("TJStatistics","第一次启动发送md5失败");
                }
            }
        } catch (Exception e) {
            Logger.error("TJStatistics","发送失败");
            e.printStackTrace();
        }
    }

}
