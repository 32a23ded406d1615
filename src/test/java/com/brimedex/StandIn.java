package com.brimedex;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import com.brimedex.android.journal.jcrt.tab.AppConstants;
import com.brimedex.android.journal.jcrt.tab.AppUtility;
import com.brimedex.android.journal.jcrt.tab.BaseApplication;
import com.brimedex.entity.MK_Issue;
import com.brimedex.entity.server.Book;
import com.brimedex.stub.webservice.JournalWebService;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileReader;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.function.BooleanSupplier;

/** Test helpers: the web-service stand-in, waiting for the app's background work, a downloaded issue. */
public final class StandIn {

	public static JournalWebService start() throws Exception {
		// The data folder is resolved against the working directory of the test run.
		return JournalWebService.start(JournalWebService.DEFAULT_PORT, new File("stubs/webservice/data"));
	}

	/** Runs the main looper, its clock going on, until the condition holds, while background tasks go on. */
	public static void await(String what, BooleanSupplier condition) {
		// A 20 second limit: 20_000_000_000 ns.
		long end = System.nanoTime() + 20_000_000_000L;
		while (System.nanoTime() < end) {
			// Moves the paused main looper's clock 50 ms on and runs what is due, so delayed posts
			// also run.
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				// Gives real background threads time between checks.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
		fail("Timed out waiting for " + what);
	}

	/** Waits for the tasks queued on AsyncTask's serial executor, and for those that they queue in turn. */
	public static void settle() {
		// A marker runs only after everything queued before it. Tasks queued later, such as from
		// onPostExecute on the idled main looper, are caught by the next of the three rounds.
		for (int i = 0; i < 3; i++) {
			java.util.concurrent.atomic.AtomicBoolean done = new java.util.concurrent.atomic.AtomicBoolean();
			android.os.AsyncTask.SERIAL_EXECUTOR.execute(() -> done.set(true));
			await("the queued tasks", done::get);
		}
	}

	/** An issue of the stand-in's catalogue, as the issue check answers it. */
	public static MK_Issue catalogueIssue(String uid) {
		com.brimedex.entity.request.NewIssueRequest request = new com.brimedex.entity.request.NewIssueRequest();
		request.setUserIssueArray(new java.util.ArrayList<MK_Issue>());
		for (MK_Issue issue : BaseApplication.getInstance().getWebServiceObjectClient().checkForNewIssues(request).getData()
				.getNewIssue()) {
			if (issue.getUniqueIdentity().equals(uid)) {
				return issue;
			}
		}
		// The uid is not in the catalogue's answer.
		throw new AssertionError(uid);
	}

	/** The catalogue's issue uid, downloaded. */
	public static MK_Issue downloaded(String uid) throws Exception {
		return downloadIssue(catalogueIssue(uid));
	}

	/** A catalogue issue stored and downloaded as MainActivity's download task does it. */
	public static MK_Issue downloadIssue(MK_Issue issue) throws Exception {
		BaseApplication app = BaseApplication.getInstance();
		String issues = Environment.getExternalStorageDirectory() + "/" + AppConstants.APPLICATION_NAME + "/Issue/";
		try (InputStream in = new URL(issue.getZipURL()).openStream()) {
			// Replaces an earlier copy, so an issue can be downloaded again in one run.
			Files.copy(in, new File(issues + "Issue" + issue.getUniqueIdentity() + ".zip").toPath(),
					StandardCopyOption.REPLACE_EXISTING);
		}
		app.getDatabaseAdapter().insertIssue(issue);
		AppUtility.unzipIssue(issue.getUniqueIdentity());
		try (FileReader book = new FileReader(issues + "Issue" + issue.getUniqueIdentity() + "/book.json")) {
			app.getIssueManager().InsertIssueContent(new Gson().fromJson(book, Book.class), issue.getUniqueIdentity());
		}
		// The status is set last, once the issue's content is stored.
		app.getDatabaseAdapter().updateIssueWithUniqueId(issue.getUniqueIdentity(), null, 2);
		// Read back, so the result carries the fields the database holds.
		return app.getDatabaseAdapter().getIssueByUniqueIdentity(issue.getUniqueIdentity());
	}
}
