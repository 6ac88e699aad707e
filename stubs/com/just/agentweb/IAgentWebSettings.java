package com.just.agentweb;

import android.webkit.WebSettings;

/** Stand-in for AgentWeb's settings interface. */
public interface IAgentWebSettings {

    WebSettings getWebSettings();
}
