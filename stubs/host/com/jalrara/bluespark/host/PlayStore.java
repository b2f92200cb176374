/*
 * Stand-in for the Play Store's in-app billing service, bound for its intent under Robolectric.
 * It keeps a product catalog and the owned purchases, both set by a test's own calls. Its buy
 * screen answers unpaid (the user canceled) unless a test's own call sets it paid; then it
 * returns the purchase data signed with this store's own key pair, whose public key the app is
 * given.
 */
package com.jalrara.bluespark.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

public class PlayStore extends IInAppBillingService.Stub {
    private static final int OK = 0, USER_CANCELED = 1, BILLING_UNAVAILABLE = 3, ITEM_UNAVAILABLE = 4, ITEM_NOT_OWNED = 8;

    private final KeyPair keys;
    private final Map<String, JSONObject> catalog = new LinkedHashMap<>();
    private final Map<String, JSONObject> owned = new LinkedHashMap<>();   // by purchase token
    private String pendingSku, pendingPayload;
    private int orders = 0;
    private boolean paid = false;
    public boolean subscriptionsSupported = true;

    public PlayStore() throws GeneralSecurityException {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        keys = generator.generateKeyPair();
    }

    // Binds this store for the billing intent of the running application.
    public PlayStore install() {
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                bind, new ComponentName("com.android.vending", "InAppBillingService"), this);
        return this;
    }

    public String publicKey() {
        return Base64.getEncoder().encodeToString(keys.getPublic().getEncoded());
    }

    public synchronized void addProduct(String sku, String type, String title, String description, String price)
            throws JSONException {
        catalog.put(sku, new JSONObject().put("productId", sku).put("type", type).put("title", title)
                .put("description", description).put("price", price));
    }

    public synchronized void setPaid(boolean paid) {
        this.paid = paid;
    }

    // Makes a product of the catalog owned, as after a paid purchase.
    public synchronized JSONObject own(String sku, String payload) throws JSONException {
        String token = "token-" + (++orders) + "-" + sku;
        JSONObject purchase = new JSONObject().put("orderId", "order-" + token).put("productId", sku)
                .put("purchaseState", 0).put("developerPayload", payload).put("purchaseToken", token);
        owned.put(token, purchase);
        return purchase;
    }

    public String sign(String data) throws GeneralSecurityException {
        Signature signature = Signature.getInstance("SHA1withRSA");
        signature.initSign(keys.getPrivate());
        signature.update(data.getBytes(StandardCharsets.UTF_8));
        return Base64.getEncoder().encodeToString(signature.sign());
    }

    // The buy screen's answer to the activity that started it for result.
    public synchronized void answerBuyScreen(Activity activity) throws JSONException, GeneralSecurityException {
        Intent screen = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The purchase data holds only order id, product id, state, payload and token, while the
        // Play Store's purchase data also carries packageName and purchaseTime.
        Intent data = new Intent().putExtra("RESPONSE_CODE", paid ? OK : USER_CANCELED);
        if (paid) {
            String purchase = own(pendingSku, pendingPayload).toString();
            data.putExtra("INAPP_PURCHASE_DATA", purchase).putExtra("INAPP_DATA_SIGNATURE", sign(purchase));
        }
        shadowOf(activity).receiveResult(screen, paid ? Activity.RESULT_OK : Activity.RESULT_CANCELED, data);
    }

    @Override
    public synchronized int isBillingSupported(int apiVersion, String packageName, String type) {
        // apiVersion and packageName are ignored here, while the Play Store answers an unsupported
        // API version with BILLING_UNAVAILABLE.
        return type.equals("inapp") || subscriptionsSupported ? OK : BILLING_UNAVAILABLE;
    }

    @Override
    public synchronized Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        ArrayList<String> details = new ArrayList<>();
        for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
            JSONObject product = catalog.get(sku);
            if (product != null && type.equals(product.optString("type")))
                details.add(product.toString());
        }
        Bundle result = new Bundle();
        result.putStringArrayList("DETAILS_LIST", details);
        // This bundle has no RESPONSE_CODE key, which the Play Store's getSkuDetails answer
        // carries.
        return result;
    }

    @Override
    public synchronized Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
            String developerPayload) {
        Bundle result = new Bundle();
        JSONObject product = catalog.get(sku);
        if (product == null || !type.equals(product.optString("type"))) {
            result.putInt("RESPONSE_CODE", ITEM_UNAVAILABLE);
            return result;
        }
        pendingSku = sku;
        pendingPayload = developerPayload;
        Intent screen = new Intent("com.android.vending.billing.PURCHASE").putExtra("sku", sku);
        result.putParcelable("BUY_INTENT", PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0, screen,
                PendingIntent.FLAG_IMMUTABLE));
        return result;
    }

    @Override
    public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        ArrayList<String> data = new ArrayList<>(), signatures = new ArrayList<>();
        try {
            for (JSONObject purchase : owned.values()) {
                if (!type.equals(catalog.get(purchase.getString("productId")).optString("type"))) continue;
                data.add(purchase.toString());
                signatures.add(sign(purchase.toString()));
            }
        } catch (JSONException | GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        Bundle result = new Bundle();
        result.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        result.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return result;
    }

    @Override
    public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        return owned.remove(purchaseToken) != null ? OK : ITEM_NOT_OWNED;
    }
}
