/*
 * Stand-in for the store's in-app billing service (Google Play), which cannot be had here.
 * Billing is supported, nothing is owned, and every purchase ends unpaid: the store answers that
 * the user cancelled. Only a test's own call to answerPaidForTest makes it sell.
 */
package com.android.vending.billing;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public final class InAppBillingStore {

	public static final int RESULT_OK = 0;
	public static final int RESULT_USER_CANCELED = 1;

	private static boolean paid = false;
	private static final List<String> owned = new ArrayList<String>();

	public static boolean isBillingSupported(String packageName) {
		return true;
	}

	/** The purchase data (JSON) of what the user owns. */
	public static List<String> getPurchases(String packageName) {
		return new ArrayList<String>(owned);
	}

	/** The answer of the store's purchase screen: RESPONSE_CODE, and INAPP_PURCHASE_DATA when sold. */
	public static Bundle buy(String packageName, String sku, String developerPayload) {
		Bundle answer = new Bundle();
		if (!paid) {
			answer.putInt("RESPONSE_CODE", RESULT_USER_CANCELED);
			return answer;
		}
		long now = System.currentTimeMillis();
		String purchase = "{\"orderId\":\"order." + now + "\",\"packageName\":\"" + packageName + "\",\"productId\":\"" + sku
				+ "\",\"purchaseTime\":" + now + ",\"purchaseState\":0,\"developerPayload\":\"" + developerPayload
				+ "\",\"purchaseToken\":\"token." + now + "\"}";
		owned.add(purchase);
		answer.putInt("RESPONSE_CODE", RESULT_OK);
		answer.putString("INAPP_PURCHASE_DATA", purchase);
		return answer;
	}

	/** For tests only: whether purchases are paid from now on (and, when not, forgets what was owned). */
	public static void answerPaidForTest(boolean answerPaid) {
		paid = answerPaid;
		if (!answerPaid) {
			owned.clear();
		}
	}
}
