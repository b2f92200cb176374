/*
 * Holds purchases and SKU details in two maps keyed by SKU. Adding under an existing SKU replaces
 * the entry, looking up an unknown SKU gives null, and erasing a purchase keeps its details.
 */
package com.jalrara.bluespark.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * The owned purchases and the SKU details known from the last inventory query, by SKU.
 */
public class Inventory {
	private final Map<String, SkuDetails> mSkuMap = new HashMap<String, SkuDetails>();
	private final Map<String, Purchase> mPurchaseMap = new HashMap<String, Purchase>();

	public SkuDetails getSkuDetails(String sku) { return mSkuMap.get(sku); }
	public Purchase getPurchase(String sku) { return mPurchaseMap.get(sku); }

	public void addSkuDetails(SkuDetails details) { mSkuMap.put(details.getSku(), details); }
	public void addPurchase(String sku, Purchase purchase) { mPurchaseMap.put(sku, purchase); }
	public void erasePurchase(String sku) { mPurchaseMap.remove(sku); }
}
