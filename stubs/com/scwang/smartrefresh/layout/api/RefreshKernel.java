package com.scwang.smartrefresh.layout.api;

/** Stand-in for SmartRefreshLayout's kernel interface; the project's listener only names it. */
public interface RefreshKernel {
}
