/*
 * Queues signed calls to the task list, task award and user info endpoints, each through a
 * SignedRequest sent by DownloadManager2 with HTTP caching off. Every call builds a data object
 * holding the login pass id, hands it to fillParams or fillParamsWithAnalysis, and only then adds
 * the request to the queue. A task list response has its "data" object handed to
 * BubbleConfig.parseConfig and may fire a local refresh broadcast before the caller's listener
 * sees the raw string. A null context, or a null task for awards, returns at once without calling
 * either listener.
 */
package com.norbetro.data;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.norbetro.app.CalendarBaseApplication;
import com.norbetro.app.DownloadManager2;
import com.norbetro.model.FortuneProfile;
import com.norbetro.model.Task;
import com.norbetro.task.BubbleConfig;
import com.norbetro.usercenter.UserCenterHelper;
import com.norbetro.util.JsonUtils;
import com.norbetro.util.Logger;

import org.json.JSONObject;

public class TaskApi {

    /**
     * Always asks for the refresh broadcast after the list is parsed.
     */
    public static void requestTaskList(Context context, final Response.Listener<String> listener, Response.ErrorListener errorListener) {
        requestTaskListAndRefresh(context, listener, errorListener, true);
    }

    public static void requestTaskListAndRefresh(Context context, final Response.Listener<String> listener, Response.ErrorListener errorListener, final boolean refresh) {
        if (context == null) {
            return;
        }

        final JSONObject dataObject = new JSONObject();
        JsonUtils.putObject(dataObject, "passid", UserCenterHelper.getLoginPassId(context));

        SignedRequest request = new SignedRequest("https://www.app-service.example/frame/api/task/list", new Response.Listener<String>() {
            @Override
            public void onResponse(String str) {
                try {
                    // A parse or config failure is caught here, so the caller's listener below
                    // still receives the raw response string.
                    JSONObject jsonObject = new JSONObject(str);
                    jsonObject = JsonUtils.getJsonObject(jsonObject, "data");
                    if (jsonObject != null) {
                        BubbleConfig.parseConfig(jsonObject);
                    }
                    // Sits inside the try, so no broadcast is sent when the JSON or
                    // BubbleConfig.parseConfig throws.
                    if(refresh) {
                        sendTaskRefreshBroadcast();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (listener != null) {
                    listener.onResponse(str);
                }
            }
        }, errorListener);
        // Must run before addRequest, because this is where the request body params are attached.
        request.fillParams(context, dataObject);
        request.setShouldCache(false);
        DownloadManager2.addRequest(context, request);
    }

    public static void requestTaskAward(Context context, Task task, JSONObject extraObject, final Response.Listener<String> listener, Response.ErrorListener errorListener) {
        if (context == null || task == null) {
            return;
        }

        JSONObject dataObject = new JSONObject();
        JsonUtils.putObject(dataObject, "passid", UserCenterHelper.getLoginPassId(context));
        JsonUtils.putObject(dataObject, "taskId", task.getTaskId());
        JsonUtils.putObject(dataObject, "tag", task.getTag());
        // Only non-empty popupType and specialType are copied into the data; the whole extraObject
        // is also sent separately as the "analyse" section.
        if(extraObject != null) {
            String popupType = JsonUtils.getString(extraObject, "popupType");
            if(!TextUtils.isEmpty(popupType)) {
                JsonUtils.putObject(dataObject, "popupType", popupType);
            }
            String specialType = JsonUtils.getString(extraObject, "specialType");
            if(!TextUtils.isEmpty(specialType)) {
                JsonUtils.putObject(dataObject, "specialType", specialType);
            }
        }

        SignedRequest request = new SignedRequest("https://www.app-service.example/frame/api/task/awards", listener, errorListener);
        request.fillParamsWithAnalysis(context, dataObject, extraObject);
        // 15,000 ms timeout with 0 retries and a 1.0 multiplier gives a single attempt, so an
        // award is not sent twice after a timeout.
        request.setRetryPolicy(new DefaultRetryPolicy(15000, 0, 1.0F));
        request.setShouldCache(false);
        DownloadManager2.addRequest(context, request);
    }

    public static void requestUserInfo(Context context, boolean loginSuccess) {
        if (context == null) {
            return;
        }

        final JSONObject dataObject = new JSONObject();
        JsonUtils.putObject(dataObject, "passid", UserCenterHelper.getLoginPassId(context));
        JsonUtils.putObject(dataObject, "phoneNumber", UserCenterHelper.getLoginPhone(context));

        // With a profile present, the suggestUpdate flag is read and then reset to false, so later
        // calls send false until something sets it again; with no profile the flag is left
        // untouched.
        FortuneProfile profile = UserInfoManager.getUserInfo(context);
        if(profile == null) {
            JsonUtils.putBoolean(dataObject, "suggestUpdate", false);
        } else {
            JsonUtils.putBoolean(dataObject, "suggestUpdate", UserInfoManager.isSuggestUpdate(context));
            UserInfoManager.setSuggestUpdate(context, false);
            profile.fillJson(dataObject);
        }

        // The "loginSuccess" key is only present when true; a false value is sent by leaving it
        // out.
        if (loginSuccess) {
            JsonUtils.putBoolean(dataObject, "loginSuccess", true);
        }

        // The response body is ignored and errors are only logged, so callers get no result from
        // this call.
        SignedRequest request = new SignedRequest("https://www.app-service.example/frame/api/user/info", new Response.Listener<String>() {
            @Override
            public void onResponse(String str) {

            }
        }, new Response.ErrorListener(){
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Logger.logWarn("devlog","onErrorResponse");
            }
        });
        request.fillParams(context, dataObject);
        request.setShouldCache(false);
        DownloadManager2.addRequest(context, request);
    }

    private static void sendTaskRefreshBroadcast() {
        // The action string is the only link to receivers; they must register for exactly this
        // action to hear about list refreshes.
        Intent intent = new Intent("action_xqlm_task_refresh");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Context context = CalendarBaseApplication.getAppContext();
        // Without an application context the broadcast is skipped silently.
        if(context != null) {
            context.sendBroadcast(intent);
        }
    }
}
