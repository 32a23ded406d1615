/*
 * Asks the web service to send a temporary password to an email address the user types in.
 * onCreateView takes the application's web service client, and onViewCreated binds the email
 * field, buttons, progress bar and notification bar. On reset, onClick checks that the email is
 * not empty and starts ForgotPasswordTask. That task shows the progress bar, calls the client in
 * the background, then hides the bar and reports success or the error in the notification bar.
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

import com.brimedex.android.journal.jcrt.tab.AppConstants;
import com.brimedex.android.journal.jcrt.tab.AppUtility;
import com.brimedex.android.journal.jcrt.tab.BaseApplication;
import com.brimedex.android.journal.jcrt.tab.R;
import com.brimedex.entity.response.ServiceResponse;
import com.brimedex.restservice.WebServiceObjectClient;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

public class ForgotPasswordFragment extends Fragment implements View.OnClickListener {

	private RelativeLayout rlNotificationBar;
	private EditText etEmail;
	private ProgressBar pbProgress;
	private Button btnBack;
	private Button btnResetPassword;

	/**
	 * Set in onCreateView before the view exists and used later by ForgotPasswordTask.
	 */
	private WebServiceObjectClient wsClient;
	private BaseApplication brimedexApp;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		brimedexApp = (BaseApplication) getActivity().getApplication();
		wsClient = brimedexApp.getWebServiceObjectClient();

		return inflater.inflate(R.layout.fragment_forgot_password, container,
				false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {

		super.onViewCreated(view, savedInstanceState);

		rlNotificationBar = (RelativeLayout) view
				.findViewById(R.id.rlNotificationBar);
		pbProgress = (ProgressBar) view.findViewById(R.id.pbProgress);

		btnBack = (Button) view.findViewById(R.id.btnBack);
		btnBack.setOnClickListener(this);

		btnResetPassword = (Button) view.findViewById(R.id.btnResetPassword);
		btnResetPassword.setOnClickListener(this);

		etEmail = (EditText) view.findViewById(R.id.etEmail);
	}

	@Override
	public void onClick(View v) {

		if (v == btnResetPassword) {
			// Clicked on reset password button

			String email = etEmail.getText().toString().trim();

			// No isAdded check is needed here, because a click can only come while the fragment is
			// on screen.
			if (email.isEmpty()) {
				Crouton.cancelAllCroutons();
				Crouton.makeText(getActivity(), "Please enter your email.",
						Style.ALERT, rlNotificationBar).show();
			} else {
				// The order matters: doInBackground reads the app id from data[0] and the email
				// from data[1].
				String params[] = { AppConstants.APP_ID, email };
				new ForgotPasswordTask().execute(params);
			}

		} else if (v == btnBack) {
			// Navigate back
			getFragmentManager().popBackStack();
		}
	}

	// Show alert message in the notification bar
	private void showUserAlert(String message) {
		if (!isAdded()) {
			return; // the screen was left before the answer came
		}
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

	private class ForgotPasswordTask extends
			AsyncTask<String, Void, Integer> {

		private ServiceResponse response;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Runs on the UI thread before doInBackground, and the bar stays visible until
			// onPostExecute hides it.
			pbProgress.setVisibility(View.VISIBLE);
		}

		@Override
		protected Integer doInBackground(String... data) {
			// The result is kept in the response field for onPostExecute, and the Integer return
			// value is not used.
			response = wsClient.forgotPassword(data[0], data[1]);
			return null;
		}

		@Override
		protected void onPostExecute(final Integer success) {

			super.onPostExecute(success);

			// The bar is hidden before any message is shown, whatever the outcome.
			pbProgress.setVisibility(View.INVISIBLE);

			// A null response shows a fixed failure text, code 0 shows the success message, and
			// any other code shows the text AppUtility.getErrorMessage gives for it.
			if (response != null) {
				if (response.getResponseCode() == 0) {
					showUserInfoMessage("We have sent you temporary password. \nPlease check your registered email.");
				} else {
					// Show error message
					showUserAlert(AppUtility
							.getErrorMessage(response.getResponseCode()));
				}
			} else {
				showUserAlert("Failed to reset your password.");
			}
		}
	}
}
