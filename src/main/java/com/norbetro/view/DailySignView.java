package com.norbetro.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norbetro.R;
import com.norbetro.util.DisplayUtils;

import java.util.List;

/**
 * Seven-day strip of the sign-in dialog: per day the coins, a check mark and the day label, built
 * in code. It is shown after today's sign-in, so the last signed day is today.
 */
public class DailySignView extends LinearLayout {
    private TextView[] coinViews = new TextView[7];
    private ImageView[] checkViews = new ImageView[7];
    private TextView[] dayViews = new TextView[7];

    public DailySignView(Context context) {
        super(context);
        initViews(context);
    }

    public DailySignView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        setOrientation(HORIZONTAL);
        int iconSize = DisplayUtils.dpToPx(context, 24);
        for (int i = 0; i < 7; i++) {
            LinearLayout cell = new LinearLayout(context);
            cell.setOrientation(VERTICAL);
            cell.setGravity(Gravity.CENTER_HORIZONTAL);

            coinViews[i] = createText(context);
            checkViews[i] = new ImageView(context);
            dayViews[i] = createText(context);

            cell.addView(coinViews[i]);
            cell.addView(checkViews[i], new LayoutParams(iconSize, iconSize));
            cell.addView(dayViews[i]);
            // Width 0 with weight 1 gives each of the seven cells an equal share of the row,
            // whatever its text.
            addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        // Starts with no day signed: every cell uses the unsigned colour and image, and the coin
        // row stays empty.
        setSignData(0, null);
    }

    private TextView createText(Context context) {
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        return textView;
    }

    /**
     * @param day   signed days including today, 1..7
     * @param coins the coins of the seven days; null (or fewer than seven) leaves the coin row blank
     */
    public void setSignData(int day, List<String> coins) {
        for (int i = 0; i < 7; i++) {
            // Coins are shown only when all seven are there, so get(i) never goes past the end. A
            // shorter list blanks the whole row rather than part of it.
            coinViews[i].setText(coins != null && coins.size() >= 7 ? "+" + coins.get(i) : "");
            // Indexes below day are the signed days. With day 3, cells 0 to 2 get the signed
            // colour and image.
            coinViews[i].setTextColor(i < day ? Color.parseColor("#ff5040") : Color.parseColor("#ffb400"));
            checkViews[i].setImageResource(i < day ? R.drawable.star_mission_sign_1
                    : R.drawable.star_mission_sign_2);
            dayViews[i].setTextColor(Color.parseColor("#666666"));
            // Day numbers start at 1, so only the cell at index day - 1 gets the today label. A
            // day of 0 or above 7 gives every cell its plain number.
            dayViews[i].setText(i + 1 == day ? "今天" : (i + 1) + "天");
        }
    }
}
