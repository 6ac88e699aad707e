/*
 * An ImageView that can tint its image with a ColorStateList in SRC_ATOP mode, so the tint colours
 * only the image's opaque pixels. Each image setter here ends in setImageDrawable, which wraps and
 * tints the drawable while the mask is enabled. drawableStateChanged forces a redraw so that
 * state-dependent tint colours take effect.
 */
package com.norbetro.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.norbetro.util.DisplayUtils;

public class MaskableImageView extends ImageView {

  private boolean colorMaskEnabled;
  /**
   * Used for tinting until setColorStateList supplies a non-null replacement.
   */
  private ColorStateList colorStateList = DisplayUtils.getDefaultColorStateList();

  public MaskableImageView(Context context) {
    super(context);
  }

  public MaskableImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public MaskableImageView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override
  protected void drawableStateChanged() {
    super.drawableStateChanged();
    invalidate();
  }

  /**
   * Only records the flag; the current drawable is not retinted until the next image is set.
   */
  public void setColorMaskEnable(boolean enable) {
    colorMaskEnabled = enable;
  }

  public void setColorStateList(ColorStateList colorStateList) {
    // A null list is ignored and the previous one kept; the current drawable is retinted only
    // while the mask is enabled.
    if (colorStateList != null) {
      this.colorStateList = colorStateList;
      if (getDrawable() != null && colorMaskEnabled) {
        Drawable drawable = DrawableCompat.wrap(getDrawable());
        DrawableCompat.setTintList(drawable, colorStateList);
        DrawableCompat.setTintMode(drawable, PorterDuff.Mode.SRC_ATOP);
      }
    }
  }

  @Override
  public void setImageBitmap(Bitmap bm) {
    // The bitmap set by super is read back as a drawable and passed through setImageDrawable so it
    // gets tinted too.
    super.setImageBitmap(bm);
    if (colorMaskEnabled) {
      setImageDrawable(getDrawable());
    }
  }

  @Override
  public void setImageDrawable(Drawable drawable) {
    if (drawable != null && colorMaskEnabled) {
      drawable = DrawableCompat.wrap(drawable);
      DrawableCompat.setTintList(drawable, colorStateList);
      DrawableCompat.setTintMode(drawable, PorterDuff.Mode.SRC_ATOP);
    }
    super.setImageDrawable(drawable);
  }

  @Override
  public void setImageResource(int resId) {
    // Same re-routing as setImageBitmap, so resource images are tinted as well.
    super.setImageResource(resId);
    if (colorMaskEnabled) {
      setImageDrawable(getDrawable());
    }
  }
}
