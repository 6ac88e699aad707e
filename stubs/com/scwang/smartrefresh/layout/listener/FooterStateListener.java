package com.scwang.smartrefresh.layout.listener;

/** Stand-in for the footer-state listener type that the project's RefreshStateListener extends. */
public interface FooterStateListener {
}
