/*
 * Records in-app purchase events locally and later uploads them. createInAppBillingImpression
 * builds one impression from the purchase details plus the app id, the current user, and device
 * and OS data. It marks the impression unsynced (status 0) and inserts it into the database.
 * SyncIABImpression, started by syncIABImpression, sends every impression the database returns as
 * unsynced in one request. It sets status 1 on each one the server lists as recorded; unlisted
 * ones stay at 0 and are sent again next time.
 */
package com.brimedex.androidlibrary;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;

import com.brimedex.database.BrimedexDBAdapter;
import com.brimedex.entity.MKUser;
import com.brimedex.entity.inappbilling.InAppBillingImpressionSyncRequest;
import com.brimedex.entity.inappbilling.InAppBillingImpressionSyncResponse;
import com.brimedex.entity.inappbilling.MK_InAppBillingImpression;
import com.brimedex.restservice.WebServiceObjectClient;

import java.util.List;

public class InAppBillingManager {

	private WebServiceObjectClient wsClient;
	private BrimedexDBAdapter dbAdapter;
	private BrimedexApplication app;
	private Context context;
	String app_id = "";
	/**
	 * Read once in the constructor; app_id is null and app_mode 0 when the preferences lack them.
	 */
	int app_mode = 0;

	public InAppBillingManager(Context ctx) {
		app = BrimedexApplication.getInstance();
		wsClient = app.getWebServiceObjectClient();
		dbAdapter = app.getDatabaseAdapter();
		context = ctx;
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"BrimedexPreferences", Context.MODE_PRIVATE);
		app_id = sharedPreferences.getString(MKConstants.MK_APP_ID, null);
		app_mode = sharedPreferences.getInt(MKConstants.MK_APP_MODE,
				0);
	}

	public void createInAppBillingImpression(String orderId, String productId,
			long purchaseTime, int purchaseState, String purchaseToken,
			String issueUniqueIdentity) {

		MKUser currentUser = app.getCurrentUser();

		MK_InAppBillingImpression abImpression = new MK_InAppBillingImpression();
		// A fresh UUID on each call gives every impression its own entry id, so repeated calls for
		// the same order create separate records.
		abImpression.setEntryId(MKUtility.getUUID());
		abImpression.setOrderId(orderId);
		abImpression.setProductId(productId);
		abImpression.setPurchaseState(purchaseState);
		abImpression.setPurchaseToken(purchaseToken);
		abImpression.setPurchaseTime(purchaseTime);
		abImpression.setIssueUniqueIdentity(issueUniqueIdentity);
		abImpression.setApplicationId(app_id);
		abImpression
				.setUserId((currentUser != null) ? currentUser.getUserId()
						: null);
		abImpression.setDeviceUUID(Build.SERIAL + "");
		abImpression.setDeviceType(2);
		abImpression.setDevice(android.os.Build.MANUFACTURER + " "
				+ android.os.Build.MODEL);
		abImpression.setOsVersion("Android " + android.os.Build.VERSION.RELEASE);
		abImpression.setCountry("");
		abImpression.setMode(app_mode);
		// Status 0 marks the impression as not yet uploaded, which is what the sync task selects
		// on.
		abImpression.setSyncStatus(0);
		abImpression
				.setImpressionTimestamp(System.currentTimeMillis() / 1000);
		dbAdapter.insertInAppBillingImpression(abImpression);
	}

	public void syncIABImpression() {
		new SyncIABImpression().execute();
	}

	class SyncIABImpression extends AsyncTask<Void, Void, Integer> {

		private final static String tag = "SyncIABImpression";

		@Override
		protected Integer doInBackground(Void... params) {
			List<MK_InAppBillingImpression> asyncImpressions = dbAdapter
					.selectAllAsyncInAppBillingImpressions();
			// With no unsynced impressions the task returns without contacting the server.
			if (asyncImpressions.size() != 0) {
				// Generate request and make synchronization call to server/web
				MKUser currentUser = app.getCurrentUser();
				InAppBillingImpressionSyncRequest abImpressionSyncRequest = new InAppBillingImpressionSyncRequest();
				abImpressionSyncRequest
						.setUserId((currentUser != null) ? currentUser
								.getUserId() : null);
				abImpressionSyncRequest
						.setAuthenticationToken((currentUser != null) ? currentUser
								.getAuthenticationToken() : null);
				abImpressionSyncRequest
						.setAsyncInAppBillingImpressions(asyncImpressions);
				InAppBillingImpressionSyncResponse abImpressionSyncResponse = wsClient
						.synInAppBillingImpression(abImpressionSyncRequest);
				// Statuses change only when a response arrives with code 0; a null response or any
				// other code leaves every impression at 0 for a later sync.
				if (abImpressionSyncResponse != null
						&& abImpressionSyncResponse.getResponseCode() == 0) {
					// Only impressions the server reports as recorded are set to 1, so a partial
					// acceptance leaves the rest queued.
					for (MK_InAppBillingImpression inAppBillingImpression : abImpressionSyncResponse
							.getRecordedImpressions()) {
						// Update the impression status to sync for all those
						// impression on server that has been recorded
						dbAdapter
								.updateIABImpressionSyncStatus(
										inAppBillingImpression,
										1);
					}
				}
			}
			return null;
		}
	}

}
