package com.alravik.android.news.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.appcompat.app.AppCompatActivity;

import com.alravik.android.news.R;
import com.alravik.android.news.entities.ForceUpgradeConfig;
import com.alravik.android.utils.FragmentAlertDialog;

import java.util.Date;

public class ForcedUpdateUtility {

	private static final String DIALOG_FRAGMENT_TAG = "dialog_fragment_tag";

	// Checks whether the installed version code is below the last allowed version code
	private static boolean isVersionCodeExpired(Context context, ForceUpgradeConfig forceUpgradeConfig) {
		// If the package lookup fails, the code stays 0, so any positive last allowed code counts
		// as expired.
		int versionCode = 0;
		try {
			versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// The check is strict: a build whose code equals the last allowed code is not expired.
		return versionCode < forceUpgradeConfig.getLastAllowedVersionCode();
	}

	// Checks whether the installed version name is below the last allowed version name
	private static boolean isVersionNameExpired(Context context, ForceUpgradeConfig forceUpgradeConfig) {
		// If the lookup fails, the empty name compares as major version 0 against the configured
		// name.
		String versionName = "";
		try {
			versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return compareVersionNames(versionName, forceUpgradeConfig.getLastAllowedVersion()) < 0;
	}

	/**
	 * Name: isVersionInGracePeriod
	 * Purpose: To check if App's current grace period expires by comparing it to today's date.
	 * Parameters: Context
	 * Return: bool
	 *
	 * This method checks if local version number is less than given versioncode
	 * and current grace period. If true return true.
	 */
	public static boolean isVersionInGracePeriod(Context context, ForceUpgradeConfig forceUpgradeConfig) {
		// A zero result from compareDateWithGracePeriod means today still falls inside the grace
		// period; both checks rely on the version code, not the version name.
		return isVersionCodeExpired(context, forceUpgradeConfig) && forceUpgradeConfig.compareDateWithGracePeriod(new Date()) == 0;
	}

	/**
	 * Name: isVersionExpired
	 * Purpose: To check if App's current grace period expires by comparing it to today's date.
	 * Parameters: Context
	 * Return: bool
	 *
	 * This method checks if local version number is less than given versioncode
	 * and current grace period is already passed. If true return true.
	 */
	public static boolean isVersionExpired(Context context, ForceUpgradeConfig forceUpgradeConfig) {
		// A positive result means the grace period has passed, which makes the update mandatory.
		return isVersionCodeExpired(context, forceUpgradeConfig) && forceUpgradeConfig.compareDateWithGracePeriod(new Date()) > 0;
	}

	/**
	 * Name: compareVersionNames
	 * Purpose: Compare two version numbers
	 * Parameters: version1, version2
	 * Return: -1 if current version is less than given, 0 if equal, 1 if current one is greater
	 *
	 * This method compares two versions. If version1 < version2, return -1, if version1 == version2 return 0 else return 1,
	 */
	private static int compareVersionNames(String version1, String version2) {
		// Equal strings end the recursion, and two empty remainders also end it, so "1.2" against
		// "1.2.0" recurses down to "" against "0" and returns 0.
		if (version1.equals(version2))
			return 0;
		String v1 = "";
		int loc1 = 0;
		while (loc1 < version1.length() && version1.charAt(loc1) != '.') {
			v1 = v1 + version1.charAt(loc1);
			loc1++;
		}
		String v2 = "";
		int loc2 = 0;
		while (loc2 < version2.length() && version2.charAt(loc2) != '.') {
			v2 = v2 + version2.charAt(loc2);
			loc2++;
		}
		// An empty segment counts as 0. A segment that is not numeric makes parseInt throw
		// NumberFormatException, and none is caught here.
		int v1int = v1.isEmpty() ? 0 : Integer.parseInt(v1);
		int v2int = v2.isEmpty() ? 0 : Integer.parseInt(v2);
		if (v1int > v2int)
			return 1;
		else if (v1int < v2int)
			return -1;
		// recursion for remaining part
		v2 = loc2 + 1 < version2.length() ? version2.substring(loc2 + 1, version2.length()) : "";
		v1 = loc1 + 1 < version1.length() ? version1.substring(loc1 + 1, version1.length()) : "";
		// Each call strips one segment from both strings, so the depth is bounded by the longer
		// segment count.
		return compareVersionNames(v1, v2);
	}


	public static void launchPlayStore(Context context, ForceUpgradeConfig forceUpgradeConfig) {
		Intent intent = new Intent(Intent.ACTION_VIEW, forceUpgradeConfig.getStoreLink());

		context.startActivity(intent);
	}

	// Alert Dialog for forced update activity
	public static void showNoticeDialog(AppCompatActivity activity, ForceUpgradeConfig forceUpgradeConfig) {
		// Any dialog already showing under the same tag is dismissed first, so repeated calls
		// never stack update dialogs.
		FragmentAlertDialog currentFragment = (FragmentAlertDialog)activity.getFragmentManager().findFragmentByTag(ForcedUpdateUtility.DIALOG_FRAGMENT_TAG);
		// The negative (later) button is offered only while the version has not passed its grace
		// period; afterwards the user can only go to the store.
		boolean showNegative = !ForcedUpdateUtility.isVersionExpired(activity.getApplicationContext(), forceUpgradeConfig);
		if (currentFragment != null) {
			currentFragment.dismiss();
		}
		FragmentAlertDialog dialog = FragmentAlertDialog.newInstance(
				false,
				forceUpgradeConfig.getMessage(),
				true,
				activity.getString(R.string.forced_upgrade_button_positive),
				showNegative,
				activity.getString(R.string.forced_upgrade_button_negative),
				new ForcedUpdateUtility.DialogListener(forceUpgradeConfig));


		dialog.show(activity.getFragmentManager(), DIALOG_FRAGMENT_TAG);

	}

	/**
	 * The negative action does nothing, so dismissing the dialog leaves the app usable; only the
	 * positive action opens the store link.
	 */
	static class DialogListener implements FragmentAlertDialog.OnButtonClickListener {

		private ForceUpgradeConfig forceUpgradeConfig;

		public DialogListener(ForceUpgradeConfig forceUpgradeConfig) {
			this.forceUpgradeConfig = forceUpgradeConfig;
		}

		@Override
		public void onNegativeClicked(Activity activity) {
		}

		@Override
		public void onPositiveClicked(Activity activity) {
			ForcedUpdateUtility.launchPlayStore(activity, this.forceUpgradeConfig);
		}
	}

}
