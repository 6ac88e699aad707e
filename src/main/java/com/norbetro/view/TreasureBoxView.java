/*
 * Shows a seven-day reward track: a progress bar plus one box icon and one day label per day, all
 * filled from a list of TaskBoxItem entries passed to setData. setData stores the day and the
 * list, then calls refresh. refresh hides the view unless the data passes isDataValid; otherwise
 * it sets the progress, picks each icon's drawable, styles each label and restarts the shake. At
 * most one shake animator runs at a time, because refreshShake stops any running one before it may
 * start a new one on the current day's icon, and attach and detach restart or stop it. Tapping a
 * box reports to the RewardListener only when that day's item is redeemable.
 */
package com.norbetro.view;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norbetro.R;
import com.norbetro.model.TaskBoxItem;

import java.util.List;

public class TreasureBoxView extends LinearLayout {
    
    /**
     * Callback for a tap on a redeemable box; it is not told which day was tapped.
     */
    public interface RewardListener {
        void onReward();
    }
    
    private ProgressBar progressBar;
    
    /**
     * Filled in init in day order, so index i is day i+1; refresh, stopShake and the click
     * handlers rely on all seven being set.
     */
    private ImageView checkIcons[] = new ImageView[7];
    private TextView dayLabels[] = new TextView[7];
    
    /**
     * With oneBasedDays this is the day number 1..7; otherwise it is compared directly with the
     * zero-based day index.
     */
    private int currentDay; // 当前是第几天
    private boolean oneBasedDays; // currentDay 是否从1开始计数
    private List<TaskBoxItem> rewards; // 每天一项，共7项
    /**
     * Progress bar value for a full track; set to 1000 in init.
     */
    private int maxProgress;

    private RewardListener rewardListener;
    
    /**
     * Held so stopShake can end the infinite animation; null while no box is shaking.
     */
    private ObjectAnimator shakeAnimator;
    
    public TreasureBoxView(Context context) {
        super(context);
        init(context);
    }

    public TreasureBoxView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TreasureBoxView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void setRewardListener(RewardListener rewardListener) {
        this.rewardListener = rewardListener;
    }

    public void refresh() {
        if (!isDataValid()) {
            hide();
        } else {
            setVisibility(VISIBLE);
            // Spreads the bar over the six gaps between seven days, so day 1 gives 0 and day 7
            // gives 1000; with currentDay 4 this is 1000 * 3 / 6.0 = 500.
            int fraction = (int) (maxProgress * (currentDay - 1) / 6.0F);
            progressBar.setProgress(fraction);
            for (int i = 0; i < 7; i ++) {
                TaskBoxItem rewardItem = rewards.get(i);
                checkIcons[i].setImageResource(getBoxDrawable(rewardItem, i));
                bindDayLabel(dayLabels[i], rewardItem, i);
            }
            // Run last so the shake matches the statuses just bound.
            refreshShake();
        }
    }

    /**
     * Replaces the stored state and redraws at once; a list that is null or not exactly seven
     * items, or a day outside 0..7, hides the view.
     */
    public void setData(int currentDay, List<TaskBoxItem> rewards, boolean oneBasedDays) {
        this.currentDay = currentDay;
        this.oneBasedDays = oneBasedDays;
        this.rewards = rewards;
        refresh();
    }

    /**
     * Returns the zero-based index of the current day when days are one-based, the data is valid
     * and that day's item has status 2, otherwise -1; e.g. currentDay 3 with rewards.get(2) at
     * status 2 gives 2.
     */
    public int getBubbleShowPosition() {
        if (!oneBasedDays || !isDataValid()) return -1;
        TaskBoxItem reward = getReward(currentDay - 1);
        if (null != reward && reward.getStatus() == 2) {
            return currentDay - 1;
        }
        return -1;
    }

    /**
     * Follows the same rule as getBubbleShowPosition: a box shakes only with one-based days and a
     * status-2 item for the current day; otherwise the index stays -1, getReward returns null and
     * nothing starts after the stop.
     */
    private void refreshShake() {
        stopShake();
        int currentDayIndex = -1;
        if (oneBasedDays) {
            currentDayIndex = currentDay - 1;
        }
        TaskBoxItem reward = getReward(currentDayIndex);
        if (null != reward && reward.getStatus() == 2) {
            // Guards the array access; with currentDay 0 the index is -1 and the shake is skipped.
            if (currentDayIndex < 0 || currentDayIndex >= checkIcons.length) return;
            startShake(checkIcons[currentDayIndex]);
        }
    }

    /**
     * Stops the animation first so a GONE view does not keep an infinite animator running.
     */
    private void hide() {
        stopShake();
        setVisibility(View.GONE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts the shake that onDetachedFromWindow ended, if the stored data still passes the
        // check.
        if (isDataValid()) {
            refreshShake();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Ends the infinite animator before detaching so it does not keep running on a view that
        // is off screen.
        stopShake();
        super.onDetachedFromWindow();
    }

    private boolean isDataValid() {
        // Exactly seven items are required because refresh reads indices 0..6 with no bounds
        // checks.
        return currentDay >= 0 && currentDay <= 7 && null != rewards && rewards.size() == 7;
    }

    private void bindDayLabel(TextView dayLabel, TaskBoxItem item, int index) {
        if (null == dayLabel || null == item) return;
        // Example: with one-based days and currentDay 3, index 2 is highlighted; without them,
        // index 3 is.
        boolean needHighlightBk = oneBasedDays ? index + 1 == currentDay : index == currentDay;
        String dayString;
        // The claimed state wins over the highlight: a claimed item gets this label, grey text,
        // the overdue background and 10 sp text even on the current day.
        if (item.isClaimed()) {
            dayString = "已过期";
        } else if (needHighlightBk) {
            dayString = "今天 ";
        } else {
            dayString =  (index + 1) + "天";
        }
        int textColor;
        if (item.isClaimed() || !needHighlightBk) {
            textColor = Color.parseColor("#666666");
        } else {
            textColor = Color.parseColor("#333333");
        }
        int bk;
        if (item.isClaimed()) {
            bk = R.drawable.xqlm_treasure_box_overdue_bg;
        } else {
            // A resource of 0 removes any background left by an earlier claimed bind, since the
            // same labels are rebound on every refresh.
            bk = 0; // 背景不指定
        }
        dayLabel.setTextColor(textColor);
        dayLabel.setBackgroundResource(bk);
        dayLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, (item.isClaimed() ? 10 : 12));
        dayLabel.setText(dayString);
    }

    /**
     * Returns null for a null list or an out-of-range position, so callers can pass -1 to mean no
     * day.
     */
    private TaskBoxItem getReward(int position) {
        if (null == rewards) return null;
        if (position < 0 || position >= rewards.size()) return null;
        return rewards.get(position);
    }

    /**
     * Starts from star_mission_sign_1 and switches to star_mission_sign_2 for days at or after
     * currentDay when the type is 0 or unknown, or its status is outside 1..4; types 1 and 2 map
     * statuses 1..4 to their own box images, with 2 and 4 sharing one. Example: type 0 with
     * currentDay 3 gives sign_1 for index 2 and sign_2 for index 3. The comparison uses currentDay
     * as stored, whatever oneBasedDays says.
     */
    private int getBoxDrawable(TaskBoxItem item, int dayIndex) {
        int res = R.drawable.star_mission_sign_1;
        if (null == item) {
            res = R.drawable.xqlm_treasure_box_normal_notget;
        } else if (item.getType() == 0) {
            if (dayIndex >= currentDay) {
                res = R.drawable.star_mission_sign_2;
            }
        } else if (item.getType() == 1){
            switch (item.getStatus()) {
                case 1:
                    res = R.drawable.xqlm_treasure_box_normal_notget;
                    break;
                case 2:
                    res = R.drawable.xqlm_treasure_box_normal_getyet;
                    break;
                case 3:
                    res = R.drawable.xqlm_treasure_box_normal_opened;
                    break;
                case 4:
                    res = R.drawable.xqlm_treasure_box_normal_getyet;
                    break;
                default:
                    if (dayIndex >= currentDay) {
                        res = R.drawable.star_mission_sign_2;
                    }
                    break;
            }
        } else if (item.getType() == 2) {
            switch (item.getStatus()) {
                case 1:
                    res = R.drawable.xqlm_treasure_box_super_notget;
                    break;
                case 2:
                    res = R.drawable.xqlm_treasure_box_super_getyet;
                    break;
                case 3:
                    res = R.drawable.xqlm_treasure_box_super_opened;
                    break;
                case 4:
                    res = R.drawable.xqlm_treasure_box_super_getyet;
                    break;
                default:
                    if (dayIndex >= currentDay) {
                        res = R.drawable.star_mission_sign_2;
                    }
                    break;
            }
        } else {
            if (dayIndex >= currentDay) {
                res = R.drawable.star_mission_sign_2;
            }
        }
        return res;
    }

    private void init(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        // Inflates into this layout itself, so the ids below are looked up among this view's
        // children.
        LayoutInflater.from(context).inflate(R.layout.treasure_box_view_layout, this);
        progressBar = (ProgressBar) findViewById(R.id.treasure_box_view_progress);
        checkIcons[0] = (ImageView) findViewById(R.id.treasure_box_view_check_0);
        checkIcons[1] = (ImageView) findViewById(R.id.treasure_box_view_check_1);
        checkIcons[2] = (ImageView) findViewById(R.id.treasure_box_view_check_2);
        checkIcons[3] = (ImageView) findViewById(R.id.treasure_box_view_check_3);
        checkIcons[4] = (ImageView) findViewById(R.id.treasure_box_view_check_4);
        checkIcons[5] = (ImageView) findViewById(R.id.treasure_box_view_check_5);
        checkIcons[6] = (ImageView) findViewById(R.id.treasure_box_view_check_6);
        dayLabels[0] = (TextView) findViewById(R.id.treasure_box_view_day_0);
        dayLabels[1] = (TextView) findViewById(R.id.treasure_box_view_day_1);
        dayLabels[2] = (TextView) findViewById(R.id.treasure_box_view_day_2);
        dayLabels[3] = (TextView) findViewById(R.id.treasure_box_view_day_3);
        dayLabels[4] = (TextView) findViewById(R.id.treasure_box_view_day_4);
        dayLabels[5] = (TextView) findViewById(R.id.treasure_box_view_day_5);
        dayLabels[6] = (TextView) findViewById(R.id.treasure_box_view_day_6);
        // Each listener passes its fixed index, which onBoxClick checks again against the list.
        checkIcons[0].setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onBoxClick(0);
            }
        });
        checkIcons[1].setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onBoxClick(1);
            }
        });
        checkIcons[2].setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onBoxClick(2);
            }
        });
        checkIcons[3].setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onBoxClick(3);
            }
        });
        checkIcons[4].setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onBoxClick(4);
            }
        });
        checkIcons[5].setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onBoxClick(5);
            }
        });
        checkIcons[6].setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onBoxClick(6);
            }
        });
        maxProgress = 1000;
        // Starts hidden; the view stays GONE until setData supplies valid data.
        hide();
    }
    
    private void onBoxClick(int index) {
        // Taps before valid data arrive do nothing.
        if (!isDataValid()) return ;
        if (index < 0 || index >= rewards.size()) return ;
        TaskBoxItem rewardItem = rewards.get(index);
        if (null != rewardItem && rewardItem.isRedeemable()) {
            if (null != rewardListener) {
                rewardListener.onReward();
            }
        }
    }


    private void startShake(View v) {
        if (null == v) return;
        long scaleDuration = 200;
        long duration = 1000;
        // 摇晃只占每个周期的前一段，其余时间静止
        float repeatFraction = (float) scaleDuration / (float) (scaleDuration + duration);
        
        // One 1200 ms cycle spends its first 200 ms rocking (repeatFraction = 200 / 1200 = 1/6)
        // and the rest still: rotation goes 0, 20, -20, 20, 0 degrees at about 0, 33, 100, 167 and
        // 200 ms, then holds 0 until the cycle ends and repeats forever.
        shakeAnimator = ObjectAnimator.ofPropertyValuesHolder(v,
                PropertyValuesHolder.ofKeyframe(View.ROTATION,
                        Keyframe.ofFloat(0f, 0),
                        Keyframe.ofFloat(repeatFraction / 6, 20),
                        Keyframe.ofFloat(repeatFraction / 2, -20),
                        Keyframe.ofFloat(5 * repeatFraction / 6, 20),
                        Keyframe.ofFloat(repeatFraction, 0),
                        Keyframe.ofFloat(1f, 0))
        );
        shakeAnimator.setDuration(scaleDuration + duration);
        shakeAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        shakeAnimator.start();
    }

    private void stopShake() {
        // clearAnimation only drops view Animations; the ObjectAnimator is what rotates the icon,
        // and ending it sets the rotation to its final keyframe value 0, leaving the icon upright.
        if (null == checkIcons || checkIcons.length <= 0) return;
        for (View v : checkIcons) {
            v.clearAnimation();
        }
        if (null != shakeAnimator) {
            shakeAnimator.end();
            shakeAnimator = null;
        }
    }
}
