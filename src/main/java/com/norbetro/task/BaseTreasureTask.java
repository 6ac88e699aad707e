/*
 * Drives one reward task through its life. Events arrive through handleEvent, which records the
 * start time, button, click position and source, lets the subclass react, and sends an award
 * request when the subclass allows it. The requesting flag blocks a second request until
 * onCoinRequestSuccess or onCoinRequestFailed clears it. A finish event (-1) that arrives while a
 * request is open is held in pendingFinish and run from the response or error callback. finishTask
 * reports the finish only when an award succeeded, then resets per-run state and calls
 * TaskRegistry.removeCompletedTask with the task name, while subclasses supply the name, category,
 * request condition and extra request fields.
 */
package com.norbetro.task;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.norbetro.data.ConfigPrefs;
import com.norbetro.data.TaskApi;
import com.norbetro.model.Task;
import com.norbetro.stats.EventTracker;
import com.norbetro.util.JsonUtils;

import java.util.Locale;

import org.json.JSONObject;

public abstract class BaseTreasureTask {

    /**
     * Set only after a response with code 200; finishTask reads it to decide whether to report the
     * finish, and reset clears it.
     */
    private boolean awarded;

    /**
     * True from the moment an award request is sent until a success or failure callback clears it;
     * while true no new request is sent and a finish is deferred.
     */
    private boolean requesting;
    protected Task task;

    /**
     * Set by event -2; zero means no start was recorded, and addStayDuration then sends no
     * measured stay.
     */
    private long startTime;
    private String clickPos;   //点击位置
    private String button;
    /**
     * Set by event -1 so that a finish arriving during a request runs once the request answers.
     */
    private boolean pendingFinish;

    /**
     * Set by event -5 for subclasses to use; reset does not clear it.
     */
    protected String source;

    public BaseTreasureTask(Task task) {
        this.task = task;
    }

    public abstract String getTaskName();

    protected abstract void onEvent(int event, String source);

    /**
     * Events -1 to -5 have meaning here: -1 finishes; -2 starts the stay timer; -3 and -4 store a
     * non-empty source as the button and click position; -5 stores source as is, even null. Every
     * event other than -1 is also passed to onEvent and may then trigger an award request, so one
     * -2 event can both start the timer and request.
     */
    public void handleEvent(Context context, int event, String source) {
        if (canRun(context)) {
            // -1: task completed
            if (event == -1) {
                pendingFinish = true;
                // If a request is still open, finishing waits for its callback, which checks
                // pendingFinish.
                if (!requesting) {
                    finishTask(context);
                }
            } else {
                if (event == -2) {
                    startTime = System.currentTimeMillis();
                }

                if (event == -3 && !TextUtils.isEmpty(source)) {
                    button = source;
                }

                if (event == -4 && !TextUtils.isEmpty(source)) {
                    clickPos = source;
                }
                if (event == -5) {
                    this.source = source;
                }

                onEvent(event, source);
                // A request needs the subclass's go-ahead, no request already open, and no active
                // forbidden period for the logged-in user.
                if (shouldRequest(context) && !requesting && !TaskRegistry.isForbidden(context)) {
                    JSONObject params = buildParams(context);
                    requestAward(context, params);
                }
            }
        }
    }

    /**
     * Events are ignored while the feature flag is off, when there is no task model, or once the
     * model reports the task completed.
     */
    protected boolean canRun(Context context) {
        return ConfigPrefs.isXqlmEnabled(context) && task != null && !task.isCompleted();
    }

    protected abstract boolean shouldRequest(Context context);

    /**
     * Base fields go in first and fillExtra runs last, so the subclass sees the task, stay and
     * click fields already in place.
     */
    private JSONObject buildParams(Context context) {
        JSONObject params = new JSONObject();
        addTaskParams(params);
        addStayDuration(params);
        addClickParams(params);
        fillExtra(context, params);
        return params;
    }

    protected abstract void fillExtra(Context context, JSONObject params);

    private void addTaskParams(JSONObject params) {
        if (params != null) {
            if (task != null) {
                JsonUtils.putObject(params, "task_name", task.getTaskId());
                JsonUtils.putObject(params, "task_tag", task.getTag());
                JsonUtils.putObject(params, "task_cat", getCategory());
                // Seconds since the epoch, unlike stay_duration, which is in milliseconds.
                JsonUtils.putObject(params, "trigger_time", System.currentTimeMillis() / 1000);
            }
        }
    }

    /**
     * With a recorded start, stay_duration is the elapsed milliseconds; for example, a start at
     * 10000 and a build at 13500 give 3500. Without a start, only the share and click categories
     * get an explicit 0, and other categories omit the key.
     */
    private void addStayDuration(JSONObject params) {
        if (startTime > 0 && params != null) {
            JsonUtils.putObject(params, "stay_duration", System.currentTimeMillis() - startTime);
        } else if (TextUtils.equals(getCategory(), "share") || TextUtils.equals(getCategory(), "click")) {
            JsonUtils.putObject(params, "stay_duration", 0);
        }
    }


    private void addClickParams(JSONObject params) {
        if (params != null) {
            if (!TextUtils.isEmpty(clickPos)) {
                JsonUtils.putObject(params, "click_pos", clickPos);
            }

            if (!TextUtils.isEmpty(button)) {
                JsonUtils.putObject(params, "button", button);
            }
        }
    }


    /**
     * The task is marked as requesting before the call, so further events cannot start a second
     * request; each outcome reaches onCoinRequestSuccess or onCoinRequestFailed, which clear the
     * flag.
     */
    private void requestAward(Context context, JSONObject params) {
        if (task != null) {
            logTaskCoins(context, task, "获取奖励次数");
            requesting = true;
            TaskApi.requestTaskAward(context, task, params, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    // An empty body counts as a failure and returns early, so a finish held in
                    // pendingFinish is not run from this path.
                    if (context == null || TextUtils.isEmpty(response)) {
                        onCoinRequestFailed(context, null, null);
                        return;
                    }
                    TaskResponse taskResponse = TaskResponse.parse(response);
                    // Only code 200 counts as success; the raw body is broadcast so a listener can
                    // show the awards, together with the result of isAwardable.
                    if (taskResponse != null && TextUtils.equals(taskResponse.code, "200")) {
                        onCoinRequestSuccess(context, response);
                        logTaskCoins(context, task, "获取奖励成功次数");
                        Intent intent = new Intent("action_xqlm_task_show_awards");
                        intent.putExtra("xqlm_task_awards_response", response);
                        intent.putExtra("xqlm_task_deal_awards", isAwardable());
                        context.sendBroadcast(intent);
                        awarded = true;
                    } else {
                        logTaskCoins(context, task, "获取奖励失败次数");
                        // Code 208 with a positive forbiddenTime in seconds starts a forbidden
                        // period for the current user, which then blocks requests through
                        // TaskRegistry.isForbidden.
                        if (taskResponse != null && TextUtils.equals(taskResponse.code, "208") && taskResponse.forbiddenTime > 0) {
                            TaskRegistry.markForbidden(context, taskResponse.forbiddenTime);
                        }
                        if (taskResponse != null && (TextUtils.equals(taskResponse.code, "209"))) {

                        }
                        // Code 402 shows a toast asking the user to fix the phone's time setting,
                        // except for the question task.
                        if (taskResponse != null && TextUtils.equals(taskResponse.code, "402") && !TextUtils.equals(getTaskName(), "question")) {
                            Toast.makeText(context, "手机时间设置异常，请到手机设置中修改。", Toast.LENGTH_SHORT).show();
                        }
                        onCoinRequestFailed(context, taskResponse != null ? taskResponse.code : null, taskResponse != null ? taskResponse.msg : null);
                    }

                    // A finish that came in while waiting runs now, after the callback has cleared
                    // requesting.
                    if (pendingFinish) {
                        finishTask(context);
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    logTaskCoins(context, task, "获取奖励失败次数");
                    onCoinRequestFailed(context, null, null);
                    if (pendingFinish) {
                        finishTask(context);
                    }
                }
            });
        }
    }

    public abstract String getCategory();

    /**
     * Only an awarded run is reported, using a freshly built parameter set so stay_duration covers
     * the whole run; a task with a daily limit of 1 also gets status "2" set on its model.
     */
    private void finishTask(Context context) {
        if (awarded) {
            JSONObject params = buildParams(context);
            EventTracker.onTaskFinished(context, params);

            if (task != null && task.getDailyLimit() == 1) {
                task.setStatus("2");
            }
        }
        // Reset runs whether or not an award happened, so the next run starts with no start time,
        // click data or flags.
        reset();
        TaskRegistry.removeCompletedTask(getTaskName());
    }

    protected boolean isAwardable() {
        return true;
    }

    /**
     * Clears per-run state; the source field and the task model are kept.
     */
    protected void reset() {
        startTime = 0;
        clickPos = null;
        button = null;
        awarded = false;
        requesting = false;
        pendingFinish = false;
    }

    protected void onCoinRequestSuccess(Context context, String body) {
        requesting = false;
        logTaskCoins(context, task, "金币请求成功次数");
    }

    /**
     * An override must still clear requesting, for example by calling this method, or handleEvent
     * never sends another request.
     */
    protected void onCoinRequestFailed(Context context, String errorCode, String errorMessage) {
        requesting = false;
        logTaskCoins(context, task, "请求失败次数");
    }

    /**
     * Builds an analytics event name from the task's display name and the given counter label;
     * nothing is sent if the context, task, task name or label is null.
     */
    private void logTaskCoins(Context context, Task task, String name) {
        if (context != null && task != null && task.getName() != null && name != null) {
            String taskName = task.getName();
            EventTracker.trackEvent(context, String.format(Locale.getDefault(), "做任务得金币_%s_%s", taskName, name));
        }
    }
}
