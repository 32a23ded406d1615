package com.brimedex.android.journal.jcrt.tab;

import android.app.Activity;
import android.os.Environment;

import com.brimedex.androidlibrary.MKConstants;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Helpers of the app's screens.
 */
public class AppUtility {

	/** Copies the app's database to external storage, beside the issues, to look at it. */
	public static void copyDatabaseToSDCARD() {
		File database = BaseApplication.getInstance().getDatabasePath("BrimedexDB");
		if (database.exists()) {
			Util.copyFile(database.getPath(), Environment.getExternalStorageDirectory() + "/"
					+ AppConstants.APPLICATION_NAME + "/BrimedexDB.sqlite");
		}
	}

	/** The MD5 of a text as lower-case hex, the form in which the web service takes passwords. */
	public static String getMD5ForString(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			return String.format("%032x", new BigInteger(1, digest));
		} catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The text to show for a web service's response code. */
	public static String getErrorMessage(int responseCode) {
		switch (responseCode) {
		case 1:
			return "This user name is not registered.";
		case 2:
			return "The password is not correct.";
		case 3:
			return "This user name is already taken.";
		case 4:
			return "Your session has expired. Please login again.";
		default:
			return "Something went wrong. Please try again.";
		}
	}

	public static boolean isNetworkAvailable(Activity activity) {
		return Util.isNetworkConnected(activity);
	}

	/** Unzips a downloaded Issue<uid>.zip into the issues folder. */
	public static boolean unzipIssue(String uniqueIdentity) {
		String issues = Environment.getExternalStorageDirectory() + "/" + AppConstants.APPLICATION_NAME + "/"
				+ MKConstants.ISSUE_DIRECTORY;
		return Util.extractZipFile(issues + "/Issue" + uniqueIdentity + ".zip", issues, 4096);
	}
}
