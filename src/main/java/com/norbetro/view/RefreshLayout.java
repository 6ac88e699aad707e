/*
 * Holds one content child and lets the user drag it past its top or bottom edge to reveal a header
 * or footer supplied by RefreshHandler objects, then start a refresh. dispatchTouchEvent tracks
 * the active pointer and decides on every move whether to intercept. Once it intercepts,
 * onTouchEvent moves the content, reports pull distance, trigger and state changes to the handler,
 * and on release either settles at the hold distance and tells the RefreshListener, or animates
 * back and calls onFinish. Handler distances are read in onMeasure, and activeSide links
 * startRefreshing, notifyRefreshListener and finishRefresh.
 */
package com.norbetro.view;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.Scroller;

/**
 * 容器控件，用于下拉刷新和上啦刷新。刷新操作由各个Side控件完成，RefreshLayout仅进行控制。
 */
public class RefreshLayout extends ViewGroup {
	/**
	 * Used as the pull limit when the handler's getMaxDistance returns 0 or less; onMeasure
	 * overwrites it.
	 */
	private int headerMaxDistance = 600;
	/**
	 * Trigger and hold distances are set only in onMeasure, so they stay 0 until a header with a
	 * view has been measured.
	 */
	private int headerTriggerDistance;
	private int headerHoldDistance;
	private int footerMaxDistance = 600;
	private int footerTriggerDistance;
	private int footerHoldDistance;
	private DrawType drawType = DrawType.FOLLOW;
	private RefreshHandler header;
	private View headerView;
	private RefreshHandler footer;
	private View footerView;
	private View contentView;
	private Scroller scroller;

	/**
	 * Result of shouldIntercept for the latest move; onInterceptTouchEvent returns it unchanged.
	 */
	private boolean intercepting;
	/**
	 * Makes onTriggered fire at most once per gesture; ACTION_DOWN clears it.
	 */
	private boolean refreshTriggered;
	/**
	 * These two flags are always flipped as a pair, so each onStateChange call fires once per
	 * crossing of the trigger distance rather than on every move.
	 */
	private boolean footerStateNotified;
	private boolean headerStateNotified;
	private boolean touching;
	/**
	 * 0 means no refresh, 1 means the header is refreshing and 2 means the footer is.
	 */
	private int activeSide;
	/**
	 * -1 while no gesture is tracked.
	 */
	private int activePointerId = -1;
	private float totalDx;
	private float totalDy;
	private float deltaX;
	private float deltaY;
	private float lastX;
	private float lastY;
	private RefreshListener refreshListener;

	public interface RefreshListener {
		public void onHeaderRefresh();

		public void onFooterRefresh();
	}

	public static interface RefreshHandler {
		public void onPull(int distance);

		public void onTriggered();

		public void onRefresh();

		public void onFinish();

		public View createView(ViewGroup wrapper);

		public int getMaxDistance();

		public int getTriggerDistance();

		public int getHoldDistance();

		public void onStateChange(boolean resume);
	}

	public static enum DrawType {
		OVERLAP, FOLLOW;
	}

	public RefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public RefreshLayout(Context context) {
		super(context);
		init(context, null);
	}

	/**
	 * Returns the first pointer index other than exclude; with a single pointer it falls back to
	 * 0. Example: pointers at indices 0 and 1 with exclude 0 give 1.
	 */
	private int getOtherPointerIndex(MotionEvent ev, int exclude) {
		for (int i = 0; i < MotionEventCompat.getPointerCount(ev); i++) {
			if (i != exclude) {
				return i;
			}
		}
		return 0;
	}

	private void init(Context context, AttributeSet attrs) {
		scroller = new Scroller(context);
	}

	private void handlePointerEvent(MotionEvent ev) {
		switch (MotionEventCompat.getActionMasked(ev)) {
		case MotionEvent.ACTION_DOWN: {
			int ptrIndex = MotionEventCompat.getActionIndex(ev);
			activePointerId = MotionEventCompat.getPointerId(ev, ptrIndex);
			// A new gesture starts with all accumulated and per-step movement cleared.
			totalDx = totalDy = deltaX = deltaY = 0;
			lastX = MotionEventCompat.getX(ev, ptrIndex);
			lastY = MotionEventCompat.getY(ev, ptrIndex);
		}
			break;
		case MotionEvent.ACTION_MOVE: {
			// Looks up the index by id, because indices shift as other fingers go down or up.
			int ptrIndex = MotionEventCompat.findPointerIndex(ev, activePointerId);
			float x = MotionEventCompat.getX(ev, ptrIndex);
			float y = MotionEventCompat.getY(ev, ptrIndex);
			deltaX = x - lastX;
			deltaY = y - lastY;
			totalDx += deltaX;
			totalDy += deltaY;
			lastX = x;
			lastY = y;
		}
			break;
		case MotionEvent.ACTION_POINTER_DOWN: {
			int ptrIndex = MotionEventCompat.getActionIndex(ev);
			int newActivePtrId = MotionEventCompat.getPointerId(ev, ptrIndex);
			// The new finger takes over, and lastX/lastY restart from its position so the next
			// move step does not jump.
			if (newActivePtrId != activePointerId) {
				lastX = MotionEventCompat.getX(ev, ptrIndex);
				lastY = MotionEventCompat.getY(ev, ptrIndex);
				activePointerId = newActivePtrId;
			}
		}
			break;
		case MotionEvent.ACTION_POINTER_UP: {
			int ptrIndex = MotionEventCompat.getActionIndex(ev);
			int cancelPtrId = MotionEventCompat.getPointerId(ev, ptrIndex);
			// Only when the lifted finger was the active one does tracking move to a remaining
			// finger.
			if (cancelPtrId == activePointerId) {
				int newPtrIndex = getOtherPointerIndex(ev, ptrIndex);
				lastX = MotionEventCompat.getX(ev, newPtrIndex);
				lastY = MotionEventCompat.getY(ev, newPtrIndex);
				activePointerId = MotionEventCompat.getPointerId(ev, newPtrIndex);
			}
		}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			activePointerId = -1;
			break;
		}
	}

	/**
	 * Declines when the step is more horizontal than vertical, when there is no content, or when
	 * total vertical travel is under 10 px. canScrollUp and canScrollDown are true when the
	 * content is at its top or bottom edge. The header side intercepts on a downward step, or on
	 * any step once the header is already out by more than 20 px, so an upward drag can push it
	 * back. Example in FOLLOW: scrollY -50 with deltaY -3 still intercepts.
	 */
	private boolean shouldIntercept() {
		if ((Math.abs(deltaX) > Math.abs(deltaY)) || contentView == null
				|| Math.abs(totalDy) < 10) {
			return false;
		}

		boolean canScrollUp = canScrollUp(), canScrollDown = canScrollDown();
		int threshold = 20;
		switch (drawType) {
		case OVERLAP:
			return ((header != null && canScrollUp && (deltaY > 0 || contentView
					.getTop() > threshold)) || (footer != null
					&& canScrollDown && (deltaY < 0 || getHeight() - contentView.getBottom() > threshold)));
		case FOLLOW:
			return ((header != null && canScrollUp && (deltaY > 0 || getScrollY() < -threshold)) || (footer != null
					&& canScrollDown && (deltaY < 0 || getScrollY() > threshold)));
		}
		return false;
	}

	/**
	 * Each step is halved and scaled by the fraction of the max distance still left, so resistance
	 * grows toward the limit.
	 */
	private void moveContent() {
		switch (drawType) {
		case OVERLAP: {
			// 头部和尾部拉动距离受深度的影响： 距离增量 = deltaY / 2 * 深度比
			// 深度比 = 剩余 拉动最大距离 百分比
			int finalY;
			if (deltaY > 0) {
				float ratio = (float) (headerMaxDistance - contentView.getTop())
						/ headerMaxDistance;
				finalY = (int) (contentView.getTop() + deltaY / 2 * ratio);
			} else {
				float ratio = (float) (footerMaxDistance - getHeight() + contentView
						.getBottom()) / footerMaxDistance;
				finalY = (int) (contentView.getTop() + deltaY / 2 * ratio);
			}
			contentView.layout(contentView.getLeft(), finalY,
					contentView.getRight(),
					finalY + contentView.getMeasuredHeight());
		}
			break;
		case FOLLOW: {
			// 头部和尾部拉动距离受深度的影响： 距离增量 = deltaY / 2 * 深度比
			// 深度比 = 剩余 拉动最大距离 百分比
			float change = 0;
			// Example: headerMaxDistance 600, scrollY -300, deltaY 10 give a ratio of 0.5 and a
			// change of 2.5, and the int cast makes that scrollBy(0, -2). At scrollY -600 the
			// ratio reaches 0 and the content stops.
			if (deltaY > 0) {
				float ratio = (float) (headerMaxDistance + getScrollY())
						/ headerMaxDistance;
				change = deltaY / 2 * ratio;
			} else {
				float ratio = (float) (footerMaxDistance - getScrollY())
						/ footerMaxDistance;
				change = deltaY / 2 * ratio;
			}
			scrollBy(0, (int) -change);
		}
			break;
		}
	}

	private void notifyPullProgress() {
		switch (drawType) {
		case OVERLAP: {
			// Signed offset: positive goes to the header and negative to the footer, which
			// receives it still negative.
			int deltaY = contentView.getTop();
			if (deltaY > 0 && header != null) {
				header.onPull(deltaY);
			}
			if (deltaY < 0 && footer != null) {
				footer.onPull(deltaY);
			}
		}
			break;
		case FOLLOW: {
			int deltaY = -getScrollY();
			if (deltaY > 0 && header != null) {
				header.onPull(deltaY);
			}
			if (deltaY < 0 && footer != null) {
				footer.onPull(deltaY);
			}
		}
			break;
		}
	}

	/**
	 * Fires as soon as either side is pulled at all, not when it passes its trigger distance.
	 */
	private void triggerRefresh() {
		if (!refreshTriggered) {
			if (isHeaderPulled()) {
				if (header != null) {
					header.onTriggered();
				}
				refreshTriggered = true;
			} else if (isFooterPulled()) {
				if (footer != null) {
					footer.onTriggered();
				}
				refreshTriggered = true;
			}
		}
	}

	private void notifyPullState() {
		if (deltaY != 0) {
			boolean pullingDown = deltaY < 0;
			// With the header out, a downward step (deltaY > 0) past the trigger sends
			// onStateChange(true), and an upward step back under it sends false. Example: trigger
			// 100, scrollY moves from -90 to -110 and sends true; moving back to -95 sends false.
			if (isHeaderPulled()) {// 下拉
				if (!pullingDown) {
					if (isHeaderTriggered() && !headerStateNotified) {
						headerStateNotified = true;
						footerStateNotified = false;
						if (header != null) {
							header.onStateChange(true);
						}
					}
				} else {
					if (!isHeaderTriggered() && !footerStateNotified) {
						footerStateNotified = true;
						headerStateNotified = false;
						if (header != null) {
							header.onStateChange(false);
						}
					}
				}
			} else { // 上拉
				// Footer side mirrors this: an upward step (deltaY < 0) past the trigger sends
				// true, and a downward step back under it sends false.
				if (pullingDown) {
					if (isFooterTriggered() && !footerStateNotified) {
						footerStateNotified = true;
						headerStateNotified = false;
						if (footer != null) {
							footer.onStateChange(true);
						}
					}
				} else {
					if (!isFooterTriggered() && !headerStateNotified) {
						headerStateNotified = true;
						footerStateNotified = false;
						if (footer != null) {
							footer.onStateChange(false);
						}
					}
				}
			}
		}
	}

	/**
	 * Picks the side that is past its trigger distance and records it in activeSide. Returns false
	 * when neither side is, so onRelease animates back instead.
	 */
	private boolean startRefreshing() {
		if (isHeaderTriggered()) {
			activeSide = 1;
			if (header != null) {
				header.onRefresh();
			}
		} else if (isFooterTriggered()) {
			activeSide = 2;
			if (footer != null) {
				footer.onRefresh();
			}
		} else {
			return false;
		}
		return true;
	}

	private void notifyRefreshListener() {
		if (refreshListener != null) {
			if (activeSide == 1) {
				refreshListener.onHeaderRefresh();
			} else if (activeSide == 2) {
				refreshListener.onFooterRefresh();
			}
		}
	}

	/**
	 * Resetting activeSide to 0 makes repeated calls do nothing until the next refresh starts.
	 */
	private void finishRefresh() {
		if (activeSide != 0) {
			if (activeSide == 1 && header != null) {
				header.onFinish();
			}
			if (activeSide == 2 && footer != null) {
				footer.onFinish();
			}
			activeSide = 0;
		}
	}

	/**
	 * Duration is the offset times 400 divided by the content height, with a floor of 250 ms.
	 * Example: scrollY -300 and height 1200 give 100, which is raised to 250; scrollY -900 gives
	 * 300. finishRefresh is posted to run when the animation ends.
	 */
	private void animateBack() {
		int animationDuration = 250;
		switch (drawType) {
		case OVERLAP: {
			// Returning here also skips the posted finishRefresh.
			if (contentView.getTop() == 0) {
				return;
			}
			if (contentView.getMeasuredHeight() > 0) {
				animationDuration = Math.abs(contentView.getTop() * 400
						/ contentView.getMeasuredHeight());
				if (animationDuration < 250)
					animationDuration = 250;
			}
			// The content is laid out at 0 at once, while the animation starts from the old top
			// offset, so it appears to slide back.
			TranslateAnimation animation = new TranslateAnimation(0, 0,
					contentView.getTop(), 0);
			animation.setDuration(animationDuration);
			animation.setFillAfter(true);
			contentView.startAnimation(animation);
			contentView.layout(contentView.getLeft(), 0,
					contentView.getLeft() + contentView.getMeasuredWidth(),
					contentView.getMeasuredHeight());
		}
			break;
		case FOLLOW: {
			if (contentView.getMeasuredHeight() > 0) {
				animationDuration = Math.abs(getScrollY() * 400
						/ contentView.getMeasuredHeight());
				if (animationDuration < 250)
					animationDuration = 250;
			}
			// The scroller runs from the current scrollY to 0; computeScroll applies it frame by
			// frame once invalidate schedules a draw.
			scroller.startScroll(0, getScrollY(), 0, -getScrollY(),
					animationDuration);
			invalidate();
		}
			break;
		}
		postDelayed(new Runnable() {
			@Override
			public void run() {
				finishRefresh();
			}
		}, animationDuration);
	}

	/**
	 * Settles the pulled side at its hold distance in 200 ms and only then calls
	 * notifyRefreshListener, so the listener starts after the content rests.
	 */
	private void animateBackToHold() {
		int animationDuration = 200;
		switch (drawType) {
		case OVERLAP: {
			int top;
			int left;
			int top1;
			int right;
			int bottom;
			if (isHeaderPulled()) {
				// The layout jumps straight to the hold position, and the animation starts from
				// the difference. Example: top 250 and hold 100 put the layout at 100 and animate
				// from +150.
				top = contentView.getTop() - headerHoldDistance;
				left = contentView.getLeft();
				top1 = headerHoldDistance;
				right = left + contentView.getMeasuredWidth();
				bottom = top1 + contentView.getMeasuredHeight();
			} else {
				top = contentView.getTop() + footerHoldDistance;
				left = contentView.getLeft();
				top1 = -footerHoldDistance;
				right = left + contentView.getMeasuredWidth();
				bottom = top1 + contentView.getMeasuredHeight();
			}
			TranslateAnimation animation = new TranslateAnimation(0, 0, top, 0);
			animation.setDuration(animationDuration);
			animation.setFillAfter(true);
			contentView.startAnimation(animation);
			contentView.layout(left, top1, right, bottom);
		}
			break;
		case FOLLOW: {
			if (isHeaderPulled()) {
				// dy is -scrollY - hold. Example: scrollY -250 and hold 100 give dy 150, ending at
				// -100.
				scroller.startScroll(0, getScrollY(), 0, -getScrollY()
						- headerHoldDistance, animationDuration);
				invalidate();
			} else {
				scroller.startScroll(0, getScrollY(), 0, -getScrollY()
						+ footerHoldDistance, animationDuration);
				invalidate();
			}
		}
			break;
		}
		postDelayed(new Runnable() {
			@Override
			public void run() {
				notifyRefreshListener();
			}
		}, animationDuration);
	}

	private boolean canScrollUp() {
		return !ViewCompat.canScrollVertically(contentView, -1);
	}

	private boolean canScrollDown() {
		return !ViewCompat.canScrollVertically(contentView, 1);
	}

	private boolean isHeaderPulled() {
		switch (drawType) {
		case OVERLAP:
			return contentView.getTop() > 0;
		case FOLLOW:
			return getScrollY() < 0;
		}
		return false;
	}

	private boolean isFooterPulled() {
		switch (drawType) {
		case OVERLAP:
			return contentView.getTop() < 0;
		case FOLLOW:
			return getScrollY() > 0;
		}
		return false;
	}

	private boolean isHeaderTriggered() {
		switch (drawType) {
		case OVERLAP:
			return contentView.getTop() > headerTriggerDistance;
		case FOLLOW:
			return -getScrollY() > headerTriggerDistance;
		}
		return false;
	}

	private boolean isFooterTriggered() {
		switch (drawType) {
		case OVERLAP:
			// In OVERLAP the footer distance is the gap left below the content's bottom edge.
			return getHeight() - contentView.getBottom() > footerTriggerDistance;
		case FOLLOW:
			return getScrollY() > footerTriggerDistance;
		}
		return false;
	}

	/**
	 * Holds only when a listener exists and a side is past its trigger; otherwise the content goes
	 * back to rest.
	 */
	private void onRelease() {
		if (refreshListener != null && startRefreshing()) {
			animateBackToHold();
		} else {
			animateBack();
		}
	}

	/**
	 * 未在触摸且头部或尾部已被拉出时，复位到初始位置
	 */
	public void resetPosition() {
		// Posted so the animation starts on the UI thread after the current pass.
		if (!touching && (isHeaderPulled() || isFooterPulled())) {
			post(new Runnable() {
				@Override
				public void run() {
					animateBack();
				}
			});
		}
	}

	@Override
	public void computeScroll() {
		// Keeps scrolling and redrawing until the scroller started by animateBack or
		// animateBackToHold finishes.
		if (scroller.computeScrollOffset()) {
			scrollTo(0, scroller.getCurrY());
			invalidate();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Runs before children see the event, so pointer tracking and the intercept decision cover
		// every event of the gesture.
		handlePointerEvent(ev);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:{
			intercepting = false;
			refreshTriggered = false;
			footerStateNotified = false;
			headerStateNotified = false;
		}
			break;
		case MotionEvent.ACTION_MOVE:{
			// touching becomes true only on the first move, not on ACTION_DOWN.
			touching = true;
			intercepting = shouldIntercept();
		}
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:{
			touching = false;
		}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	public RefreshHandler getFooter() {
		return footer;
	}

	public View getFooterView() {
		return footerView;
	}

	public RefreshHandler getHeader() {
		return header;
	}

	public View getHeaderView() {
		return headerView;
	}

	@Override
	protected void onFinishInflate() {
		if (getChildCount() > 1) {
			throw new RuntimeException("RefreshLayout can host only one child");
		}

		// Top and bottom padding of both the layout and its child are forced to 0; onLayout places
		// children from y 0 without adding padding.
		ViewCompat.setPaddingRelative(this, getPaddingLeft(), 0,
				getPaddingBottom(), 0);
		contentView = getChildAt(0);
		if (contentView != null) {
			ViewCompat.setPaddingRelative(contentView,
					contentView.getPaddingLeft(), 0,
					contentView.getPaddingBottom(), 0);
			super.onFinishInflate();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return intercepting;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (contentView != null) {
			int width = r - l;
			int height = b - t;
			// FOLLOW places the header just above the top edge and the footer just below the
			// bottom edge, to be scrolled into view. OVERLAP places them inside the bounds behind
			// the content, to be uncovered as the content moves.
			if (header != null && headerView != null) {
				int top = 0;
				switch (drawType) {
				case OVERLAP:
					headerView.layout(0, top, width, top
							+ headerView.getMeasuredHeight());
					break;
				default:
					headerView.layout(0, top - headerView.getMeasuredHeight(),
							width, top);
					break;
				}
			}
			if (footer != null && footerView != null) {
				switch (drawType) {
				case OVERLAP: {
					footerView.layout(0, height - footerView.getMeasuredHeight(),
							width, height);
				}
					break;
				default:
					footerView.layout(0, height, width,
							height + footerView.getMeasuredHeight());
					break;
				}
			}
			// Content is always laid out at 0, so any relayout also clears an OVERLAP offset.
			int left = 0, top = 0;
			contentView.layout(left, top,
					left + contentView.getMeasuredWidth(),
					top + contentView.getMeasuredHeight());
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		if (header != null && headerView != null) {
			int maxDistance = header.getMaxDistance();
			// Fallbacks: max distance 600, trigger equal to the measured view height, and hold
			// equal to trigger. Example: a handler returning 0, 0, 0 with a 150 px header gives
			// 600, 150, 150.
			headerMaxDistance = maxDistance <= 0 ? 600 : maxDistance;
			int triggerDistance = header.getTriggerDistance();
			headerTriggerDistance = triggerDistance <= 0 ? headerView
					.getMeasuredHeight() : triggerDistance;
			int holdDistance = header.getHoldDistance();
			headerHoldDistance = holdDistance <= 0 ? headerTriggerDistance
					: holdDistance;
		}
		if (footer != null && footerView != null) {
			int maxDistance = footer.getMaxDistance();
			footerMaxDistance = maxDistance <= 0 ? 600 : maxDistance;
			int triggerDistance = footer.getTriggerDistance();
			footerTriggerDistance = triggerDistance <= 0 ? footerView
					.getMeasuredHeight() : triggerDistance;
			int holdDistance = footer.getHoldDistance();
			footerHoldDistance = holdDistance <= 0 ? footerTriggerDistance
					: holdDistance;
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			onRelease();
			break;
		case MotionEvent.ACTION_MOVE:
			if (intercepting) {
				moveContent();
				notifyPullProgress();
				triggerRefresh();
				notifyPullState();
			}
			break;
		}
		return true;
	}

	/**
	 * No relayout is requested; placement for the new mode takes effect on the next layout pass.
	 */
	public void setDrawType(DrawType drawType) {
		this.drawType = drawType;
	}

	public void setFooter(RefreshHandler footer) {
		// A second call is ignored once a footer and its view are set.
		if (this.footer != null && footerView != null) {
			return;
		}
		footer.createView(this);
		// The footer view is taken as the last child, so createView must have added it to this
		// layout. contentView must exist, since it is brought to front to be drawn over the
		// footer.
		footerView = getChildAt(getChildCount() - 1);
		footerView.setVisibility(View.VISIBLE);
		this.footer = footer;
		contentView.bringToFront();
		requestLayout();
	}

	public void setHeader(RefreshHandler header) {
		if (this.header != null && headerView != null) {
			return;
		}
		header.createView(this);
		headerView = getChildAt(getChildCount() - 1);
		headerView.setVisibility(View.VISIBLE);
		this.header = header;
		contentView.bringToFront();
		requestLayout();
	}

	public void setRefreshListener(RefreshListener listener) {
		this.refreshListener = listener;
	}
}
