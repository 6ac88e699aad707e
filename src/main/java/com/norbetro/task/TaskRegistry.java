/*
 * Routes events by tag to task objects, creating each one on first use from the matching Task in
 * BubbleConfig and caching it in tasks. A -1 (finish) event moves a cached task into
 * completedTasks before it is handled, so the next event for that tag builds a fresh object, and
 * the task's finishTask later calls removeCompletedTask with its own name. The class also keeps a
 * per-user forbidden period in preferences: markForbidden starts it, isForbidden checks it against
 * the logged-in user, and clearForbiddenIfUserChanged drops it when a different user is logged in.
 */
package com.norbetro.task;

import android.content.Context;
import android.text.TextUtils;

import com.norbetro.model.Task;
import com.norbetro.plugin.trigger.BoxTask;
import com.norbetro.plugin.trigger.DreamTask;
import com.norbetro.plugin.trigger.FortuneTask;
import com.norbetro.plugin.trigger.QuestionTask;
import com.norbetro.plugin.trigger.ShareTask;
import com.norbetro.plugin.trigger.SigninTask;
import com.norbetro.usercenter.UserCenterHelper;
import com.norbetro.util.PrefsHelper;

import java.util.HashMap;

public class TaskRegistry {

    private static HashMap<String, BaseTreasureTask> tasks = new HashMap<>();
    /**
     * Holds tasks whose finish event has been seen; it is emptied once it holds more than 20
     * entries, before the next one is added.
     */
    private static HashMap<String, BaseTreasureTask> completedTasks = new HashMap<>();

    /**
     * Returns the cached task for the key when there is one. Otherwise it builds one only for a
     * known tag whose model exists and, for non-box tasks, is not already completed. Every
     * box-path tag becomes a BoxTask, while order and unknown tags give null and nothing is
     * cached. A -1 event for a tag with no cached task creates and caches a new task instead of
     * moving anything.
     */
    private static BaseTreasureTask createTask(int event, String tag, boolean box) {
        if (TextUtils.isEmpty(tag)) {
            return null;
        }
        // box tasks are all kept under the single "box" key, the name BoxTask finishes under
        String key = box ? "box" : tag;
        BaseTreasureTask task;
        task = tasks.get(key);
        if (task != null) {
            if (event == -1) {
                tasks.remove(key);
                // For example, with 21 entries the map is emptied, and this task becomes its only
                // entry.
                if (completedTasks.size() > 20) {
                    completedTasks.clear();
                }
                completedTasks.put(key, task);
            }
            return task;
        }

        Task model = BubbleConfig.findTaskByTag(tag);

        if (model == null || (box == false && model.isCompleted())) {
            return null;
        }

        if (box) {
            task = new BoxTask(model);
        } else {
            switch (tag) {
                case "signin":
                    task = new SigninTask(model);
                    break;
                case "huang":
                    task = new ShareTask(model);
                    break;
                case "fortune":
                    task = new FortuneTask(model);
                    break;
                case "dream":
                    task = new DreamTask(model);
                    break;
                case "order":
                    task = null;
                    break;
                case "question":
                    task = new QuestionTask(model);
                    break;
                default:
                    task = null;
                    break;
            }
        }
        if (task != null) {
            tasks.put(key, task);
            return task;
        }
        return null;
    }

    public static void clearForbiddenIfUserChanged(Context context) {
        String loginPassId = UserCenterHelper.getLoginPassId(context);
        String forbiddenPassId = PrefsHelper.getString(context, "sp_forbidden_user_passid", null);
        // Only a different, non-empty logged-in pass id clears the record; being logged out leaves
        // it in place.
        if (!TextUtils.isEmpty(loginPassId) && !TextUtils.isEmpty(forbiddenPassId) && !TextUtils.equals(loginPassId, forbiddenPassId)) {
            PrefsHelper.remove(context, "sp_forbidden_user_time_start");
            PrefsHelper.remove(context, "sp_forbidden_user_duration");
            PrefsHelper.remove(context, "sp_forbidden_user_passid");
        }
    }

    /**
     * The duration is in seconds, so 600 is stored as 600000 ms, and the period is tied to the
     * pass id that is logged in now.
     */
    public static void markForbidden(Context context, long duration) {
        PrefsHelper.putLong(context, "sp_forbidden_user_time_start", System.currentTimeMillis());
        PrefsHelper.putLong(context, "sp_forbidden_user_duration", 1000L * duration);
        PrefsHelper.putString(context, "sp_forbidden_user_passid", UserCenterHelper.getLoginPassId(context));
    }

    public static void dispatchEvent(Context context, String tag, int event) {
        dispatchEventText(context, tag, event, null);
    }

    /**
     * The text reaches handleEvent as its source, so for events -3, -4 and -5 it becomes the
     * button, the click position or the source.
     */
    public static void dispatchEventText(Context context, String tag, int event, String text) {
        BaseTreasureTask task = createTask(event, tag, false);
        if (task != null) {
            task.handleEvent(context, event, text);
        }
    }

    public static void removeCompletedTask(String task) {
        completedTasks.remove(task);
    }

    /**
     * True only while the same pass id that was forbidden is logged in, both stored times exist,
     * and no more than the stored duration has passed since the start; the exact end instant still
     * counts as forbidden.
     */
    public static boolean isForbidden(Context context) {
        String loginPassId = UserCenterHelper.getLoginPassId(context);
        String forbiddenPassId = PrefsHelper.getString(context, "sp_forbidden_user_passid", null);
        long forbiddenStartTime = PrefsHelper.getLong(context, "sp_forbidden_user_time_start", -1L);
        long forbiddenDuration = PrefsHelper.getLong(context, "sp_forbidden_user_duration", -1L);
        return !TextUtils.isEmpty(loginPassId) && !TextUtils.isEmpty(forbiddenPassId) && TextUtils.equals(loginPassId, forbiddenPassId) && forbiddenStartTime != -1 && forbiddenDuration != -1 && System.currentTimeMillis() - forbiddenStartTime <= forbiddenDuration;
    }

    /**
     * Goes through the box path of createTask, so the tag only selects the model, and every
     * box-path tag shares one cached object.
     */
    public static void dispatchBubbleEvent(Context context, String tag, int event, String source) {
        BaseTreasureTask task = createTask(event, tag, true);
        if (task != null) {
            task.handleEvent(context, event, source);
        }
    }
}
