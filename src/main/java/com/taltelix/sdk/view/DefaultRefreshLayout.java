/*
 * SmartRefreshLayout that installs a new MaterialHeader each time it is attached to a window.
 */
package com.taltelix.sdk.view;

import android.content.Context;
import android.util.AttributeSet;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class DefaultRefreshLayout extends SmartRefreshLayout {

    public DefaultRefreshLayout(Context context) {
        super(context);
    }

    public DefaultRefreshLayout(Context context,
                                AttributeSet attrs) {
        super(context, attrs);
    }

    public DefaultRefreshLayout(Context context,
                                AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        // Called after super, so this header replaces any header the layout held before attach,
        // including one set in code.
        super.onAttachedToWindow();
        // The argument is a colour value with alpha 0xFF.
        setRefreshHeader(new com.scwang.smartrefresh.header.MaterialHeader(getContext()).setColorSchemeColors(0xFFFF5040));
    }
}
