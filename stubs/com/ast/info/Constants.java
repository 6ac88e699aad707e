package com.ast.info;

import java.util.Timer;

/** Stand-in for the ad SDK's shared settings: the timer that shows its ad screen and its interval. */
public class Constants {

    public static Timer timer1;

    /** Seconds between two showings of the ad screen. */
    public static int updateInADInterval = 30 * 60;
}
