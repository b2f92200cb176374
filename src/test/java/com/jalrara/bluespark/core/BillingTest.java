/*
 * Runs the activity's billing calls against a PlayStore that the tests install, stock with one
 * in-app and one subscription product, and set to pay or not. The tests also use the store to
 * answer the buy screen, and read the results from the engine callbacks in NativeEngine.calls.
 */
package com.jalrara.bluespark.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jalrara.bluespark.host.NativeEngine;
import com.jalrara.bluespark.host.PlayStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {
	private final BlueSparkActivity activity = Robolectric.setupActivity(BlueSparkActivity.class);
	private PlayStore store;

	@Before
	public void openStore() throws Exception {
		NativeEngine.calls.clear();
		// A fresh store per test, not installed until install() is called.
		store = new PlayStore();
		store.addProduct("gems", "inapp", "Gems", "A bag of gems", "0,99 EUR");
		store.addProduct("vip", "subs", "VIP", "Monthly VIP pass", "4,99 EUR");
	}

	/**
	 * Sets up billing with the given key and expects setup to report 1 to the engine.
	 */
	private void init(String key) throws InterruptedException {
		activity.IabInit(key, new String[] { "gems", "vip" });
		assertEquals("OnIabSetupFinished(1)", NativeEngine.await("OnIabSetupFinished"));
	}

	@Test
	public void setupWithoutAStoreIsBillingUnavailable() throws InterruptedException {
		// The store was never installed, so binding fails and setup reports -2.
		activity.IabInit(store.publicKey(), new String[] { "gems" });
		assertEquals("OnIabSetupFinished(-2)", NativeEngine.await("OnIabSetupFinished"));
	}

	@Test
	public void queryGivesTheCatalogDetails() throws Exception {
		init(store.install().publicKey());
		assertTrue(activity.IabSubscriptionsSupported());
		// Details stay unknown until an inventory query that asks for them has run.
		assertNull(activity.IabGetPurchaseName("gems"));
		activity.IabQueryInventory(true);
		assertEquals("OnIabQueryInventoryFinished(1)", NativeEngine.await("OnIabQueryInventoryFinished"));
		assertEquals("Gems", activity.IabGetPurchaseName("gems"));
		assertEquals("A bag of gems", activity.IabGetPurchaseDesc("gems"));
		assertEquals("0,99 EUR", activity.IabGetPurchasePrice("gems"));
		assertEquals("subs", activity.IabGetPurchaseType("vip"));
		assertNull(activity.IabGetPurchaseName("unknown"));
	}

	@Test
	public void unpaidPurchaseIsTheUsersCancel() throws Exception {
		init(store.install().publicKey());
		// Without setPaid, the buy screen comes back unpaid. This is reported as -1 with a null
		// SKU and no payload.
		activity.IabPurchaseItem("gems", "level-3");
		store.answerBuyScreen(activity);
		assertEquals("OnIabPurchaseFinished(null, , -1)", NativeEngine.await("OnIabPurchaseFinished"));
		assertEquals(0, activity.IabGetPurchaseState("gems"));
	}

	@Test
	public void paidPurchaseIsOwnedUntilConsumed() throws Exception {
		init(store.install().publicKey());
		store.setPaid(true);
		activity.IabPurchaseItem("gems", "level-3");
		store.answerBuyScreen(activity);
		// The SKU and the payload passed to IabPurchaseItem come back with the purchase.
		assertEquals("OnIabPurchaseFinished(gems, level-3, 1)", NativeEngine.await("OnIabPurchaseFinished"));
		assertEquals(1, activity.IabGetPurchaseState("gems"));

		activity.IabConsumeItem("gems");
		assertEquals("OnIabConsumeFinished(gems, 1)", NativeEngine.await("OnIabConsumeFinished"));
		assertEquals(0, activity.IabGetPurchaseState("gems"));
		NativeEngine.calls.clear();
		// Once the item is consumed its state is 0, and consuming it again reports -4 instead of
		// 1.
		activity.IabConsumeItem("gems");
		assertEquals("OnIabConsumeFinished(gems, -4)", NativeEngine.await("OnIabConsumeFinished"));
	}

	@Test
	public void purchaseSignedWithAnotherKeyFailsVerification() throws Exception {
		store.install();
		// The key comes from another store instance, so this store's signature does not verify and
		// the purchase reports -5.
		init(new PlayStore().publicKey());
		store.setPaid(true);
		activity.IabPurchaseItem("gems", "level-3");
		store.answerBuyScreen(activity);
		assertEquals("OnIabPurchaseFinished(null, , -5)", NativeEngine.await("OnIabPurchaseFinished"));
	}

	@Test
	public void unknownItemIsUnavailable() throws Exception {
		init(store.install().publicKey());
		// An unknown SKU fails before any buy screen, so no answer is needed.
		activity.IabPurchaseItem("sword", "");
		assertEquals("OnIabPurchaseFinished(null, , -3)", NativeEngine.await("OnIabPurchaseFinished"));
	}

	@Test
	public void subscriptionFlowAndItsAbsence() throws Exception {
		store.install().setPaid(true);
		init(store.publicKey());
		activity.IabSubscribe("vip", "monthly");
		store.answerBuyScreen(activity);
		assertEquals("OnIabPurchaseFinished(vip, monthly, 1)", NativeEngine.await("OnIabPurchaseFinished"));

		NativeEngine.calls.clear();
		// With subscriptions switched off, setup runs again, and a subscription then fails at once
		// with -3, the same code as an unknown item.
		store.subscriptionsSupported = false;
		init(store.publicKey());
		assertFalse(activity.IabSubscriptionsSupported());
		activity.IabSubscribe("vip", "monthly");
		assertEquals("OnIabPurchaseFinished(null, , -3)", NativeEngine.await("OnIabPurchaseFinished"));
	}

	@Test
	public void purchaseOwnedAtSetupIsInTheInventory() throws Exception {
		// A purchase owned before setup shows as state 1 right after init, with no explicit
		// inventory query.
		store.install().own("gems", "");
		init(store.publicKey());
		assertEquals(1, activity.IabGetPurchaseState("gems"));
	}
}
