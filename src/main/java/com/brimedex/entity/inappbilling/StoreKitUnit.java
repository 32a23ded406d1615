/*
 * Holds one store product entry as four strings: an id, a price, a title and a description. The
 * price is text, so it keeps whatever formatting it was given and must be parsed before any
 * arithmetic.
 */
package com.brimedex.entity.inappbilling;

public class StoreKitUnit {

	private String mSku;
	private String mPrice;
	private String mTitle;
	private String mDescription;

	public String getmSku() {
		return mSku;
	}
	public void setmSku(String mSku) {
		this.mSku = mSku;
	}
	public String getmPrice() {
		return mPrice;
	}
	public void setmPrice(String mPrice) {
		this.mPrice = mPrice;
	}
	public String getmTitle() {
		return mTitle;
	}
	public void setmTitle(String mTitle) {
		this.mTitle = mTitle;
	}
	public String getmDescription() {
		return mDescription;
	}
	public void setmDescription(String mDescription) {
		this.mDescription = mDescription;
	}
}
