/*
 * Inflates the sign-in row of the task center and fills it through setters: a title, seven coin
 * rewards, per-day check icons and a progress bar, a sign button, several optional views, and a
 * treasure box. initViews runs once from the constructor, caches every child view and draws a
 * zero-progress state; every other method assumes those references are set. setTreasureBoxData
 * hands task config to the treasure box, then asks the box for its bubble position to show at most
 * one of three hint bubbles. Whether bubbles appear also depends on TreasureBubbleStore under the
 * "signin" key, and tapping a bubble hides it and records the tap time there.
 */
package com.norbetro.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norbetro.R;
import com.norbetro.model.Task;
import com.norbetro.task.TreasureBubbleStore;
import com.norbetro.util.DisplayUtils;

import java.util.List;

/**
 * View class that represents sign in item in the task center.
 */
public class SignInItemView extends LinearLayout {
    private TextView titleView;
    private TextView buttonView;
    private ProgressBar progressBar;
    /**
     * Scale of the progress bar values; it must be set before setSignProgress runs because that
     * method derives the progress from it.
     */
    private int progressMax;
    /**
     * Each array holds seven slots, one per sign-in day, filled by index 0 to 6 in initViews and
     * indexed the same way by setSignInfo and setSignProgress.
     */
    private TextView[] coinViews = new TextView[7];
    private TextView[] dayViews = new TextView[7];
    private ImageView[] checkViews = new ImageView[7];
    private View lineView;
    private TextView tagView;
    private TreasureBoxView treasureBox;
    private View fingerView;
    private View moreView;
    /**
     * Container for three hint bubbles, named after the treasure positions 0, 2 and 6 that show
     * them.
     */
    private View bubbleLayout;
    private View bubbleView0;
    private View bubbleView2;
    private View bubbleView6;

    public SignInItemView(Context context) {
        super(context);
        initViews(context);
    }

    /**
     * Updates bubbles visibility.
     *
     * @param position the treasure index.
     */
    private void updateBubbles(int position) {
        // A position outside 0..6, or a store answer that the "signin" bubble is not due, hides
        // the whole container and stops here.
        if (position < 0 || position >= 7 || !TreasureBubbleStore.isBubbleDue(getContext(), "signin")) {
            bubbleLayout.setVisibility(GONE);
            return;
        }
        bubbleLayout.setVisibility(VISIBLE);
        // All three bubbles are hidden first, so only the one matching the position becomes
        // visible below.
        bubbleView0.setVisibility(GONE);
        bubbleView2.setVisibility(GONE);
        bubbleView6.setVisibility(GONE);
        // Each listener hides the tapped bubble and saves the current time under the same "signin"
        // key that isBubbleDue is asked about.
        bubbleView0.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v != null) {
                    v.setVisibility(GONE);
                    TreasureBubbleStore.saveBubbleShowTime(getContext(), System.currentTimeMillis(), "signin");
                }
            }
        });
        bubbleView2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v != null) {
                    v.setVisibility(GONE);
                    TreasureBubbleStore.saveBubbleShowTime(getContext(), System.currentTimeMillis(), "signin");
                }
            }
        });
        bubbleView6.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v != null) {
                    v.setVisibility(GONE);
                    TreasureBubbleStore.saveBubbleShowTime(getContext(), System.currentTimeMillis(), "signin");
                }
            }
        });
        if (position == 0) {
            bubbleView0.setVisibility(VISIBLE);
        } else if (position == 2) {
            // Splits the screen width minus 30 dp into six columns. On a 1080 px screen where 30
            // dp is 90 px and 40 dp is 120 px: (1080 - 90) / 6 = 165, so leftMargin = 165 * 2 -
            // 120 = 210 px.
            int bubbleWidth = (DisplayUtils.getScreenWidth() - DisplayUtils.dpToPx(getContext(), 30)) / 6;
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) bubbleView2.getLayoutParams();
            // The bubble is shown only when it already has layout params; the cast assumes its
            // parent is a FrameLayout.
            if (lp != null) {
                bubbleView2.setVisibility(VISIBLE);
                lp.leftMargin = bubbleWidth * position - DisplayUtils.dpToPx(getContext(), 40);
                lp.gravity = Gravity.LEFT;
                bubbleView2.setLayoutParams(lp);
                bubbleView2.requestLayout();
            }
        } else if (position == 6) {
            bubbleView6.setVisibility(VISIBLE);
        } else {
            // Positions 1, 3, 4 and 5 have no bubble, so the container made visible above is
            // hidden again.
            bubbleLayout.setVisibility(GONE);
        }
    }

    /**
     * Initializes view.
     *
     * @param context the {@link Context}
     */
    private void initViews(Context context) {
        // Inflating with this view as root attaches the children here, which is what lets the
        // findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.star_task_center_task_sign_item, this);

        titleView = (TextView) findViewById(R.id.star_task_center_item_title);
        buttonView = (TextView) findViewById(R.id.star_task_center_item_button);
        progressBar = (ProgressBar) findViewById(R.id.start_task_center_sign_progress);
        lineView = findViewById(R.id.star_task_center_item_line);
        tagView = (TextView) findViewById(R.id.star_task_center_item_tag);
        fingerView = findViewById(R.id.star_task_center_item_finger);
        moreView = findViewById(R.id.star_task_center_item_more);
        treasureBox = (TreasureBoxView) findViewById(R.id.star_task_center_item_treasure);

        coinViews[0] = (TextView) findViewById(R.id.start_task_center_sign_coin_0);
        coinViews[1] = (TextView) findViewById(R.id.start_task_center_sign_coin_1);
        coinViews[2] = (TextView) findViewById(R.id.start_task_center_sign_coin_2);
        coinViews[3] = (TextView) findViewById(R.id.start_task_center_sign_coin_3);
        coinViews[4] = (TextView) findViewById(R.id.start_task_center_sign_coin_4);
        coinViews[5] = (TextView) findViewById(R.id.start_task_center_sign_coin_5);
        coinViews[6] = (TextView) findViewById(R.id.start_task_center_sign_coin_6);

        dayViews[0] = (TextView) findViewById(R.id.start_task_center_sign_day_0);
        dayViews[1] = (TextView) findViewById(R.id.start_task_center_sign_day_1);
        dayViews[2] = (TextView) findViewById(R.id.start_task_center_sign_day_2);
        dayViews[3] = (TextView) findViewById(R.id.start_task_center_sign_day_3);
        dayViews[4] = (TextView) findViewById(R.id.start_task_center_sign_day_4);
        dayViews[5] = (TextView) findViewById(R.id.start_task_center_sign_day_5);
        dayViews[6] = (TextView) findViewById(R.id.start_task_center_sign_day_6);

        checkViews[0] = (ImageView) findViewById(R.id.start_task_center_sign_check_0);
        checkViews[1] = (ImageView) findViewById(R.id.start_task_center_sign_check_1);
        checkViews[2] = (ImageView) findViewById(R.id.start_task_center_sign_check_2);
        checkViews[3] = (ImageView) findViewById(R.id.start_task_center_sign_check_3);
        checkViews[4] = (ImageView) findViewById(R.id.start_task_center_sign_check_4);
        checkViews[5] = (ImageView) findViewById(R.id.start_task_center_sign_check_5);
        checkViews[6] = (ImageView) findViewById(R.id.start_task_center_sign_check_6);

        bubbleLayout = findViewById(R.id.star_task_center_item_bubble_layout);
        bubbleView0 = findViewById(R.id.star_task_center_item_bubble_view0);
        bubbleView2 = findViewById(R.id.star_task_center_item_bubble_view2);
        bubbleView6 = findViewById(R.id.star_task_center_item_bubble_view6);

        // Starts with nothing signed: progress (1000 * -1 / 6f) is -166, which ProgressBar clamps
        // to 0. All days get the unsigned icon and the first day gets the today label.
        progressMax = 1000;
        setSignProgress(false, 0);
    }

    /**
     * Refresh signin information.
     *
     * @param title signin title
     * @param coins coin rewards of the seven days
     */
    public void setSignInfo(final String title, List<String> coins) {
        // A null or empty title keeps whatever text the view already shows.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        // A list with fewer than seven entries is ignored entirely; entries past the seventh are
        // never shown.
        if (coins != null && coins.size() >= 7) {
            for (int i = 0; i < 7; i++) {
                coinViews[i].setText("+" + coins.get(i));
            }
        }
    }

    /**
     * Sets progress when signed.
     *
     * @param signed
     *            if device owner has signed today.
     */
    public void setSignProgress(boolean signed, int signTotal) {
        /* update progress bar */
        progressBar.setProgress((int) (progressMax * (signTotal - 1) / 6f));
        // Days with index below signTotal count as signed: they get the first check icon and red
        // coin text, and the rest get the second icon and amber text. With signTotal 4 the bar
        // sits at 1000 * 3 / 6 = 500.
        for (int i = 0; i < 7; i++) {
            /* update check icon */
            checkViews[i].setImageResource(i < signTotal ? R.drawable.star_mission_sign_1
                    : R.drawable.star_mission_sign_2);
            /* update coins */
            coinViews[i].setTextColor(i < signTotal ? Color.parseColor("#ff5040") : Color.parseColor("#ffb400"));
            /* update day */
            if (signed) {
                // When today is already signed, the today label sits on the last signed day, index
                // signTotal - 1. Otherwise it sits on the next day to sign, index signTotal. For
                // signTotal 3 that is index 2 or index 3.
                dayViews[i].setText(i + 1 == signTotal ? "今天" : (i + 1) + "天");
            } else {
                dayViews[i].setText(i == signTotal ? "今天" : (i + 1) + "天");
            }
        }
    }

    public void setSignButtonState(boolean finish, String buttonText) {
        // A finished state disables the button and shows the fixed signed string, ignoring
        // buttonText.
        if (finish) {
            buttonView.setEnabled(false);
            buttonView.setText(R.string.star_task_center_signed);
        } else {
            buttonView.setEnabled(true);
            buttonView.setText(buttonText);
        }
    }

    public void setFingerViewVisibility(int visibility) {
        // findViewById gives null when the layout lacks the id, so the finger, more and treasure
        // views are null-checked before use.
        if (fingerView != null) {
            fingerView.setVisibility(visibility);
        }
    }

    public void setLineViewVisible(int visibility){
        // Unlike the finger and more views, lineView is used without a null check.
        lineView.setVisibility(visibility);
    }

    public void setShowMoreClickListener(OnClickListener listener) {
        if (moreView != null) {
            moreView.setOnClickListener(listener);
        }
    }

    public void setShowMoreVisibility(int visibility) {
        if (moreView != null) {
            moreView.setVisibility(visibility);
        }
    }

    /**
     * Sets click listener to sign button.
     *
     * @param listener the <code>OnClickListener</code> object.
     */
    public void setSignButtonListener(OnClickListener listener) {
        buttonView.setOnClickListener(listener);
    }

    /**
     * Sets tag number.
     *
     * @param num  the tag num
     */
    public void setTagNumber(int num) {
        // Shows the number as plain text with no formatting or upper limit.
        tagView.setText(String.valueOf(num));
    }

    /**
     * Sets listener on treasure box when user clicks on the box.
     * @param rewardListener listener on treasure box when user clicks on the box.
     */

    public void setTreasureBoxAwardListener(TreasureBoxView.RewardListener rewardListener) {
        if (treasureBox != null) {
            treasureBox.setRewardListener(rewardListener);
        }
    }

    /**
     * Sets data to sign-in's treasure box.
     *
     * @param config task's config of sign-in task.
     */
    public void setTreasureBoxData(Task config) {
        // Nothing happens unless both the box and the config exist. The bubble position is read
        // after setData, so the bubbles follow the new box data.
        if (treasureBox != null && config != null) {
            treasureBox.setData(config.getSequence(), config.getBoxList(), config.isCompleted());
            updateBubbles(treasureBox.getBubbleShowPosition());
        }
    }

}
