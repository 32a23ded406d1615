/*
 * Parses one purchase's JSON once, in the constructor, into fields the getters return; the raw
 * text is kept and is what toString prints.
 */
package com.brimedex.inappbilling.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase, as the store describes it in JSON.
 */
public class Purchase {
	String mOrderId;
	String mSku;
	long mPurchaseTime;
	int mPurchaseState;
	String mToken;
	String mOriginalJson;

	public Purchase(String jsonPurchaseInfo) throws JSONException {
		mOriginalJson = jsonPurchaseInfo;
		// Only text that fails to parse throws here; the opt getters below fall back to defaults
		// when a key is absent.
		JSONObject o = new JSONObject(mOriginalJson);
		mOrderId = o.optString("orderId");
		mSku = o.optString("productId");
		mPurchaseTime = o.optLong("purchaseTime");
		mPurchaseState = o.optInt("purchaseState");
		// Uses the "token" key when present, otherwise "purchaseToken".
		mToken = o.optString("token", o.optString("purchaseToken"));
	}

	public String getOrderId() { return mOrderId; }
	public String getSku() { return mSku; }
	public long getPurchaseTime() { return mPurchaseTime; }
	public int getPurchaseState() { return mPurchaseState; }
	public String getToken() { return mToken; }
	public String toString() { return "PurchaseInfo:" + mOriginalJson; }
}
