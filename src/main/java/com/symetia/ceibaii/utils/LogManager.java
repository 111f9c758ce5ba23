/*
 * Sends debug lines to android.util.Log.d with the caller's tag.
 */
package com.symetia.ceibaii.utils;

import android.util.Log;

public class LogManager {
	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}
}
