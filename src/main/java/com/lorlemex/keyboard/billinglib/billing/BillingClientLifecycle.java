/*
 * Wraps the Play Billing client for one-time ("inapp") products as a mutable singleton that runs
 * either a buy session or a restore session. init stores the SKU list, mode flags, listener and
 * context, builds a fresh client and connects. On setup, restore mode queries owned purchases,
 * appends their SKUs and then queries SKU details, while buy mode queries details at once. The
 * details are written to the database and may launch the purchase flow. Completed purchases are
 * acknowledged, recorded in prefs and the repository, and posted to a backend with the ISO
 * timestamps gathered along the way. init must run before the other calls, and destroy clears the
 * session.
 */
package com.lorlemex.keyboard.billinglib.billing;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.lorlemex.keyboard.database.room.AppDatabase;
import com.lorlemex.keyboard.database.room.model.SubscriptionModel;
import com.lorlemex.keyboard.preferences.AppPrefs;
import com.lorlemex.keyboard.preferences.UIPrefs;
import com.lorlemex.keyboard.util.AppHelper;
import com.lorlemex.keyboard.util.Logger;
import com.lorlemex.keyboard.util.NetworkUtils;

import app.identity.AnonymousIdManager;

import app.api2.ErrorReporter;

import app.feedback.DateUtils;

import purchases.PurchaseRepository;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class BillingClientLifecycle
    implements PurchasesUpdatedListener, BillingClientStateListener, SkuDetailsResponseListener, PurchasesResponseListener {

    /**
     * Set by init and cast to Activity when the purchase flow launches, so in buy mode it must be
     * an Activity. destroy sets it to null.
     */
    private Context mContext;

    private final String TAG = "BillingLifecycle";

    private BillingClient billingClient;

    /**
     * The caller's list is kept as-is, and restore mode appends owned SKUs to it, so it must
     * accept add().
     */
    private List<String> List_of_skus;

    // Listener On Success Billing
    private SuccessBillingListener successBilling;

    // Listener On Successfully Restored Purchase
    private PurchaseRestoredListener purchaseRestored;

    public interface SuccessBillingListener {
        void success(String value);
        void cancelPurchased();
        void purchased();
    }

    public interface PurchaseRestoredListener {
        void successfullyRestored();
        void noPurchaseFound();
    }

    /**
     * Volatile for the double-checked locking in getInstance.
     */
    private static volatile BillingClientLifecycle INSTANCE;

    /**
     * Stored when the flow launches. initializePurchaseApiCall later reads its price and currency
     * from it.
     */
    private SkuDetails buySkuDetails;
    /**
     * ISO timestamps marking the stages of a session. Each stays empty until its stage is reached,
     * init resets all four, and all four go into the transaction body.
     */
    private String transactionStartedAt = "";
    private String transacationPaymentIssueAt = "";
    private String transactionOnHoldAt = "";
    private String transactionCompletedAt = "";

    /**
     * False selects restore mode and true selects buy mode. The flag decides the path in
     * onBillingSetupFinished, insertSkuData and processPurchases.
     */
    private boolean launchBillingFlow = false;

    /**
     * In buy mode this limits the session to fetching details and reporting the price, without
     * launching the flow.
     */
    private boolean gettingPrice = false;

    public static BillingClientLifecycle getInstance() {
        if(INSTANCE==null) {
            synchronized (BillingClientLifecycle.class) {
                if (INSTANCE == null) {
                    INSTANCE = new BillingClientLifecycle();
                }
            }
        }
        return INSTANCE;
    }

    private BillingClientLifecycle() {

    }

    /**
     * Returns silently when offline, and no retry is scheduled, so that purchase is never posted.
     */
    private void initializePurchaseApiCall(Purchase purchase) {
        String TRANSACTION_URL = "https://api.app.example/v1/users/transactions";
        if (!NetworkUtils.isConnected(mContext)) {
            return;
        }

        // Converts micros to units, so 1_990_000 micros becomes 1.99. It needs buySkuDetails,
        // which insertSkuData sets when the flow launches.
        float skuPriceWithoutCurrency = ((float) buySkuDetails.getPriceAmountMicros()) / 1_000_000;

        LinkedHashMap<String, String> body = new LinkedHashMap<>();
        body.put("email", AppHelper.getGoogleAccountName(mContext));
        body.put("deviceId", AnonymousIdManager.getAnonymousId(mContext));
        // Only the purchase's first SKU is reported.
        body.put("productSku", purchase.getSkus().get(0));
        body.put("purchaseToken", purchase.getPurchaseToken());
        body.put("orderId", purchase.getOrderId());
        body.put("amount", Float.toString(skuPriceWithoutCurrency));
        body.put("currency", buySkuDetails.getPriceCurrencyCode());
        body.put("appVersion", String.valueOf(AppPrefs.getInstance().getAppVersion()));
        body.put("sdkVersion", Build.VERSION.RELEASE);
        body.put("appId", "com.example.app");
        body.put("transactionStartedAt", transactionStartedAt);
        body.put("transacationPaymentIssueAt", transacationPaymentIssueAt);
        body.put("transactionOnHoldAt", transactionOnHoldAt);
        body.put("transactionCompletedAt", transactionCompletedAt);

        AndroidNetworking.post(TRANSACTION_URL)
            .setContentType("application/json")
            .addBodyParameter(body)
            .setTag(TAG)
            .setPriority(Priority.IMMEDIATE)
            .build()
            .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onError(ANError anError) {
                        // Failures are reported and handed to the certificate handler. Nothing is
                        // retried.
                        ErrorReporter.logException(anError, "transaction api error" + anError.getErrorBody());
                        AppHelper.handleCertificateError(anError);
                    }

                @Override
                public void onResponse(JSONObject jsonObject) {
                    String message = "transaction api response success" + jsonObject.toString();
                    // The response body is not used beyond calling ensureFlagEnabled.
                    AppHelper.ensureFlagEnabled();
                }
            });
    }

    /**
     * Creates a billing client object to be used throughout the billing library.
     */
    public void init(List<String> skuList, boolean launchBillingFlowBoolean, boolean gettingPriceBoolean, SuccessBillingListener successBillingListener, Context context) {
        Logger.logDebug(TAG, "ON_CREATE");
        // Every call overwrites the singleton's session state, so a second init replaces the
        // listener and mode of the first.
        List_of_skus = skuList;
        successBilling = successBillingListener;
        launchBillingFlow = launchBillingFlowBoolean;
        gettingPrice = gettingPriceBoolean;
        mContext = context;
        // Clears the timestamps so a new session does not send stamps left from an earlier one.
        transactionStartedAt = "";
        transactionOnHoldAt = "";
        transacationPaymentIssueAt = "";
        transactionCompletedAt = "";

        // Initialise the BillingClient
        billingClient = BillingClient.newBuilder(mContext)
                .setListener(this)
                .enablePendingPurchases()
                .build();

        // transactionStartedAt is stamped just before connecting. The outcome of the connection
        // arrives in onBillingSetupFinished.
        if(!billingClient.isReady())
        {
            transactionStartedAt = DateUtils.getIsoTimestamp();
            billingClient.startConnection(this);
        }

    }

    /**
     * Stores the queried {@link SkuDetails} in the database and, when buying,
     * launches the billing flow for the first one.
     */
    private void insertSkuData(List<SkuDetails> skuDetailsList, int expected) {
        // Filled inside the callable, which runs on an io thread.
        final List<SubscriptionModel> arrayList = new ArrayList<>();

        Single.fromCallable(new Callable<String>() {
            @Override
            public String call() {


                for (SkuDetails details : skuDetailsList) {
                    // Restore mode stores every returned SKU as purchased, while buy mode stores
                    // it as not yet purchased.
                    boolean isPurchased = !launchBillingFlow;

                    SubscriptionModel model = new SubscriptionModel(details.getSku(), details.getPrice(), details.getPriceCurrencyCode(), details.getTitle(), details.getOriginalPrice(), isPurchased, details.getSku(), "");

                    arrayList.add(model);
                }
                // An empty result skips the database insert and the success callback.
                if (arrayList.size() != 0)
                    AppDatabase.getInstance().subscriptionStatusDao().insertAll(arrayList);

                if (successBilling != null && arrayList.size() != 0) {
                    // Runs on the io thread because it sits inside the callable, so the listener
                    // must not touch UI directly. It passes the price of the first model.
                    successBilling.success(arrayList.get(0).getSkuPrice());
                }

                return "";

            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<String>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(String response) {



                // Runs on the main thread. The restore listener fires at most once per
                // registration: it reports restored if any details came back, otherwise not found,
                // and is then cleared.
                if(purchaseRestored != null){
                    if (skuDetailsList.size() != 0){
                        purchaseRestored.successfullyRestored();
                    } else {
                        purchaseRestored.noPurchaseFound();
                    }
                    purchaseRestored = null;
                }

                // Only a buy session that is not just fetching prices launches the flow, always
                // for the first details entry, so the list must be non-empty here.
                if (launchBillingFlow == true && gettingPrice == false) {

                    // Marks the moment the flow is launched. This is one of the four timestamps
                    // sent later.
                    transacationPaymentIssueAt = DateUtils.getIsoTimestamp();
                    // Retrieve a value for "skuDetails" by calling querySkuDetailsAsync().
                    BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                        .setSkuDetails(skuDetailsList.get(0))
                        .build();

                    // Needs mContext to be an Activity, or the cast throws.
                    launchBillingFlow((Activity) mContext, flowParams);

                    // Saved after the launch. The purchase result arrives later through
                    // onPurchasesUpdated, which eventually reads this price.
                    buySkuDetails = skuDetailsList.get(0);
                    int expectedSkuDetailsCount = expected;

                    int skuDetailsCount = skuDetailsList.size();
                    // Compares the returned count with the number of SKUs requested, to produce a
                    // message only.
                    if (skuDetailsCount == expectedSkuDetailsCount) {
                        String message = "onSkuDetailsResponse: Found " + skuDetailsCount + " SkuDetails";
                    } else {
                        String message = "onSkuDetailsResponse: " +
                            "Expected " + expectedSkuDetailsCount + ", " +
                            "Found " + skuDetailsCount + " SkuDetails. " +
                            "Check to see if the SKUs you requested are correctly published " +
                            "in the Google Play Console.";
                    }

                }


            }

            @Override
            public void onError(Throwable e) {
                // Failures are only printed, and no listener is told.
                e.printStackTrace();
            }
        });
    }

    /**
     * Logs the acknowledgement status of purchases.
     */
    private void logAcknowledgementStatus(List<Purchase> purchasesList) {
        // Counts acknowledged and unacknowledged purchases to build a status string.
        int ack_yes = 0;
        int ack_no = 0;
        for (Purchase purchase : purchasesList) {
            if (purchase.isAcknowledged()) {
                ack_yes++;
                String message = "logAcknowledgementStatus: acknowledged= " + ack_yes;
            } else {
                ack_no++;
            }
        }
        String message = "logAcknowledgementStatus: acknowledged=" + ack_yes +
            " unacknowledged=" + ack_no;
    }

    /**
     * Returns the response code of the launch itself. The purchase outcome arrives separately in
     * onPurchasesUpdated.
     */
    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        billingClient.isReady();
        BillingResult billingResult = billingClient.launchBillingFlow(activity, params);
        int responseCode = billingResult.getResponseCode();
        String debugMessage = billingResult.getDebugMessage();
        String message = "launchBillingFlow: BillingResponse " + responseCode + " " + debugMessage;
        return responseCode;
    }

    /**
     * Creates an {@link AcknowledgePurchaseParams} object and sends it asynchronously.
     *
     * @param purchaseToken the token from a Purchase object
     */
    public void acknowledgePurchase(String purchaseToken) {
        // Does nothing if init never ran or destroy has cleared the client.
        if(billingClient==null) return;
        AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams
            .newBuilder()
            .setPurchaseToken(purchaseToken)
            .build();

        // The acknowledgement result is only formatted into a string, and the purchase flow does
        // not wait for it.
        billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
            @Override
            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                int responseCode = billingResult.getResponseCode();
                String debugMessage = billingResult.getDebugMessage();
                String message = "acknowledgePurchase: " + responseCode + " " + debugMessage;
            }

        });
    }

    /**
     * The listener is consumed by the next non-failing insertSkuData, or cleared by destroy.
     */
    public void setPurchaseRestored(PurchaseRestoredListener purchaseRestored) {
        this.purchaseRestored = purchaseRestored;
    }

    @Override
    public void onSkuDetailsResponse(BillingResult billingResult,
                                     List<SkuDetails> skuDetailsList) {
        if (billingResult == null) {
            Log.wtf(TAG, "onSkuDetailsResponse: null BillingResult");
            return;
        }

        int responseCode = billingResult.getResponseCode();
        String debugMessage = billingResult.getDebugMessage();
        // Only code 0, which is OK in the Billing Library, goes on to store details. The listed
        // failure codes and 1 only build a message, and unknown codes are logged with wtf.
        switch (responseCode) {
            case -1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6: {
                String message = "onSkuDetailsResponse: " + responseCode + " " + debugMessage;
                break;
            }
            case 0: {
                String message = "onSkuDetailsResponse: " + responseCode + " " + debugMessage;

                // Reads the current list size, which in restore mode includes the SKUs appended
                // from owned purchases.
                int expectedSkuDetailsCount = List_of_skus.size();

                // A null list with an OK code stores nothing and calls no listener.
                if (skuDetailsList == null) {
                    // Handle null results, maybe from network connection errors
                    // or Google Play being unavailable or outdated.
                    String nullMessage = "onSkuDetailsResponse: Expected " + expectedSkuDetailsCount + ", " +
                        "Found null SkuDetails. " +
                        "Check to see if the SKUs you requested are correctly published " +
                        "in the Google Play Console.";
                } else {
                    insertSkuData(skuDetailsList, expectedSkuDetailsCount);
                }
                break;
            }
            case 1: {
                String message = "onSkuDetailsResponse: " + responseCode + " " + debugMessage;
                break;
            }
            default:
                Log.wtf(TAG, "onSkuDetailsResponse: " + responseCode + " " + debugMessage);
        }
    }

    /**
     * Requires init to have run. Results come back in onSkuDetailsResponse.
     */
    public void querySkuDetails() {

        SkuDetailsParams params = SkuDetailsParams
            .newBuilder()
            .setType("inapp")
            .setSkusList(List_of_skus)
            .build();

        billingClient.querySkuDetailsAsync(params, this);

    }

    private boolean isUnchangedPurchaseList(List<Purchase> purchasesList) {
        // Always returns false, so processPurchases never stops early at this check.
        return  false;
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        int responseCode = billingResult.getResponseCode();
        String debugMessage = billingResult.getDebugMessage();
        String message = "onBillingSetupFinished: " + responseCode + " " + debugMessage;
        // Only code 0 continues the session, and other results end it without notifying any
        // listener.
        switch (responseCode) {
            case 0:
                // If launchBillingFlowBoolean is set to be false, means we will be dealing with restore and Success billing API call
                if (launchBillingFlow == false) {
                    // The billing client is ready. You can query purchases here.
                    queryPurchases();
                } else {
                    querySkuDetails();
                }

                break;
            default:
                break;
        }
    }

    @Override
    public void onBillingServiceDisconnected() {
    }

    /**
     * Called by the Billing Library when new purchases are detected.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult,
                                   List<Purchase> purchases) {
        if (billingResult == null) {
            Log.wtf(TAG, "onPurchasesUpdated: null BillingResult");
            return;
        }

        int responseCode = billingResult.getResponseCode();
        String debugMessage = billingResult.getDebugMessage();
        String.format("onPurchasesUpdated: %s %s", responseCode, debugMessage);
        // Code 0 passes the purchases on. Codes 1, 4, 5 and 7 all notify cancellation, stamp
        // transactionOnHoldAt and call destroy. Any other code is ignored.
        switch (responseCode) {
            case 0:
                // Both branches have the same effect, since processPurchases returns at once on
                // null.
                if (purchases == null) {
                    processPurchases(null);
                } else {
                    processPurchases(purchases);
                }
                break;

            case 1:
                if(successBilling!=null){
                    successBilling.cancelPurchased();
                }
                // Stamped before destroy. The next init resets it.
                transactionOnHoldAt = DateUtils.getIsoTimestamp();
                destroy();
                break;
            case 4: {
                if(successBilling!=null){
                    successBilling.cancelPurchased();
                }
                transactionOnHoldAt = DateUtils.getIsoTimestamp();
                destroy();
                break;
            }
            case 5:
                if(successBilling!=null){
                    successBilling.cancelPurchased();
                }
                transactionOnHoldAt = DateUtils.getIsoTimestamp();
                destroy();
                break;
            case 7:
                if(successBilling!=null){
                    successBilling.cancelPurchased();
                }
                transactionOnHoldAt = DateUtils.getIsoTimestamp();
                destroy();
                break;

            default:
                break;
        }
    }

    /**
     * Tears down only when the client reports ready. Otherwise the client, listeners and context
     * are all kept, and exceptions are printed.
     */
    public void destroy() {
        try {
            if (billingClient != null) {
                if (billingClient.isReady()) {
                    billingClient.endConnection();
                    successBilling = null;
                    purchaseRestored = null;
                    billingClient = null;
                    mContext = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Handles the purchases.
     *
     * @param purchases List of purchases passed in from onPurchasesUpdated() or onQueryPurchasesResponse()
     */
    private void processPurchases(List<Purchase> purchases) {
        // A null list ends processing, and no details query follows even in restore mode.
        if (purchases == null) {
            return;
        }

        if (isUnchangedPurchaseList(purchases)) {
            return;
        }

        for (Purchase purchase : purchases) {
            // Skips any purchase that is not in the PURCHASED state, such as a pending one.
            if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                continue;
            }

            // Acknowledges without waiting and continues whatever the outcome.
            if (!purchase.isAcknowledged()) {
                acknowledgePurchase(purchase.getPurchaseToken());
            }

            // In buy mode each purchased entry is stamped, marked purchased in prefs, updated in
            // the repository and posted to the backend.
            if(launchBillingFlow == true) {

                transactionCompletedAt = DateUtils.getIsoTimestamp();

                UIPrefs.getInstance().setPurchased(true);
                UIPrefs.getInstance().saveChanges();

                // Passes the first SKU and the order id. The lookup and update run on a background
                // thread.
                updateSku(purchase.getSkus().get(0),purchase.getOrderId());

                // Posts the purchase right away, before updateSku's background work has finished.
                initializePurchaseApiCall(purchase);

            } else {
                // Restore mode appends the owned SKU so that the details query at the end includes
                // it.
                List_of_skus.add(purchase.getSkus().get(0));
            }
        }

        logAcknowledgementStatus(purchases);

        // Restore mode then queries details for the grown list. insertSkuData marks the results as
        // purchased and calls the restore listener.
        if (launchBillingFlow == false) {
            querySkuDetails();
        }
    }

    /**
     * Update the SKUDetails in Db
     */

    private void updateSku(String sku, String orderId) {

        // On an io thread, updates the repository only if the SKU is already present there. It
        // returns the SKU on an update, otherwise an empty string.
        Single.fromCallable(new Callable<String>() {
            @Override
            public String call() {

                boolean value = PurchaseRepository.getInstance().isSkuPresent(sku);
                String message = "is Sku Present " +value;
                if(value){
                    PurchaseRepository.getInstance().updatePurchase(true, orderId, sku);

                    return sku;
                } else {
                    return "";
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<String>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            // Runs on the main thread and calls purchased even when nothing was updated, so
            // successBilling must still be set. transactionCompletedAt is stamped again here,
            // after initializePurchaseApiCall has already read it.
            @Override
            public void onSuccess(String response) {

                String message = "Updated purchased in database " +response;

                successBilling.purchased();
                transactionCompletedAt = DateUtils.getIsoTimestamp();
            }

            @Override
            public void onError(Throwable e) {
                e.getMessage();
                e.printStackTrace();
            }
        });
    }


    /**
     * Query Google Play Billing for existing in-app purchases.
     * The result is delivered to {@link #onQueryPurchasesResponse}.
     */
    public void queryPurchases() {

        // Requires init to have run. Results come back in onQueryPurchasesResponse for the "inapp"
        // type.
        billingClient.isReady();
        billingClient.queryPurchasesAsync("inapp", this);

    }

    /**
     * Google Play Billing calls this method after queryPurchases() has a result.
     */
    @Override
    public void onQueryPurchasesResponse(BillingResult billingResult,
                                         List<Purchase> purchases) {
        // The billingResult is not checked, so the list goes to processPurchases whatever the
        // response code.
        processPurchases(purchases);
    }

}
