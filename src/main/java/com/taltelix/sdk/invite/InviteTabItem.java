/*
 * One tab in the invite tab strip, made of a label, a red badge with a count and an underline, and
 * configured by the tab_title and tab_index XML attributes. Selection shows as bold text, the
 * accent color and a visible underline. Clicks go to a TabClickListener only when an index was
 * set.
 */
package com.taltelix.sdk.invite;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.taltelix.sdk.R;

public class InviteTabItem extends FrameLayout implements View.OnClickListener {

    /**
     * -1 means no tab_index was given in XML; such a tab ignores clicks and is selected only if
     * the current index is also -1.
     */
    private int index = -1;
    private TextView titleView;
    private TextView redPointView;
    private View underlineView;
    private TabClickListener tabClickListener;

    public InviteTabItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray array = context.obtainStyledAttributes(attrs,
                R.styleable.planetsdk_InviteTabItem);
        String title = array.getString(R.styleable.planetsdk_InviteTabItem_tab_title);
        index = array.getInteger(R.styleable.planetsdk_InviteTabItem_tab_index, -1);
        // Released as soon as both attributes are read, since a TypedArray must be recycled.
        array.recycle();
        // Inflating into this view attaches the layout as its children and returns this view, so
        // the lookups below search those children.
        View root = LayoutInflater.from(context).inflate(R.layout.planetsdk_view_invite_tabitem, this);
        titleView = (TextView) root.findViewById(R.id.label);
        redPointView = (TextView) root.findViewById(R.id.tv_red_point);
        underlineView = root.findViewById(R.id.underline);
        titleView.setText(title);
        setOnClickListener(this);
    }

    public void onCurrentIndexChanged(int currentIndex) {
        setSelected(currentIndex == index);
    }

    /**
     * Counts above 99 show as "99+": 120 becomes "99+" while 42 stays "42". Hiding uses INVISIBLE,
     * so the badge keeps its space in the layout.
     */
    public void setRedPoint(boolean visible, int number) {
        if (redPointView != null) {
            if (visible) {
                String number2Str = String.valueOf(number);
                if (number > 99) {
                    number2Str = "99+";
                }
                redPointView.setVisibility(VISIBLE);
                redPointView.setText(number2Str);
            } else {
                redPointView.setVisibility(INVISIBLE);
            }
        }
    }

    public boolean isRedPointShown() {
        return !(redPointView == null || redPointView.getVisibility() != VISIBLE);
    }

    public int getIndex() {
        return index;
    }

    @Override
    public void onClick(View v) {
        if (tabClickListener != null && index != -1) {
            tabClickListener.onTabClick(this);
        }
    }

    public void setOnTabClickListener(TabClickListener listener) {
        this.tabClickListener = listener;
    }

    /**
     * Overrides View selection to restyle the label. invalidate redraws it because the fake-bold
     * flag is set on the paint directly, not through a TextView setter.
     */
    @Override
    public void setSelected(boolean selected) {
        TextPaint textPaint = titleView.getPaint();
        if (selected) {
            textPaint.setFakeBoldText(true);
            underlineView.setVisibility(VISIBLE);
            titleView.setTextColor(getResources().getColor(R.color.planetsdk_invite_accent_color));
        } else {
            textPaint.setFakeBoldText(false);
            underlineView.setVisibility(INVISIBLE);
            titleView.setTextColor(getResources().getColor(R.color.planetsdk_invite_text_color));
        }
        titleView.invalidate();
    }

    public interface TabClickListener {
        void onTabClick(InviteTabItem item);
    }
}
