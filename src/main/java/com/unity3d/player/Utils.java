/*
 * Helpers for Android code: log writes to Logcat only when logEnabled is true, getVersionName
 * returns the app's version name or an empty string when the lookup throws, and showToast posts a
 * short toast onto the activity's UI thread.
 */
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

public class Utils {
	private static boolean logEnabled = false;

	public static void log(String tag, String message) {
		if (logEnabled) {
			Log.i(tag, message);
		}
	}

	public static String getVersionName(Context context) {
		String version = "";
		try {
			String pkName = context.getPackageName();
			version = context.getPackageManager().getPackageInfo(pkName, 0).versionName;
		} catch (Exception ignored) {
		}
		return version;
	}

	public static void showToast(final Activity context, final String info) {
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, info, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
