/*
 * Reports connectivity from the active NetworkInfo. The Context overloads fetch it from
 * ConnectivityManager and hand it to the NetworkInfo overloads, so both paths apply the same
 * checks.
 */
package com.alravik.android.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network static methods
 */
public class Network {
	public static boolean isNetworkAvailable(Context aContext) {
		if (aContext == null) {
			return false;
		}

		ConnectivityManager aCM = (ConnectivityManager)aContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo aNI = aCM.getActiveNetworkInfo();
		// With no active network, getActiveNetworkInfo returns null, which the overload maps to
		// false.
		return isNetworkAvailable(aNI);
	}

	public static boolean isNetworkAvailable(NetworkInfo aNwInfo) {
		return (aNwInfo != null && (aNwInfo.isConnectedOrConnecting()));
	}

	public static boolean isWifi(Context aContext) {
		ConnectivityManager aCM = (ConnectivityManager)aContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo aNi = aCM.getActiveNetworkInfo();
		return isWifi(aNi);
	}

	public static boolean isWifi(NetworkInfo aNwInfo) {
		// Wi-Fi counts only when that network is also connected or connecting.
		return (isNetworkAvailable(aNwInfo) && aNwInfo.getType() == ConnectivityManager.TYPE_WIFI);
	}
}
