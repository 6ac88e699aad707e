package com.norbetro.view.component;

import android.view.LayoutInflater;
import android.view.View;

/**
 * A view shown on a guide overlay next to its anchor. getWidth is the side of the anchor the view
 * goes to (2 above, 4 below), getHeight how it lines up along that side (16 start, 32 centre, 48
 * end), and getX/getY shift it by that many dp.
 */
public interface ViewComponent {

    int getWidth();

    int getHeight();

    int getX();

    int getY();

    /**
     * Called on every show(); the returned view is tagged with this component and placed by its
     * four values.
     */
    View createView(LayoutInflater inflater);
}
