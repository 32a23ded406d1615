/*
 * Lets the signed-in user edit their first name, last name and phone number and change their
 * password, sending each change to the web service off the UI thread. onCreateView takes the
 * application object and its web service client, and onViewCreated binds the views and fills the
 * name and phone fields from the current user. onClick checks the input for the pressed button and
 * starts UpdatePersonalInfoTask or UpdatePasswordTask. Each task's onPostExecute reports the
 * outcome through the notification bar, and a profile update also saves the returned user and
 * refreshes ProfileFragment.
 */
package com.brimedex.baseapplication.fragment;

import android.app.Fragment;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.brimedex.android.journal.jcrt.tab.AppUtility;
import com.brimedex.android.journal.jcrt.tab.BaseApplication;
import com.brimedex.android.journal.jcrt.tab.R;
import com.brimedex.entity.MKUser;
import com.brimedex.entity.request.UpdatePersonalInfoRequest;
import com.brimedex.entity.request.UpdateUserPasswordRequest;
import com.brimedex.entity.response.ServiceResponse;
import com.brimedex.entity.response.UpdatePersonalInfoResponse;
import com.brimedex.restservice.WebServiceObjectClient;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

public class EditProfileFragment extends Fragment implements View.OnClickListener {

	private RelativeLayout rlNotificationBar;
	private ProgressBar pbProgress;
	private EditText etFirstName;
	private EditText etLastName;
	private EditText etPhone;
	private Button btnUpdatePassword;
	private Button btnSavePersonalInfo;
	private Button btnCancel;

	private EditText etOldPassword;
	private EditText etNewPassword;
	private EditText etVerifyNewPassword;

	/**
	 * Set in onCreateView and used later by both tasks and by onClick, so they are only valid once
	 * the view has been created.
	 */
	private WebServiceObjectClient wsClient;
	private BaseApplication brimedexApp;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		brimedexApp = (BaseApplication) getActivity().getApplication();
		wsClient = brimedexApp.getWebServiceObjectClient();

		return inflater.inflate(R.layout.fragment_edit_profile, container,
				false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {

		super.onViewCreated(view, savedInstanceState);

		rlNotificationBar = (RelativeLayout) view
				.findViewById(R.id.rlNotificationBar);
		pbProgress = (ProgressBar) view.findViewById(R.id.pbProgress);

		etFirstName = (EditText) view.findViewById(R.id.etFirstName);
		etLastName = (EditText) view.findViewById(R.id.etLastName);
		etPhone = (EditText) view.findViewById(R.id.etPhone);

		etOldPassword = (EditText) view.findViewById(R.id.etOldPassword);
		etNewPassword = (EditText) view.findViewById(R.id.etNewPassword);
		etVerifyNewPassword = (EditText) view
				.findViewById(R.id.etVerifyNewPassword);

		btnSavePersonalInfo = (Button) view
				.findViewById(R.id.btnSavePersonalInfo);
		btnUpdatePassword = (Button) view.findViewById(R.id.btnUpdatePassword);
		btnCancel = (Button) view.findViewById(R.id.btnCancel);

		btnSavePersonalInfo.setOnClickListener(this);
		btnUpdatePassword.setOnClickListener(this);
		btnCancel.setOnClickListener(this);

		// Setting data for edit text
		MKUser user = brimedexApp.getCurrentUser();
		// With no current user the fields stay blank.
		if (user != null) {
			etFirstName.setText(user.getFirstName());
			etLastName.setText(user.getLastName());
			// The stored phone value 0 means no phone and shows as an empty field, so 4912345
			// shows as "4912345" and 0 shows as "".
			String phoneNumber = user.getPhoneNumber() == 0 ? ""
					: ("" + user.getPhoneNumber());
			etPhone.setText(phoneNumber);
		}
	}

	@Override
	public void onClick(View v) {

		// Buttons are matched by identity against the views stored in onViewCreated.
		if (v == btnSavePersonalInfo) {
			// Clicked on save button for personal information

			String firstName = etFirstName.getText().toString().trim();
			String lastName = etLastName.getText().toString().trim();
			String phone = etPhone.getText().toString().trim();

			String message = null;

			// Checks run in order, and only the first one that fails shows its alert, so no
			// request is sent.
			if (firstName.isEmpty()) {
				message = "Please enter your firstname.";
				showUserAlert(message);
			} else if (lastName.isEmpty()) {
				message = "Please enter your lastname.";
				showUserAlert(message);
			} else if (!phone.matches("(\\+?\\d{1,18})?")) {
				message = "Please enter a valid phone number.";
				showUserAlert(message);
			} else {
				MKUser user = brimedexApp.getCurrentUser();

				UpdatePersonalInfoRequest updatePersonalInfoRequest = new UpdatePersonalInfoRequest();
				updatePersonalInfoRequest.setUserId(user.getUserId());
				updatePersonalInfoRequest.setAuthenticationToken(user
						.getAuthenticationToken());
				updatePersonalInfoRequest.setFirstName(firstName);
				updatePersonalInfoRequest.setLastName(lastName);

				// An empty phone is sent as 0, the same value onViewCreated shows as blank.
				// Long.parseLong accepts a leading plus, so "+4912345" is sent as 4912345 and the
				// plus is lost.
				long phoneNumber = phone.isEmpty() ? 0 : Long.parseLong(""
						+ phone);
				updatePersonalInfoRequest.setPhoneNumber(Long
						.parseLong("" + phoneNumber));

				new UpdatePersonalInfoTask()
						.execute(updatePersonalInfoRequest);
				// Removes any alert left from an earlier failed check once a valid request has
				// been started.
				Crouton.cancelAllCroutons();
			}

		} else if (v == btnUpdatePassword) {
			// Clicked on update password button

			String oldPassword = etOldPassword.getText().toString().trim();
			String newPassword = etNewPassword.getText().toString().trim();
			String verifyNewPassword = etVerifyNewPassword.getText().toString()
					.trim();

			String message = null;

			// The values are trimmed first, so the six-character minimum counts only the text
			// between spaces: " abc " is 3 long and is rejected.
			if (oldPassword.isEmpty()) {
				message = "Please enter your old password.";
				showUserAlert(message);
			} else if (newPassword.isEmpty()) {
				message = "Please enter your new password.";
				showUserAlert(message);
			} else if (newPassword.length() < 6) {
				message = "New password should be minimum 6 characters long.";
				showUserAlert(message);
			} else if (verifyNewPassword.isEmpty()) {
				message = "Please verify your new password.";
				showUserAlert(message);
			} else if (!newPassword.equals(verifyNewPassword)) {
				message = "Password didn't match.";
				showUserAlert(message);
			} else {

				UpdateUserPasswordRequest request = new UpdateUserPasswordRequest();
				MKUser user = brimedexApp.getCurrentUser();
				request.setUserId(user.getUserId());
				request.setAuthenticationToken(user.getAuthenticationToken());
				request.setCurrentPassword(oldPassword);
				request.setNewPassword(newPassword);

				new UpdatePasswordTask().execute(request);
			}

		} else if (v == btnCancel) {
			// Returns to the previous screen by popping this fragment's transaction from the back
			// stack.
			getFragmentManager().popBackStack();
		}
	}

	// Show alert message in the notification bar
	private void showUserAlert(String message) {
		if (!isAdded()) {
			return; // the screen was left before the answer came
		}
		// Only one message is shown at a time, because earlier ones are removed first.
		Crouton.cancelAllCroutons();
		Crouton.makeText(getActivity(), "" + message, Style.ALERT,
				rlNotificationBar).show();
	}

	// Show information(success) message in the notification bar
	private void showUserInfoMessage(String message) {
		if (!isAdded()) {
			return; // the screen was left before the answer came
		}
		Crouton.cancelAllCroutons();
		Crouton.makeText(getActivity(), "" + message, Style.INFO,
				rlNotificationBar).show();
	}

	private class UpdatePasswordTask extends
			AsyncTask<UpdateUserPasswordRequest, Void, Integer> {

		/**
		 * Written by doInBackground and read by onPostExecute, which AsyncTask runs on the UI
		 * thread after the background work ends. It stays null if the client returned nothing.
		 */
		ServiceResponse response;

		@Override
		protected Integer doInBackground(UpdateUserPasswordRequest... params) {
			response = wsClient.updatePassword(params[0]);
			// The return value is not used, because the outcome travels in the response field.
			return null;
		}

		@Override
		protected void onPostExecute(final Integer success) {

			super.onPostExecute(success);

			// A null response shows a fixed failure text, code 0 counts as success, and any other
			// code shows the text AppUtility.getErrorMessage gives for it.
			if (response != null) {
				if (response.getResponseCode() == 0) {

					showUserInfoMessage("You have successfully updated your password.");

					// Clear all the edit texts
					etOldPassword.setText("");
					etNewPassword.setText("");
					etVerifyNewPassword.setText("");
				} else {
					// Show error message
					showUserAlert(AppUtility
							.getErrorMessage(response.getResponseCode()));
				}
			} else {
				showUserAlert("Failed to update your password.");
			}

		}
	}

	private class UpdatePersonalInfoTask extends
			AsyncTask<UpdatePersonalInfoRequest, Void, Integer> {

		UpdatePersonalInfoResponse response;

		@Override
		protected Integer doInBackground(UpdatePersonalInfoRequest... params) {
			response = wsClient.updateProfile(params[0]);
			return null;
		}

		@Override
		protected void onPostExecute(final Integer success) {

			super.onPostExecute(success);

			if (response != null) {
				if (response.getResponseCode() == 0) {
					// Save user and update user interface
					MKUser user = response.getData();
					brimedexApp.saveUser(user);
					showUserInfoMessage("You have successfully updated your personal information.");

					// Clear all the edit texts
					etFirstName.setText("");
					etLastName.setText("");
					etPhone.setText("");

					// Update user info on interface
					displayUserInformation();
				} else {
					// Show error message
					showUserAlert(AppUtility
							.getErrorMessage(response.getResponseCode()));
				}
			} else {
				showUserAlert("Failed to update your personal information.");
			}
		}
	}

	// Refresh the user information shown by the profile fragment, if present
	private void displayUserInformation() {
		if (!isAdded()) {
			return;
		}
		// Finds only a fragment that was added under this tag. If none is present, nothing is
		// refreshed.
		ProfileFragment frag = (ProfileFragment) getFragmentManager()
				.findFragmentByTag("FRAG_PROFILE");

		if (frag != null) {
			frag.displayUserInformation();
		}
	}
}
