package com.jalrara.bluespark.core;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NativeActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.jalrara.bluespark.app_soc.R;
import com.jalrara.bluespark.utils.IabHelper;
import com.jalrara.bluespark.utils.IabResult;
import com.jalrara.bluespark.utils.Inventory;
import com.jalrara.bluespark.utils.Purchase;
import com.jalrara.bluespark.utils.SkuDetails;
import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Libraries.CBLogging;
import com.chartboost.sdk.Model.CBError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.plus.Plus;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * NativeActivity that native code calls into for accounts, billing, ads and Play Games. Results
 * return through the private native On* methods. Calls that touch UI are posted to the UI thread,
 * because native callers may run elsewhere.
 */
public class BlueSparkActivity extends NativeActivity implements GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener {
	
	// get back lifecycle values that some libraries need
	public static final int LC_CREATED = 1;
	public static final int LC_PAUSED  = 2;
	public static final int LC_RUNNING = 3;
	protected int LifeCycle = 0;
	
	// get back the current active session ID
	protected String SessionId;
	
	// get back states for in-app purchase setup
	public static final int IAB_SUCCESS		   =  1;
	public static final int IAB_ALREADY_OWNED  =  0;
	public static final int IAB_USER_CANCELED  = -1;
	public static final int IAB_BILLING_UNAVAILABLE = -2;
	public static final int IAB_ITEM_UNAVAILABLE    = -3;
	public static final int IAB_ITEM_NOT_OWNED      = -4;
	public static final int IAB_VERIFICATION_FAILED = -5;
	public static final int IAB_REMOTE_EXCEPTION    = -6;
	public static final int IAB_BAD_RESPONSE		= -7;
	public static final int IAB_UNKNOWN_ERROR		= -8;
		
	// get back states for usual ads set up
	public static final int ADS_PROVIDER_UNAVAILABLE	= -1;
	public static final int ADS_SUCCESS					=  1;
	public static final int ADS_ALREADY_CACHED			=  0;
	/**
	 * ADS_ALREADY_CACHED and ADS_CLOSE_DISMISSED are both 0. Which native callback carries the
	 * value tells them apart.
	 */
	public static final int ADS_CLOSE_DISMISSED			=  0;
	public static final int ADS_CLOSE_CLICKED			=  1;
	public static final int ADS_NETWORK_UNAVAILABLE		= -2;
	public static final int ADS_NOT_READY				= -3;
	public static final int ADS_UNSUPPORTED_PARAMS		= -4;
	public static final int ADS_BUSY					= -5;
	public static final int ADS_UNKNOWN_ERROR			= -6;
	
	// different service providers for usual Ads networks
	public static final int ADS_PROVIDER_ADMOB			= 1;
	public static final int ADS_PROVIDER_CHARTBOOST		= 2;
	
	// get back Google Play states for sign-in/configuration on the device
	public static final int GMS_LEADERBOARD   = 1;
	public static final int GMS_ACHIEVEMENTS  = 2;
	
	protected static final int RC_GMS_DEFAULT = 9100;
	protected static final int RC_GMS_SIGN_IN = 9101;
	
	static { System.loadLibrary("app_soc-Android"); }

	//
	// Activity lifecycle functions
	//
	
	/* 
	 * Obtaining the session info
	 */
	public void onCreate(Bundle state)
	{
		super.onCreate(state);
		
		LifeCycle = LC_CREATED;
		
		// a session is identified as "msOfSecond-processId"
		Calendar c = Calendar.getInstance();
		// The id combines the millisecond within the current second (0 to 999) with the process
		// id. For example, 437 ms in process 12345 gives "437-12345".
		SessionId = c.get(Calendar.MILLISECOND) + "-" + android.os.Process.myPid();		
	}	
	
	/*
	 * Start/Stop ads service
	 * Start/Stop Google Play services
	 */
	public void onStart()
	{
		super.onStart();
		
		if(AdsHandler != null)
			AdsHandler.onStart();
		
		// onStart marks the activity as started but not yet resumed. onResume then raises it to
		// LC_RUNNING, and onPause drops it back to this value.
		LifeCycle = LC_PAUSED;
		
		if(GAPIClient != null)
			GAPIClient.connect();	// sign-in is optional
	}
	
	/*
	 * Resume/Pause ads service
	 */
	public void onResume()
	{
		super.onResume();	
		
		if(AdsHandler != null)
			AdsHandler.onResume();
		
		LifeCycle = LC_RUNNING;
	}	
	
	/*
	 * Resume/Pause ads service
	 */
	public void onPause()
	{	
		super.onPause();
		
		if(AdsHandler != null)
			AdsHandler.onPause();
		
		LifeCycle = LC_PAUSED;
	}
	
	/*
	 * Start/Stop Ads service
	 * Start/Stop Google Play services
	 */
	public void onStop()
	{
		super.onStop();
		
		if(AdsHandler != null)
			AdsHandler.onStop();

		// Stopped falls back to LC_CREATED, so a handler created now replays only onCreate.
		LifeCycle = LC_CREATED;
		
		// The client is disconnected while stopped. onStart connects again.
		if(GAPIClient != null && GAPIClient.isConnected())
			GAPIClient.disconnect();
	}
	
	/*
	 * Free resources used for ads service
	 */
	public void onDestroy()
	{		
		super.onDestroy();
		
		if(AdsHandler != null)
		{
			// The handler is disposed and cleared, so the null checks in the lifecycle and ad
			// wrappers make later calls do nothing.
			AdsHandler.dispose();
			AdsHandler = null;
		}
		
		// free resources from IAB
		IabItems 	= null;
		IabInventory= null;
		
		// Setting Helper to null is the signal every IAB listener checks in order to drop late
		// results.
		if( Helper != null )
		{		
			Helper.dispose();
			Helper = null;
		}		
	}
	
	// allows Ads service intercept user-requested Back-button press
	public void onBackPressed()
	{
		// The Back press goes to the activity only when no ad handler consumed it. AdMob never
		// consumes it; Chartboost consumes it while its ad is on screen.
		if(AdsHandler == null || !AdsHandler.onBack())
			super.onBackPressed();
	}	
		
	//
	// Misc. helper functions (area)
	//
	
    /*
     * Debugging orientation changes code
     */
	public void onConfigurationChanged(final Configuration newConfiguration)
	{
        super.onConfigurationChanged(newConfiguration);

        final View view = findViewById(android.R.id.content);
        final ViewTreeObserver observer = view.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() 
            {
                Log.v("GLL", String.format("new width=%d; new height=%d", view.getWidth(), view.getHeight()));
                // The listener removes itself after the first layout, so each configuration change
                // logs once. Otherwise listeners would pile up and log on every later layout.
                view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });	
	}
		
	/*
	 * Helper function to easily forward back all user input to NDK code
	 */
	public boolean dispatchKeyEvent(KeyEvent event)
	{
	    if ((event.getAction() == KeyEvent.ACTION_DOWN) 
	    			|| (event.getAction() == KeyEvent.ACTION_MULTIPLE))
		{
	        // Values below 32 are control characters and are not sent as text. An ACTION_MULTIPLE
	        // event with no single character carries its string in getCharacters. The event still
	        // goes to super, so native key handling also sees it.
	        if (event.getUnicodeChar() >= 32)
	        	OnCharEvent(String.valueOf((char)event.getUnicodeChar()));	    	
	        else if((event.getCharacters() != null))
        		OnCharEvent(event.getCharacters());
	    }
	         
	    return super.dispatchKeyEvent(event);
	}
	
	private native void OnCharEvent(String text);
	
	//
	// Code wrapper section
	//
	
	/* 
	 * Get back the account name associated with device
	 */
    public String GetAccountName()
    {		
    	String account_name = null;
		
		// This returns null when GET_ACCOUNTS is not granted or no Google account exists.
		// Otherwise only the first account is used.
		if(checkCallingOrSelfPermission("android.permission.GET_ACCOUNTS") 
														== PackageManager.PERMISSION_GRANTED)
		{
	    	Account[] acc = AccountManager.get(this).getAccountsByType("com.google");
	    	
	    	if( (acc.length > 0) && (acc[0] != null) )	    		
	    		account_name = acc[0].name;	    		
	    		
		}
		
		return account_name;
	}
    
    /*
     * Get back the device id
     */
	public String GetDeviceId()
    {    	
		return Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
	}
	
	/* 
	 * Get back the current session as "msOfSecond-processId"
	 */
    public String GetSessionId()
    {		
		return SessionId;
	}
    
	/* 
	 * Get network connection status
	 */
    public boolean HasInternet()
    {
    	ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
    	
    	NetworkInfo active_net = cm.getActiveNetworkInfo();
    	
    	// getActiveNetworkInfo returns null when there is no default network.
    	return (active_net != null) && active_net.isConnected();
		
	}

    /*
     * Get external device storage access permissions
     */
	public boolean CanWriteExternal()
    {    	
    	String exts_state = Environment.getExternalStorageState();
    	return Environment.MEDIA_MOUNTED.equals(exts_state);
	}
	
	public boolean CanReadExternal()
    {    	
    	String exts_state = Environment.getExternalStorageState();
    	// A read-only mount still allows reading, unlike CanWriteExternal.
    	return Environment.MEDIA_MOUNTED.equals(exts_state)
    								|| Environment.MEDIA_MOUNTED_READ_ONLY.equals(exts_state);
	}
		
	/*
	 * Query device supported multitouch distinct contacts
	 */
	public int GetPointerCount()
	{
		// The most capable feature is checked first, because each one implies the features below
		// it. Checked the other way, a device with the jazzhand feature would report 2.
		int count = 1;
		PackageManager packmgr = getPackageManager();

		if(packmgr.hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN_MULTITOUCH_JAZZHAND))
			count = 10;		
		else if(packmgr.hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN_MULTITOUCH_DISTINCT))
			count = 5;
		else if(packmgr.hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN_MULTITOUCH))
			count = 2;
		
		return count;
	}
	
	/*
	 * Show a message from C++ code on the Toast
	 */
	public void ShowToast(final String text)
    {
    	// Native callers are not on the UI thread, so the Toast is built and shown there.
    	runOnUiThread(new Runnable() {    				
    		public void run()
    		{    			
				Toast toast = Toast.makeText(getApplicationContext(), text,  Toast.LENGTH_SHORT);
	            toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 0);
	            toast.show();
    		}
    	});	
    }
    
    // helper class for AlertDialog's OK button
    private class EndDialog implements DialogInterface.OnClickListener 
    {
          public void onClick(DialogInterface dialog, int id) 
          {
               dialog.cancel();
          }
     }
    
    /*
     * Show modal dialog from C++ code
     */
	public void ShowMessage(final String text)
    {
		final Activity activity = this;
		
    	runOnUiThread(new Runnable() {    				
    		@SuppressLint({"InlinedApi", "NewApi"})
    		public void run()
    		{ 
    			AlertDialog.Builder builder;
    			
    			// The themed Builder constructor exists only from Honeycomb (API 11) on.
    			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
    			      builder = new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_DARK);
    			else
    			      builder = new AlertDialog.Builder(activity);
    			builder.setMessage(text);
    			builder.setCancelable(true);
    		    builder.setIcon(android.R.drawable.ic_dialog_alert);
    		    builder.setPositiveButton(android.R.string.ok, new EndDialog());
    		    
    		    AlertDialog alert = builder.create();
    		    alert.show();	            
    		}
    	});		
		
    }
    
    /*
     * Show SoftInputKeyboard
     */
    public void ShowSoftKeyboard()
    {
	    InputMethodManager imm = (InputMethodManager) getSystemService(
	            INPUT_METHOD_SERVICE); 
	
	    View view = getWindow().getDecorView(); 
	    imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /*
     * Hide SoftInputKeyboard
     */
    public void HideSoftKeyboard()
    {
	    InputMethodManager imm = (InputMethodManager) getSystemService(
	            INPUT_METHOD_SERVICE); 
	
	    View view = getWindow().getDecorView(); 
	    imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }    
    /*
     * Trigger device media scan after C++ request
     */
	public void RefreshFile(final String path)
	{		
		class MediaScannerConnectionClientImpl 
								implements MediaScannerConnection.MediaScannerConnectionClient
		{		
			public MediaScannerConnection MediaScanner;
				
			public void onMediaScannerConnected()
			{
				MediaScanner.scanFile(path, null);
			}
					
			public void onScanCompleted(String scannedPath, Uri uri) 
			{
			    // The connection is closed only when the requested path has been scanned.
			    if (scannedPath.equals(path))
			    	MediaScanner.disconnect();
			}
					
		};
					
		MediaScannerConnectionClientImpl client = 
									new MediaScannerConnectionClientImpl();
		MediaScannerConnection scanner = new MediaScannerConnection(
								   this, client);
				
		// The scanner is stored before connect(), so onMediaScannerConnected can always reach it.
		client.MediaScanner = scanner;
		scanner.connect();		
	}
	
	//
	// In-app purchases section (config, query, purchase, consume)
	//
	
	// our IAB interface class
    protected IabHelper Helper = null;
    
    // our cached inventory of items available
    protected Inventory IabInventory = null;
    
    // our cached list of item ids to generalize queries on purchase list
    protected List<String> IabItems = null;
    
	private native void OnIabSetupFinished(int result);
	private native void OnIabQueryInventoryFinished(int result);
	private native void OnIabPurchaseFinished(String sku, String payload, int result);
	private native void OnIabConsumeFinished(String sku, int result);
    
    /*
     *  prepare/cache the list of items available for purchase
     */
    private IabHelper.QueryInventoryFinishedListener IabPurchaseListListener =
 			new IabHelper.QueryInventoryFinishedListener() 
 	{
 		public void onQueryInventoryFinished(IabResult result,
 				Inventory inventory) 
 		{
			Log.d("IAB", "Query inventory finished. (purchase list)");
			
 			// Have we been disposed of in the meantime? If so, quit.
 			if (Helper == null) return;
 			
			// This listener finishes the setup sequence. OnIabSetupFinished reports success only
			// when billing setup and the first inventory query both succeeded.
			if (result.isFailure()) 
			{
				IabInventory = null;
				OnIabSetupFinished(IabTranslateError(result.getResponse()));
			}
			else
			{
				Log.d("IAB", "Query inventory was successful.  (purchase list)");
				IabInventory = inventory;
				OnIabSetupFinished(IAB_SUCCESS);
			}
 		}
 	};
 	
    private IabHelper.QueryInventoryFinishedListener IabInventoryListener =
			new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result,
				Inventory inventory) 
		{
			Log.d("IAB", "Query inventory finished.");
			
			// Have we been disposed of in the meantime? If so, quit.
			if (Helper == null) return;
			
			if (result.isFailure()) 
			{
				IabInventory = null;
				OnIabQueryInventoryFinished(IabTranslateError(result.getResponse()));
			}
			else
			{
				Log.d("IAB", "Query inventory was successful.");
				IabInventory = inventory;
				OnIabQueryInventoryFinished(IAB_SUCCESS);
			}
			
		}
	};
 	
    private IabHelper.OnIabPurchaseFinishedListener IabPurchaseListener =
			new IabHelper.OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) 
		{
			Log.d("IAB", "Purchase finished: " + result + ", purchase: " + purchase);
			
			// Have we been disposed of in the meantime? If so, quit.
			if (Helper == null) return;
			
			if (result.isFailure()) 
			{
				Log.e("IAB", "Error purchasing: " + result);
				// On failure no SKU is known, so null and an empty payload are passed.
				OnIabPurchaseFinished(null, "", IabTranslateError(result.getResponse()));
				return;
			}
						
			Log.d("IAB", "IabInventory.addPurchase");
			// The purchase is added to the cached inventory so that IabConsumeItem and
			// IabGetPurchaseState find it without a new query. This expects IabInventory to be
			// non-null.
			IabInventory.addPurchase(purchase.getSku(), purchase);
			
			Log.d("IAB", "Purchase successful. Check payload!");
			OnIabPurchaseFinished(purchase.getSku(), 
			                      purchase.getDeveloperPayload(), IAB_SUCCESS);
		}
	};
	
    private IabHelper.OnConsumeFinishedListener IabConsumeListener =
			new IabHelper.OnConsumeFinishedListener() {
		public void onConsumeFinished(Purchase purchase, IabResult result) {			
			Log.d("IAB", "Consumption finished. Purchase: " + purchase + ", result: " + result);

			// Have we been disposed of in the meantime? If so, quit.
			if (Helper == null) return;

			if (result.isFailure()) 
			{
				Log.e("IAB", "Error while consuming: " + result);
				OnIabConsumeFinished(null, IabTranslateError(result.getResponse()));
				return;
			}
			
			Log.d("IAB", "IabInventory.erasePurchase");
			// The purchase is removed from the cache. IabGetPurchaseState then returns 0, and a
			// repeated consume reports IAB_ITEM_NOT_OWNED.
			IabInventory.erasePurchase(purchase.getSku());
			

			Log.d("IAB", "Consumption successful. Provisioning.");
			OnIabConsumeFinished(purchase.getSku(), IAB_SUCCESS);
		}
	};	 	
    
	/* 
	 * Setups the IAB helper 
	 */
	public void IabInit(String key, String[] items) 
	{
		Log.d("IAB", "Creating IAB helper.");
		// Arrays.asList returns a fixed-size list backed by the array passed in. Later writes to
		// that array change the SKUs queried.
		Helper = new IabHelper(this, key);
		IabItems = Arrays.asList(items);
		
		Helper.enableDebugLogging(true);
		
		Log.d("IAB", "Starting setup.");
		Helper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				Log.d("IAB", "Setup finished.");

				// A setup failure is reported before the disposal check. Only the success path
				// returns quietly after onDestroy.
				if (!result.isSuccess()) {
					// Oh noes, there was a problem.
					Log.e("IAB", "Problem setting up in-app billing: " + result);
					OnIabSetupFinished(IabTranslateError(result.getResponse()));
					return;
				}

				// Have we been disposed of in the meantime? If so, quit.
				if (Helper == null) return;

				// IAB is fully set up
				// Now we can prepare the inventory of available items.
				Log.d("IAB", "Setup successful. Query purchase list info.");
				// The first query skips SKU details. Name, description, price and type stay null
				// until IabQueryInventory fetches them.
				Helper.queryInventoryAsync(false, IabPurchaseListListener);
			}

		});
	}
	
	/*
	 * Reloads the list of items available for purchase with details
	 * (unless a cached inventory exists and no refresh is requested)
	 */
	public void IabQueryInventory(boolean refresh) 
	{
		// The cache is dropped before the new query. Until its listener fires, IabInventory is
		// null, so the getters and IabConsumeItem must not be called.
		if(refresh || IabInventory==null)
		{
			IabInventory = null;
			Helper.queryInventoryAsync(true, IabItems, IabInventoryListener);
		}
		else
			this.OnIabQueryInventoryFinished(IAB_SUCCESS);
	}
	
	/*
	 * Consumable Purchase
	 */
	public void IabPurchaseItem(String sku, String extra_data)
	{	
		// This code must differ from 9002 and from the RC_GMS codes so that onActivityResult
		// routes the result correctly.
		final int IAB_REQ_CONSUMABLE = 9001; // any request code will do, as long as it's unique to this type of request
		Helper.launchPurchaseFlow(this, sku, IAB_REQ_CONSUMABLE, IabPurchaseListener, extra_data);		
	}
	
	/*
	 * Consume a purchase (after purchase is acknowledged)
	 */
    public void IabConsumeItem(final String sku) 
    {
    	// The purchase is looked up only in the cached inventory. A SKU missing there is reported
    	// at once on the calling thread, without contacting billing.
    	final Purchase purchase = IabInventory.getPurchase(sku);
    	
    	if( purchase != null )
    		runOnUiThread(new Runnable() 
    		{			
    			public void run() 
    			{
    				Helper.consumeAsync(purchase, IabConsumeListener);				
    			}
    		});
    	else
    	{
    		OnIabConsumeFinished(sku, IAB_ITEM_NOT_OWNED);    		
    	}
	}
 
    /*
     * Subscription Purchase
     */
    public void IabSubscribe(String sku, String extra_data)
	{
		final int IAB_REQ_SUBSCRIPTION = 9002;	// any request code will do, as long as it's unique to this type of request
		Helper.launchSubscriptionPurchaseFlow(this, sku, IAB_REQ_SUBSCRIPTION, IabPurchaseListener, extra_data);		
	}
	
    /*
     * Retrieve the item summarized title (cachedInventory witdh detail needed)
     */
    public String IabGetPurchaseName(String sku)
    {
    	String name = null;
    	
    	SkuDetails sku_details = IabInventory.getSkuDetails(sku);
    	    	
    	if( sku_details != null )
    	{
    		name = sku_details.getTitle();
    	}
    	
    	return name; 	
    }
    
    /*
     * Retrieve the item summarized description (cachedInventory witdh detail needed)
     */
    public String IabGetPurchaseDesc(String sku)
    {
    	String desc = null;
    	
    	SkuDetails sku_details = IabInventory.getSkuDetails(sku);
    	    	
    	if( sku_details != null )
    	{
    		desc = sku_details.getDescription();
    	}
    	
    	return desc;
    	
    }
 
    /*
     * Retrieve the item summarized price (cachedInventory witdh detail needed)
     */
    public String IabGetPurchasePrice(String sku)
    {
    	String price = null;
    	
    	SkuDetails sku_details = IabInventory.getSkuDetails(sku);
    	    	
    	if( sku_details != null )
    	{
    		price = sku_details.getPrice();
    	}
    	
    	return price;
    	
    }
 
    /*
     * Retrieve the item summarized type (cachedInventory witdh detail needed)
     */
    public String IabGetPurchaseType(String sku)
    {
    	String type = null;
    	
    	SkuDetails sku_details = IabInventory.getSkuDetails(sku);
    	    	
    	if( sku_details != null )
    	{
    		type = sku_details.getType();
    	}
    	
    	return type;
    	
    }
     
    /*
     * Retrieve consumable/subscription item state
     */
    public int IabGetPurchaseState(String sku)
	{    	
    	// Returns 1 only for a cached purchase whose state is 0. A missing purchase or any other
    	// state gives 0.
    	int retval = 0;
    	
		Purchase puyu = IabInventory.getPurchase(sku);
		
		// 0: purchase.purchaseState is considered a state diferent of purchased/valid
		// 1: purchase.purchaseState is considered a valid purchase (special treatment needed)
		
		if( puyu != null )
		{
	    	Log.d("IAB", "purchase: " + puyu.getSku() + " state: "
	        								+ puyu.getPurchaseState());

			// purchase state 0 means purchased
			if(  puyu.getPurchaseState() == 0  )
				retval = 1;
		}
		else
		      Log.e("IAB", "IabGetPurchaseState error: purchase == null");
		
		return retval; 
	}
	
	/*
	 * Check for supported subscriptions functionality
	 */
	public boolean IabSubscriptionsSupported()
	{
		return Helper.subscriptionsSupported();
	}
	
	/*
	 * Translate the IAB helper error into a more intuitive outcome
	 */
    private int IabTranslateError(int error)
	{
		// Every branch overwrites this start value. Codes not listed map to IAB_UNKNOWN_ERROR.
		int result = IAB_ITEM_UNAVAILABLE;
		
		switch( error )
		{
		case IabHelper.IABHELPER_BAD_RESPONSE:
			result = IAB_BAD_RESPONSE;
			break;
		case IabHelper.IABHELPER_REMOTE_EXCEPTION:
			result = IAB_REMOTE_EXCEPTION;
			break;
			
		case IabHelper.BILLING_RESPONSE_RESULT_USER_CANCELED:
			result = IAB_USER_CANCELED;
			break;
		case IabHelper.BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE:
			result = IAB_BILLING_UNAVAILABLE;
			break;
		// "Subscriptions not available" is reported to native code the same way as an unavailable
		// item.
		case IabHelper.IABHELPER_SUBSCRIPTIONS_NOT_AVAILABLE:
		case IabHelper.BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE:
			result = IAB_ITEM_UNAVAILABLE;
			break;			
		case IabHelper.BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED:
			result = IAB_ITEM_NOT_OWNED;
			break;
			
		case IabHelper.IABHELPER_VERIFICATION_FAILED:
			result = IAB_VERIFICATION_FAILED;
			break;
			
		default:
			result = IAB_UNKNOWN_ERROR;
			break;
		
		}
		
		return result;		
	}
	
    //
	// Ads service interface & common functionality
	//
	
	// our Ads interface
	public interface IAdsHandler
	{
		// generic interface to deal with Ads life cycle/functionality
		
		public abstract void onStart();
		public abstract void onResume();
		public abstract void onPause();
		public abstract void onStop();
		
		public abstract boolean onBack();			
		public abstract void dispose();
		
		// interface to query cached state
		// and to operate caching/displaying functionality of Ads
		
		public abstract boolean ready(String site);
		public abstract void cache(String site);
		public abstract void show(String site);

	};

	protected IAdsHandler AdsHandler;
	
	private native void OnAdsSetupFinished(int result);
	private native void OnAdsCached(String site_id, int result);
	private native void OnAdsShown(String site_id, int result);
	private native void OnAdsClosed(String site_id, int result);
	
	/*
	 * general Init for Ads with ID 
	 */
	public void AdsInit(int network, String id, String[] sites)
	{
		switch (network)
		{
			case ADS_PROVIDER_ADMOB:
				// The new handler is not kept here. It assigns itself to AdsHandler once its
				// UI-thread setup runs.
				new AdMobHandler(id, sites);
				break;
			case ADS_PROVIDER_CHARTBOOST:
				new ChartBoostHandler(id, sites, this, LifeCycle);
				break;
			default:
				OnAdsSetupFinished(ADS_PROVIDER_UNAVAILABLE);
		}			
	}
	
	/* 
	 * Query the cached state in corresponding Ad provider 
	 */
	public boolean AdsGetCachedState(String site)
	{		
		final IAdsHandler handler = AdsHandler;
		return handler != null? handler.ready(site) : false;
	}
	
	/*
	 * Request agressive caching for a corresponding Ad provider 
	 */
	public void AdsCache(String site)
	{
		final IAdsHandler handler = AdsHandler;
		if(handler != null)
			handler.cache(site);
	}
	
	/*
	 * Request Ad blocking to display an Ad from a corresponding provider 
	 * if it's cached (if not will fail w/ ADS_NOT_READY)
	 */
	public void AdsShow(String site)
	{
		final IAdsHandler handler = AdsHandler;
		if(handler != null)
			handler.show(site);		
	}

	//
	// AdMob Interface implementing IAdsHandler
	//
		
	private class AdMobHandler implements IAdsHandler 
	{				
		private class SiteInfo
		{
			public String name;
			
			public InterstitialAd ad;
			public boolean cached = false;
			
			private AdListener listener = new AdListener()
			{
				public void onAdOpened()
				{
					Log.i("ADMOB", "onAdOpened() " + name);
					// An opened interstitial is used up, so the site must be cached again before
					// the next show.
					cached = false;
			    	OnAdsShown(name, ADS_SUCCESS);	
				}
				
				public void onAdClosed ()
				{
					Log.i("ADMOB", "onAdClosed() " + name);
			    	OnAdsClosed(name, ADS_CLOSE_DISMISSED);	
				}

				public 	void onAdLoaded ()
				{
					Log.i("ADMOB", "onAdLoaded() " + name);
					cached = true;
			    	OnAdsCached(name, ADS_SUCCESS);	
				}
				
			    public void onAdFailedToLoad(int error)
			    {
					Log.i("ADMOB", String.format("onAdFailedToLoad(%d) ", error) + name);
					cached = false;
			    	OnAdsCached(name, ADS_NOT_READY);	    				
			    }			
			    
			    public 	void onAdLeftApplication ()
			    {
					Log.i("ADMOB", "onAdLeftApplication() " + name);
					OnAdsClosed(name, ADS_CLOSE_CLICKED);	
			    }			    
			};

		};
		
		private SiteInfo[] Sites;

		public AdMobHandler(final String id, final String[] sites)
		{
			Log.i("ADMOB", "AdMobHandler() " + id + "sites no. " + sites.length);			
			final AdMobHandler handler = this;
			
			runOnUiThread(new Runnable() 
			{			
				public void run() 
				{
					Sites = new SiteInfo[sites.length];
					
					for( int i = 0; i < sites.length; ++i )
					{
						Sites[i] = new SiteInfo();
						Sites[i].name = sites[i];
						Sites[i].ad = new InterstitialAd(getApplicationContext());
						Sites[i].ad.setAdUnitId(sites[i]);
						Sites[i].ad.setAdListener(Sites[i].listener);
						
						Log.i("ADMOB", "created ad " + sites[i]);
					}			
					
					// AdsHandler is set only after every SiteInfo exists. getInfo therefore never
					// sees a null Sites array through AdsHandler before setup finishes.
					AdsHandler = handler;
					OnAdsSetupFinished(ADS_SUCCESS);
				}
			});			
			
			
		}
	
		public void onStart() {}
		public void onResume() {}
		public void onPause() {}
		public void onStop() {}

		public boolean onBack() { return false; }
		
		public void cache(final String site)
		{
	    	Log.i("ADMOB", "cache() " + site);
	    	
			final SiteInfo info = getInfo(site);				
					    	
	    	if( info == null )
	    	{
	    		OnAdsCached(site, ADS_UNSUPPORTED_PARAMS);
	    	}				

			else
			{
				runOnUiThread(new Runnable() {
					
					public void run() 
					{
						// An ad that is already loaded reports ADS_ALREADY_CACHED (0). Otherwise
						// the load result arrives later through onAdLoaded or onAdFailedToLoad.
						if( info.ad.isLoaded() )
							 OnAdsCached(info.name, ADS_ALREADY_CACHED);		
						else
						{
							AdRequest.Builder reqbuild = new AdRequest.Builder();
							reqbuild.addTestDevice("YOUR_TEST_DEVICE_ID");
							info.ad.loadAd(reqbuild.build());
						}					
					}
			    	
				}); 	
			}
		}
		
		public void show(final String site)
		{
	    	Log.i("ADMOB", "show() " + site);
	    	
			final SiteInfo info = getInfo(site);				
					    	
	    	if( info == null )
	    	{
	    		OnAdsShown(site, ADS_UNSUPPORTED_PARAMS);
	    	}
			
			else
			{
				runOnUiThread(new Runnable() {
					
					public void run() 
					{
						if( !info.ad.isLoaded() )
							 OnAdsShown(info.name, ADS_NOT_READY);		
						else
							info.ad.show();					
					}
			    	
				}); 	
			}
			
		}

		public boolean ready(String site) 
		{
			final SiteInfo info = getInfo(site);
			// This reads the flag kept by the ad listener rather than calling isLoaded. It can be
			// called from a thread other than the UI thread.
			return (info != null)? info.cached: false;
		}
		
		public void dispose()
		{
			Sites = null;			
		}
		
		private SiteInfo getInfo(String site)
		{			
			// This is a linear search by name. If a name appears twice, the first entry wins, and
			// an unknown name gives null, as does any name once dispose has run.
			final SiteInfo[] sites = Sites;
			if( sites == null )
				return null;
			for( int i = 0; i < sites.length; ++i )
			if( site.equals(sites[i].name) )
				return sites[i];
			
			return null;			
		}

	};

	//
	// Chartboost Interface implementing IAdsHandler 
	//
	
	private class ChartBoostHandler implements IAdsHandler
	{				
		private Activity Owner;
		
	    private ChartboostDelegate Listener = new ChartboostDelegate()
	    {
	        @Override
	        public boolean shouldRequestInterstitial(String location) 
	        {
	            return true;
	        }

	        @Override
	        public boolean shouldDisplayInterstitial(String location) 
	        {	    
	            return true;
	        }

	        @Override
	        public void didCacheInterstitial(String location) 
	        {	            
				OnAdsCached(location, ADS_SUCCESS);
	        }

	        @Override
	        public void didFailToLoadInterstitial(String location, 
	        								CBError.CBImpressionError error) 
	        {
	            OnAdsCached(location, ADS_UNKNOWN_ERROR);
	        }

	        @Override
	        public void didDismissInterstitial(String location) 
	        {
	        	OnAdsClosed(location, ADS_CLOSE_DISMISSED);   
	        }

	        @Override
	        public void didClickInterstitial(String location) 
	        {	        	
	        	OnAdsClosed(location, ADS_CLOSE_CLICKED);   
	        }

	        @Override
	        public void didDisplayInterstitial(String location) 
	        {
	        	OnAdsShown(location, ADS_SUCCESS);   
	        }

	        @Override
	        public boolean shouldRequestMoreApps(String location) 
	        {
	            return true;
	        }

	        @Override
	        public boolean shouldDisplayMoreApps(String location) 
	        {
	            return true;
	        }

	        @Override
	        public void didCacheMoreApps(String location) 
	        {
	            OnAdsCached(location, ADS_SUCCESS);
	        }

	        @Override
	        public void didFailToLoadMoreApps(String location, 
	        							CBError.CBImpressionError error)
	        {
	            OnAdsCached(location, ADS_UNKNOWN_ERROR);
	        }

	        @Override
	        public void didDismissMoreApps(String location) 
	        {
	        	OnAdsClosed(location, ADS_CLOSE_DISMISSED);   
	        }

	        @Override
	        public void didClickMoreApps(String location) 
	        {	            
	        	OnAdsClosed(location, ADS_CLOSE_CLICKED);   
	        }

	        @Override
	        public void didDisplayMoreApps(String location) 
	        {
	        	OnAdsShown(location, ADS_SUCCESS);   
	        }

	    };
			
		public ChartBoostHandler(final String id, final String[] sites,
											final Activity owner, final int lifecycle)
		{				
			Owner = owner;
			final ChartBoostHandler handler = this;			
			
			runOnUiThread(new Runnable() 
			{			
				public void run() 
				{
					// the id is given as "appId-appSignature"
					String[] appsig = id.split("-");
			        // The id must contain a '-', or appsig[1] is out of range. For "abc-xyz" the
			        // app id is "abc" and the signature is "xyz". Text after a second '-' is
			        // ignored.
			        Log.i("CB_ADS", "startWithAppId: " + appsig[0] + " sig: " + appsig[1]);		        
					Chartboost.startWithAppId(Owner, appsig[0], appsig[1]); 		    			
					Chartboost.setLoggingLevel(CBLogging.Level.ALL);			 
					Chartboost.setDelegate(Listener);
					Chartboost.setImpressionsUseActivities(true);			
					Chartboost.setShouldPrefetchVideoContent(false);	
					
					// Notify the beginning of the Activity lifecycle for Chartboost
					Chartboost.onCreate(Owner);	
					// AdsInit can run after the activity has already started or resumed, so
					// Chartboost would miss those callbacks. They are replayed from the LifeCycle
					// value taken at construction. This relies on LC_CREATED < LC_PAUSED <
					// LC_RUNNING. For example, LifeCycle 3 (running) replays onCreate, onStart and
					// onResume; LifeCycle 1 replays only onCreate.
					if(lifecycle >= LC_PAUSED)
						Chartboost.onStart(Owner);
					if(lifecycle >= LC_RUNNING)
						Chartboost.onResume(Owner);
					
					// The handler publishes itself only after the SDK is started, on the UI
					// thread. Until then AdsGetCachedState returns false, AdsCache and AdsShow do
					// nothing, and lifecycle calls are not forwarded.
					AdsHandler = handler;
					OnAdsSetupFinished(ADS_SUCCESS);
				}
			});			
			
		}
	
		public void onStart()
		{
			Chartboost.onStart(Owner);
		}
		
		public void onResume()
		{
			Chartboost.onResume(Owner);
		}
		
		public void onPause()
		{
			Chartboost.onPause(Owner);
		}
		
		public void onStop()
		{
			Chartboost.onStop(Owner);			
		}
		
		public boolean onBack()
		{
			return Chartboost.onBackPressed();
		}
		
		public void cache(String site)
		{				
			// Site names starting with "MoreApps" go to the more-apps unit; every other name is an
			// interstitial location. The delegate reports the same location string back to native
			// code.
			if(site.startsWith("MoreApps"))
				Chartboost.cacheMoreApps(site);
			else
				Chartboost.cacheInterstitial(site);
		}
		
		public void show(String site)
		{
			if(site.startsWith("MoreApps"))
				Chartboost.showMoreApps(site);
			else				
	    		Chartboost.showInterstitial(site);
		}

		public boolean ready(String site) {
			return (site.startsWith("MoreApps")?
							Chartboost.hasMoreApps(site): Chartboost.hasInterstitial(site));
		}
		
		public void dispose() 
		{	
			Chartboost.onDestroy(Owner);
			Owner = null;
		}

	};

	//
	// All Google Play Services helper functions and vars  
	//
    
    // Client object used to interact with Google APIs
    protected GoogleApiClient GAPIClient;
    
    // Booleans keeping track on the status of connection/sign-in
    protected boolean GMSResolvingConnectionFailure = false;
    protected boolean GMSSignInClicked = false;

	private native void OnGmsSignedIn(int gmsSuccess);
	private native void OnGmsSignedOut();
    
	/*
	 * Create a GoogleApiClient instance requesting/accepting subset services
	 */   
    public void GmsInit(int services)
    {
		GoogleApiClient.Builder gapi = new GoogleApiClient.Builder(this);

		// add the request callbacks and the first scopes
		gapi.addConnectionCallbacks(this);
		gapi.addOnConnectionFailedListener(this);

		gapi.addApi(Plus.API).addScope(Plus.SCOPE_PLUS_LOGIN);
		
		// Games is added when either flag is set. Plus is always requested.
		if((services & GMS_ACHIEVEMENTS) != 0 || (services & GMS_LEADERBOARD) != 0)
			gapi.addApi(Games.API).addScope(Games.SCOPE_GAMES);

		GAPIClient = gapi.build();
    }
    
	/*
	 * Attempt to sign in (if not sign in already, this triggers OnConnected)
	 */ 
    public void GmsSignIn()
    {
    	if(GAPIClient != null)
    	{
			// This marks the connect as user-requested, so a failure may show resolution UI in
			// onConnectionFailed.
			GMSSignInClicked = true;
			
	    	GAPIClient.connect();
    	}
    }
    
    /*
	 * Actively sign out (until we resign in)
	 */ 
    public void GmsSignOut()
    {      	
    	if(GAPIClient != null && GAPIClient.isConnected())
    	{
			GMSSignInClicked = false;

			// Games.signOut needs a connected client, so it runs before disconnect.
			Games.signOut(GAPIClient);
			
			GAPIClient.disconnect();      			
    	}
    }
    
    /*
	 * Show the Games settings screen 
	 */ 
	public void GmsShowDefaultScreen()
	{
		// These screens expect the client from GmsInit to be connected.
		startActivityForResult(Games.getSettingsIntent(GAPIClient),RC_GMS_DEFAULT);
	}

	/*
	 * Show a given leaderboard on services screen 
	 */ 
	public void GmsShowDefaultLeaderboard(String leaderboardId)
	{
		startActivityForResult(Games.Leaderboards.
				getLeaderboardIntent(GAPIClient, leaderboardId), RC_GMS_DEFAULT);
	}

	/*
	 * Show default achievements screen
	 */ 
	public void GmsShowDefaultAchievements()
	{
		startActivityForResult(Games.Achievements.getAchievementsIntent(GAPIClient),RC_GMS_DEFAULT);		
	}
	
	/*
	 * Unlock a simple achievement 
	 */ 
	public void GmsAchievementUnlock(String achievementId)
	{
		Games.Achievements.unlock(GAPIClient, achievementId);
	}

	/*
	 * Advance increm. achievement (and achieve if given steps number reached) 
	 */ 
	public void GmsAchievementIncrement(String achievementId, int newValue)
	{
		// newValue is the total step count, not an increment.
		Games.Achievements.setSteps(GAPIClient, achievementId, newValue);
	}

	/*
	 * Submit a new score for a leaderboard 
	 */ 
	public void GmsLeaderboardSubmitScore(String leaderboardId, int newScore)
	{
		Games.Leaderboards.submitScore(GAPIClient, leaderboardId, newScore);
	}

	/*
	 * 
	 * GooglePlayServices Connection callbacks 
	 */ 
	@Override
	public void onConnectionFailed(ConnectionResult result) 
	{
		// Could not connect to Google Play Games
		Log.d("GMS", "onConnectionFailed() called, result: " + result);
		
		// This stops a second resolution screen from starting while one is already showing. The
		// flag is cleared when the RC_GMS_SIGN_IN result arrives.
		if (GMSResolvingConnectionFailure) 
		{
			// already resolving
			Log.d("GMS", "onConnectionFailed() ignoring connection failure; already resolving.");
			return;
		}

		// Only connects started by GmsSignIn show resolution UI. The automatic connect in onStart
		// leaves the flag false, so its failures stay silent.
		if (GMSSignInClicked) 
		{
			// user has clicked sign-in so resolve connection problem.
			GMSSignInClicked = false;
			// This is true only when a resolution activity was started. Its outcome returns
			// through onActivityResult with RC_GMS_SIGN_IN.
			GMSResolvingConnectionFailure = resolveConnectionFailure(
					this, GAPIClient, result, RC_GMS_SIGN_IN,
					"onConnectionFailed->getString(R.string.signin_other_error)");
		}		
	}	
		
	@Override
	public void onConnected(Bundle connectionHint) 
	{
		// Called typically when the app is signed in and connected.			
		Log.d("GMS", "onConnected() called. Sign in successful!");
		OnGmsSignedIn(1);
	}

	@Override
	public void onConnectionSuspended(int cause) 
	{
		// The connection to Google Play Gameservices was lost, so try to reconnect.
		
		Log.d("GMS", "onConnectionSuspended() called. Trying to reconnect.");
		
		// A suspended connection is retried at once with the same client.
		GAPIClient.connect();
	}
		
	/*
	 * Callback for the services UI activities
	 */
	@Override
	protected void onActivityResult(int request, int response, Intent data)
	{
		// handling itself IAB UI requests
		if(Helper != null)
		{
			// Billing results are offered to the helper first. Its request codes (9001, 9002)
			// differ from the RC_GMS codes (9100, 9101), so the two never claim each other's
			// results.
			boolean handled = Helper.handleActivityResult(request, response, data);
			
			if( handled )
				return;
		}
		
		// handling both GPlayServices responses
		
 		Log.d("GMS", "onActivityResult with requestCode == " + request);
 		
		switch (request) 
		{			
			case RC_GMS_DEFAULT:
				// result of the settings/leaderboard/achievements screens
				Log.d("GMS", "onActivityResult with requestCode == RC_GMS_DEFAULT, responseCode=" 
							+ response + ", intent=" + data);
				
				// 10001: reconnect required (the user signed out from the games screens)
				if( response == 10001 )
				{
		          // The flag is cleared so that failures after this forced disconnect do not bring
		          // up sign-in UI.
		          GMSSignInClicked = false;
		          GAPIClient.disconnect();
		          OnGmsSignedOut();
				}
				break;
			case RC_GMS_SIGN_IN:
	 			// This has to be the result of the sign-in UI
	 			Log.d("GMS", "onActivityResult with requestCode == RC_GMS_SIGN_IN, responseCode=" + 
	 						response + ", intent=" + data);
	 			GMSSignInClicked = false;
	 			GMSResolvingConnectionFailure = false;
	 			// On success the client connects again, and onConnected then reports
	 			// OnGmsSignedIn(1). Any other response shows an error and reports -1.
	 			if(response == RESULT_OK)
	 				GAPIClient.connect();
	 			else
	 			{
	 				showActivityResultError(this, request, response, 
	 								R.string.common_google_play_services_unknown_issue);
	 				
	 				OnGmsSignedIn(-1);
	 			}
	 			break;
			default:
				break;
		}
	}
	
    //
	// GMS INTERNAL: HELPER METHODS  
	//
	
	// Show a message if simple flag to be set on sign in results from resolvers 
	public static void showAlert(Activity parent, String message)
	{
		(new AlertDialog.Builder(parent)).setMessage(message)
				.setNeutralButton(android.R.string.ok, null).create().show();		
	}
	
 	// Returns a dialog that has an ok button
	public static Dialog makeSimpleDialog(Activity parent, String text)
	{
		return (new AlertDialog.Builder(parent)).setMessage(text)
				.setNeutralButton(android.R.string.ok, null).create();
    }

	// Returns a dialog with a title that has an ok button
	public static Dialog makeSimpleDialog(Activity parent, String title, String text)
	{
		return (new AlertDialog.Builder(parent)).setTitle(title).setMessage(text)
				.setNeutralButton(android.R.string.ok, null).create();		
    }
	
	// Attempt to connect to GooglePlayServices on user request
	public static boolean resolveConnectionFailure(Activity parent,
									GoogleApiClient client, ConnectionResult result, 
									int requestCode, String fallbackErrorMessage) 
	{
 		if (result.hasResolution()) 
		{
			try 
			{
				// The resolution activity's result comes back to onActivityResult with
				// requestCode.
				result.startResolutionForResult(parent, requestCode);
 				return true;
			}
 			catch (IntentSender.SendIntentException e) 
			{
				// The intent was canceled before it was sent. Return to the
				// default state and attempt to connect to get an updated
				// ConnectionResult.
 				client.connect();
			}
		}
 		else 
 		{
 			// not resolvable... so show an error message
 			int errorCode = result.getErrorCode();
			Dialog dialog; 			
 			// getErrorDialog returns null for codes that have no dialog, so a generic alert is
 			// shown instead.
 			if( (dialog = GooglePlayServicesUtil.getErrorDialog(errorCode, parent, requestCode))
 						  != null)
 				dialog.show();
 			else
 				showAlert(parent, parent.getString(R.string.common_google_play_services_unknown_issue));
 		}
 		
		return false;
	}
	
	// All different errors to be shown when store/goog play services
	// show resolvable incompatible issues on connect
	public static void showActivityResultError(Activity parent, int requestCode, int actResp, int errorDescription) 
	{
 		// Without a parent activity no dialog can be built, so nothing is shown.
 		if (parent == null) return;
		Dialog error;

 		switch (actResp) 
		{
 			case 10004:	// app misconfigured
 				error = makeSimpleDialog(parent, "App misconfigured! Check your settings.");
 				break;
 			case 10003:	// license check failed
 				error = makeSimpleDialog(parent, parent.getString(R.string.common_google_play_services_unknown_issue));
 				break;
 			case 10002:	// sign-in failed
 				error = makeSimpleDialog(parent, parent.getString(R.string.common_google_play_services_network_error_text));
 				break;
 			default:
			 // No meaningful Activity response code, so generate default Google
			 // Play services dialog
				final int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(parent);
				
				// No dialog exists when Play services report no problem, so the caller's
				// errorDescription string is shown instead.
				if( (error = GooglePlayServicesUtil.getErrorDialog(status, parent, requestCode, null)) == null)
					// get not available error dialog
 					error = makeSimpleDialog(parent, parent.getString(errorDescription));

 				break;
 			}
 			
 			error.show();
		}

}
