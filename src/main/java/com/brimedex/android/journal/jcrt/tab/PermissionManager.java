/*
 * Lists the permissions the app needs, keyed by permission name, and checks them against the
 * system through Util.
 */
package com.brimedex.android.journal.jcrt.tab;

import android.Manifest;
import android.content.Context;

import java.util.HashMap;

/**
 * The permissions the app asks for at start, and whether they are granted.
 */
public class PermissionManager {

	public static HashMap<String, PermissionInfo> getPermissionsMap(Context context) {
		HashMap<String, PermissionInfo> permissions = new HashMap<String, PermissionInfo>();
		// Storage is the only entry, and it is marked required.
		permissions.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionInfo(
				Manifest.permission.WRITE_EXTERNAL_STORAGE, "Storage",
				"to keep the issues you download on this tablet.", true));
		return permissions;
	}

	public static boolean isPermissionGranted(Context context, String permission) {
		return Util.isPermissionGranted(context, permission);
	}

	public static boolean isAllRequiredPermissionsGranted(Context context, HashMap<String, PermissionInfo> permissions) {
		// Stops at the first required permission that is not granted. Optional permissions are
		// skipped, and an empty map counts as all granted.
		for (PermissionInfo permission : permissions.values()) {
			if (permission.isRequired() && !isPermissionGranted(context, permission.getName())) {
				return false;
			}
		}
		return true;
	}
}
