/*
 * Describes one image placed at a fixed position and size, and builds its Android view on request.
 * The four geometry values are only stored and returned as given. createView inflates the
 * component layout and puts the stored drawable resource into its image view, so each call yields
 * a new view.
 */
package com.norbetro.view.component;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.norbetro.R;
import com.norbetro.view.component.ViewComponent;

public class ImageComponent implements ViewComponent {

    private int x;
    private int y;
    private int width;
    private int height;
    private int imageRes;

    public ImageComponent(int imageRes, int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.imageRes = imageRes;
        this.width = width;
        this.height = height;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public int getX() {
        return x;
    }

    @Override
    public int getY() {
        return y;
    }

    @Override
    public View createView(LayoutInflater inflater) {
        // The view is inflated with no parent, so the caller must add the returned view to a
        // container itself.
        LinearLayout viewComponent = (LinearLayout) inflater.inflate(R.layout.view_component, null);
        ((ImageView) viewComponent.findViewById(R.id.iv_image)).setImageResource(imageRes);
        return viewComponent;
    }
}
