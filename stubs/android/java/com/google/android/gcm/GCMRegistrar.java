/*
 * Plain stand-in for GCMRegistrar (com.google.android.gcm), the client of Google's retired push
 * service, which no package registry serves and which cannot be reached here. No push service
 * exists: the device never gets a registration id, and registering does nothing.
 */
package com.google.android.gcm;

import android.content.Context;
import android.util.Log;

public final class GCMRegistrar {

	public static void checkDevice(Context context) {
	}

	public static void checkManifest(Context context) {
	}

	public static String getRegistrationId(Context context) {
		return "";
	}

	public static void register(Context context, String... senderIds) {
		Log.w("GCMRegistrar", "No push service: registration skipped.");
	}

	public static void onDestroy(Context context) {
	}
}
