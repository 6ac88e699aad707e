/*
 * Shows a looping two-frame down-arrow animation as this image view's background, and runs it only
 * while the view reports itself visible. Each constructor builds the animation, and the visibility
 * callback then starts or stops it.
 */
package com.norbetro.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.norbetro.R;

public class SlidingArrowDownAnimView extends ImageView {

	/**
	 * Null when no context or resources were available, which is why the visibility handler checks
	 * it before use.
	 */
	private AnimationDrawable animation;

	public SlidingArrowDownAnimView(Context context) {
		super(context);
		init(context);
	}

	public SlidingArrowDownAnimView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public SlidingArrowDownAnimView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	private void init(Context context) {
		animation = createAnimation(context);
		setBackgroundDrawable(animation);
	}
	
	private static AnimationDrawable createAnimation(Context context) {
		if(context != null) {
			AnimationDrawable animationDrawable = new AnimationDrawable();
			final Resources resources = context.getResources();
			if(resources != null) {
				// Not one-shot, so after the second frame the animation returns to the first. Each
				// frame shows for 500 ms, so a full cycle takes 1000 ms.
				animationDrawable.setOneShot(false);
				animationDrawable.addFrame(resources.getDrawable(R.drawable.downarrow_1), 500);
				animationDrawable.addFrame(resources.getDrawable(R.drawable.downarrow_2), 500);
				return animationDrawable;
			}
		}
		return null;
	}
	
	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		// The running checks keep a repeated VISIBLE call from restarting the cycle, and keep a
		// repeated hide from stopping it twice.
		if(visibility == View.VISIBLE) {
			if(animation != null && !animation.isRunning()) {
				animation.start();
			}
		} else {
			if(animation != null && animation.isRunning()) {
				animation.stop();
			}
		}
	}

}
