/*
 * Runs WebServiceObjectClient over HTTP against a JournalWebService that is built new from
 * stubs/webservice/data before each test and stopped after it, so each test starts with no users,
 * tokens or recorded impressions. The tests cover three flows. The first is the issue check, from
 * an empty device to a stopped server. The second goes from sign-up through login to the
 * token-guarded profile. The third syncs an article impression from the app database and marks it
 * as synced using the server's echo.
 */
package com.brimedex.restservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.brimedex.database.BrimedexDBAdapter;
import com.brimedex.entity.MKUser;
import com.brimedex.entity.MK_Issue;
import com.brimedex.entity.impression.MK_ArticleImpression;
import com.brimedex.entity.request.NewIssueRequest;
import com.brimedex.entity.request.SyncArticleImpressionRequest;
import com.brimedex.entity.request.UserSignUpRequest;
import com.brimedex.entity.response.NewIssueResponse;
import com.brimedex.entity.response.SyncArticleImpressionResponse;
import com.brimedex.entity.response.UserLoginResponse;
import com.brimedex.stub.webservice.JournalWebService;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The REST client against the web-service stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WebServiceObjectClientTest {

	private JournalWebService service;
	private WebServiceObjectClient client;

	@Before
	public void start() throws Exception {
		service = JournalWebService.start(JournalWebService.DEFAULT_PORT, new File("stubs/webservice/data"));
		client = new WebServiceObjectClient(RuntimeEnvironment.getApplication());
	}

	@After
	public void stop() {
		service.stop();
	}

	/**
	 * The server's answer depends only on the held list, whose uniqueIdentity and version it
	 * compares with its catalogue.
	 */
	private NewIssueResponse check(ArrayList<MK_Issue> held) {
		NewIssueRequest request = new NewIssueRequest();
		request.setDeviceType(2);
		request.setMode(1);
		request.setUserIssueArray(held);
		return client.checkForNewIssues(request);
	}

	@Test
	public void newIssuesAreFoundThenNoneOnceHeldAndAnOlderVersionIsReportedUpdated() {
		NewIssueResponse first = check(new ArrayList<MK_Issue>());
		assertEquals(0, first.getResponseCode());
		assertEquals(3, first.getData().getNewIssue().size());
		assertTrue(first.getData().getNewIssue().get(0).getZipURL().startsWith("http://localhost:8089/files/Issue"));

		// Holding every issue just received, at the catalogue's version, leaves nothing new and
		// nothing older.
		ArrayList<MK_Issue> held = new ArrayList<MK_Issue>(first.getData().getNewIssue());
		NewIssueResponse second = check(held);
		assertTrue(second.getData().getNewIssue().isEmpty());
		assertTrue(second.getData().getUpdated().isEmpty());

		// held keeps the response's own issue objects. The server compares versions as floats, so
		// 1.0 below the catalogue's 1.1 lists the issue as updated.
		held.get(0).setVersion("1.0");
		NewIssueResponse third = check(held);
		assertEquals(1, third.getData().getUpdated().size());
		assertEquals("1.1", third.getData().getUpdated().get(0).getVersion());

		// With the server stopped, the client answers null rather than throwing.
		service.stop();
		assertNull(check(held));
	}

	/**
	 * Gives lower-case 32-digit hex, as the server computes it; %032x keeps the leading zeros that
	 * BigInteger drops. The server compares this login digest, ignoring case, with the one it
	 * stored from the plain sign-up password.
	 */
	static String md5(String text) throws Exception {
		return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))));
	}

	@Test
	public void signUpThenLoginThenProfileAndAWrongPasswordIsRefused() throws Exception {
		MKUser user = new MKUser();
		user.setUserName("reader+jcrt@example.org");
		user.setPassword("secret1");
		user.setFirstName("Łucja");
		user.setLastName("Lovelace");
		UserSignUpRequest signUp = new UserSignUpRequest();
		signUp.setApplicationId("JCRT");
		signUp.setUser(user);
		assertEquals(0, client.checkIfUserExistsOrNot("JCRT", "reader+jcrt@example.org").getResponseCode());
		assertEquals(0, client.signUpUser(signUp).getResponseCode());
		assertEquals(JournalWebService.USER_NAME_TAKEN, client.checkIfUserExistsOrNot("JCRT", "reader+jcrt@example.org").getResponseCode());
		assertEquals(JournalWebService.USER_NAME_TAKEN, client.signUpUser(signUp).getResponseCode());

		// A wrong password and an unknown name give different codes.
		assertEquals(JournalWebService.WRONG_PASSWORD,
				client.loginUser("reader+jcrt@example.org", md5("wrong"), "JCRT", 2).getResponseCode());
		assertEquals(JournalWebService.UNKNOWN_USER,
				client.loginUser("nobody@example.org", md5("secret1"), "JCRT", 2).getResponseCode());

		// Each login mints a new random token, and the server finds the profile below by that
		// token alone.
		UserLoginResponse login = client.loginUser("reader+jcrt@example.org", md5("secret1"), "JCRT", 2);
		assertEquals(0, login.getResponseCode());
		MKUser loggedIn = login.getData();
		assertNotNull(loggedIn.getAuthenticationToken());
		MKUser profile = client.getUserProfile(loggedIn.getUserId(), loggedIn.getAuthenticationToken()).getData();
		assertEquals("Lovelace", profile.getLastName());
		assertEquals("Łucja", profile.getFirstName());
		// A token the server never issued gives BAD_TOKEN.
		assertEquals(JournalWebService.BAD_TOKEN, client.getUserProfile(loggedIn.getUserId(), "forged").getResponseCode());
	}

	@Test
	public void anImpressionSyncAnswersWhatItRecordedSoItIsMarkedSynced() {
		BrimedexDBAdapter db = new BrimedexDBAdapter(RuntimeEnvironment.getApplication());
		db.open();
		MK_ArticleImpression impression = new MK_ArticleImpression();
		// The server records and echoes only impressions that carry a txId or an entryId.
		impression.setTxId("tx-1");
		impression.setTimeSpent(30);
		db.insertArticleImpression(impression);

		SyncArticleImpressionRequest request = new SyncArticleImpressionRequest();
		request.setAsyncArticleImpressions(db.selectAllArticleImpressions(0));
		request.setAsyncArticleLinkImpressions(db.selectAllArticleLinkImpressions(0));
		request.setAsyncArticleVideoImpressions(db.selectAllArticleVideoImpressions(0));
		SyncArticleImpressionResponse response = client.synArticleImpression(request);
		// Only what the server echoed is marked synced; skipped rows stay at status 0 for the next
		// sync.
		for (MK_ArticleImpression recorded : response.getRecordedImpressions()) {
			db.updateArticleImpressionSyncStatus(recorded, 1);
		}

		assertTrue(db.selectAllArticleImpressions(0).isEmpty());
		assertEquals("tx-1", service.recorded("article").get(0).get("txId").getAsString());
	}
}
