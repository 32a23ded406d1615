/*
 * Holds the app-wide singletons. onCreate stores this instance, opens the database, creates the
 * web service client and the managers, then starts the advertisement checks. Managers and adapters
 * reach all of these through the static getInstance, so it returns null until onCreate has run.
 * The logged-in user is kept as JSON in the "BrimedexPreferences" preferences: saveUser writes it,
 * and getCurrentUser and MKUtility read it back.
 */
package com.brimedex.androidlibrary;

import android.app.Application;
import android.content.SharedPreferences;

import com.brimedex.database.BrimedexDBAdapter;
import com.brimedex.entity.MKUser;
import com.brimedex.restservice.WebServiceObjectClient;
import com.google.gson.Gson;

/**
 * The library's application: one web service client, one database adapter, the managers and the
 * logged-in user, reached by the managers through getInstance().
 */
public class BrimedexApplication extends Application {

	private static BrimedexApplication instance;

	private WebServiceObjectClient wsClient;
	private BrimedexDBAdapter dbAdapter;
	private ApplicationManager applicationManager;
	private AnalyticsManager analyticsManager;
	private IssueManager issueManager;
	private AdvertisementManager advertisementManager;
	private InAppBillingManager inAppBillingManager;
	private SyncManager syncManager;

	public static BrimedexApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set before any manager is built, because SyncManager's constructor calls getInstance.
		instance = this;
		dbAdapter = new BrimedexDBAdapter(this);
		// Opened before the managers are created, so they can use the database right away.
		dbAdapter.open();
		wsClient = new WebServiceObjectClient(this);

		applicationManager = new ApplicationManager(this);
		analyticsManager = new AnalyticsManager();
		issueManager = new IssueManager(this);
		advertisementManager = new AdvertisementManager(this);
		inAppBillingManager = new InAppBillingManager(this);
		syncManager = new SyncManager(this);

		// Runs only after every manager exists.
		advertisementManager.setNewAdvertisements();
		advertisementManager.checkForNewAdvertisement();
		advertisementManager.syncAdvertisementImpressions();
	}

	public WebServiceObjectClient getWebServiceObjectClient() {
		return wsClient;
	}

	public BrimedexDBAdapter getDatabaseAdapter() {
		return dbAdapter;
	}

	public ApplicationManager getApplicaionManager() {
		return applicationManager;
	}

	public AnalyticsManager getAnalyticsManager() {
		return analyticsManager;
	}

	public IssueManager getIssueManager() {
		return issueManager;
	}

	public AdvertisementManager getAdvertisementManager() {
		return advertisementManager;
	}

	public InAppBillingManager getInAppBillingManager() {
		return inAppBillingManager;
	}

	public SyncManager getSyncManager() {
		return syncManager;
	}

	/** The logged-in user, kept in the preferences across restarts; null when nobody is logged in. */
	public MKUser getCurrentUser() {
		// Gson turns the null from a missing key into a null user.
		return new Gson().fromJson(getSharedPreferences("BrimedexPreferences", MODE_PRIVATE)
				.getString(MKConstants.MK_CURRENT_USER, null), MKUser.class);
	}

	/** Keeps the logged-in user; saveUser(null) logs out. */
	public void saveUser(MKUser user) {
		SharedPreferences.Editor editor = getSharedPreferences("BrimedexPreferences", MODE_PRIVATE).edit();
		if (user == null) {
			editor.remove(MKConstants.MK_CURRENT_USER);
		} else {
			editor.putString(MKConstants.MK_CURRENT_USER, new Gson().toJson(user));
		}
		// commit writes at once, so a getCurrentUser call right afterwards sees the change.
		editor.commit();
	}
}
