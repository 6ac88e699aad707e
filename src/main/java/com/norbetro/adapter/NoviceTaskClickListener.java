/*
 * Handles a click on a novice task row by logging it through the adapter, then running the task's
 * action if the user is logged in or opening native login if not.
 */
package com.norbetro.adapter;

import android.view.View;

import com.norbetro.model.Task;
import com.norbetro.usercenter.UserCenterHelper;

/**
 * 新手任务点击监听
 */
class NoviceTaskClickListener implements View.OnClickListener {

    /**
     * Both fields must be set before a click, because onClick reads them without null checks.
     */
    Task task;
    TaskCenterAdapter adapter;

    @Override
    public void onClick(View v) {
        adapter.logTaskEvent("新手任务", task.getName(), "点击");

        boolean loggedIn = UserCenterHelper.isLoggedIn(adapter.activity);
        if (loggedIn) {
            adapter.logTaskEvent("新手任务", task.getName(), "调起原生页");
            task.performAction(adapter.activity);
        } else {
            UserCenterHelper.loginNative(adapter.activity, null);
        }
    }
}
