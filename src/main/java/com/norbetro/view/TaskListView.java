/*
 * Vertical list of tasks fetched through the Planet SDK helper. loadTasks either redraws a cached
 * list or starts one request at a time; a successful response is cached, rendered and reported to
 * the data-changed listener. Each render clears the layout, then adds a header and one row per
 * task, numbered from 1, with the divider hidden on the last row. Tapping a row starts the task
 * and records click events. An error or an empty result clears the layout, and the next loadTasks
 * call requests again.
 */
package com.norbetro.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.norbetro.R;
import com.norbetro.planet.PlanetSdkHelper;
import com.norbetro.stats.EventTracker;
import com.norbetro.util.AppUtils;
import com.norbetro.util.SpannableBuilder;
import com.taltelix.sdk.PlanetCallBack;
import com.taltelix.sdk.task.bean.TaskWrap;

import java.util.List;

public class TaskListView extends LinearLayout {
    
    private List<TaskWrap> tasks;
    /**
     * True while a request is in flight, so repeated loadTasks calls do not start duplicate
     * requests.
     */
    private boolean loading = false;
    private OnDataChangedListener listener;
    
    public TaskListView(Context context) {
        super(context);
        init(context);
    }
    
    private View createTaskItemView(final Context context, final TaskWrap task, String taskIndex, boolean isLastItem) {
        // A null return tells showTasks to skip this entry.
        if (context == null || task == null) {
            return null;
        }
        View view = LayoutInflater.from(context).inflate(R.layout.star_task_center_task_high_item, null);
        NetworkImageView iconView = (NetworkImageView) view.findViewById(R.id.star_task_center_item_icon);
        TextView titleView = (TextView) view.findViewById(R.id.star_task_center_item_title);
        TextView buttonView = (TextView) view.findViewById(R.id.star_task_center_item_button);
        TextView descView = (TextView) view.findViewById(R.id.star_task_center_item_desc);
        View lineView = view.findViewById(R.id.star_task_center_item_line);
        TextView tagView = (TextView) view.findViewById(R.id.star_task_center_item_tag);
        
        iconView.setImageUrl(task.getTaskIcon());
        iconView.setDefaultImageResId(R.drawable.star_task_high_item_default_icon);
        titleView.setText(buildTitle(task));
        descView.setText(task.getDisplaySummary());
        buttonView.setText(task.getDisplayContent(context));
        tagView.setText(taskIndex);
        lineView.setVisibility(isLastItem ? GONE : VISIBLE);
        
        view.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
                // The task is started first; the click is then tracked by task name, and type 1
                // tasks also get a package-based event.
                task.startTask(getContext());
                
                EventTracker.trackEvent(getContext(), "限时高额任务_" + "<" + task.getTaskName() + ">_点击");
                if (task.getTaskType() == 1) {
                    trackTaskClick(task);
                }
            }
        });
        
        return view;
    }
    
    private CharSequence buildTitle(TaskWrap task) {
        if (task == null) {
            return "";
        }
        String title = task.getTaskName();
        if (TextUtils.isEmpty(title)) {
            return "";
        }
        // Only type 2 tasks get an amount suffix; all others show the plain name.
        if (task.getTaskType() != 2) {
            return title;
        }
        String amount = task.getTaskValueOfCNY();
        if (!TextUtils.isEmpty(amount)) {
            // The name is drawn in dark gray, then the amount and a smaller currency sign in red.
            // A task named "Sign in" with amount "0.5" reads "Sign in  +0.5元".
            return new SpannableBuilder()
                    .appendBold(title, 16, "#333333")
                    .appendBold("  +" + amount, 16, "#ff5040")
                    .appendBold("元", 12, "#ff5040")
                    .getBuilder();
        }
        
        return title;
    }
    
    private void init(Context context) {
        setOrientation(LinearLayout.VERTICAL);
    }
    
    /**
     * Synchronized so that two rebuilds on this object cannot interleave their removeAllViews and
     * addView calls.
     */
    private synchronized void showTasks(List<TaskWrap> tasks) {
        Context context = getContext();
        // A missing context or an empty list leaves the layout empty, with no header.
        if (context == null || tasks == null || tasks.size() <= 0) {
            removeAllViews();
            return;
        }
        
        removeAllViews();
        View headerView = createHeaderView(context);
        if (headerView != null) {
            addView(headerView);
        }
        for (int i = 0; i < tasks.size(); i++) {
            // The label is the 1-based position. The last row, where i + 1 equals the size, hides
            // its divider.
            View view = createTaskItemView(context, tasks.get(i), String.valueOf(i + 1), (i + 1) == tasks.size());
            if (view != null) {
                addView(view);
            }
        }
    }
    
    private View createHeaderView(Context context) {
        if (context == null) {
            return null;
        }
        return LayoutInflater.from(context).inflate(R.layout.star_task_center_task_image_header_item, null);
    }

    /**
     * True only after a non-empty list has been loaded.
     */
    public boolean hasTasks() {
        return tasks != null && tasks.size() > 0;
    }

    public void loadTasks() {
        if (tasks != null && tasks.size() > 0) {
            showTasks(tasks);
        } else if (!loading) {
            loading = true;
            PlanetSdkHelper.loadTaskList(getContext(), new PlanetCallBack<List<TaskWrap>>() {
                @Override
                public void onSuccess(List<TaskWrap> data) {
                    // An empty list is cached too, but hasTasks stays false, so the next loadTasks
                    // call requests again.
                    tasks = data;
                    showTasks(tasks);
                    loading = false;
                    if (listener != null) {
                        listener.onDataChanged();
                    }
                }

                @Override
                public void onError(int code, String msg) {
                    // On error, the cached list is left as it was, which in this branch is null or
                    // empty, and the layout is cleared.
                    showTasks((List<TaskWrap>)null);
                    loading = false;
                }
            });
        }
    }
    
    private void trackTaskClick(TaskWrap task) {
        // Tasks without a package name produce no package event.
        if (task == null || TextUtils.isEmpty(task.getPackageName())) {
            return;
        }
        String event = "";
        // The event names the package and whether it is installed: not installed gives
        // "<package>_install_click", installed gives "<package>_earnl_click".
        if (!AppUtils.isPackageInstalled(getContext(), task.getPackageName())) {
            event = task.getPackageName() + "_install_click";
        } else {
            event = task.getPackageName() + "_" + "earnl" + "_click";
        }
        EventTracker.trackEvent(getContext(), event);
    }
    
    public interface OnDataChangedListener {
        void onDataChanged();
    }

    public void setOnDataChangedListener(OnDataChangedListener listener) {
        this.listener = listener;
    }
}
