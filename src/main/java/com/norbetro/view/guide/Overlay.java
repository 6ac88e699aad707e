package com.norbetro.view.guide;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;

import com.norbetro.view.component.ViewComponent;

/**
 * A guide layer over the activity's window: everything but the anchor is dimmed, and the
 * components are placed next to the anchor. A tap on the anchor closes it; other taps close it
 * only when the builder allows that, and the back key only when setCancelable(true).
 */
public class Overlay {

    private final OverlayBuilder builder;
    private MaskView maskView;
    private boolean cancelable;

    Overlay(OverlayBuilder builder) {
        this.builder = builder;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public void show(Activity activity) {
        // A second show() while the mask is up does nothing; dismiss() clears maskView so the
        // overlay can be shown again.
        if (activity == null || maskView != null || builder.anchor == null) {
            return;
        }
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        int[] decorLocation = new int[2];
        int[] anchorLocation = new int[2];
        decor.getLocationInWindow(decorLocation);
        builder.anchor.getLocationInWindow(anchorLocation);
        // The anchor is measured relative to the decor view, the mask's parent, so the rectangle
        // is in the mask's own coordinates. Example: anchor at (120, 300) in the window and decor
        // at (0, 0) give left 120, top 300.
        int left = anchorLocation[0] - decorLocation[0];
        int top = anchorLocation[1] - decorLocation[1];
        Rect anchorRect = new Rect(left, top, left + builder.anchor.getWidth(),
                top + builder.anchor.getHeight());

        maskView = new MaskView(activity, anchorRect);
        LayoutInflater inflater = LayoutInflater.from(activity);
        for (ViewComponent component : builder.components) {
            View view = component.createView(inflater);
            // onLayout reads the component back from this tag to place the view, so the tag must
            // stay the component.
            view.setTag(component);
            maskView.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        decor.addView(maskView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // The mask needs focus for dispatchKeyEvent to receive the back key.
        maskView.requestFocus();
        if (builder.duration > 0) {
            AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
            fadeIn.setDuration(builder.duration);
            maskView.startAnimation(fadeIn);
        }
        if (builder.listener != null) {
            builder.listener.onShow();
        }
    }

    public void dismiss() {
        if (maskView == null) {
            return;
        }
        ViewGroup parent = (ViewGroup) maskView.getParent();
        if (parent != null) {
            parent.removeView(maskView);
        }
        // Cleared before onDismiss runs, so the listener can call show() again.
        maskView = null;
        if (builder.listener != null) {
            builder.listener.onDismiss();
        }
    }

    private class MaskView extends FrameLayout {
        private final Rect anchorRect;
        private final Paint dimPaint = new Paint();
        private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final float density;

        MaskView(Context context, Rect anchorRect) {
            super(context);
            this.anchorRect = anchorRect;
            density = context.getResources().getDisplayMetrics().density;
            dimPaint.setColor(Color.parseColor("#b3000000"));
            clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            // FrameLayout skips onDraw unless this is turned off.
            setWillNotDraw(false);
            // A software layer of its own lets the CLEAR paint erase only the mask's dim pixels,
            // so the anchor shows through.
            setLayerType(LAYER_TYPE_SOFTWARE, null);
            setFocusable(true);
            setFocusableInTouchMode(true);
            // Being clickable, and returning true from onTouchEvent, keeps taps from reaching the
            // views under the mask.
            setClickable(true);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawRect(0, 0, getWidth(), getHeight(), dimPaint);
            if (!builder.shadow) {
                if (builder.gravity == 1) {
                    // The radius is half the longer side. Example: a 200x80 anchor gives radius
                    // 100, so its corners stay dimmed.
                    float radius = Math.max(anchorRect.width(), anchorRect.height()) / 2f;
                    canvas.drawCircle(anchorRect.exactCenterX(), anchorRect.exactCenterY(), radius,
                            clearPaint);
                } else {
                    canvas.drawRect(new RectF(anchorRect), clearPaint);
                }
            }
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                ViewComponent component = (ViewComponent) child.getTag();
                int width = child.getMeasuredWidth();
                int height = child.getMeasuredHeight();
                int left;
                // 16 aligns to the anchor's start and 48 to its end; any other value centres the
                // view.
                switch (component.getHeight()) {
                    case 16:
                        left = anchorRect.left;
                        break;
                    case 48:
                        left = anchorRect.right - width;
                        break;
                    default:
                        left = anchorRect.centerX() - width / 2;
                        break;
                }
                // Any value other than 2 puts the view below the anchor.
                int top = component.getWidth() == 2 ? anchorRect.top - height : anchorRect.bottom;
                // The offsets are in dp. Example: 8 at density 2.0 moves the view 16 px, and the
                // cast drops any fraction.
                left += (int) (component.getX() * density);
                top += (int) (component.getY() * density);
                child.layout(left, top, left + width, top + height);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // Only the release is checked, and only where it lands decides whether the anchor
                // was hit.
                boolean onAnchor = anchorRect.contains((int) event.getX(), (int) event.getY());
                if (onAnchor || builder.cancelable || builder.outsideTouch) {
                    dismiss();
                }
            }
            // Every touch is consumed, even when the overlay stays open.
            return true;
        }

        @Override
        public boolean dispatchKeyEvent(KeyEvent event) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                if (cancelable && event.getAction() == KeyEvent.ACTION_UP) {
                    dismiss();
                }
                // Back is consumed even when not cancelable, so the activity never receives it
                // while the mask has focus.
                return true;
            }
            return super.dispatchKeyEvent(event);
        }
    }
}
