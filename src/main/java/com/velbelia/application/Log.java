/*
 * Debug-only wrappers around android.util.Log: each method writes only when BuildConfig.DEBUG is
 * true, so builds with it false emit nothing. Single-argument forms log under the fixed
 * application tag. Two-argument forms append the given tag after a dot; for example, tag "Store"
 * logs under the application tag followed by ".Store". Messages are passed through unchanged.
 */
package com.velbelia.application;

import com.belretix.solitairematchlovestory.freemium.googleplay.BuildConfig;

public class Log {
	private static final String APPLICATION_TAG = "PlayJin";

	public static void d(final String message) {
		if (BuildConfig.DEBUG) {
			android.util.Log.d(APPLICATION_TAG, message);
		}
	}
	
	public static void d(final String tag, final String message) {
		if (BuildConfig.DEBUG) {
			android.util.Log.d(APPLICATION_TAG + "." + tag, message);
		}
	}
	
	public static void e(final String message) {
		if (BuildConfig.DEBUG) {
			android.util.Log.e(APPLICATION_TAG, message);
		}
	}

	public static void e(final String tag, final String message) {
		if (BuildConfig.DEBUG) {
			android.util.Log.e(APPLICATION_TAG + "." + tag, message);
		}
	}

	public static void i(final String message) {
		if (BuildConfig.DEBUG) {
			android.util.Log.i(APPLICATION_TAG, message);
		}
	}

	public static void i(final String tag, final String message) {
		if (BuildConfig.DEBUG) {
			android.util.Log.i(APPLICATION_TAG + "." + tag, message);
		}
	}

	public static void w(final String message) {
		if (BuildConfig.DEBUG) {
			android.util.Log.w(APPLICATION_TAG, message);
		}
	}

	public static void w(final String tag, final String message) {
		if (BuildConfig.DEBUG) {
			android.util.Log.w(APPLICATION_TAG + "." + tag, message);
		}
	}
}
