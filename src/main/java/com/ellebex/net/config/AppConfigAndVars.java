/*
 * Process-wide settings read by the networking and parsing code.
 */
package com.ellebex.net.config;

import java.util.TimeZone;

public class AppConfigAndVars {

	public static final int RED_BLINK_COLOR = 0xFFE53935;
	public static final int GREEN_BLINK_COLOR = 0xFF43A047;
	public static final TimeZone DEVICE_CALENDAR_TIME_ZONE_UTC = TimeZone.getTimeZone("UTC");

	// The trading server; the stand-in in stubs/ listens here.
	public static String serverUrl = "http://localhost:8080/";

	/**
	 * Shared instance; PositionsParser reads lable_timeZone from it on every call, so a change
	 * applies only to positions parsed afterwards.
	 */
	public static ConfigData configData = new ConfigData();

	public static class ConfigData {
		// Dates are shown and compared in it.
		public TimeZone lable_timeZone = TimeZone.getDefault();
	}
}
