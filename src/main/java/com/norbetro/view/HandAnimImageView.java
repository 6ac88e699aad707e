/*
 * Shows a looping two-frame hand animation, 200 ms per frame, set as the view's background. The
 * animation starts when the view becomes visible and stops otherwise; if no context or resources
 * are available, no background is set and the visibility handler does nothing.
 */
package com.norbetro.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.norbetro.R;

public class HandAnimImageView extends ImageView {

	private AnimationDrawable animation;

	public HandAnimImageView(Context context) {
		super(context);
		initAnimation(context);
	}

	public HandAnimImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAnimation(context);
	}

	public HandAnimImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initAnimation(context);
	}

	private void initAnimation(Context context) {
		animation = createAnimation(context);
		setBackgroundDrawable(animation);
	}

	private static AnimationDrawable createAnimation(Context context) {
		AnimationDrawable d = null;

		if (context != null) {
			AnimationDrawable frames = new AnimationDrawable();

			Resources resources = context.getResources();
			if (resources != null) {
				frames.setOneShot(false);

				frames.addFrame(resources.getDrawable(R.drawable.mission_hand_1), 200);
				frames.addFrame(resources.getDrawable(R.drawable.mission_hand_2), 200);
				d = frames;
			}
		}

		return d;
	}

	/**
	 * The visibility passed in belongs to changedView, which may be this view or one of its
	 * ancestors.
	 */
	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);

		if (visibility == View.VISIBLE) {
			if (animation != null && !animation.isRunning()) {
				animation.start();
			}
		} else {
			if (animation != null && animation.isRunning()) {
				animation.stop();
			}
		}
	}
}
