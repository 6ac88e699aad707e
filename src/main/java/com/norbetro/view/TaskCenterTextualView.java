/*
 * Shows the first matching text ad as a flipping bulletin inside an inflated layout, and hides
 * itself when no ad has been chosen. Construction inflates the layout and runs a first load;
 * loadAd can be called again after setPosition to filter by that position.
 */
package com.norbetro.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.norbetro.R;
import com.norbetro.data.AdverManager;
import com.norbetro.model.FlipAd;

import java.util.List;

public class TaskCenterTextualView extends FrameLayout {
	private BulletinView bulletinView;

	private FlipAd adItem;

	private String position;

	public TaskCenterTextualView(Context context) {
		this(context, null);
	}

	public TaskCenterTextualView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TaskCenterTextualView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		inflate(context, R.layout.view_task_center_textual_view, this);
		bulletinView = (BulletinView) findViewById(R.id.textual_content_title_view);
		// Runs before any setPosition call, so this first filter always receives a null position.
		loadAd();
        // Registering a listener makes the view clickable, so touches on it are consumed here.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // only makes the view clickable
            }
        });
	}

	
	
	private void updateView() {
		if (adItem != null) {
			setVisibility(VISIBLE);

			bulletinView.setBulletinText(adItem.getTextual());
			// A zero or negative interval from the ad falls back to 3000.
			if (adItem.getFlipInterval() > 0) {
				bulletinView.setFlipInterval(adItem.getFlipInterval());
			} else {
				bulletinView.setFlipInterval(3000);
			}
		} else {
			setVisibility(GONE);
		}
	}

	public void loadAd() {
		final List<FlipAd> ads = AdverManager
				.loadTextualAdver(getContext());
		List<FlipAd> filted = AdverManager.filterTextualAdver(
				getContext(), ads, position);
		// A null or empty result leaves any earlier adItem in place, so the view keeps showing the
		// previous ad.
		if (filted != null && filted.size() > 0) {
			adItem = filted.get(0);
		}
		updateView();
	}

	public void setPosition(String position) {
		this.position = position;
	}
}
