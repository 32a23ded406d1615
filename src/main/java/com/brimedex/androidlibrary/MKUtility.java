package com.brimedex.androidlibrary;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.provider.Settings;

import com.brimedex.entity.MKUser;
import com.google.gson.Gson;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;

import java.util.UUID;

/**
 * Helpers of the library code: ids, the web service's authorization header, update unzipping.
 */
public class MKUtility {

	/** A new unique id for impressions and issue updates. */
	public static String getUUID() {
		return UUID.randomUUID().toString();
	}

	/**
	 * The token of the logged-in user (kept in the preferences by BrimedexApplication.saveUser)
	 * and this device's id, as the web service's "token" and "deviceUUID" headers.
	 */
	public static String[] getAuthorizationHeader(Context ctx) {
		SharedPreferences settings = ctx.getSharedPreferences("BrimedexPreferences", 0);
		MKUser user = new Gson().fromJson(settings.getString(MKConstants.MK_CURRENT_USER, null), MKUser.class);
		String token = (user != null && user.getAuthenticationToken() != null) ? user.getAuthenticationToken() : "";
		String deviceId = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
		return new String[] { token, deviceId != null ? deviceId : "" };
	}

	/** Unzips Issue<uid>.Update.<version>.zip beside the issues, where IssueManager reads it. */
	public static boolean unzipIssueUpdate(Context ctx, String issueUniqueIdentity, String updateVersion) {
		SharedPreferences settings = ctx.getSharedPreferences("BrimedexPreferences", 0);
		String issueDir = Environment.getExternalStorageDirectory() + "/"
				+ settings.getString(MKConstants.MK_APP_NAME, null) + "/"
				+ settings.getString(MKConstants.ISSUE_DIR, null) + "/";
		try {
			new ZipFile(issueDir + "Issue" + issueUniqueIdentity + ".Update." + updateVersion + ".zip").extractAll(issueDir);
			return true;
		} catch (ZipException e) {
			e.printStackTrace();
			return false;
		}
	}
}
