/*
 * Binds to the store's billing service and, on connect, records whether in-app items and
 * subscriptions are supported; every later call goes through that binding. Inventory queries and
 * consumption each run on a new thread and post their listener call to the main looper. A buy
 * starts the store's buy intent for result, and only handleActivityResult, fed the activity's
 * result, finishes it. Purchase data from queries and buys is accepted only when its RSA signature
 * verifies against the constructor's key.
 */
package com.jalrara.bluespark.utils;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

/**
 * Talks to the Play Store's in-app billing service (version 3): setup, inventory queries, the buy
 * flow and consumption. Purchase data is verified against the app's public key. Queries and
 * consumption run off the UI thread; every listener hears back on the UI thread.
 */
public class IabHelper {
	// the store's response codes
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
	public static final int BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE = 4;
	public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;

	// this helper's own codes, negative so that they never meet the store's
	public static final int IABHELPER_REMOTE_EXCEPTION = -101;
	public static final int IABHELPER_BAD_RESPONSE = -102;
	public static final int IABHELPER_VERIFICATION_FAILED = -103;
	public static final int IABHELPER_SUBSCRIPTIONS_NOT_AVAILABLE = -104;

	private static final String TAG = "IabHelper";
	private static final int API_VERSION = 3;
	private static final String ITEM_TYPE_INAPP = "inapp";
	private static final String ITEM_TYPE_SUBS = "subs";
	/**
	 * Key of the response code in every reply bundle and result intent read here.
	 */
	private static final String RESPONSE_CODE = "RESPONSE_CODE";

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inventory);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase purchase);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	/**
	 * Application context, so binding and unbinding always use the same context.
	 */
	private final Context mContext;
	private final String mSignatureBase64;
	/**
	 * Worker threads post their listener calls through this handler, so those listeners run on the
	 * UI thread.
	 */
	private final Handler mUiHandler = new Handler(Looper.getMainLooper());
	private boolean mDebugLog = false;

	/**
	 * Null until connected, and again after a disconnect or dispose. Query, buy and consume use it
	 * without a check, so setup must succeed first.
	 */
	private IInAppBillingService mService;
	private ServiceConnection mServiceConn;
	/**
	 * Set on connect and true only when in-app billing also answers OK. It decides which item
	 * types are queried and whether subscription buys may start.
	 */
	private boolean mSubscriptionsSupported = false;

	// the buy flow waiting for its activity result
	private int mRequestCode;
	/**
	 * Together with mRequestCode, this is the single pending buy flow. A new launch overwrites
	 * both, and a non-null listener marks a result as still awaited.
	 */
	private OnIabPurchaseFinishedListener mPurchaseListener;

	public IabHelper(Context ctx, String base64PublicKey) {
		mContext = ctx.getApplicationContext();
		mSignatureBase64 = base64PublicKey;
	}

	public void enableDebugLogging(boolean enable) {
		mDebugLog = enable;
	}

	/*
	 * Binds to the store's billing service and checks that in-app billing (and subscriptions)
	 * are supported. No store to bind to reports BILLING_UNAVAILABLE.
	 */
	public void startSetup(final OnIabSetupFinishedListener listener) {
		// Android calls these on the main thread. After a reconnect, onServiceConnected runs again
		// and calls the setup listener a second time.
		mServiceConn = new ServiceConnection() {
			public void onServiceDisconnected(ComponentName name) {
				mService = null;
			}

			public void onServiceConnected(ComponentName name, IBinder service) {
				mService = IInAppBillingService.Stub.asInterface(service);
				String packageName = mContext.getPackageName();
				int response = BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE;
				try {
					if (mService != null)
						response = mService.isBillingSupported(API_VERSION, packageName, ITEM_TYPE_INAPP);
					// Subscriptions are checked only after in-app billing answers OK. A failure
					// leaves the flag as it was.
					if (response == BILLING_RESPONSE_RESULT_OK)
						mSubscriptionsSupported = mService.isBillingSupported(API_VERSION, packageName,
								ITEM_TYPE_SUBS) == BILLING_RESPONSE_RESULT_OK;
				} catch (RemoteException e) {
					response = IABHELPER_REMOTE_EXCEPTION;
				}
				logDebug("Setup response " + response + ", subscriptions " + mSubscriptionsSupported);
				listener.onIabSetupFinished(new IabResult(response, "Billing setup"));
			}
		};

		Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		intent.setPackage("com.android.vending");
		// On false, no service matched. The connection is dropped so dispose skips unbinding, and
		// the listener hears back at once on the caller's thread.
		if (!mContext.bindService(intent, mServiceConn, Context.BIND_AUTO_CREATE)) {
			mServiceConn = null;
			listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
					"No billing service to bind to"));
		}
	}

	public void dispose() {
		if (mServiceConn != null)
			mContext.unbindService(mServiceConn);
		mServiceConn = null;
		mService = null;
		// Any later buy result then falls through handleActivityResult unclaimed.
		mPurchaseListener = null;
	}

	public boolean subscriptionsSupported() {
		return mSubscriptionsSupported;
	}

	public void queryInventoryAsync(boolean querySkuDetails, QueryInventoryFinishedListener listener) {
		queryInventoryAsync(querySkuDetails, null, listener);
	}

	/*
	 * Fills an Inventory with the owned purchases (and, when asked, the details of the owned SKUs
	 * and of moreSkus) off the UI thread.
	 */
	public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreSkus,
			final QueryInventoryFinishedListener listener) {
		// Each call gets a new thread with no synchronisation, so overlapping queries fill
		// separate inventories.
		new Thread(new Runnable() {
			public void run() {
				final Inventory inventory = new Inventory();
				int response = BILLING_RESPONSE_RESULT_OK;
				String[] types = mSubscriptionsSupported ? new String[] { ITEM_TYPE_INAPP, ITEM_TYPE_SUBS }
						: new String[] { ITEM_TYPE_INAPP };
				try {
					// Stops at the first non-OK response, so a subscription failure still leaves
					// the in-app results in the inventory the listener receives.
					for (int i = 0; i < types.length && response == BILLING_RESPONSE_RESULT_OK; ++i) {
						// Fresh for each type, so details are asked for under the owning type.
						// moreSkus is appended to each type's list, and with nothing owned and no
						// moreSkus the list goes out empty.
						ArrayList<String> skus = new ArrayList<String>();
						response = queryPurchases(inventory, types[i], skus);
						if (response == BILLING_RESPONSE_RESULT_OK && querySkuDetails) {
							if (moreSkus != null)
								skus.addAll(moreSkus);
							response = querySkuDetails(inventory, types[i], skus);
						}
					}
				} catch (RemoteException e) {
					response = IABHELPER_REMOTE_EXCEPTION;
				} catch (JSONException e) {
					response = IABHELPER_BAD_RESPONSE;
				}
				final IabResult result = new IabResult(response, "Inventory query");
				mUiHandler.post(new Runnable() {
					public void run() {
						listener.onQueryInventoryFinished(result, inventory);
					}
				});
			}
		}).start();
	}

	// Adds the owned purchases of a type whose signature verifies, and collects their SKUs.
	private int queryPurchases(Inventory inventory, String itemType, List<String> skus)
			throws RemoteException, JSONException {
		// Paging starts with a null token and ends when a reply's continuation token is null or
		// empty.
		String continueToken = null;
		do {
			Bundle owned = mService.getPurchases(API_VERSION, mContext.getPackageName(), itemType, continueToken);
			int response = owned.getInt(RESPONSE_CODE);
			if (response != BILLING_RESPONSE_RESULT_OK)
				return response;
			ArrayList<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
			ArrayList<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
			if (data == null || signatures == null)
				return IABHELPER_BAD_RESPONSE;
			for (int i = 0; i < data.size(); ++i) {
				// Unverified purchases are skipped, but the query still succeeds. A verified JSON
				// lacking productId or purchaseToken aborts the query as IABHELPER_BAD_RESPONSE.
				if (!verify(data.get(i), signatures.get(i))) {
					Log.w(TAG, "Skipped a purchase whose signature does not verify: " + data.get(i));
					continue;
				}
				Purchase purchase = new Purchase(data.get(i));
				// Keyed by SKU, so a second purchase of one SKU replaces the first here but
				// repeats the SKU in the list.
				inventory.addPurchase(purchase.getSku(), purchase);
				skus.add(purchase.getSku());
			}
			continueToken = owned.getString("INAPP_CONTINUATION_TOKEN");
		} while (!TextUtils.isEmpty(continueToken));
		return BILLING_RESPONSE_RESULT_OK;
	}

	private int querySkuDetails(Inventory inventory, String itemType, ArrayList<String> skus)
			throws RemoteException, JSONException {
		Bundle query = new Bundle();
		query.putStringArrayList("ITEM_ID_LIST", skus);
		Bundle details = mService.getSkuDetails(API_VERSION, mContext.getPackageName(), itemType, query);
		int response = details.getInt(RESPONSE_CODE);
		if (response != BILLING_RESPONSE_RESULT_OK)
			return response;
		ArrayList<String> list = details.getStringArrayList("DETAILS_LIST");
		if (list == null)
			return IABHELPER_BAD_RESPONSE;
		for (String json : list)
			inventory.addSkuDetails(new SkuDetails(json));
		return BILLING_RESPONSE_RESULT_OK;
	}

	public void launchPurchaseFlow(Activity act, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener, String extraData) {
		launchPurchaseFlow(act, sku, ITEM_TYPE_INAPP, requestCode, listener, extraData);
	}

	public void launchSubscriptionPurchaseFlow(Activity act, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener, String extraData) {
		launchPurchaseFlow(act, sku, ITEM_TYPE_SUBS, requestCode, listener, extraData);
	}

	/*
	 * Gets the store's buy intent and starts it for result. handleActivityResult finishes the flow.
	 */
	private void launchPurchaseFlow(Activity act, String sku, String itemType, int requestCode,
			OnIabPurchaseFinishedListener listener, String extraData) {
		// This code is kept only when a subscription is asked for while unsupported; the store is
		// then never contacted.
		int response = IABHELPER_SUBSCRIPTIONS_NOT_AVAILABLE;
		try {
			if (itemType.equals(ITEM_TYPE_INAPP) || mSubscriptionsSupported) {
				Bundle buyIntentBundle = mService.getBuyIntent(API_VERSION, mContext.getPackageName(), sku,
						itemType, extraData);
				response = buyIntentBundle.getInt(RESPONSE_CODE);
				if (response == BILLING_RESPONSE_RESULT_OK) {
					PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
					// Stored before the buy screen starts, since handleActivityResult matches its
					// result against these fields.
					mRequestCode = requestCode;
					mPurchaseListener = listener;
					act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
					return;
				}
			}
		} catch (RemoteException | IntentSender.SendIntentException e) {
			// Forgets the flow. A failed intent send is also reported with the remote-exception
			// code.
			mPurchaseListener = null;
			response = IABHELPER_REMOTE_EXCEPTION;
		}
		// Every path that misses the buy screen reports here, synchronously and with a null
		// purchase. For example, a store answer of ITEM_UNAVAILABLE arrives as 4.
		listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy " + sku), null);
	}

	/*
	 * Claims the result of the pending buy flow only, and reports its verified purchase.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// Claims only the pending flow's request code. Other codes, and results that arrive after
		// dispose or after this flow finished, return false for the activity to handle.
		if (requestCode != mRequestCode || mPurchaseListener == null)
			return false;
		OnIabPurchaseFinishedListener listener = mPurchaseListener;
		// Cleared before reporting, so a repeated delivery of the same result is not reported
		// twice.
		mPurchaseListener = null;

		Purchase purchase = null;
		int response;
		if (resultCode == Activity.RESULT_CANCELED)
			response = BILLING_RESPONSE_RESULT_USER_CANCELED;
		else if (data == null)
			response = IABHELPER_BAD_RESPONSE;
		else if ((response = data.getIntExtra(RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK)) == BILLING_RESPONSE_RESULT_OK) {
			String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
			String signature = data.getStringExtra("INAPP_DATA_SIGNATURE");
			// Verification comes before parsing, so unverified data never becomes a Purchase.
			if (purchaseData == null || signature == null)
				response = IABHELPER_BAD_RESPONSE;
			else if (!verify(purchaseData, signature))
				response = IABHELPER_VERIFICATION_FAILED;
			else try {
				purchase = new Purchase(purchaseData);
			} catch (JSONException e) {
				response = IABHELPER_BAD_RESPONSE;
			}
		}
		logDebug("Purchase result " + resultCode + ", response " + response);
		// purchase is non-null exactly when response is OK.
		listener.onIabPurchaseFinished(new IabResult(response, "Purchase"), purchase);
		return true;
	}

	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
		new Thread(new Runnable() {
			public void run() {
				int response;
				try {
					// The store's answer passes through unchanged, and no Inventory is updated
					// here.
					response = mService.consumePurchase(API_VERSION, mContext.getPackageName(), purchase.getToken());
				} catch (RemoteException e) {
					response = IABHELPER_REMOTE_EXCEPTION;
				}
				final IabResult result = new IabResult(response, "Consume " + purchase.getSku());
				mUiHandler.post(new Runnable() {
					public void run() {
						listener.onConsumeFinished(purchase, result);
					}
				});
			}
		}).start();
	}

	// SHA1withRSA signature of the purchase data, checked with the app's public key
	private boolean verify(String signedData, String signature) {
		// Rebuilds the key on every call. Invalid Base64 or key material is logged and returns
		// false, the same answer as a signature that does not match.
		try {
			byte[] key = Base64.decode(mSignatureBase64, Base64.DEFAULT);
			Signature sig = Signature.getInstance("SHA1withRSA");
			sig.initVerify(KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(key)));
			sig.update(signedData.getBytes(StandardCharsets.UTF_8));
			return sig.verify(Base64.decode(signature, Base64.DEFAULT));
		} catch (GeneralSecurityException | IllegalArgumentException e) {
			Log.e(TAG, "Signature verification failed: " + e);
			return false;
		}
	}

	private void logDebug(String msg) {
		if (mDebugLog)
			Log.d(TAG, msg);
	}
}
