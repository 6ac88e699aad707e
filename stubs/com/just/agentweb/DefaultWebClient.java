package com.just.agentweb;

/** Stand-in for AgentWeb's web client: only its policy for links to other apps is named. */
public class DefaultWebClient {

    public enum OpenOtherPageWays {
        DERECT, ASK, DISALLOW
    }
}
