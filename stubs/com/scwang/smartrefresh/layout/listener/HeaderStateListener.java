package com.scwang.smartrefresh.layout.listener;

/** Stand-in for the header-state listener type that the project's RefreshStateListener extends. */
public interface HeaderStateListener {
}
