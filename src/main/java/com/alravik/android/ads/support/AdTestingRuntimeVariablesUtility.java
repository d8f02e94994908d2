/*
 * Holds one global, mutable ad-call logging flag, off by default.
 */
package com.alravik.android.ads.support;

public class AdTestingRuntimeVariablesUtility {
	public static class AdCallLogger {
		public static boolean logAds = false;
	}
}
