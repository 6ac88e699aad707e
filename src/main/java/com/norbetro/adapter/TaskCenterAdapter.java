/*
 * Feeds the task center list. setTasks turns a list of Task objects into TaskItem rows: sign-in
 * tasks come first, the rest follow in sorted order, rows are numbered from 1, and at most one row
 * is marked for the novice guide finger. getView picks a layout for each row type and passes the
 * row to bindSignIn, bindTask or bindHeader, which fill the views and attach click and reward
 * listeners. Those listeners check login through UserCenterHelper and log through logTaskEvent or
 * EventTracker. They then run the task's action, send the user to native login, or dispatch reward
 * events through TaskRegistry. The guideShown flag is state shared by setTasks and tryShowGuide.
 */
package com.norbetro.adapter;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norbetro.R;
import com.norbetro.activity.FortuneDetailActivity;
import com.norbetro.activity.TaskCenterActivity;
import com.norbetro.model.Task;
import com.norbetro.stats.EventTracker;
import com.norbetro.task.TaskRegistry;
import com.norbetro.task.TreasureBubbleStore;
import com.norbetro.usercenter.UserCenterHelper;
import com.norbetro.data.UserInfoManager;
import com.norbetro.util.DisplayUtils;
import com.norbetro.util.NoviceGuidance;
import com.norbetro.view.SignInItemView;
import com.norbetro.view.TreasureBoxView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * 任务中心-任务list适配器
 */
public class TaskCenterAdapter extends BaseAdapter {

    /**
     * ListView recycles views separately for each type, so this count must be greater than every
     * value getItemViewType can return, here 0 to 3.
     */
    private final int viewTypeCount = 4;
    /**
     * Package-visible so NoviceTaskClickListener can use it. It serves as the Context for
     * inflating rows, tracking events, checking login and running task actions.
     */
    TaskCenterActivity activity;
    // 高亮只出现一次
    private boolean guideShown;
    /**
     * Null until the first non-empty setTasks call; getCount reports 0 and getTaskItem returns
     * null until then.
     */
    private List<TaskItem> items;
    private final int typeNormal = 0;
    private final int typeTreasure = 1;
    private final int typeSignIn = 2;
    private final int typeHeader = 3;

    public TaskCenterAdapter(TaskCenterActivity activity) {
        this.activity = activity;
    }

    /**
     * Wraps each task in a TaskItem with consecutive numbers starting at position, and returns the
     * next free number. Example: position 2 with three tasks gives rows 2, 3 and 4, returns 5, and
     * only the third row has last set. A null or empty task list adds nothing and returns position
     * unchanged.
     */
    private int appendTasks(List<TaskItem> items, List<Task> tasks, int type, int position) {
        if (items != null && tasks != null && tasks.size() > 0) {
            for (int i = 0; i < tasks.size(); i++) {
                TaskItem taskItem = new TaskItem();
                taskItem.task = tasks.get(i);
                taskItem.last = (i == tasks.size() - 1);
                taskItem.type = type;
                taskItem.position = position;
                // Evaluated in list order, so the first eligible task is the one that gets the
                // finger.
                taskItem.highlighted = tryShowGuide(taskItem.task);
                items.add(taskItem);
                position++;
            }
        }
        return position;
    }

    /**
     * Header rows show only the item's title; none of the other TaskItem fields are read here.
     */
    private void bindHeader(HeaderViewHolder holder, TaskItem item) {
        if (holder == null || item == null) {
            return;
        }

        holder.title.setText(item.title);
    }

    /**
     * Shows at most one of three prompt bubbles above a treasure box, chosen by showPosition from
     * TreasureBoxView. Tapping a bubble hides it and stores the current time under key, which
     * TreasureBubbleStore.isBubbleDue consults on later binds.
     */
    private void updateBubbles(TaskViewHolder viewHolder, int showPosition, final String key) {
        if (viewHolder == null || viewHolder.bubbleLayout == null) {
            return;
        }

        // Any value outside 0 to 6, or a key whose bubble is not due, hides the whole bubble area.
        if (showPosition >= 0 && showPosition < 7 && TreasureBubbleStore.isBubbleDue(activity, key)) {
            viewHolder.bubbleLayout.setVisibility(View.VISIBLE);

            // Row views are recycled, so all three bubbles are hidden first, leaving only the one
            // chosen below visible.
            viewHolder.bubbleView0.setVisibility(View.GONE);
            viewHolder.bubbleView2.setVisibility(View.GONE);
            viewHolder.bubbleView6.setVisibility(View.GONE);

            // Listeners are attached on every bind so the stored time is saved under the key of
            // the task now in this row, not the one it held before recycling.
            viewHolder.bubbleView0.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v != null) {
                        v.setVisibility(View.GONE);
                        TreasureBubbleStore.saveBubbleShowTime(activity, System.currentTimeMillis(), key);
                    }
                }
            });
            viewHolder.bubbleView2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v != null) {
                        v.setVisibility(View.GONE);
                        TreasureBubbleStore.saveBubbleShowTime(activity, System.currentTimeMillis(), key);
                    }
                }
            });
            viewHolder.bubbleView6.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v != null) {
                        v.setVisibility(View.GONE);
                        TreasureBubbleStore.saveBubbleShowTime(activity, System.currentTimeMillis(), key);
                    }
                }
            });

            if (showPosition == 0) {
                viewHolder.bubbleView0.setVisibility(View.VISIBLE);
            } else if (showPosition == 2) {
                int position = 2;
                // Splits the screen width, less 15dp of padding on each side, into six slots. For
                // example, on a 1080px-wide screen at 3 pixels per dp: (1080 - 90) / 6 = 165px per
                // slot.
                int width = (DisplayUtils.getScreenWidth() - DisplayUtils.dpToPx(activity, 15 * 2)) / 6;
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) viewHolder.bubbleView2.getLayoutParams();
                if (layoutParams != null) {
                    viewHolder.bubbleView2.setVisibility(View.VISIBLE);
                    int margin = position * width;
                    // Moves the bubble two slots in and then back by 38dp. Continuing the example:
                    // 2 * 165 - 114 = 216px from the left.
                    layoutParams.leftMargin = margin - DisplayUtils.dpToPx(activity, 19 * 2);
                    layoutParams.gravity = Gravity.LEFT;
                    viewHolder.bubbleView2.setLayoutParams(layoutParams);
                    viewHolder.bubbleView2.requestLayout();
                }
            } else if (showPosition == 6) {
                viewHolder.bubbleView6.setVisibility(View.VISIBLE);
            } else {
                // Values 1, 3, 4 and 5 pass the range check but have no bubble of their own, so
                // the whole bubble area is hidden.
                viewHolder.bubbleLayout.setVisibility(View.GONE);
            }

        } else {
            // Also covers a negative showPosition.
            viewHolder.bubbleLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Fills a task row and attaches new listeners on every bind, because a recycled row must not
     * keep callbacks for its previous item. A null holder, item or task leaves the row as it was.
     */
    private void bindTask(TaskViewHolder viewHolder, final TaskItem item) {
        if (viewHolder == null || item == null || item.task == null) {
            return;
        }

        final Task task = item.task;

        //任务名
        viewHolder.title.setText(task.getName());

        //奖励
        viewHolder.coin.setText(String.format(Locale.getDefault(), "+%d", task.getGold()));
        viewHolder.desc.setText(task.getDesc());

        // A completed task disables both the button and the clickable content area, so the click
        // listener set below does not fire for it.
        if (task.isCompleted()) {
            viewHolder.button.setText(R.string.star_task_center_finished);
            viewHolder.button.setEnabled(false);
            viewHolder.content.setEnabled(false);
        } else {
            //按钮文字
            viewHolder.button.setText(task.getActionText());
            viewHolder.button.setEnabled(true);
            viewHolder.content.setEnabled(true);
        }

        //顺序
        viewHolder.tag.setText(String.valueOf(item.position));

        //手指
        viewHolder.finger.setVisibility(item.highlighted ? View.VISIBLE : View.INVISIBLE);

        // The treasure box reward sends two bubble events for this task's tag, first with 0 and
        // then with -1, after counting the box click.
        viewHolder.treasureBox.setRewardListener(new TreasureBoxView.RewardListener() {
            @Override
            public void onReward() {
                final Task task = item.task;
                if (task != null) {
                    EventTracker.trackEvent(activity, "任务中心_宝箱_点击次数");
                    TaskRegistry.dispatchBubbleEvent(activity, task.getTag(), 0, null);
                    TaskRegistry.dispatchBubbleEvent(activity, task.getTag(), -1, null);
                }
            }
        });
        viewHolder.treasureBox.setData(task.getSequence(), task.getBoxList(), task.isCompleted());
        // Read after setData so the bubble position reflects this task's sequence, box list and
        // completion state.
        int showPosition = viewHolder.treasureBox.getBubbleShowPosition();
        updateBubbles(viewHolder, showPosition, task.getTag());


        // For a logged-in user, the action depends on whether the guide for this tag has been
        // shown. If shown, the action runs directly, except for the fortune task, which opens
        // FortuneDetailActivity when user info exists. If not shown, the action URL may be
        // rewritten for the guide before it runs. Logged-out users go to native login.
        viewHolder.content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Task task = item.task;
                if (task == null) {
                    return;
                }

                logTaskEvent("做任务得金币", task.getName(), "点击");

                boolean loggedIn = UserCenterHelper.isLoggedIn(activity);
                if (loggedIn) {
                    // item and its task are read again at click time instead of relying on the
                    // values captured at bind time.
                    if (item == null || item.task == null) {
                        return;
                    }

                    // 完成过引导，则直接调起原生页；否则蒙层引导
                    boolean shown = NoviceGuidance.isGuideShown(item.task.getTag());
                    if (shown) {
                        logTaskEvent("做任务得金币", item.task.getName(), "调起原生页");
                        //运势相关
                        if (TextUtils.equals(item.task.getTag(), "fortune") && UserInfoManager.getUserInfo(activity) != null) {
                            FortuneDetailActivity.startWithRequest(activity, false, null);
                        } else {
                            item.task.performAction(activity);
                        }
                    } else {
                        // 不是引导页key，则直接标记引导完成并取消手指高亮
                        if (!NoviceGuidance.isGuideKey(item.task.getTag())) {
                            NoviceGuidance.setGuideShown(item.task.getTag(), true);
                            item.highlighted = false;
                        }

                        logTaskEvent("做任务得金币", item.task.getName(), "蒙层引导");

                        // When buildTaskUrl returns null, the task keeps its current native
                        // action.
                        String url = NoviceGuidance.buildTaskUrl(item.task.getActionNative(), item.task.getTag());
                        if (url != null) {
                            // This changes the Task object itself, so later clicks and binds see
                            // the rewritten action.
                            item.task.setActionNative(url);
                        }
                        item.task.performAction(activity);
                    }
                } else {
                    UserCenterHelper.loginNative(activity, null);
                }
            }
        });

        // Hides the divider under the last row of the group that appendTasks marked.
        if (item.last) {
            viewHolder.divider.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.divider.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Binds the sign-in row: name and gold amount, progress by sign-in day, button state, number,
     * finger, the show-more link, and the treasure box.
     */
    private void bindSignIn(SignInViewHolder viewHolder, TaskItem item) {
        if (viewHolder == null || item == null || item.task == null) {
            return;
        }

        final Task task = item.task;
        viewHolder.signInView.setSignInfo(task.getName(), task.getSignInGoldNum());
        viewHolder.signInView.setSignProgress(task.isCompleted(), task.getSignInDay());
        viewHolder.signInView.setSignButtonState(task.isCompleted(), task.getActionText());
        viewHolder.signInView.setTagNumber(item.position);
        viewHolder.signInView.setFingerViewVisibility(item.highlighted ? View.VISIBLE : View.INVISIBLE);
        // This uses the activity's own isLoggedIn, while the click handlers ask UserCenterHelper.
        // The show-more link only appears when the activity reports a login.
        viewHolder.signInView.setShowMoreVisibility(!isLoggedIn() ? View.INVISIBLE : View.VISIBLE);
        viewHolder.signInView.setShowMoreClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(activity != null){
                    activity.scrollToFooter();
                }
            }
        });

        // Sends the same pair of bubble events as the task rows' treasure box, using the sign-in
        // task's tag.
        viewHolder.signInView.setTreasureBoxAwardListener(new TreasureBoxView.RewardListener() {
            @Override
            public void onReward() {
                EventTracker.trackEvent(activity, "任务中心_宝箱_点击次数");
                TaskRegistry.dispatchBubbleEvent(activity, task.getTag(), 0, null);
                TaskRegistry.dispatchBubbleEvent(activity, task.getTag(), -1, null);
            }
        });
        viewHolder.signInView.setTreasureBoxData(item.task);

        // For a logged-in user, this marks the sign-in guide as shown and dispatches the sign-in
        // reward events. Logged-out users go to native login.
        viewHolder.signInView.setSignButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The event name is built by concatenation rather than logTaskEvent, so a null
                // task name becomes the text "null" instead of skipping the event.
                String message = "做任务得金币_" + task.getName() + "_点击";
                EventTracker.trackEvent(activity, message);

                boolean loggedIn = UserCenterHelper.isLoggedIn(activity);
                if (loggedIn) {
                    boolean shown = NoviceGuidance.isGuideShown(task.getTag());
                    if (!shown) {
                        NoviceGuidance.setGuideShown(task.getTag(), true);
                    }

                    message = "做任务得金币_" + task.getName() + "_执行奖励获取";
                    EventTracker.trackEvent(activity, message);
                    // The sign-in reward is dispatched under the fixed tag "signin", sending the
                    // text "2" with 0 and then a plain event with -1, rather than using the task's
                    // own tag.
                    TaskRegistry.dispatchEventText(activity, "signin", 0, "2");
                    TaskRegistry.dispatchEvent(activity, "signin", -1);

                } else {
                    UserCenterHelper.loginNative(activity, null);
                }
            }
        });
    }

    /**
     * 调用统计sdk上传打点
     *
     * @param name    第一级统计事件
     * @param subName 第二级统计事件
     * @param subType 第三级统计事件
     */
    void logTaskEvent(String name, String subName, String subType) {
        // If any of the three parts is null, nothing is tracked.
        if (name == null || subName == null || subType == null) {
            return;
        }

        // The event name joins the three parts with underscores, e.g. ("做任务得金币", "签到", "点击") gives
        // "做任务得金币_签到_点击".
        String message = String.format(Locale.getDefault(), "%s_%s_%s", name, subName, subType);
        EventTracker.trackEvent(activity, message);
    }

    /**
     * A task is highlighted only if it is not completed, its guide has not been shown, and no
     * earlier row was picked. The final assignment both sets guideShown and yields true. Example:
     * tasks A (completed), B (open, unguided) and C (open, unguided) give A false, B true, C
     * false.
     */
    private boolean tryShowGuide(Task task) {
        return task != null && !guideShown && !task.isCompleted() && !NoviceGuidance.isGuideShown(task.getTag()) && (guideShown = true);
    }

    /**
     * Returns the list index of the highlighted row plus one, or -1 when no row is highlighted or
     * the list is null or empty.
     */
    public int findHighlightPosition() {
        if (items != null && items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).highlighted) {
                    return i + 1;
                }
            }
        }
        return -1;
    }

    public int findPositionByKey(String tag) {
        if (items != null && items.size() > 0) {
            for (int i = 0; i < items.size(); ++i) {
                Task task = items.get(i).task;
                if (task != null && TextUtils.equals(task.getTag(), tag)) {
                    // Returns a 1-based index, the list row after the header, like
                    // findHighlightPosition. Both return -1 when nothing is found.
                    return i + 1;
                }
            }
        }
        return -1;
    }

    /**
     * Out-of-range indexes and a null list give null, which getItemViewType and the bind methods
     * handle.
     */
    public TaskItem getTaskItem(int index) {
        return items != null && index >= 0 && index < items.size() ? items.get(index) : null;
    }

    /**
     * A null or empty list leaves the current rows on screen and skips notifyDataSetChanged.
     */
    public void setTasks(List<Task> tasks) {
        if (tasks != null && tasks.size() > 0) {
            List<TaskItem> newItems = new ArrayList<>();
            List<Task> normals = new ArrayList<>();

            // Numbering starts at 1, and sign-in rows take the first numbers in the order they
            // appear in tasks.
            int position = 1;
            // Reset before any tryShowGuide call so a task in the new list can receive the finger
            // again.
            guideShown = false;
            for (Task task : tasks) {
                // Only a tag exactly equal to "signin" is treated as the sign-in row; everything
                // else goes through sorting. Example: [X, signin, Y] gives signin as row 1, then X
                // and Y in sorted order as rows 2 and 3.
                if (TextUtils.equals(task.getTag(), "signin")) {
                    TaskItem taskItem = new TaskItem();
                    taskItem.task = task;
                    taskItem.type = typeSignIn;
                    taskItem.position = position;
                    taskItem.highlighted = tryShowGuide(task);
                    newItems.add(taskItem);
                    position++;
                } else {
                    normals.add(task);
                }
            }
            // Uses the natural ordering of Task, so Task must be Comparable.
            Collections.sort(normals);
            // Every non-sign-in task becomes a typeTreasure row and continues the numbering after
            // the sign-in rows.
            appendTasks(newItems, normals, typeTreasure, position);
            // The new list is built completely before it replaces items, so getCount and getView
            // never see a half-filled list.
            items = newItems;
            notifyDataSetChanged();
        }
    }

    /**
     * Returns false when the adapter has no activity.
     */
    public boolean isLoggedIn() {
        return activity != null && activity.isLoggedIn();
    }

    @Override
    public int getViewTypeCount() {
        return viewTypeCount;
    }

    @Override
    public int getCount() {
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getTaskItem(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * An out-of-range position falls back to typeTreasure, which getView binds as a task row with
     * a null item that bindTask ignores.
     */
    @Override
    public int getItemViewType(int position) {
        TaskItem item = getTaskItem(position);
        return item != null ? item.type : typeTreasure;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // May be null, and each bind method returns early in that case.
        TaskItem item = getTaskItem(position);

        // ListView only passes back a convertView made for the same view type, so the cast of its
        // tag to the holder type below matches.
        if (typeNormal == getItemViewType(position)) {
            // 常规任务模块
            TaskViewHolder holder;
            if (convertView == null) {
                holder = new TaskViewHolder();
                convertView = View.inflate(activity, R.layout.star_task_center_task_normal_item, null);
                holder.content = convertView.findViewById(R.id.star_task_center_item_content);
                holder.title = (TextView) convertView.findViewById(R.id.star_task_center_item_title);
                holder.coin = (TextView) convertView.findViewById(R.id.star_task_center_item_coin);
                holder.button = (TextView) convertView.findViewById(R.id.star_task_center_item_button);
                holder.desc = (TextView) convertView.findViewById(R.id.star_task_center_item_desc);
                holder.divider = convertView.findViewById(R.id.star_task_center_item_line);
                holder.tag = (TextView) convertView.findViewById(R.id.star_task_center_item_tag);
                holder.finger = convertView.findViewById(R.id.star_task_center_item_finger);
                holder.treasureBox = (TreasureBoxView) convertView.findViewById(R.id.star_task_center_item_treasure);

                holder.bubbleLayout = convertView.findViewById(R.id.star_task_center_item_bubble_layout);
                holder.bubbleView0 = convertView.findViewById(R.id.star_task_center_item_bubble_view0);
                holder.bubbleView2 = convertView.findViewById(R.id.star_task_center_item_bubble_view2);
                holder.bubbleView6 = convertView.findViewById(R.id.star_task_center_item_bubble_view6);
                convertView.setTag(holder);
            } else {
                holder = (TaskViewHolder) convertView.getTag();
            }
            bindTask(holder, item);
        } else if (typeTreasure == getItemViewType(position)) {
            TaskViewHolder holder;
            if (convertView == null) {
                holder = new TaskViewHolder();
                convertView = View.inflate(activity, R.layout.star_task_center_task_normal_item, null);
                holder.content = convertView.findViewById(R.id.star_task_center_item_content);
                holder.title = (TextView) convertView.findViewById(R.id.star_task_center_item_title);
                holder.coin = (TextView) convertView.findViewById(R.id.star_task_center_item_coin);
                holder.button = (TextView) convertView.findViewById(R.id.star_task_center_item_button);
                holder.desc = (TextView) convertView.findViewById(R.id.star_task_center_item_desc);
                holder.divider = convertView.findViewById(R.id.star_task_center_item_line);
                holder.tag = (TextView) convertView.findViewById(R.id.star_task_center_item_tag);
                holder.finger = convertView.findViewById(R.id.star_task_center_item_finger);
                holder.treasureBox = (TreasureBoxView) convertView.findViewById(R.id.star_task_center_item_treasure);

                holder.bubbleLayout = convertView.findViewById(R.id.star_task_center_item_bubble_layout);
                holder.bubbleView0 = convertView.findViewById(R.id.star_task_center_item_bubble_view0);
                holder.bubbleView2 = convertView.findViewById(R.id.star_task_center_item_bubble_view2);
                holder.bubbleView6 = convertView.findViewById(R.id.star_task_center_item_bubble_view6);
                convertView.setTag(holder);
            } else {
                holder = (TaskViewHolder) convertView.getTag();
            }
            bindTask(holder, item);
        } else if (typeSignIn == getItemViewType(position)) {
            SignInViewHolder holder;
            if (convertView == null) {
                holder = new SignInViewHolder();
                holder.signInView = new SignInItemView(activity);
                convertView = holder.signInView;
                convertView.setTag(holder);
            } else {
                holder = (SignInViewHolder) convertView.getTag();
            }
            bindSignIn(holder, item);
        } else if (typeHeader == getItemViewType(position)) {
            HeaderViewHolder holder;
            if (convertView == null) {
                holder = new HeaderViewHolder();
                convertView = View.inflate(activity, R.layout.star_task_center_task_header_item, null);
                holder.title = (TextView) convertView.findViewById(R.id.star_task_center_item_title);
                convertView.setTag(holder);
            } else {
                holder = (HeaderViewHolder) convertView.getTag();
            }
            bindHeader(holder, item);
        }
        return convertView;
    }

    // view holders

    class TaskItem {
        Task task;
        /**
         * Set only for the final task passed to a single appendTasks call; bindTask hides the
         * divider for it.
         */
        boolean last;
        int type;
        int position;   // 自定义序号：1、2、3...
        /**
         * Cleared by a content click on a task whose tag is not a guide key.
         */
        boolean highlighted;

        // 标题项
        String title;
    }

    private class HeaderViewHolder {

        TextView title;
    }

    private class SignInViewHolder {
        SignInItemView signInView;
    }

    /**
     * The three bubble views are picked by bubble position 0, 2 and 6 in updateBubbles.
     */
    private class TaskViewHolder {
        View content;
        TextView title;
        TextView coin;
        TextView button;
        TextView desc;
        View divider;
        TextView tag;    // 序号
        View finger;     // 新手引导手指
        TreasureBoxView treasureBox; //宝箱

        View bubbleLayout;
        View bubbleView0;
        View bubbleView2;
        View bubbleView6;
    }
}
