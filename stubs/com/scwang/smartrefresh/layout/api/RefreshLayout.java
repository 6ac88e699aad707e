package com.scwang.smartrefresh.layout.api;

/** Stand-in for SmartRefreshLayout's layout interface, as its listeners receive it. */
public interface RefreshLayout {

    RefreshLayout finishRefresh();
}
