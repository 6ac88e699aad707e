/*
 * Fills an inflated layout with the first matching text ad: two images loaded from the ad's icon
 * URLs and a flipping bulletin of its text. The whole view is hidden when no ad has been chosen.
 * Construction loads once, and a tap opens the chosen ad through the ad item itself.
 */
package com.norbetro.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.android.volley.toolbox.GifImageView;
import com.android.volley.toolbox.NetworkImageView;
import com.norbetro.R;
import com.norbetro.data.AdverManager;
import com.norbetro.model.FlipAd;

import java.util.List;

public class TextualAdverView extends FrameLayout {
	private GifImageView gifImage;
	private NetworkImageView networkImage;
	private BulletinView bulletinView;

	private FlipAd adItem;

	private String position;

	public TextualAdverView(Context context) {
		this(context, null);
	}

	public TextualAdverView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TextualAdverView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		inflate(context, R.layout.view_textual_adver, this);
		gifImage = (GifImageView) findViewById(R.id.textual_left_image_view);
		networkImage = (NetworkImageView) findViewById(R.id.textual_right_image_view);
		bulletinView = (BulletinView) findViewById(R.id.textual_content_title_view);
		// Runs before setPosition can be called, so the constructor's load filters with a null
		// position; calling setPosition and then loadAd filters again.
		loadAd();
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                onAdClick();
            }
        });
	}

	
	
	private void updateView() {
		if (adItem != null) {
			setVisibility(VISIBLE);

			gifImage.setImageUrl(adItem.getIcon());
			networkImage.setImageUrl(adItem.getIcon2());
			bulletinView.setBulletinText(adItem.getTextual());
			// Ads with a zero or negative interval use 3000 instead.
			if (adItem.getFlipInterval() > 0) {
				bulletinView.setFlipInterval(adItem.getFlipInterval());
			} else {
				bulletinView.setFlipInterval(3000);
			}
		} else {
			setVisibility(GONE);
		}
	}

	private void onAdClick() {
        if(adItem !=null) {
            adItem.open(getContext());
        }
	}
	
	

	public void loadAd() {
		final List<FlipAd> ads = AdverManager
				.loadTextualAdver(getContext());
		List<FlipAd> filted = AdverManager.filterTextualAdver(
				getContext(), ads, position);
		// Taking element 0 means the filter's ordering decides which ad is shown; an empty result
		// keeps the earlier ad.
		if (filted != null && filted.size() > 0) {
			adItem = filted.get(0);
		}
		updateView();
	}

	public void setPosition(String position) {
		this.position = position;
	}
}
