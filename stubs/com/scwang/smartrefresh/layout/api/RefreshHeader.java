package com.scwang.smartrefresh.layout.api;

import android.view.View;

/** Stand-in for SmartRefreshLayout's header: the view shown above the pulled content. */
public interface RefreshHeader {

    View getView();
}
