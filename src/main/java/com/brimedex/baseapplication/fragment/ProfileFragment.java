/*
 * Shows the signed-in user's profile and lets the user toggle email notifications, open an edit
 * screen, log out, or deregister the device. On first creation GetUserProfileTask fetches the
 * profile, saves it in the application object and redraws through displayUserInformation. Each
 * server call runs in an AsyncTask that stores its response in a field in the background and acts
 * in onPostExecute only when the response code is 0. The toDeregister flag, set by the click
 * handlers, decides what LogoutUserTask does after a successful logout: finish the activity, or
 * run clearDevice to wipe downloaded files and database tables and relaunch MainActivity.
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
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;

import com.brimedex.android.journal.jcrt.tab.AppConstants;
import com.brimedex.android.journal.jcrt.tab.BaseApplication;
import com.brimedex.android.journal.jcrt.tab.MainActivity;
import com.brimedex.android.journal.jcrt.tab.R;
import com.brimedex.androidlibrary.MKConstants;
import com.brimedex.database.BrimedexDBAdapter;
import com.brimedex.entity.MKUser;
import com.brimedex.entity.MK_Issue;
import com.brimedex.entity.MK_IssueUpdate;
import com.brimedex.entity.advertisement.MK_Advertisement;
import com.brimedex.entity.response.GetUserProfileResponse;
import com.brimedex.entity.response.ServiceResponse;
import com.brimedex.entity.response.UpdateEmailPreferencesResponse;
import com.brimedex.restservice.WebServiceObjectClient;

import java.io.File;
import java.util.List;

public class ProfileFragment extends Fragment implements View.OnClickListener {

	private final static String tag = "EditPersonalInfo";
	private BaseApplication brimedexApp;
	private WebServiceObjectClient wsClient;
	private BrimedexDBAdapter dbAdapter;
	/**
	 * Set true only by the deregister dialog's YES button and false by logout and onCreateView; it
	 * must be set before LogoutUserTask runs because onPostExecute reads it to choose between
	 * finishing and wiping the device.
	 */
	private boolean toDeregister = false;

	/**
	 * Cached copy of the application's user, refreshed on every displayUserInformation call.
	 */
	private MKUser currentUser;
	private EditProfileFragment editProfileFragment;

	// Layout Views
	private Button btnLogout, btnCancel, btnDeregister, btnEditPersonalInfo;
	private TextView tvName, tvUserName, tvPhone;
	private Switch switchEmailNotifications, switchPushNotifications;

	private ProgressBar pbProgress;

	public ProfileFragment() {
		super();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = null;
		view = inflater.inflate(R.layout.fragment_profile, container, false);
		// Reset on each view creation so a deregister choice from an earlier view is not carried
		// over.
		toDeregister = false;
		brimedexApp = (BaseApplication) getActivity().getApplication();
		wsClient = brimedexApp.getWebServiceObjectClient();
		dbAdapter = brimedexApp.getDatabaseAdapter();

		// Layout
		pbProgress = (ProgressBar) view.findViewById(R.id.pbProgress);

		currentUser = brimedexApp.getCurrentUser();

		// The profile is fetched only on first creation; when recreated from saved state the view
		// shows whatever user the application already holds. The parameter order, user id then
		// token, matches GetUserProfileTask.doInBackground.
		if (savedInstanceState == null) {
			// Get user profile from server.
			String[] params = { currentUser.getUserId(),
					currentUser.getAuthenticationToken() };
			new GetUserProfileTask().execute(params);
		}

		Log.e(tag, "onCreateView");
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		Log.e(tag, "onViewCreated");

		// Layout
		btnCancel = (Button) view.findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(this);
		btnLogout = (Button) view.findViewById(R.id.btnLogout);
		btnLogout.setOnClickListener(this);
		btnEditPersonalInfo = (Button) view
				.findViewById(R.id.btnEditPersonalInfo);
		btnEditPersonalInfo.setOnClickListener(this);
		btnDeregister = (Button) view.findViewById(R.id.btnDeregister);
		btnDeregister.setOnClickListener(this);
		tvName = (TextView) view.findViewById(R.id.tvName);
		tvUserName = (TextView) view.findViewById(R.id.tvUserName);
		tvPhone = (TextView) view.findViewById(R.id.tvPhone);
		switchEmailNotifications = (Switch) view
				.findViewById(R.id.switchEmailNotifications);
		switchPushNotifications = (Switch) view
				.findViewById(R.id.switchPushNotifications);

		// The listener is attached before displayUserInformation sets the switch, and
		// Switch.setChecked notifies it whenever the state actually changes, so programmatic
		// updates also post the preference. The third parameter is the string "1" or "0", parsed
		// back to an int in UpdateEmailPreferenceTask.
		switchEmailNotifications
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// update email preference
						String[] params = {
								currentUser.getUserId(),
								currentUser.getAuthenticationToken(),
								""
										+ (switchEmailNotifications.isChecked() ? 1
												: 0) };
						new UpdateEmailPreferenceTask().execute(params);
					}
				});

		displayUserInformation();
	}

	/**
	 * Reads the user from the application each time, so it reflects whatever the last task saved.
	 * With no user, placeholder texts are shown and email notifications appear off. The push
	 * switch is set on in both branches.
	 */
	public void displayUserInformation() {

		currentUser = brimedexApp.getCurrentUser();

		if (currentUser != null) {
			// Two spaces separate the names, e.g. "Ann  Lee".
			tvName.setText(currentUser.getFirstName() + "  "
					+ currentUser.getLastName());
			tvUserName.setText("" + currentUser.getUserName());
			// A phone number of 0 means none was given, which is what sign-up stores for an empty
			// phone field.
			if (currentUser.getPhoneNumber() != 0)
				tvPhone.setText("" + currentUser.getPhoneNumber());
			else
				tvPhone.setText("Phone (Not Provided)");

			// Only the value 1 turns the switch on; 0 or any other value leaves it off.
			boolean isChecked = ((currentUser.getEmailNotification() == 1) ? true
					: false);
			switchEmailNotifications.setChecked(isChecked);
			switchPushNotifications.setChecked(true);
		} else {
			// Show default User information
			tvName.setText("Name (Not Provided)");
			tvUserName.setText("Email (Not Provided)");
			tvPhone.setText("Phone (Not Provided)");
			switchEmailNotifications.setChecked(false);
			switchPushNotifications.setChecked(true);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == btnEditPersonalInfo) {
			FragmentManager fm = getFragmentManager();
			editProfileFragment = new EditProfileFragment();
			// The edit fragment is added on top of android.R.id.content rather than replacing this
			// one, and is put on the back stack so Back removes it and reveals this profile again.
			fm.beginTransaction()
					.add(android.R.id.content, editProfileFragment,
							"FRAG_EDIT_PROFILE").addToBackStack("fragBack")
					.commit();
		} else if (v == btnDeregister) {
			// Deregistering asks for confirmation first; YES logs out with the current token and,
			// if that succeeds, wipes local data. No request is sent when there is no current
			// user.
			AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity())
					.setTitle("Deregister Device");
			dialog.setMessage(Html
					.fromHtml("<h3><b>Are you sure you want to deregister this device?</b></h3>"
							+ "This will delete all your <br>-Issues<br>-Highlights<br>-Bookmarks<br><br>"
							+ "associated with this email for this particular application."));
			dialog.setPositiveButton("YES",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							toDeregister = true;
							if (brimedexApp.getCurrentUser() != null) {
								new LogoutUserTask()
										.execute(brimedexApp.getCurrentUser()
												.getAuthenticationToken());
							}
						}
					}).setNegativeButton("NO",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					}).setIcon(android.R.drawable.ic_dialog_alert).show();
		} else if (v == btnCancel) {
			// Cancel closes the whole host activity, not just this fragment.
			getActivity().finish();
		} else if (v == btnLogout) {
			// Log out user.
			toDeregister = false;
			// Logout clears the flag first so a successful logout only finishes the activity.
			new LogoutUserTask().execute(brimedexApp.getCurrentUser()
					.getAuthenticationToken());
		}
	}

	/**
	 * Logout user from app. If the option is to deregister the device then
	 * the default user is deleted and all local data is removed, otherwise
	 * only the saved current user is cleared and the activity is finished.
	 */
	private class LogoutUserTask extends AsyncTask<String, Void, Integer> {

		/**
		 * Written on the background thread and read in onPostExecute; the Integer result is always
		 * null and is not used.
		 */
		private ServiceResponse response;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			pbProgress.setVisibility(ProgressBar.VISIBLE);
		}

		@Override
		protected Integer doInBackground(String... params) {
			String authToken = params[0];
			response = wsClient.logoutUser(authToken);
			return null;
		}

		@Override
		protected void onPostExecute(final Integer result) {
			super.onPostExecute(result);

			pbProgress.setVisibility(ProgressBar.INVISIBLE);
			// Only response code 0 counts as success; on any other code or a null response, the
			// progress bar is hidden and nothing else changes.
			if (response != null && response.getResponseCode() == 0) {
				// The saved user is cleared before either branch, so both logout and deregister
				// leave no stored user.
				brimedexApp.saveUser(null);

				if (toDeregister) {
					// Delete the current user information.
					dbAdapter.deleteDefaultUser();
					clearDevice();
				} else if (getActivity() != null) {
					// Finish the activity.
					getActivity().finish();
				}
			}
		}

	}

	/**
	 * Update the current user's email preferences.
	 * 
	 * ---- PARAMS ----
	 * 
	 * arg0-user-id
	 * 
	 * arg1-auth-token
	 * 
	 * arg2-email-notificaiton
	 * 
	 * 
	 */
	private class UpdateEmailPreferenceTask extends
			AsyncTask<String, Void, Integer> {

		private UpdateEmailPreferencesResponse response;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pbProgress.setVisibility(ProgressBar.VISIBLE);
		}

		@Override
		protected Integer doInBackground(String... params) {
			response = wsClient.updateEmailPreference(params[0], params[1],
					Integer.parseInt("" + params[2]));
			return null;
		}

		@Override
		protected void onPostExecute(final Integer result) {
			super.onPostExecute(result);

			pbProgress.setVisibility(ProgressBar.INVISIBLE);
			// The server returns the updated user, which replaces the stored one; the switches are
			// not redrawn here.
			if (response != null && response.getResponseCode() == 0) {
				MKUser user = response.getData();
				brimedexApp.saveUser(user);
			}
		}

	}

	/**
	 * Get user profile from server, save it and show its information.
	 * 
	 * ---- PARAM ----
	 * 
	 * <br>
	 * arg0-user-id<br>
	 * 
	 * arg1-auth-token
	 * 
	 * 
	 */
	private class GetUserProfileTask extends AsyncTask<String, Void, Integer> {

		private GetUserProfileResponse response;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pbProgress.setVisibility(ProgressBar.VISIBLE);
		}

		@Override
		protected Integer doInBackground(String... params) {
			String userId = params[0];
			String authToken = params[1];

			response = wsClient.getUserProfile(userId, authToken);
			return null;
		}

		@Override
		protected void onPostExecute(final Integer result) {
			super.onPostExecute(result);

			pbProgress.setVisibility(ProgressBar.INVISIBLE);
			// On success the fetched user replaces the stored one and the labels and switches are
			// refreshed from it.
			if (response != null && response.getResponseCode() == 0) {
				MKUser user = response.getData();
				brimedexApp.saveUser(user);

				displayUserInformation();
			}
		}

	}

	/**
	 * Deletes the files of every issue listed in the database, then the database rows, in that
	 * order because the file paths are built from the rows. Under the external storage root and
	 * APPLICATION_NAME, an issue with id 42 loses Issue42.zip and folder Issue42 in
	 * ISSUE_DIRECTORY, 42S.png in COVER_DIRECTORY, and for an update of version 3 the file
	 * Issue42.Update.3.zip.
	 */
	public void clearDevice() {

		// Delete All Issue's Data
		List<MK_Issue> issues = dbAdapter.getAllUserIssues();
		for (MK_Issue issue : issues) {
			// Check if issue's zip file exists or not.
			String filePath = Environment.getExternalStorageDirectory() + "/"
					+ AppConstants.APPLICATION_NAME + "/"
					+ MKConstants.ISSUE_DIRECTORY + "/" + "Issue"
					+ issue.getUniqueIdentity() + "" + ".zip";

			Log.i(tag, "PATH : " + filePath);
			File sdFile = new File(filePath);
			if (sdFile.exists()) {
				sdFile.delete();
				Log.i(tag, "DELETED ZIP : " + issue.getUniqueIdentity());
			}
			// Check if issue's extracted file exists or not.
			filePath = Environment.getExternalStorageDirectory() + "/"
					+ AppConstants.APPLICATION_NAME + "/"
					+ MKConstants.ISSUE_DIRECTORY + "/" + "Issue"
					+ issue.getUniqueIdentity() + "" + "";
			sdFile = new File(filePath);
			if (sdFile.exists())
				deleteRecursive(sdFile);

			// cover page image
			String fileUrl = Environment.getExternalStorageDirectory() + "/"
					+ AppConstants.APPLICATION_NAME + "/"
					+ MKConstants.COVER_DIRECTORY + "/"
					+ issue.getUniqueIdentity() + "S.png";
			File imageFile = new File(fileUrl);
			if (imageFile.exists()) {
				boolean isCoverPageExist = imageFile.delete();
				Log.i(tag, "DELETED COVER PAGE : " + isCoverPageExist + " - "
						+ issue.getUniqueIdentity());
			}

			// issue updates
			List<MK_IssueUpdate> issueUpdateList = dbAdapter
					.selectAllIssueUpdates(issue.getUniqueIdentity());

			for (MK_IssueUpdate issueUpdate : issueUpdateList) {
				String issueUpdateFilePath = Environment
						.getExternalStorageDirectory()
						+ "/"
						+ AppConstants.APPLICATION_NAME
						+ "/"
						+ MKConstants.ISSUE_DIRECTORY
						+ "/"
						+ "Issue"
						+ issue.getUniqueIdentity()
						+ "" + ".Update." + issueUpdate.getUpdateVersion() + ".zip";
				sdFile = new File(issueUpdateFilePath);
				if (sdFile.exists())
					deleteRecursive(sdFile);
			}
		}
		// advertisements
		List<MK_Advertisement> advertisements = dbAdapter
				.selectAllAdvertisements();

		// Each advertisement's folder, e.g. Advertisement.Ad7 for id 7 inside AD_DIRECTORY, is
		// removed with everything in it.
		for (MK_Advertisement ad : advertisements) {
			// Check if the advertisement's folder exists or not.
			String filePath = Environment.getExternalStorageDirectory() + "/"
					+ AppConstants.APPLICATION_NAME + "/"
					+ MKConstants.AD_DIRECTORY + "/" + "Advertisement." + "Ad"
					+ ad.getUniqueIdentity();

			Log.d(tag, "adFilePath " + filePath);

			File adFolder = new File(filePath);
			if (adFolder.exists()) {
				deleteRecursive(adFolder);
			}

		}

		// Delete all locally stored data.
		dbAdapter.deleteAllIssues();
		dbAdapter.deleteAllChapters();
		dbAdapter.deleteAllImages();
		dbAdapter.deleteAllVideos();
		dbAdapter.deleteAllBookmarks();
		dbAdapter.deleteAllHighlights();
		dbAdapter.deleteAllIssueUpdates();

		dbAdapter.deleteAllAdvertisements();

		//delete all store kit products
		dbAdapter.deleteAllStoreKitProducts();
		// Launch the Home Activity and clear all the stacks.
		Intent intent = new Intent(getActivity(), MainActivity.class);
		// With CLEAR_TOP, if MainActivity is already in the task, the activities above it are
		// closed instead of a second copy being stacked.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	/**
	 * Depth-first: children are deleted before their directory because File.delete cannot remove a
	 * directory that still has entries. The boolean results of delete are ignored.
	 */
	void deleteRecursive(File fileOrDirectory) {
		if (fileOrDirectory.isDirectory())
			for (File child : fileOrDirectory.listFiles())
				deleteRecursive(child);

		fileOrDirectory.delete();
	}

}
