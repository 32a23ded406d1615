/*
 * Wraps the billing store behind listener callbacks. startSetup records whether billing is
 * supported, and queryInventory throws until that is true. launchPurchaseFlow saves a request code
 * and listener, then passes the store's answer straight to handleActivityResult, which checks and
 * clears them. Every callback runs before the call that started it returns.
 */
package com.brimedex.inappbilling.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.android.vending.billing.InAppBillingStore;

import org.json.JSONException;

import java.util.List;

/**
 * Talks to the store's in-app billing service: setup, what the user owns, and purchases. A purchase's
 * answer comes back through handleActivityResult, as the store's purchase screen would give it.
 */
public class IabHelper {

	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
	/**
	 * Helper-side codes are negative, which keeps them apart from the store codes 0 and 3 above.
	 */
	public static final int IABHELPER_ERROR_BASE = -1000;
	public static final int IABHELPER_BAD_RESPONSE = -1002;

	public static final String RESPONSE_CODE = "RESPONSE_CODE";
	public static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";

	public interface OnIabSetupFinishedListener {
		public void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		public void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnIabPurchaseFinishedListener {
		public void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	private static final String tag = "IabHelper";
	private Context mContext;
	private String mSignatureBase64;
	private boolean mDebugLog = false;
	private boolean mSetupDone = false;
	/**
	 * Request code and listener of the pending purchase; handleActivityResult matches against the
	 * first and clears the second.
	 */
	private int mRequestCode;
	private OnIabPurchaseFinishedListener mPurchaseListener;

	public IabHelper(Context ctx, String base64PublicKey) {
		// Keeps the application context rather than the one passed in, so the helper does not hold
		// on to an Activity given as ctx.
		mContext = ctx.getApplicationContext();
		mSignatureBase64 = base64PublicKey;
	}

	public void enableDebugLogging(boolean enable) {
		mDebugLog = enable;
	}

	public void startSetup(OnIabSetupFinishedListener listener) {
		mSetupDone = InAppBillingStore.isBillingSupported(mContext.getPackageName());
		logDebug("Billing supported: " + mSetupDone);
		listener.onIabSetupFinished(mSetupDone
				? new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful.")
				: new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device."));
	}

	/** The purchases the user owns; the store answers the product details it has. */
	public Inventory queryInventory(boolean querySkuDetails, List<String> moreSkus) throws IabException {
		if (!mSetupDone) {
			throw new IabException(IABHELPER_ERROR_BASE, "IAB helper is not set up.");
		}
		Inventory inventory = new Inventory();
		try {
			// Each purchase string is parsed into a Purchase; one bad string aborts the whole
			// query with IABHELPER_BAD_RESPONSE, and no partial inventory is returned.
			for (String purchaseData : InAppBillingStore.getPurchases(mContext.getPackageName())) {
				inventory.addPurchase(new Purchase(purchaseData));
			}
		} catch (JSONException e) {
			throw new IabException(IABHELPER_BAD_RESPONSE, "Error parsing purchase data.", e);
		}
		return inventory;
	}

	public void launchPurchaseFlow(Activity act, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener, String extraData) {
		mRequestCode = requestCode;
		mPurchaseListener = listener;
		Bundle answer = InAppBillingStore.buy(mContext.getPackageName(), sku, extraData);
		// The store's answer is passed on as if a purchase screen had returned it with RESULT_OK,
		// so the checks in handleActivityResult decide success.
		handleActivityResult(requestCode, Activity.RESULT_OK, new Intent().putExtras(answer));
	}

	/** Handles the answer of a purchase started by launchPurchaseFlow; false for other requests. */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != mRequestCode || mPurchaseListener == null) {
			return false;
		}
		OnIabPurchaseFinishedListener listener = mPurchaseListener;
		// Cleared before the callback, so a second result with the same request code is ignored
		// rather than reported twice.
		mPurchaseListener = null;
		// A missing code extra counts as success, 0, while a null intent counts as -1002; for
		// example, an intent holding only purchase data passes this step with 0.
		int responseCode = data == null ? IABHELPER_BAD_RESPONSE : data.getIntExtra(RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK);
		String purchaseData = data == null ? null : data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA);
		logDebug("Purchase answer: " + responseCode + " " + purchaseData);
		if (resultCode != Activity.RESULT_OK || responseCode != BILLING_RESPONSE_RESULT_OK || purchaseData == null) {
			listener.onIabPurchaseFinished(new IabResult(responseCode, "Purchase did not complete."), null);
			return true;
		}
		try {
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), new Purchase(purchaseData));
		} catch (JSONException e) {
			// A parse failure is still reported to the listener, with IABHELPER_BAD_RESPONSE, and
			// the method still returns true.
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data."), null);
		}
		return true;
	}

	private void logDebug(String msg) {
		if (mDebugLog) {
			Log.d(tag, msg);
		}
	}
}
