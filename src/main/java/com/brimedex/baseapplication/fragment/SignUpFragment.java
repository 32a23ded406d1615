/*
 * Runs a two-step sign-up on one screen. The first layout takes username and password, checks them
 * locally and asks the server through UserExistsOrNotTask whether the username can be used;
 * response code 0 swaps in the second layout. The second step checks names and phone, builds an
 * MKUser inside a UserSignUpRequest and sends it with SignUpUserTask; on success it shows a
 * message, waits three seconds and pops two back-stack entries. Messages appear as Crouton notices
 * in rlNotificationBar, and Back steps from the second layout to the first before leaving the
 * screen.
 */
package com.brimedex.baseapplication.fragment;

import android.app.Fragment;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.brimedex.android.journal.jcrt.tab.AppConstants;
import com.brimedex.android.journal.jcrt.tab.AppUtility;
import com.brimedex.android.journal.jcrt.tab.BaseApplication;
import com.brimedex.android.journal.jcrt.tab.R;
import com.brimedex.entity.MKUser;
import com.brimedex.entity.request.UserSignUpRequest;
import com.brimedex.entity.response.ServiceResponse;
import com.brimedex.restservice.WebServiceObjectClient;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

public class SignUpFragment extends Fragment implements View.OnClickListener {

	private WebServiceObjectClient wsClient;
	private BaseApplication brimedexApp;

	/**
	 * Exactly one of these layouts is visible at a time; onClick and UserExistsOrNotTask switch
	 * between them.
	 */
	private LinearLayout llCreateAccount, llCompleteSignUp;

	// Create Account Layout
	private EditText etUsername, etPassword, etVerifyPassword;

	// Complete Sign Up Layout
	private EditText etFirstName, etLastName, etPhone;

	private Button btnCreateAccount, btnCompleteSignUp, btnBack;

	private RelativeLayout rlNotificationBar;

	private ProgressBar pbProgress;

	public SignUpFragment() {
		super();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		brimedexApp = (BaseApplication) getActivity().getApplication();
		wsClient = brimedexApp.getWebServiceObjectClient();

		View view = null;
		view = inflater.inflate(R.layout.fragment_signup_view, container, false);

		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		llCreateAccount = (LinearLayout) view
				.findViewById(R.id.llCreateAccount);
		llCompleteSignUp = (LinearLayout) view
				.findViewById(R.id.llCompleteSignUp);
		rlNotificationBar = (RelativeLayout) view
				.findViewById(R.id.rlNotificationBar);
		pbProgress = (ProgressBar) view.findViewById(R.id.pbProgress);

		// Create Account Layout
		etUsername = (EditText) view.findViewById(R.id.etUsername);
		etPassword = (EditText) view.findViewById(R.id.etPassword);
		etVerifyPassword = (EditText) view.findViewById(R.id.etVerifyPassword);

		// Complete Sign Up Layout
		etFirstName = (EditText) view.findViewById(R.id.etFirstName);
		etLastName = (EditText) view.findViewById(R.id.etLastName);
		etPhone = (EditText) view.findViewById(R.id.etPhone);

		btnCreateAccount = (Button) view.findViewById(R.id.btnCreateAccount);
		btnCompleteSignUp = (Button) view.findViewById(R.id.btnCompleteSignUp);
		btnBack = (Button) view.findViewById(R.id.btnBack);

		btnCreateAccount.setOnClickListener(this);
		btnCompleteSignUp.setOnClickListener(this);
		btnBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		if (v == btnCreateAccount) {
			String username, password, verifyPassword;

			username = etUsername.getText().toString().trim();
			password = etPassword.getText().toString().trim();
			verifyPassword = etVerifyPassword.getText().toString().trim();

			// Checks run in order and the first failure shows its message and stops. Values are
			// trimmed first, so "  abc  " counts as 3 characters and fails the 6-character
			// minimum.
			if (username.isEmpty()) {
				showUserAlert("Please enter your username.");
				return;
			}
			if (password.isEmpty()) {
				showUserAlert("Please enter your password.");
				return;
			}

			if (password.length() < 6) {
				showUserAlert("Password should be minimum 6 characters long.");
				return;
			}

			if (verifyPassword.isEmpty()) {
				showUserAlert("Please verify your password.");
				return;
			}

			if (!verifyPassword.equals(password)) {
				showUserAlert("Passwords do not match.");
				return;
			}

			// Old notices are dismissed before the network step so only the result's message
			// remains.
			Crouton.cancelAllCroutons();

			if (AppUtility.isNetworkAvailable(getActivity())) {
				// Parameter order, application id then username, matches params[0] and params[1]
				// in UserExistsOrNotTask.
				new UserExistsOrNotTask().execute(AppConstants.APP_ID,
						username);
			} else {
				showUserInfoMessage("No Active Internet Connection.");
			}
		} else if (v == btnCompleteSignUp) {
			String username, password, verifyPassword, firstName, lastName, phone;

			// The username and password were validated in the first step and are read again here
			// without being rechecked.
			username = etUsername.getText().toString().trim();
			password = etPassword.getText().toString().trim();
			verifyPassword = etVerifyPassword.getText().toString().trim();
			firstName = etFirstName.getText().toString().trim();
			lastName = etLastName.getText().toString().trim();
			phone = etPhone.getText().toString().trim();

			if (firstName.isEmpty()) {
				showUserAlert("Enter your firstname.");
				return;
			}
			if (lastName.isEmpty()) {
				showUserAlert("Enter your lastname.");
				return;
			}
			// Accepts an empty string or an optional leading plus followed by 1 to 18 digits:
			// "+4412345" passes, "12-34" fails.
			if (!phone.matches("(\\+?\\d{1,18})?")) {
				showUserAlert("Enter a valid phone number.");
				return;
			}

			Crouton.cancelAllCroutons();

			if (AppUtility.isNetworkAvailable(getActivity())) {

				MKUser mkUser = new MKUser();
				mkUser.setFirstName(firstName);
				mkUser.setLastName(lastName);
				// An empty phone becomes 0, which the profile screen shows as not provided.
				// Long.parseLong accepts the leading plus, and the 18-digit cap keeps the value
				// under Long.MAX_VALUE, for example 999999999999999999 is below
				// 9223372036854775807.
				mkUser.setPhoneNumber(phone.isEmpty() ? 0 : Long
						.parseLong(""+phone));
				mkUser.setUserName(username);
				mkUser.setPassword(password);
				mkUser.setUserType(1);
				mkUser.setActive(1);

				UserSignUpRequest signUpRequest = new UserSignUpRequest();
				
				signUpRequest.setUser(mkUser);
				signUpRequest.setApplicationId(AppConstants.APP_ID);
				// signup task
				new SignUpUserTask().execute(signUpRequest);
			} else {
				showUserInfoMessage("No Active Internet Connection.");
			}
		} else if (v == btnBack) {

			// Back first returns from the second layout to the first; only from the first layout
			// does it leave the fragment.
			if (llCompleteSignUp.getVisibility() == View.VISIBLE) {
				llCompleteSignUp.setVisibility(View.GONE);
				llCreateAccount.setVisibility(View.VISIBLE);
			} else {
				getFragmentManager().popBackStack();
			}
		}
	}

	private void showUserAlert(String message) {
		// Both message helpers return early when the fragment is detached, since a task can finish
		// after the user has left.
		if (!isAdded()) {
			return; // the screen was left before the answer came
		}
		Crouton.cancelAllCroutons();

		// The string concatenation turns a null message into the text "null" instead of passing
		// null.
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
	 * Check asynchronously whether the username can be used for a new
	 * account. On success the complete sign up layout is shown.
	 * 
	 * ----------------------- INPUT PARAMETERS ----------------------
	 * 
	 * application id , username
	 */
	private class UserExistsOrNotTask extends
			AsyncTask<String, Void, Integer> {
		private ServiceResponse response;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			pbProgress.setVisibility(ProgressBar.VISIBLE);
		}

		@Override
		protected Integer doInBackground(String... params) {

			response = wsClient.checkIfUserExistsOrNot(params[0], params[1]);
			return null;
		}

		@Override
		protected void onPostExecute(final Integer result) {
			super.onPostExecute(result);

			pbProgress.setVisibility(ProgressBar.INVISIBLE);

			if (response != null) {
				// Code 0 means the username may be used; other codes are turned into text by
				// AppUtility.getErrorMessage.
				if (response.getResponseCode() == 0) {
					// show sign up
					llCompleteSignUp.setVisibility(View.VISIBLE);
					llCreateAccount.setVisibility(View.GONE);
				} else {
					showUserAlert(AppUtility.getErrorMessage(response
							.getResponseCode()));
				}
			} else {
				// A null response means the call itself produced no answer.
				showUserAlert("Failed to check username availibilty.");
			}
		}
	}

	/**
	 * Attempt to SignUp user asynchronously.
	 */
	private class SignUpUserTask extends
			AsyncTask<UserSignUpRequest, Void, Integer> {
		private ServiceResponse response;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			pbProgress.setVisibility(ProgressBar.VISIBLE);
		}

		@Override
		protected Integer doInBackground(UserSignUpRequest... params) {

			response = wsClient.signUpUser(params[0]);
			return null;
		}

		@Override
		protected void onPostExecute(final Integer result) {
			super.onPostExecute(result);

			pbProgress.setVisibility(ProgressBar.INVISIBLE);

			if (response != null) {
				if (response.getResponseCode() == 0) {
					showUserInfoMessage("Thank you for creating account.\nPlease login.");

					// Go back to the login screen after a short delay.
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							if (isAdded()) {
								getFragmentManager().popBackStack();
								getFragmentManager().popBackStack();
							}
						}
					}, 3000);

				} else {
					showUserAlert(AppUtility.getErrorMessage(response
							.getResponseCode()));
				}
			} else {
				showUserAlert("Failed To Create Account.");
			}
		}

	}

}
