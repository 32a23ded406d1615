package com.brimedex.androidlibrary;

/**
 * Constants shared by the library code: web service, folder and file names,
 * preference keys and bookmark types.
 */
public class MKConstants {

	/** Base of every REST call; the journal's web service on this machine. */
	public static final String MK_WEB_SERVICE_URL = "http://localhost:8089/";

	// folders under <APPLICATION_NAME> on external storage
	public static final String ISSUE_DIRECTORY = "Issue";
	public static final String COVER_DIRECTORY = "Cover";
	public static final String DOWNLOADS_DIRECTORY = "Downloads";
	public static final String AD_DIRECTORY = "Advertisements";

	// files inside an issue and an issue update
	public static final String BOOK_JSON = "book.json";
	public static final String MK_UPDATE_JSON = "update.json";

	// keys of the "BrimedexPreferences" shared preferences
	public static final String MK_APP_ID = "MK_APP_ID";
	public static final String MK_APP_NAME = "MK_APP_NAME";
	public static final String ISSUE_DIR = "ISSUE_DIR";
	public static final String MK_AD_MODE = "MK_AD_MODE";
	public static final String MK_APP_MODE = "MK_APP_MODE";
	public static final String NOTIFICATION_PUSH = "NOTIFICATION_PUSH";
	/** the logged-in user, as JSON */
	public static final String MK_CURRENT_USER = "MK_CURRENT_USER";

	// bookmark types, as the library search names them
	public static final String BOOKMARK_CHAPTER = "A";
	public static final String BOOKMARK_IMAGE = "I";
	public static final String BOOKMARK_VIDEO = "V";
}
