package com.norbetro.view.guide;

import android.view.View;

import com.norbetro.view.component.ViewComponent;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the settings of a guide overlay that dims the screen around one anchor view and shows
 * its components beside it; build() makes the Overlay.
 */
public class OverlayBuilder {

    public interface OverlayListener {
        void onShow();

        void onDismiss();
    }

    /**
     * Overlay reads these package-private fields directly and keeps the builder itself, so changes
     * made after build() still reach it.
     */
    View anchor;
    int duration;
    boolean cancelable;
    boolean outsideTouch;
    int gravity;
    boolean shadow;
    OverlayListener listener;
    final List<ViewComponent> components = new ArrayList<ViewComponent>();

    /**
     * Only the last overlay built; dismiss() reaches that one alone.
     */
    private Overlay overlay;

    public OverlayBuilder setAnchor(View anchor) {
        this.anchor = anchor;
        return this;
    }

    /**
     * Fade-in time of the overlay in milliseconds.
     */
    public OverlayBuilder setDuration(int duration) {
        // 0 or less shows the overlay without a fade.
        this.duration = duration;
        return this;
    }

    /**
     * Whether a tap anywhere on the overlay closes it.
     */
    public OverlayBuilder setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    /**
     * Whether a tap outside the anchor closes the overlay.
     */
    public OverlayBuilder setOutsideTouch(boolean outsideTouch) {
        this.outsideTouch = outsideTouch;
        return this;
    }

    /**
     * Shape of the clear area around the anchor: 1 a circle, anything else a rectangle.
     */
    public OverlayBuilder setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    /**
     * Whether the dim layer also covers the anchor instead of leaving it clear.
     */
    public OverlayBuilder setShadow(boolean shadow) {
        this.shadow = shadow;
        return this;
    }

    public void setListener(OverlayListener listener) {
        this.listener = listener;
    }

    public void addComponent(ViewComponent component) {
        // Null components are dropped, so show() can call createView on each one without a check.
        if (component != null) {
            components.add(component);
        }
    }

    public Overlay build() {
        overlay = new Overlay(this);
        return overlay;
    }

    public void dismiss() {
        if (overlay != null) {
            overlay.dismiss();
        }
    }
}
