package com.brimedex.android.journal.jcrt.tab;

/**
 * Constants of this journal's application.
 */
public class AppConstants {

	public static final String APP_ID = "JCRT";
	/** Folder of the application on external storage. */
	public static final String APPLICATION_NAME = "JCRT";
	public static final String APPLICATION_DISPLAY_NAME = "Journal of Clinical Research and Therapeutics";
	public static final String APPLICATION_ISSN = "0000-0000";
	/** Mode of the app and its ads at the web service: 1 live. */
	public static final int MODE = 1;
}
