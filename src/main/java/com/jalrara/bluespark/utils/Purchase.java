/*
 * Parses one purchase JSON into read-only fields and keeps the raw text for toString.
 */
package com.jalrara.bluespark.utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase as the store reports it, read from its purchase data JSON.
 */
public class Purchase {
	private final String mOriginalJson;
	private final String mSku;
	private final int mPurchaseState;
	private final String mDeveloperPayload;
	private final String mToken;

	public Purchase(String jsonPurchaseInfo) throws JSONException {
		mOriginalJson = jsonPurchaseInfo;
		JSONObject o = new JSONObject(jsonPurchaseInfo);
		// productId and purchaseToken are required and throw JSONException when absent.
		// purchaseState defaults to 0 and developerPayload to an empty string.
		mSku = o.getString("productId");
		mPurchaseState = o.optInt("purchaseState");
		mDeveloperPayload = o.optString("developerPayload");
		mToken = o.getString("purchaseToken");
	}

	public String getSku() { return mSku; }
	public int getPurchaseState() { return mPurchaseState; }
	public String getDeveloperPayload() { return mDeveloperPayload; }
	public String getToken() { return mToken; }

	public String toString() { return "Purchase: " + mOriginalJson; }
}
