package com.brimedex.android.journal.jcrt.tab;

import android.os.Environment;

import com.brimedex.androidlibrary.BrimedexApplication;
import com.brimedex.androidlibrary.MKConstants;
import com.brimedex.entity.MK_Issue;

import java.io.File;
import java.util.ArrayList;

/**
 * This journal's application: writes the settings the library's managers read and creates the
 * folders the app writes into, before the library's application starts its managers.
 */
public class BaseApplication extends BrimedexApplication {

	public static BaseApplication getInstance() {
		return (BaseApplication) BrimedexApplication.getInstance();
	}

	@Override
	public void onCreate() {
		getSharedPreferences("BrimedexPreferences", MODE_PRIVATE).edit()
				.putString(MKConstants.MK_APP_ID, AppConstants.APP_ID)
				.putString(MKConstants.MK_APP_NAME, AppConstants.APPLICATION_NAME)
				.putString(MKConstants.ISSUE_DIR, MKConstants.ISSUE_DIRECTORY)
				.putInt(MKConstants.MK_AD_MODE, AppConstants.MODE)
				.putInt(MKConstants.MK_APP_MODE, AppConstants.MODE)
				.commit();
		for (String folder : new String[] { MKConstants.ISSUE_DIRECTORY, MKConstants.COVER_DIRECTORY,
				MKConstants.DOWNLOADS_DIRECTORY, MKConstants.AD_DIRECTORY }) {
			new File(Environment.getExternalStorageDirectory(), AppConstants.APPLICATION_NAME + "/" + folder).mkdirs();
		}
		super.onCreate();
	}

	public boolean isNetworkAvailable() {
		return Util.isNetworkConnected(this);
	}

	public ArrayList<MK_Issue> getAllUserIssues() {
		return getDatabaseAdapter().getAllUserIssues();
	}
}
