package com.norbetro.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norbetro.model.ActionButtonStyle;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays out tags left to right, wrapping to a new line when a line is full. Lines past the
 * maximum are not shown. A tap on a tag reports the tag and its position.
 */
public class CustomTagView extends ViewGroup {

    public interface OnTagClickListener {
        void onTagClick(ActionButtonStyle tag, int position);
    }

    /**
     * Tags and child views stay in the same order, so one position indexes both.
     */
    private final List<ActionButtonStyle> tags = new ArrayList<ActionButtonStyle>();
    private final int spacing;
    private int maxLine = Integer.MAX_VALUE;
    private OnTagClickListener tagClickListener;

    public CustomTagView(Context context) {
        this(context, null);
    }

    public CustomTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The same gap is used between tags and between lines.
        spacing = dpToPx(8);
    }

    public void setMaxLine(int maxLine) {
        this.maxLine = maxLine;
        requestLayout();
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        this.tagClickListener = listener;
    }

    public int getTagsCount() {
        return tags.size();
    }

    public void clearTags() {
        tags.clear();
        removeAllViews();
    }

    public void addTag(final ActionButtonStyle tag) {
        if (tag == null) {
            return;
        }
        // Taken when the tag is added. Tags are only ever appended, so the position matches until
        // clearTags starts again at 0.
        final int position = tags.size();
        tags.add(tag);
        TextView tagView = new TextView(getContext());
        tagView.setText(tag.label);
        tagView.setTextColor(tag.labelColor);
        tagView.setTextSize(TypedValue.COMPLEX_UNIT_SP, tag.labelSize);
        int padding = dpToPx(tag.padding);
        // Vertical padding is half the horizontal padding.
        tagView.setPadding(padding, padding / 2, padding, padding / 2);
        GradientDrawable background = new GradientDrawable();
        background.setColor(tag.backgroundColor);
        background.setCornerRadius(dpToPx(4));
        if (tag.bordered) {
            background.setStroke(dpToPx(1), tag.borderColor);
        }
        tagView.setBackgroundDrawable(background);
        tagView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tagClickListener != null) {
                    tagClickListener.onTagClick(tag, position);
                }
            }
        });
        addView(tagView);
    }

    private int dpToPx(float dp) {
        // Rounded to the nearest pixel, like DisplayUtils.dpToPx.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The view always takes the width it is offered, whatever the spec's mode.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int available = width - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int line = 1;
        int lineHeight = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // AT_MOST caps a tag wider than a line at the line's width.
            child.measure(MeasureSpec.makeMeasureSpec(available, MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            // x > 0 puts the first tag of a line on that line even when it is too wide, so no line
            // is ever empty.
            if (x > 0 && x + child.getMeasuredWidth() > available) {
                line++;
                if (line > maxLine) {
                    // Tags past the last allowed line are not measured. onLayout gives them zero
                    // size.
                    break;
                }
                height += lineHeight + spacing;
                x = 0;
                lineHeight = 0;
            }
            // The gap is added after every tag, so the wrap test counts it. With 300 available,
            // 100-wide tags and a gap of 16, x is 232 after two tags, and the third needs 332, so
            // it wraps.
            x += child.getMeasuredWidth() + spacing;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
        // The last line's height plus padding. Earlier lines already added their height and the
        // gap.
        height += lineHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int available = r - l - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int y = getPaddingTop();
        int line = 1;
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // This must use the same wrap rule as onMeasure, or the lines would not match the
            // measured height.
            if (x > 0 && x + child.getMeasuredWidth() > available) {
                line++;
                y += lineHeight + spacing;
                x = 0;
                lineHeight = 0;
            }
            if (line > maxLine) {
                // A zero-size hidden tag takes no space and cannot be tapped.
                child.layout(0, 0, 0, 0);
                continue;
            }
            int left = getPaddingLeft() + x;
            child.layout(left, y, left + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            x += child.getMeasuredWidth() + spacing;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
    }
}
