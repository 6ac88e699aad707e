/*
 * Holds shared session start and end timestamps as static fields, both starting at 0.
 */
package com.pelvivia.util;

public class SessionTimes {

	public static long sessionStartTime = 0;
	public static long sessionEndTime = 0;
}
