/*
 * Plain data holder for one task from the server's task list, with a getter and setter for each
 * field; TaskWrap extends it with display and launch logic.
 */
package com.taltelix.sdk.task.bean;

import com.taltelix.sdk.annotation.INoProguard;

public class TaskInfo implements INoProguard {
    /**
     * Values compared against taskType: TaskWrap treats 1 as an install-app task and 2 as an
     * invite task.
     */
    public static final int TASK_INSTALL_APP = 1;
    public static final int TASK_INVITE = 2;
    /**
     * Minimum installed version code that TaskWrap.startTask requires before it drops the install
     * marker from the URL.
     */
    private int miniSupportVersion;
    /**
     * Package whose install status TaskWrap and TaskListManager.sortTasks check.
     */
    private String packageName;
    /**
     * startTask opens this value as the page URL for install tasks.
     */
    private String taskDetail;
    private String taskIcon;
    private String taskName;
    /**
     * State 1 gets special handling in both the button text and the list order, and lower states
     * sort first.
     */
    private int taskState;
    private String taskSummary;
    private String taskTag;
    private int taskType;
    /**
     * Amount that TaskWrap formats through MoneyFormatUtils for display.
     */
    private int taskValue;
    private int taskValueType;

    public int getMiniSupportVersion() {
        return miniSupportVersion;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getTaskDetail() {
        return taskDetail;
    }

    public String getTaskIcon() {
        return taskIcon;
    }

    public String getTaskName() {
        return taskName;
    }

    public int getTaskState() {
        return taskState;
    }

    public String getTaskSummary() {
        return taskSummary;
    }

    public String getTaskTag() {
        return taskTag;
    }

    public int getTaskType() {
        return taskType;
    }

    public int getTaskValue() {
        return taskValue;
    }

    public int getTaskValueType() {
        return taskValueType;
    }

    public void setMiniSupportVersion(int miniSupportVersion) {
        this.miniSupportVersion = miniSupportVersion;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setTaskDetail(String taskDetail) {
        this.taskDetail = taskDetail;
    }

    public void setTaskIcon(String taskIcon) {
        this.taskIcon = taskIcon;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public void setTaskState(int taskState) {
        this.taskState = taskState;
    }

    public void setTaskSummary(String taskSummary) {
        this.taskSummary = taskSummary;
    }

    public void setTaskTag(String taskTag) {
        this.taskTag = taskTag;
    }

    public void setTaskType(int taskType) {
        this.taskType = taskType;
    }

    public void setTaskValue(int taskValue) {
        this.taskValue = taskValue;
    }

    public void setTaskValueType(int taskValueType) {
        this.taskValueType = taskValueType;
    }
}
