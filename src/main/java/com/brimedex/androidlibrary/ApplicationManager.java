/*
 * Keeps the app's downloadable resources (journal info, scripts and a stylesheet) in step with the
 * versions the server reports. CheckForApplicationResources sends the stored resource versions and
 * the app version to the web service on a background thread. It then saves a fresh
 * application-info row and, on the UI thread, starts one download task for each resource whose
 * server version differs and has a URL. Each download task streams its file into the downloads
 * directory and unpacks or copies it into place. Only then does it write the new version number
 * back to the stored application info. Every path is built under app_name below external storage.
 */
package com.brimedex.androidlibrary;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import com.brimedex.database.BrimedexDBAdapter;
import com.brimedex.entity.ApplicationResourceRequest;
import com.brimedex.entity.ApplicationResourceResponse;
import com.brimedex.entity.MKUser;
import com.brimedex.entity.MK_ApplicationInfo;
import com.brimedex.entity.MK_Issue;
import com.brimedex.restservice.WebServiceObjectClient;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;

/**
 * ApplicationManager manages journal application resources such as journal info, css and
 * scripts updates
 * 
 * 
 */
public class ApplicationManager {

	private final static String tag = "ApplicationManager";

	/**
	 * Root of external storage; every download and extraction path below is built beneath it.
	 */
	private File SDCardRoot = Environment.getExternalStorageDirectory();

	private BrimedexApplication app;
	private WebServiceObjectClient wsClient;
	private BrimedexDBAdapter dbAdapter;
	private Context ctx;
	/**
	 * Both are loaded once in the constructor and are null when the preference keys are missing.
	 */
	String app_id = "", app_name = "";
	SharedPreferences sharedPref = null;

	public ApplicationManager(Context context) {
		ctx = context;
		app = BrimedexApplication.getInstance();
		wsClient = app.getWebServiceObjectClient();
		dbAdapter = app.getDatabaseAdapter();
		sharedPref = ctx.getSharedPreferences("BrimedexPreferences",
				Context.MODE_PRIVATE);
		app_id = sharedPref.getString(MKConstants.MK_APP_ID, null);
		app_name = sharedPref.getString(MKConstants.MK_APP_NAME, null);
	}

	/**
	 * Returns at once; the check and any downloads it starts run asynchronously, so callers get no
	 * result or completion signal.
	 */
	public void checkForApplicationResources(String application_version) {
		new CheckForApplicationResources().execute(application_version);
	}

	/**
	 * Unzip journal info
	 * 
	 * @param jounInfoFilePath
	 * @return
	 */
	public boolean unzipAppInfo(String jounInfoFilePath) {
		// Extracts into <external storage>/<app_name>/, so archive entries are placed relative to
		// the app's root folder.
		String tempDir = Environment.getExternalStorageDirectory().toString() + "/"
				+ app_name + "/";
		Log.i(tag, tempDir);
		try {
			ZipFile zipFile = new ZipFile(jounInfoFilePath);
			zipFile.extractAll(tempDir);

			// Flag that the journal info has been updated
			SharedPreferences.Editor editor = sharedPref.edit();
			// The flag is written only after extractAll returns normally; a ZipException returns
			// false and leaves it untouched.
			editor.putBoolean("JournalInfoUpdated", true);
			editor.commit();

			return true;
		} catch (ZipException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Unzip Scripts
	 * 
	 * @param scriptFile
	 * @return
	 */
	public boolean unzipScripts(String scriptFile) {
		// Scripts are extracted into the issue directory beneath the app folder.
		String tempDir = Environment.getExternalStorageDirectory().toString() + "/"
				+ app_name + "/" + MKConstants.ISSUE_DIRECTORY + "/";
		Log.i(tag, tempDir);

		File scriptDir = new File(tempDir);
		// File.delete succeeds only for a file or an empty directory; its result is ignored and
		// extraction proceeds either way.
		if (scriptDir.exists())
			scriptDir.delete();

		try {
			ZipFile zipFile = new ZipFile(scriptFile);
			zipFile.extractAll(tempDir);
			return true;
		} catch (ZipException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Download Journal info
	 */
	private class DownloadJournalInfoTask extends AsyncTask<String, String, Integer> {
		String zipURL = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		/**
		 * params[0] is the archive URL and params[1] the new version as a decimal string; the
		 * task's result is always null.
		 */
		@Override
		protected Integer doInBackground(String... params) {
			zipURL = params[0];
			try {
				URL url = new URL(zipURL);
				HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
				urlConnection.setConnectTimeout(60 * 1000);
				urlConnection.setRequestMethod("GET");
				urlConnection.setDoOutput(false);
				urlConnection.setRequestProperty("Content-Type",
						"application/octet-stream");
				urlConnection.connect();
				// FileOutputStream throws an IOException (caught below) if the downloads directory
				// does not exist.
				File downloadedFile = new File(SDCardRoot, app_name + "/"
						+ MKConstants.DOWNLOADS_DIRECTORY + "/" + "Info.zip");
				FileOutputStream fileOutput = new FileOutputStream(downloadedFile);
				InputStream inputStream = new BufferedInputStream(
						urlConnection.getInputStream());
				// getContentLength returns -1 when the server sends no length, a case the
				// completeness test below handles separately.
				long contentLength = urlConnection.getContentLength();
				long total_downloaded_size = 0;
				byte[] buffer = new byte[1024];
				int bufferLength = 0;

				// Reads up to 1024 bytes per pass and stops at end of stream or right after a
				// cancel is seen.
				while ((bufferLength = inputStream.read(buffer)) > 0) {
					fileOutput.write(buffer, 0, bufferLength);
					total_downloaded_size += bufferLength;
					if (isCancelled())
						break;
				}
				// Close the output stream
				inputStream.close();
				fileOutput.close();
				// The archive counts as complete if the byte count matches the declared length,
				// e.g. 5000 of 5000, or if no length was declared and the task was not cancelled.
				// A cancel with a known length leaves the total short, e.g. 3072 of 5000, and
				// unpacking is skipped.
				if (total_downloaded_size == contentLength || (contentLength < 0 && !isCancelled())) {
					boolean isUnzippedSuccessfully = unzipAppInfo(downloadedFile
							.getAbsolutePath());
					if (isUnzippedSuccessfully) {
						// The zip is removed and the stored version raised only after a successful
						// extraction, so a failed run keeps the old version and the next check
						// compares it again.
						downloadedFile.delete();
						MK_ApplicationInfo info = dbAdapter.selectApplicationInfo();
						info.setJournalInfoVersion(Integer.parseInt(params[1]));
						dbAdapter.insertApplicationInfo(info);
					}
				}

			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
		}
	}

	/**
	 * Download Scripts
	 */
	private class DownloadScriptsTask extends AsyncTask<String, String, Integer> {
		String zipURL = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		/**
		 * Same flow as the journal info download, but the archive is Scripts.zip, it is unpacked
		 * by unzipScripts, and success stores the scripts version.
		 */
		@Override
		protected Integer doInBackground(String... params) {
			zipURL = params[0];
			try {
				URL url = new URL(zipURL);
				HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
				urlConnection.setConnectTimeout(60 * 1000);
				urlConnection.setRequestMethod("GET");
				urlConnection.setDoOutput(false);
				urlConnection.setRequestProperty("Content-Type",
						"application/octet-stream");

				urlConnection.connect();
				File downloadedFile = new File(SDCardRoot, app_name + "/"
						+ MKConstants.DOWNLOADS_DIRECTORY + "/" + "Scripts.zip");
				FileOutputStream fileOutput = new FileOutputStream(downloadedFile);
				InputStream inputStream = new BufferedInputStream(
						urlConnection.getInputStream());
				long contentLength = urlConnection.getContentLength();
				long total_downloaded_size = 0;
				byte[] buffer = new byte[1024];
				int bufferLength = 0;

				while ((bufferLength = inputStream.read(buffer)) > 0) {
					fileOutput.write(buffer, 0, bufferLength);
					total_downloaded_size += bufferLength;
					if (isCancelled())
						break;
				}
				// Close the output stream
				inputStream.close();
				fileOutput.close();
				if (total_downloaded_size == contentLength || (contentLength < 0 && !isCancelled())) {
					boolean isScriptFileUnZipSucess = unzipScripts(downloadedFile
							.getAbsolutePath());
					if (isScriptFileUnZipSucess) {
						// The stored scripts version changes only after extraction succeeds, so a
						// failed unpack is retried on a later check.
						downloadedFile.delete();
						MK_ApplicationInfo info = dbAdapter.selectApplicationInfo();
						info.setScriptsVersion(Integer.parseInt(params[1]));
						dbAdapter.insertApplicationInfo(info);
					}
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
		}
	}

	/**
	 * Download CSS
	 */
	private class DownloadCSSTask extends AsyncTask<String, String, Integer> {
		String cssURL = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		/**
		 * The stylesheet is not unpacked. After a complete download it is copied into each
		 * qualifying issue's View/CSS folder, and then the CSS version is stored.
		 */
		@Override
		protected Integer doInBackground(String... params) {
			cssURL = params[0];
			try {
				URL url = new URL(cssURL);
				HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
				urlConnection.setConnectTimeout(60 * 1000);
				urlConnection.setRequestMethod("GET");
				urlConnection.setDoOutput(false);
				urlConnection.setRequestProperty("Content-Type",
						"application/octet-stream");
				urlConnection.connect();
				File downloadedFile = new File(SDCardRoot, app_name + "/"
						+ MKConstants.DOWNLOADS_DIRECTORY + "/" + "StyleSheet.css");
				if (downloadedFile.exists())
					downloadedFile.delete();
				FileOutputStream fileOutput = new FileOutputStream(downloadedFile);
				InputStream inputStream = new BufferedInputStream(
						urlConnection.getInputStream());
				long contentLength = urlConnection.getContentLength();
				long total_downloaded_size = 0;
				byte[] buffer = new byte[1024];
				int bufferLength = 0;

				while ((bufferLength = inputStream.read(buffer)) > 0) {
					fileOutput.write(buffer, 0, bufferLength);
					total_downloaded_size += bufferLength;
					if (isCancelled())
						break;
				}
				// Close the output stream
				inputStream.close();
				fileOutput.close();
				if (total_downloaded_size == contentLength || (contentLength < 0 && !isCancelled())) {
					// Copy the new stylesheet into every downloaded issue
					List<MK_Issue> issuesArray = dbAdapter.getAllUserIssues();
					for (MK_Issue issue : issuesArray) {
						// Only issues whose downloadedAs value is 1, 2, 4 or 6 receive the copy;
						// other issues keep their current stylesheet.
						if (issue.getDownloadedAs() == 2
								|| issue.getDownloadedAs() == 1
								|| issue.getDownloadedAs() == 4
								|| issue.getDownloadedAs() == 6) {
							// For issue identity X the target is <app_name>/<issue
							// directory>/IssueX/View/CSS/StyleSheet.css.
							java.io.File issueDir = new java.io.File(
									SDCardRoot + "/" + app_name + "/"
											+ MKConstants.ISSUE_DIRECTORY + "/"
											+ "Issue"
											+ issue.getUniqueIdentity() + "/" + "View"
											+ "/" + "CSS" + "/");
							java.io.File issueCSSFile = new java.io.File(
									issueDir.toString() + "/" + "StyleSheet.css");
							if (issueCSSFile.exists())
								issueCSSFile.delete();
							java.io.File in = new java.io.File(
									downloadedFile.getAbsolutePath());
							java.io.File out = new java.io.File(issueCSSFile.toString());
							// mkdirs creates the CSS folder when the issue lacks one, so the
							// output stream below can be opened.
							issueDir.mkdirs();
							InputStream inStream = null;
							OutputStream outStream = null;
							inStream = new FileInputStream(in);
							outStream = new FileOutputStream(out);

							byte[] buffer2 = new byte[1024];
							int length;
							// copy the file content in bytes
							while ((length = inStream.read(buffer2)) > 0) {
								outStream.write(buffer2, 0, length);
							}
							inStream.close();
							outStream.close();

						}
					}
					// This runs once the download is complete, whether or not any issue received a
					// copy, including when the issue list is empty.
					MK_ApplicationInfo info = dbAdapter.selectApplicationInfo();
					info.setCssVersion(Integer.parseInt(params[1]));
					dbAdapter.insertApplicationInfo(info);
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
		}
	}

	/**
	 *Check For Application Resources. 
	 *This class will download those resources that are different than the 
	 * one downloaded already i.e. scripts, CSS and journal info
	 */
	public class CheckForApplicationResources extends
			AsyncTask<String, Void, Integer> {
		/**
		 * Set in doInBackground and read in onPostExecute; AsyncTask runs onPostExecute on the UI
		 * thread only after the background step has returned.
		 */
		private ApplicationResourceResponse response;
		private MK_ApplicationInfo currentAppInfo;

		@Override
		protected Integer doInBackground(String... params) {
			// Bundle local details and perform server hit
			ApplicationResourceRequest request = new ApplicationResourceRequest();
			request.setApplicationId(app_id);
			request.setAppVersion(params[0]);
			MKUser currentUser = app.getCurrentUser();
			// When no application info is stored, the request carries no resource versions and a
			// new MK_ApplicationInfo is used for comparison, so any server version that differs
			// from its values starts a download.
			currentAppInfo = dbAdapter.selectApplicationInfo();
			// User id and token are null when nobody is signed in; the request is sent anyway.
			request.setUserId((currentUser != null) ? currentUser.getUserId() : null);
			request.setAuthenticationToken((currentUser != null) ? currentUser
					.getAuthenticationToken() : null);
			request.setDeviceType(2);

			if (currentAppInfo != null) {
				request.setJournalInfoVersion(currentAppInfo.getJournalInfoVersion());
				request.setScriptsVersion(currentAppInfo.getScriptsVersion());
				request.setCssVersion(currentAppInfo.getCssVersion());
			} else
				currentAppInfo = new MK_ApplicationInfo();

			// The network call runs off the UI thread; a null response makes onPostExecute do
			// nothing.
			response = wsClient.checkForApplicationResources(request);
			return null;
		}

		@Override
		protected void onPostExecute(Integer result) {
			if (response != null) {
				MK_ApplicationInfo newApplicationInfo = new MK_ApplicationInfo();
				newApplicationInfo.setApplicationId(app_id);
				newApplicationInfo.setAppVersion(response.getAppVersion());
				// A resource's new version is stored by its download, once that has succeeded
				newApplicationInfo.setJournalInfoVersion(currentAppInfo.getJournalInfoVersion());
				newApplicationInfo.setScriptsVersion(currentAppInfo.getScriptsVersion());
				newApplicationInfo.setCssVersion(currentAppInfo.getCssVersion());
				newApplicationInfo.setUpdatePriority(response.getUpdatePriority());
				newApplicationInfo.setStoreLink(response.getStoreLink());
				// Creation time in seconds since the epoch.
				newApplicationInfo.setCreatedOn(System.currentTimeMillis() / 1000);
				// This row is written before any download starts. Each download task later reads
				// it back with selectApplicationInfo and re-inserts it with only its own version
				// changed.
				dbAdapter.insertApplicationInfo(newApplicationInfo);
				// Compares the two versions of info and act accordingly
				if (currentAppInfo.getJournalInfoVersion() != response
						.getJournalInfoVersion()) {
					// A differing version without a URL is skipped, and since the stored version
					// stays the same it is compared again next time. Example: stored journal info
					// version 3 and server version 4 with a URL start a download with "4", which
					// is saved only after unpacking.
					if (response.getJournalInfoUrl() != null)
						new DownloadJournalInfoTask().execute(response
								.getJournalInfoUrl(), String.valueOf(response.getJournalInfoVersion()));
				}
				// The three comparisons are independent, so up to three download tasks can be
				// started by one check.
				if (currentAppInfo.getScriptsVersion() != response.getScriptsVersion()) {
					if (response.getScriptsUrl() != null)
						new DownloadScriptsTask().execute(response.getScriptsUrl(), String.valueOf(response.getScriptsVersion()));
				}
				if (currentAppInfo.getCssVersion() != response.getCssVersion()) {
					if (response.getCssUrl() != null)
						new DownloadCSSTask().execute(response.getCssUrl(), String.valueOf(response.getCssVersion()));
				}
			}
			super.onPostExecute(result);
		}
	}
}
