package com.pelvivia.log.model;

/**
 * One finished session as LaunchInfoDb reads it back.
 */
public class SessionModel {

    public String sessionId;

    /**
     * Milliseconds in an int, so a session can be at most about 24.8 days.
     */
    public int durationMillis;

    public long startStamp;

    public long endStamp;

    public int startSended;
}
