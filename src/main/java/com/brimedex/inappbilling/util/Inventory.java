package com.brimedex.inappbilling.util;

import java.util.HashMap;
import java.util.Map;

/**
 * What the user owns at the store, by product id.
 */
public class Inventory {
	Map<String, Purchase> mPurchaseMap = new HashMap<String, Purchase>();

	void addPurchase(Purchase p) {
		mPurchaseMap.put(p.getSku(), p);
	}

	public String toString() { return "Inventory:" + mPurchaseMap.keySet(); }
}
