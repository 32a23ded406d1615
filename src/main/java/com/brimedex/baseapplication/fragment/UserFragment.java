/*
 * Shows a login form and signs the user in through the web service, keeping one default user bound
 * to the device. onClick checks the input and starts LoginTask, which makes the network call off
 * the UI thread. onPostExecute then compares the returned user with the default user stored in the
 * database. A first login, or the same user again, is saved and the activity closes two seconds
 * later. A different user is asked to deregister the device; agreeing swaps the default user and
 * runs clearDevice, which wipes downloaded files and database content and then restarts
 * MainActivity.
 */
package com.brimedex.baseapplication.fragment;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.brimedex.android.journal.jcrt.tab.AppConstants;
import com.brimedex.android.journal.jcrt.tab.AppUtility;
import com.brimedex.android.journal.jcrt.tab.BaseApplication;
import com.brimedex.android.journal.jcrt.tab.MainActivity;
import com.brimedex.android.journal.jcrt.tab.R;
import com.brimedex.androidlibrary.MKConstants;
import com.brimedex.database.BrimedexDBAdapter;
import com.brimedex.entity.MKUser;
import com.brimedex.entity.MK_Issue;
import com.brimedex.entity.MK_IssueUpdate;
import com.brimedex.entity.advertisement.MK_Advertisement;
import com.brimedex.entity.response.UserLoginResponse;
import com.brimedex.restservice.WebServiceObjectClient;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.io.File;
import java.util.List;

public class UserFragment extends Fragment implements View.OnClickListener {

	private static final String tag = "UserFragment";

	private EditText etUsername;
	private EditText etPassword;
	private Button btnLogIn;
	private Button btnCancel;
	private Button btnSignUp;
	private Button btnForgotPassword;
	private ProgressBar pbProgress;
	private RelativeLayout rlNotificationBar;

	private BrimedexDBAdapter dbAdapter;
	private WebServiceObjectClient wsClient;
	private BaseApplication brimedexApp;

	private SignUpFragment fragSignUpView;
	private ForgotPasswordFragment forgotPasswordFragment;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// These shared objects are set only here, and every later method, including LoginTask,
		// relies on them.
		brimedexApp = (BaseApplication) getActivity().getApplication();
		wsClient = brimedexApp.getWebServiceObjectClient();
		dbAdapter = brimedexApp.getDatabaseAdapter();

		return inflater.inflate(R.layout.fragment_user_view, container, false);

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		rlNotificationBar = (RelativeLayout) view
				.findViewById(R.id.rlNotificationBar);
		pbProgress = (ProgressBar) view.findViewById(R.id.pbProgress);

		etUsername = (EditText) view.findViewById(R.id.etUsername);
		etPassword = (EditText) view.findViewById(R.id.etPassword);

		btnLogIn = (Button) view.findViewById(R.id.btnLogIn);
		btnSignUp = (Button) view.findViewById(R.id.btnSignUp);
		btnCancel = (Button) view.findViewById(R.id.btnCancel);
		btnForgotPassword = (Button) view.findViewById(R.id.btnForgotPassword);

		btnLogIn.setOnClickListener(this);
		btnSignUp.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
		btnForgotPassword.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {

		// Buttons are matched by reference, so each must be the instance found in onViewCreated.
		if (v == btnLogIn) {

			// Both fields are trimmed, so input made only of spaces counts as empty, and spaces at
			// either end of the password are not part of the hash.
			String username = etUsername.getText().toString().trim();
			String password = etPassword.getText().toString().trim();

			if (username.isEmpty()) {

				showUserAlert("Please enter your username.");

			} else if (password.isEmpty()) {

				showUserAlert("Please enter your password.");

			} else {

				// Clears any old message before a new attempt, so an earlier error is not left on
				// screen during the login.
				Crouton.cancelAllCroutons();

				if (AppUtility.isNetworkAvailable(getActivity())) {

					// Only the MD5 string from AppUtility is sent. The task reads the username
					// from params[0] and the hash from params[1].
					new LoginTask().execute(username, AppUtility.getMD5ForString(password));

				} else {

					showUserInfoMessage("No Active Internet Connection.");
				}

			}

		} else if (v == btnSignUp) {

			// Adds sign-up on top of the whole activity content instead of replacing this
			// fragment; the back-stack entry lets Back remove it and show the login form again.
			FragmentManager fragmentManager = getFragmentManager();
			fragSignUpView = new SignUpFragment();
			fragmentManager.beginTransaction()
					.add(android.R.id.content, fragSignUpView)
					.addToBackStack("fragBack")
					.commit();

		} else if (v == btnCancel) {

			getActivity().finish();

		} else if (v == btnForgotPassword) {

			FragmentManager fragmentManager = getFragmentManager();
			forgotPasswordFragment = new ForgotPasswordFragment();
			fragmentManager.beginTransaction()
					.add(android.R.id.content, forgotPasswordFragment)
					.addToBackStack("fragBack")
					.commit();

		}

	}

	/**
	 * The outcome is kept in the response field, not in the Integer result, which is always null;
	 * onPostExecute reads that field on the UI thread.
	 */
	private class LoginTask extends AsyncTask<String, Void, Integer> {

		private UserLoginResponse response;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pbProgress.setVisibility(View.VISIBLE);
		}

		@Override
		protected Integer doInBackground(String... params) {

			// Runs on a worker thread. A null response is treated later as a failed login.
			response = wsClient.loginUser(params[0], params[1],
					AppConstants.APP_ID, 2);

			return null;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);

			pbProgress.setVisibility(View.INVISIBLE);

			if (response != null) {

				// Code 0 is the only success path; any other code is turned into text by
				// AppUtility.getErrorMessage.
				if (response.getResponseCode() == 0) {

					final MKUser user = response.getData();
					// The stored default user decides the branch: none stored, the same username,
					// or a different one.
					final MKUser defaultUser = dbAdapter.getDefaultUser();

					if (defaultUser != null) {

						// The names are compared exactly with equals, so a difference only in
						// letter case still counts as a different user.
						if (defaultUser.getUserName().equals(user.getUserName())) {

							brimedexApp.saveUser(user);
							etUsername.setError(null);

							showUserInfoMessage("Login successful.");
							// The activity closes after 2000 ms so the success message can be
							// read; the getActivity check skips finish if the fragment was
							// detached in the meantime.
							Handler h = new Handler();
							Runnable r = new Runnable() {
								public void run() {
									if (getActivity() != null) {
										getActivity().finish();
									}
								}
							};
							h.postDelayed(r, 2000);

						} else if (getActivity() != null) {


							// Built only while the fragment is attached, because the dialog needs
							// the activity; Html.fromHtml renders the tags as formatting.
							String message = "<h3><b>Are you sure you want to deregister this device?</b></h3>"
								+ "This device is associated with email : <b>" + defaultUser.getUserName() + "</b>."
								+ "<br>This will delete all <br>-Issues<br>-Highlights<br>-Bookmarks<br><br>"

								+ "associated with email for this particular application.";

								new AlertDialog.Builder(getActivity())
								.setTitle("Deregister Device")
								.setMessage(Html.fromHtml("" + message))
								.setPositiveButton("YES",
										new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog,
													int whichButton) {

												dialog.cancel();

												// The old default user is replaced before
												// clearDevice runs, so the device ends up bound to
												// the user who just logged in.
												dbAdapter.deleteDefaultUser();
												dbAdapter.insertDefaultUser(user.getUserName(), user.getUserId());
												brimedexApp.saveUser(user);

												clearDevice();
											}
										})
										.setNegativeButton("NO",
												new DialogInterface.OnClickListener() {
													public void onClick(DialogInterface dialog,
															int which) {
														dialog.cancel();
													}
												}).setIcon(android.R.drawable.ic_dialog_alert)
												.show();

						}

					} else {

						// On a first login on this device the user becomes the default, so a later
						// login under another name brings up the deregister dialog.
						brimedexApp.saveUser(user);
						etUsername.setError(null);
						dbAdapter.insertDefaultUser(user.getUserName(), user.getUserId());
						showUserInfoMessage("Login successful.");
						Handler h = new Handler();
						Runnable r = new Runnable() {
							public void run() {
								if (getActivity() != null) {
									getActivity().finish();
								}
							}
						};
						h.postDelayed(r, 2000);

					}

				} else {

					showUserAlert(AppUtility.getErrorMessage(response.getResponseCode()));

				}

			} else {

				showUserAlert("Login Failed.");

			}

		}

	}

	private void showUserAlert(String message) {
		if (!isAdded()) {
			return; // the screen was left before the answer came
		}
		// Cancelling first means only one message shows at a time in the notification bar.
		Crouton.cancelAllCroutons();
		Crouton.makeText(getActivity(), "" + message, Style.ALERT,
				rlNotificationBar).show();
	}

	private void showUserInfoMessage(String message) {
		if (!isAdded()) {
			return; // the screen was left before the answer came
		}
		Crouton.cancelAllCroutons();
		Crouton.makeText(getActivity(), "" + message, Style.INFO,
				rlNotificationBar).show();
	}

	/**
	 * Deletes files first, while the database rows still supply the ids used to build their paths,
	 * and only then empties the tables. For issue id 42 it removes Issue42.zip, the Issue42
	 * folder, the cover 42S.png and each Issue42.Update.<version>.zip.
	 */
	public void clearDevice(){

		List<MK_Issue> issueList = dbAdapter.getAllUserIssues();
		String issueFileName;
		File file;

		for(MK_Issue issue : issueList){

			issueFileName = Environment.getExternalStorageDirectory() + "/"
					+ AppConstants.APPLICATION_NAME + "/"
					+ MKConstants.ISSUE_DIRECTORY + "/Issue"
					+ issue.getUniqueIdentity();

			String path = issueFileName + ".zip";

			Log.i(tag, "PATH : " + path);

			File file1 = new File(path);

			if (file1.exists()) {
				file1.delete();
				Log.i(tag, "DELETED ZIP : " + issue.getUniqueIdentity());
			}

			file = new File(issueFileName);
			if (file.exists()) {
				deleteRecursive(file);
			}

			issueFileName = Environment.getExternalStorageDirectory() + "/"
					+ AppConstants.APPLICATION_NAME + "/"
					+ MKConstants.COVER_DIRECTORY + "/"
					+ issue.getUniqueIdentity() + "S.png";

			File coverPageFile = new File(issueFileName);

			// The log call itself performs the delete, so the cover is removed and whether that
			// succeeded is logged.
			if (coverPageFile.exists())
				Log.i(tag, "DELETED COVER PAGE : " + coverPageFile.delete() + " - " + issue.getUniqueIdentity());


			List<MK_IssueUpdate> updateList = dbAdapter.selectAllIssueUpdates(issue.getUniqueIdentity());
			for (MK_IssueUpdate update : updateList) {

				issueFileName = Environment.getExternalStorageDirectory()
						+ "/"
						+ AppConstants.APPLICATION_NAME
						+ "/"
						+ MKConstants.ISSUE_DIRECTORY
						+ "/Issue"
						+ issue.getUniqueIdentity()
						+ ".Update."
						+ update.getUpdateVersion()
						+ ".zip";

				File issueUpdate = new File(issueFileName);

				if (issueUpdate.exists()) {
					// On a plain file deleteRecursive simply deletes it.
					deleteRecursive(issueUpdate);
				}
			}

		}

		List<MK_Advertisement> adList = dbAdapter.selectAllAdvertisements();

		for(MK_Advertisement advertisement : adList){

			String adFilePath = Environment.getExternalStorageDirectory() + "/"
					+ AppConstants.APPLICATION_NAME + "/"
					+ MKConstants.AD_DIRECTORY
					+ "/Advertisement.Ad" +advertisement.getUniqueIdentity();

			Log.d(tag, "adFilePath " + adFilePath);
			File adFile = new File(adFilePath);
			if(adFile.exists()){

				deleteRecursive(adFile);

			}
		}

		// Clears the content tables listed here. The default user row written in the YES handler
		// is not among them.
		dbAdapter.deleteAllIssues();
		dbAdapter.deleteAllChapters();
		dbAdapter.deleteAllImages();
		dbAdapter.deleteAllVideos();
		dbAdapter.deleteAllBookmarks();
		dbAdapter.deleteAllHighlights();
		dbAdapter.deleteAllIssueUpdates();
		dbAdapter.deleteAllAdvertisements();
		dbAdapter.deleteAllStoreKitProducts();

		Intent intent = new Intent(getActivity(), MainActivity.class);
		// CLEAR_TOP goes back to an existing MainActivity and drops the activities above it.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);

	}

	/**
	 * Works depth-first, removing children before their directory, because File.delete does not
	 * remove a directory that still has content. Failures are not reported.
	 */
	void deleteRecursive(File fileOrDirectory) {
		if (fileOrDirectory.isDirectory()) {
			for (File child : fileOrDirectory.listFiles()) {
				deleteRecursive(child);
			}
		}
		fileOrDirectory.delete();
	}
}
