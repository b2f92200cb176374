/*
 * Parses one SKU details JSON into read-only fields.
 */
package com.jalrara.bluespark.utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Store listing of one SKU, read from the JSON that the store returns for it.
 */
public class SkuDetails {
	private final String mSku;
	private final String mType;
	private final String mPrice;
	private final String mTitle;
	private final String mDescription;

	public SkuDetails(String jsonSkuDetails) throws JSONException {
		JSONObject o = new JSONObject(jsonSkuDetails);
		// Only productId is required and throws JSONException when absent. Type, price, title and
		// description default to empty strings.
		mSku = o.getString("productId");
		mType = o.optString("type");
		mPrice = o.optString("price");
		mTitle = o.optString("title");
		mDescription = o.optString("description");
	}

	public String getSku() { return mSku; }
	public String getType() { return mType; }
	public String getPrice() { return mPrice; }
	public String getTitle() { return mTitle; }
	public String getDescription() { return mDescription; }
}
