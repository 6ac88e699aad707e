/*
 * Displays one RecordItem as a row with a network image, a title and a description, and opens the
 * item when the row is tapped. setInformationItem only stores the item; refresh posts bindItem to
 * run later on the UI thread, where it copies the fields into the views and attaches the click
 * handler. Exceptions thrown while drawing the children are caught and printed.
 */
package com.norbetro.view;

import android.content.Context;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.norbetro.R;
import com.norbetro.analytics.Analytics;
import com.norbetro.analytics.AnalyticsEvent;
import com.norbetro.model.RecordItem;

public class InformationItemView extends RelativeLayout{

    private NetworkImageView imageView;
    private TextView titleView;
    private TextView detailView;
    private View adView;
    private RecordItem item;

    public InformationItemView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with this view as the root attaches the layout's views as children, so the
        // findViewById calls below search them.
        inflater.inflate(R.layout.item_information, this);
        adView = findViewById(R.id.ad_view_layout);
        imageView = (NetworkImageView) findViewById(R.id.ad_left_view_image);
        titleView = (TextView) findViewById(R.id.ad_left_view_title);
        detailView = (TextView) findViewById(R.id.ad_left_view_detail);
    }

    private void bindItem() {
        // Without an item, refresh leaves the row unchanged. Any exception while binding is
        // swallowed, which can leave the row partly filled.
        if (item != null) {
            try {
                titleView.setText(item.getTitle());
                detailView.setText(item.getDesc());
                // The default image shows while the icon URL loads.
                imageView.setDefaultImageResId(R.drawable.calendar_img_default);
                imageView.setImageUrl(item.getIcon());
                adView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        item.open(getContext());
                        Analytics.trackEvent(getContext(), AnalyticsEvent.ANALYZE_EVENT_MP_NEWS_FLOW_CLICK);
                    }
                });

            } catch (Exception ignored) {}
        }
    }

    public void refresh() {
        // Binding is deferred to a posted message rather than run directly, so refresh can be
        // called from code that is not drawing the row.
        post(new Runnable() {
            @Override
            public void run() {
                bindItem();
            }
        });
    }

    /**
     * A null item is ignored and the previous one is kept; refresh must follow for the change to
     * show.
     */
    public void setInformationItem(RecordItem item) {
        if (item != null) {
            this.item = item;
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        try {
            super.dispatchDraw(canvas);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
