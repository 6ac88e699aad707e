/*
 * Shows one dream category as a header (icon, title and a "more" view) above a grid of its dream
 * entries. bindCategory fills the header, sets the column count and hands the entries to
 * DreamCategoryAdapter2. Tapping a grid item opens DreamDetailActivity with that entry's id, and
 * tapping "more" passes the bound category to the MoreListener.
 */
package com.norbetro.view;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norbetro.R;
import com.norbetro.activity.DreamDetailActivity;
import com.norbetro.adapter.DreamCategoryAdapter2;
import com.norbetro.model.DreamInterpretation;
import com.norbetro.model.DreamType;

import java.util.List;

public class DreamCategoryView extends LinearLayout {

    private MoreListener moreListener;
    private DreamType category;

    private ImageView iconView;
    private TextView titleView;
    private View moreView;
    private GridView gridView;
    private DreamCategoryAdapter2 adapter;

    public DreamCategoryView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        inflate(context, R.layout.view_dream_category_main, this);
        iconView = (ImageView) findViewById(R.id.dream_category_main_icon);
        titleView = (TextView) findViewById(R.id.dream_category_main_title);
        moreView = findViewById(R.id.dream_category_main_more);

        gridView = (GridView) findViewById(R.id.dream_category_main_gridview);
        // The adapter starts with no items; bindCategory supplies them.
        adapter = new DreamCategoryAdapter2(context, null);
        gridView.setAdapter(adapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    Object item = parent.getItemAtPosition(position);
                    // Items that are not DreamInterpretation are ignored. Any exception while
                    // opening the detail is printed and swallowed.
                    if (item != null && item instanceof DreamInterpretation) {
                        int id1 = ((DreamInterpretation) item).getId();
                        DreamDetailActivity.start(getContext(), id1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        moreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (moreListener != null) {
                    // category stays null until bindCategory receives a non-null one, so a click
                    // before that passes null.
                    moreListener.onMoreClick(category);
                }
            }
        });
    }

    public void bindCategory(DreamType category, List<DreamInterpretation> dreams) {
        // A null category changes nothing, so the grid keeps its previous items and the header
        // keeps its text.
        if (category != null) {
            this.category = category;

            // 列数，2列或3列
            int numColumn = category.isCaution() ? 2 : 3;
            gridView.setNumColumns(numColumn);

            adapter.setItems(dreams);

            iconView.setImageResource(category.getIconRes());
            titleView.setText(category.getName());
        }
    }

    public void setMoreListener(MoreListener moreListener) {
        this.moreListener = moreListener;
    }

    public interface MoreListener{
        void onMoreClick(DreamType category);
    }
}
