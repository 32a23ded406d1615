/*
 * Drives the login, sign-up, password-reset and profile screens as a user would, each test against
 * a JournalWebService started in start and stopped in stop. Accounts are created straight through
 * the client, so every test begins from a known user. Screens are built with Robolectric, typed
 * into and clicked. Checks the screen makes at once are read with message, and outcomes that wait
 * on a server answer are polled with StandIn.await. Results are checked in the current user, the
 * local database and the server.
 */
package com.brimedex.android.journal.jcrt.tab;

import static com.brimedex.StandIn.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.brimedex.StandIn;
import com.brimedex.androidlibrary.MKConstants;
import com.brimedex.database.BrimedexDBAdapter;
import com.brimedex.entity.MKUser;
import com.brimedex.entity.MK_Bookmark;
import com.brimedex.entity.request.UserSignUpRequest;
import com.brimedex.restservice.WebServiceObjectClient;
import com.brimedex.stub.webservice.JournalWebService;

import java.io.File;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The account screens' jobs, through the real activities and fragments against the web-service stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

	private JournalWebService service;
	private BaseApplication app;
	private BrimedexDBAdapter db;
	private WebServiceObjectClient client;

	@Before
	public void start() throws Exception {
		// The server must be up before any screen or client call. app, db and client come from the
		// one application instance the screens also use.
		service = StandIn.start();
		app = BaseApplication.getInstance();
		db = app.getDatabaseAdapter();
		client = app.getWebServiceObjectClient();
	}

	@After
	public void stop() {
		// The background tasks the screens queued are let finish first, so none of them calls a
		// stopped server.
		StandIn.settle();
		service.stop();
	}

	/**
	 * Creates the account on the server only, leaving the database and the current user untouched.
	 * Code 0 is success, so a taken name fails here. The name and phone set below are what the
	 * profile tests read back.
	 */
	private void signUp(String userName, String password) {
		MKUser user = new MKUser();
		user.setUserName(userName);
		user.setPassword(password);
		user.setFirstName("Ada");
		user.setLastName("Lovelace");
		user.setPhoneNumber(5550100);
		UserSignUpRequest request = new UserSignUpRequest();
		request.setUser(user);
		assertEquals(0, client.signUpUser(request).getResponseCode());
	}

	private MKUser loggedIn(String userName, String password) {
		signUp(userName, password);
		// The password goes as MD5 hex, the form the web service takes. saveUser then makes this
		// user the one the screens see as logged in.
		MKUser user = client.loginUser(userName, AppUtility.getMD5ForString(password), AppConstants.APP_ID, 2).getData();
		app.saveUser(user);
		return user;
	}

	/** The view of the fragment shown on top. */
	private static View top(Activity activity) {
		ViewGroup content = activity.findViewById(android.R.id.content);
		// The fragment added last is the content view's last child, the one on top.
		return content.getChildAt(content.getChildCount() - 1);
	}

	private static void type(View screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	private static void click(View screen, int id) {
		screen.findViewById(id).performClick();
		// Idling runs what the click posted to the main thread, such as a fragment swap or a
		// message, before the caller looks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The text of the message (Crouton) in a screen's notification bar. */
	private static String message(View screen) {
		// Idle first, so a message posted by the click is already in the bar; an empty bar gives
		// "".
		shadowOf(Looper.getMainLooper()).idle();
		return texts(screen.findViewById(R.id.rlNotificationBar));
	}

	private static String texts(View view) {
		// A TextView, buttons included, gives its text; a group gives its children's texts in
		// order; any other view gives "".
		if (view instanceof TextView) {
			return ((TextView) view).getText().toString();
		}
		StringBuilder all = new StringBuilder();
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			all.append(texts(((ViewGroup) view).getChildAt(i)));
		}
		return all.toString();
	}

	private static void awaitMessage(View screen, String text) {
		// For messages that appear only after a server answer; polled until they match or the
		// await times out.
		await("the message " + text, () -> message(screen).equals(text));
	}

	@Test
	public void loginChecksItsFieldsAndAWrongPasswordShowsTheError() {
		signUp("reader@example.org", "secret1");
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		View screen = top(login);

		type(screen, R.id.etUsername, "");
		// The empty-field checks answer at once, without a request, so the message is read
		// directly and the progress bar stays invisible.
		click(screen, R.id.btnLogIn);
		assertEquals("Please enter your username.", message(screen));
		type(screen, R.id.etUsername, "reader@example.org");
		type(screen, R.id.etPassword, "");
		click(screen, R.id.btnLogIn);
		assertEquals("Please enter your password.", message(screen));
		assertEquals(View.INVISIBLE, screen.findViewById(R.id.pbProgress).getVisibility());

		type(screen, R.id.etPassword, "wrong-one");
		click(screen, R.id.btnLogIn);
		// The wrong password shows the text for code 2, and the failed login must leave no current
		// user.
		awaitMessage(screen, "The password is not correct.");
		assertNull(app.getCurrentUser());
	}

	@Test
	public void aGoodLoginSavesTheUserForTheLibraryAndItsBookmarksSync() {
		signUp("reader@example.org", "secret1");
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		View screen = top(login);
		type(screen, R.id.etUsername, "reader@example.org");
		type(screen, R.id.etPassword, "secret1");
		click(screen, R.id.btnLogIn);
		awaitMessage(screen, "Login successful.");
		assertEquals("reader@example.org", app.getCurrentUser().getUserName());
		assertEquals("reader@example.org", db.getDefaultUser().getUserName());
		// Two seconds of main-thread time run before the finish is checked, letting any posted or
		// delayed finish happen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(login.isFinishing());

		ActivityController<LoginActivity> again = Robolectric.buildActivity(LoginActivity.class).setup();
		View second = top(again.get());
		type(second, R.id.etUsername, "reader@example.org");
		type(second, R.id.etPassword, "secret1");
		click(second, R.id.btnLogIn);
		awaitMessage(second, "Login successful.");
		// The second login screen is destroyed right after its success. The next two seconds run
		// whatever it left pending, and an exception there fails the test.
		again.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

		MK_Bookmark bookmark = new MK_Bookmark();
		bookmark.setChapterId("10011");
		bookmark.setBookmarkType(MKConstants.BOOKMARK_CHAPTER);
		bookmark.setIssueUniqueIdentity("1001");
		bookmark.setStatus(1);
		// This bookmark is stored with status 1 and no user. With a user logged in, the library
		// shows PROFILE, and the sync leaves a server bookmark carrying that user's id.
		db.insertBookmark(bookmark);
		MainActivity library = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals("PROFILE", MainActivityTest.text(library, R.id.btnLogin));
		await("the bookmarks synced", () -> db.getServerBookmark() != null);
		assertEquals(app.getCurrentUser().getUserId(), db.getServerBookmark().getUserId());
	}

	@Test
	public void loggingInAsAnotherUserThanTheDevicesAsksToDeregisterAndYesClearsTheDevice() throws Exception {
		signUp("reader@example.org", "secret1");
		// The device is recorded as another user's, which makes the login below ask to deregister.
		// The issue and bookmark give that step something to clear.
		db.insertDefaultUser("colleague@example.org", "user-0");
		StandIn.downloaded("1001");
		MK_Bookmark bookmark = new MK_Bookmark();
		bookmark.setChapterId("10011");
		bookmark.setBookmarkType(MKConstants.BOOKMARK_CHAPTER);
		bookmark.setIssueUniqueIdentity("1001");
		bookmark.setStatus(1);
		bookmark.setVisibility(1);
		db.insertBookmark(bookmark);
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		View screen = top(login);
		type(screen, R.id.etUsername, "reader@example.org");
		type(screen, R.id.etPassword, "secret1");
		click(screen, R.id.btnLogIn);
		// The question comes only after the server accepts the login, so it is awaited.
		await("the question", () -> ShadowAlertDialog.getLatestDialog() != null);

		AlertDialog question = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("Deregister Device", shadowOf(question).getTitle().toString());
		question.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		// Yes makes the new user the default and current user, and removes every issue, every
		// bookmark and issue 1001's unzipped folder.
		assertEquals("reader@example.org", db.getDefaultUser().getUserName());
		assertEquals("reader@example.org", app.getCurrentUser().getUserName());
		assertTrue(db.getAllUserIssues().isEmpty());
		assertTrue(db.selectAllUserBookmarks().isEmpty());
		assertFalse(new File(Environment.getExternalStorageDirectory(), "JCRT/Issue/Issue1001").exists());
	}

	@Test
	public void signUpChecksItsFieldsRefusesATakenNameAndCreatesAUserWhoCanLogIn() {
		signUp("taken@example.org", "secret1");
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Sign-up opens as a new fragment on top, so the screen is looked up again.
		click(top(login), R.id.btnSignUp);
		View screen = top(login);
		assertEquals("", ((EditText) screen.findViewById(R.id.etUsername)).getText().toString());

		type(screen, R.id.etUsername, "new@example.org");
		type(screen, R.id.etPassword, "short");
		// "short" has five characters, one under the minimum. This check and the mismatch below
		// are caught before any request.
		type(screen, R.id.etVerifyPassword, "short");
		click(screen, R.id.btnCreateAccount);
		assertEquals("Password should be minimum 6 characters long.", message(screen));
		type(screen, R.id.etPassword, "secret2");
		type(screen, R.id.etVerifyPassword, "secret3");
		click(screen, R.id.btnCreateAccount);
		assertEquals("Passwords do not match.", message(screen));

		type(screen, R.id.etUsername, "taken@example.org");
		// The password field still holds secret2, so only the verify field is set; the taken name
		// then fails at the server.
		type(screen, R.id.etVerifyPassword, "secret2");
		click(screen, R.id.btnCreateAccount);
		awaitMessage(screen, "This user name is already taken.");

		type(screen, R.id.etUsername, "new@example.org");
		click(screen, R.id.btnCreateAccount);
		await("the second step", () -> screen.findViewById(R.id.llCompleteSignUp).getVisibility() == View.VISIBLE);
		type(screen, R.id.etFirstName, "");
		click(screen, R.id.btnCompleteSignUp);
		assertEquals("Enter your firstname.", message(screen));
		type(screen, R.id.etFirstName, "Grace");
		type(screen, R.id.etLastName, "Hopper");
		// A space makes the phone invalid, while a leading plus with digits is accepted.
		type(screen, R.id.etPhone, "555 0100");
		click(screen, R.id.btnCompleteSignUp);
		assertEquals("Enter a valid phone number.", message(screen));
		type(screen, R.id.etPhone, "+15550100");
		click(screen, R.id.btnCompleteSignUp);
		awaitMessage(screen, "Thank you for creating account.\nPlease login.");

		// The account must log in with secret2, the password typed on the first step.
		assertEquals(0, client.loginUser("new@example.org", AppUtility.getMD5ForString("secret2"), AppConstants.APP_ID, 2)
				.getResponseCode());
	}

	@Test
	public void forgotPasswordForAKnownAndAnUnknownUser() {
		signUp("reader@example.org", "secret1");
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(top(login), R.id.btnForgotPassword);
		View screen = top(login);

		type(screen, R.id.etEmail, "reader@example.org");
		click(screen, R.id.btnResetPassword);
		// A known user gets the temporary-password notice; an unknown one gets the code 1 text.
		awaitMessage(screen, "We have sent you temporary password. \nPlease check your registered email.");
		type(screen, R.id.etEmail, "nobody@example.org");
		click(screen, R.id.btnResetPassword);
		awaitMessage(screen, "This user name is not registered.");
	}

	@Test
	public void theProfileShowsTheServersDataTogglesEmailPreferenceAndLogsOut() {
		MKUser user = loggedIn("reader@example.org", "secret1");
		Activity profile = Robolectric.buildActivity(UserProfileActivity.class).setup().get();
		View screen = top(profile);
		await("the profile", () -> app.getCurrentUser().getEmailNotification() == 1);
		shadowOf(Looper.getMainLooper()).idle();
		// The two spaces come between the first and the last name; the phone is signUp's number,
		// shown as text.
		assertEquals("Ada  Lovelace", ((TextView) screen.findViewById(R.id.tvName)).getText().toString());
		assertEquals("5550100", ((TextView) screen.findViewById(R.id.tvPhone)).getText().toString());

		Switch email = screen.findViewById(R.id.switchEmailNotifications);
		// Unchecking the switch alone sends the change, so both the current user and the server
		// must read 0.
		email.setChecked(false);
		await("the email preference", () -> app.getCurrentUser().getEmailNotification() == 0);
		assertEquals(0, client.getUserProfile(user.getUserId(), user.getAuthenticationToken()).getData().getEmailNotification());

		click(screen, R.id.btnLogout);
		await("the logout", () -> app.getCurrentUser() == null);
		assertTrue(profile.isFinishing());
		// After logout, the server refuses the old token with BAD_TOKEN.
		assertEquals(JournalWebService.BAD_TOKEN,
				client.getUserProfile(user.getUserId(), user.getAuthenticationToken()).getResponseCode());
	}

	@Test
	public void aFailedDeregisterLeavesAPlainLogoutPlain() {
		MKUser user = loggedIn("reader@example.org", "secret1");
		// The user is also made the device's default, which must survive to the end.
		db.insertDefaultUser("reader@example.org", user.getUserId());
		Activity profile = Robolectric.buildActivity(UserProfileActivity.class).setup().get();
		// Lets the screen's queued opening requests finish with the still-valid token.
		StandIn.settle();
		// This revokes the token on the server, so the deregister made with it fails, and the
		// current user stays.
		client.logoutUser(user.getAuthenticationToken());
		click(top(profile), R.id.btnDeregister);
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		StandIn.settle();
		assertEquals("reader@example.org", app.getCurrentUser().getUserName());

		// A fresh token lets the plain logout succeed, and that logout leaves the default user in
		// place.
		app.saveUser(client.loginUser("reader@example.org", AppUtility.getMD5ForString("secret1"), AppConstants.APP_ID, 2).getData());
		click(top(profile), R.id.btnLogout);
		await("the logout", () -> app.getCurrentUser() == null);
		assertTrue(profile.isFinishing());
		assertEquals("reader@example.org", db.getDefaultUser().getUserName());
	}

	@Test
	public void editProfileSavesPersonalInfoAndChangesThePassword() {
		MKUser user = loggedIn("reader@example.org", "secret1");
		Activity profile = Robolectric.buildActivity(UserProfileActivity.class).setup().get();
		StandIn.settle();
		View profileScreen = top(profile);
		click(profileScreen, R.id.btnEditPersonalInfo);
		View screen = top(profile);
		assertEquals("Ada", ((EditText) screen.findViewById(R.id.etFirstName)).getText().toString());

		type(screen, R.id.etFirstName, "Augusta");
		type(screen, R.id.etPhone, "555-0199");
		click(screen, R.id.btnSavePersonalInfo);
		// A dash makes the phone invalid; plain digits are accepted.
		assertEquals("Please enter a valid phone number.", message(screen));
		type(screen, R.id.etPhone, "5550199");
		click(screen, R.id.btnSavePersonalInfo);
		awaitMessage(screen, "You have successfully updated your personal information.");
		assertEquals("Augusta", app.getCurrentUser().getFirstName());
		// The profile screen underneath updates too, and the server stores the phone as the number
		// 5550199.
		assertEquals("Augusta  Lovelace", ((TextView) profileScreen.findViewById(R.id.tvName)).getText().toString());
		assertEquals(5550199, client.getUserProfile(user.getUserId(), user.getAuthenticationToken()).getData().getPhoneNumber());

		type(screen, R.id.etOldPassword, "secret1");
		type(screen, R.id.etNewPassword, "secret9");
		type(screen, R.id.etVerifyNewPassword, "secret9");
		click(screen, R.id.btnUpdatePassword);
		awaitMessage(screen, "You have successfully updated your password.");
		// The old password now gets WRONG_PASSWORD, and the new one logs in.
		assertEquals(JournalWebService.WRONG_PASSWORD,
				client.loginUser("reader@example.org", AppUtility.getMD5ForString("secret1"), AppConstants.APP_ID, 2).getResponseCode());
		assertEquals(0, client.loginUser("reader@example.org", AppUtility.getMD5ForString("secret9"), AppConstants.APP_ID, 2)
				.getResponseCode());

		// Each pass starts one request and then cancels at once. The settle lets the answer arrive
		// after the editor has gone, and the test fails if that late answer throws. The first pass
		// still saves Ada.
		for (int button : new int[] { R.id.btnSavePersonalInfo, R.id.btnUpdatePassword }) {
			click(profileScreen, R.id.btnEditPersonalInfo);
			View left = top(profile);
			type(left, R.id.etFirstName, "Ada");
			type(left, R.id.etOldPassword, "secret9");
			type(left, R.id.etNewPassword, "secret8");
			type(left, R.id.etVerifyNewPassword, "secret8");
			// performClick does not idle, so the cancel comes before anything the request posted
			// to the main thread.
			left.findViewById(button).performClick();
			click(left, R.id.btnCancel);
			StandIn.settle();
		}
		assertEquals("Ada", app.getCurrentUser().getFirstName());
	}
}
