package com.evrodor.android.billing;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.redmadrobot.chronos.gui.activity.ChronosAppCompatActivity;
import com.evrodor.android.billing.chronos.ConsumePurchasesOperation;
import com.evrodor.android.billing.chronos.GetUnconsumedOperation;
import com.evrodor.android.tzapi.model.data.Sku;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.onepf.oms.OpenIabHelper;
import org.onepf.oms.appstore.googleUtils.IabHelper;
import org.onepf.oms.appstore.googleUtils.IabResult;
import org.onepf.oms.appstore.googleUtils.Purchase;
import org.onepf.oms.appstore.googleUtils.SkuDetails;
import org.onepf.oms.util.Logger;

/**
 * Base in-app billing activity.
 * Launches IAB and allows subclass to process results e.g. UI update logic.
 */
public abstract class TZBillingActivity extends ChronosAppCompatActivity {
    /**
     * Request code for the purchase flow; onActivityResult relies on it.
     */
    public static final int INAPP_REQUEST_CODE = 4000;

    /**
     * These tags identify running Chronos operations, both when the activity is recreated and when
     * it is finishing.
     */
    public static final String TAG_GET_UNCONSUMED_OPERATION = "get_unconsumed_operation";
    public static final String TAG_POST_PURCHASE_OPERATION = "post_purchase_operation";
    public static final String TAG_POST_UNCONSUMED_OPERATION = "post_unconsumed_operation";

    public static final String TAG = "TZBillingActivity";

    private OpenIabHelper mHelper;
    //SKUs collection to keep list of details (prices, etc.).
    private Map<String, SkuDetails> mSkuDetailsMap;
    //SKUs collection to keep list of unconsumed purchased items.
    private List<Purchase> mUnconsumedPurchases;


    // The list with names of available OpenIAB stores.
    private String[] storeList;
    // The Map of store names as keys and public keys as values.
    private HashMap<String, String> storeKeysMap;
    /**
     * These keys name both the intent extras and the saved-state entries.
     */
    public static final String IAB_CONFIG_STORE_LIST = "IAB_CONFIG_STORE_LIST";
    public static final String IAB_CONFIG_STORE_KEYS = "IAB_CONFIG_STORE_KEYS";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before anything can call toggleShutter or the billing callbacks, so subclasses have
        // their views ready when those arrive.
        prepareLayouts();

        // On first creation the store config comes from the launching intent; on recreation it
        // comes from the bundle written in onSaveInstanceState, so the helper is rebuilt with the
        // same stores and keys.
        if (savedInstanceState == null) {
            //Get collections of store names and keys, passed by Extras.
            storeList = (String[]) getIntent().getSerializableExtra(IAB_CONFIG_STORE_LIST);
            // Unchecked casts: the extras must be a String[] and a HashMap<String, String>, or
            // this throws ClassCastException. A missing extra leaves the field null.
            storeKeysMap = (HashMap<String, String>) getIntent().getSerializableExtra(IAB_CONFIG_STORE_KEYS);
        } else {
            //Restore collections from the saved state.
            storeList = (String[]) savedInstanceState.getSerializable(IAB_CONFIG_STORE_LIST);
            storeKeysMap = (HashMap<String, String>) savedInstanceState.getSerializable(IAB_CONFIG_STORE_KEYS);
        }

        // Compose OpenIabHelper options with available billing store names.
        OpenIabHelper.Options.Builder optionsBuilder = new OpenIabHelper.Options.Builder()
                .setStoreSearchStrategy(2)
                .setVerifyMode(1)
                .addAvailableStoreNames(storeList)
                .addStoreKeys(storeKeysMap);

        // Transform options into OpenIab helper.
        mHelper = new OpenIabHelper(this, optionsBuilder.build());

        // Start OpenIab helper setup.
        mHelper.startSetup(mOnBillingSetupFinishedListener);


        //Check if operations are running and turn on shutter.
        if (isOperationRunning(TAG_GET_UNCONSUMED_OPERATION) || isOperationRunning(TAG_POST_UNCONSUMED_OPERATION)
                || isOperationRunning(TAG_POST_PURCHASE_OPERATION)) {
            // Chronos operations outlive activity recreation, so a rotated activity re-shows the
            // shutter while any tagged operation is still running.
            toggleShutter(true);
        }
        Logger.setLoggable(true);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(IAB_CONFIG_STORE_LIST, storeList);
        outState.putSerializable(IAB_CONFIG_STORE_KEYS, storeKeysMap);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The helper returns true only for results it owns, such as the purchase flow started with
        // INAPP_REQUEST_CODE; everything else goes to the normal handling.
        if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        //Dispose IAB and cancel getUnconsumed operation when the activity is finishing.
        if (isFinishing()) {
            // The null check and reset mean the helper is disposed at most once.
            if (mHelper != null) {
                mHelper.dispose();
                mHelper = null;
            }
            // Only the lookup is cancelled; consume operations started by this activity keep
            // running.
            if (isOperationRunning((TAG_GET_UNCONSUMED_OPERATION))) {
                cancelOperation((TAG_GET_UNCONSUMED_OPERATION));
            }
        }
    }

    /**
     * Prepares UI elements.
     */
    abstract protected void prepareLayouts();

    /**
     * Prepares SKUs on the billing service complete.
     *
     * @param billingService Name of the connected app store.
     * @param skuDetailsMap  The detailed info for of available SKUs.
     */
    abstract protected void prepareSkus(String billingService, Map<String, SkuDetails> skuDetailsMap);

    /**
     * Turns the shutter on or off.
     *
     * @param isStart Whether shutter need to be turner on or off.
     */
    abstract protected void toggleShutter(boolean isStart);


    /**
     * Called when billing is not available at a moment.
     *
     * @param message  Error message.
     * @param e        Exception, if it occurs.
     * @param response Response code, if any.
     */
    abstract protected void onBillingUnavailable(String message, Exception e, int response);

    /**
     * Called when #getUnconsumedPurchases operation is done successfully.
     *
     * @param purchases Extended unconsumed purchases with results.
     */
    abstract protected void onGetUnconsumedOperationSuccess(List<Purchase> purchases);

    /**
     * Called when a consume operation is done successfully.
     *
     * @param purchases    Extended purchases with results.
     * @param allSucceeded Whether all purchases were successfully consumed or not.
     * @param wasUnconsumed Whether operation is related to unconsumed purchases or not.
     */
    abstract protected void onConsumeOperationSuccess(List<Purchase> purchases, boolean allSucceeded, boolean wasUnconsumed);

    /**
     * Called when a consume operation fails.
     *
     * @param consumeError Consume error message.
     * @param wasUnconsumed Whether operation is related to unconsumed purchases or not.
     */
    abstract protected void onConsumeOperationFailure(String consumeError, boolean wasUnconsumed);

    /**
     * Called when a consume operation finishes.
     *
     * @param result Operation bundle, containing result, operation itself, errors and data.
     */
    public void onOperationFinished(ConsumePurchasesOperation.Result result) {
        // Hides the shutter shown when the operation was launched, on both the success and failure
        // paths.
        toggleShutter(false);

        if (result.isSuccessful()) {
            ConsumePurchasesOperation operation = (ConsumePurchasesOperation) result.getOperation();

            if (operation.isUnconsumed()) {
                // Consuming at least one purchase counts as success; isAllSuccessful tells the
                // subclass whether some of them failed.
                if (operation.getSuccessfulCount() > 0) {
                    onConsumeOperationSuccess(result.getOutput(), operation.isAllSuccessful(), true);
                } else {
                    Log.d(TAG, "Failed to consume unconsumed purchases.");
                    onConsumeOperationFailure(operation.getConsumeError(), false);
                }
            } else {
                if (operation.getSuccessfulCount() > 0) {
                    onConsumeOperationSuccess(result.getOutput(), operation.isAllSuccessful(), false);
                } else {
                    Log.d(TAG, "Failed to consume purchase");
                    onConsumeOperationFailure(operation.getConsumeError(), true);
                }
            }
        } else {
            Log.d(TAG, "Failed to consume purchases. " + "Error: " + result.getErrorMessage() + " " + "Exception: " + result.getException());
            onConsumeOperationFailure(result.getErrorMessage(), true);
        }
    }

    /**
     * After OpenIab initialization done, it will check for unconsumed purchases.
     * Chronos operation will run in background (async).
     *
     * @param result Operation bundle, containing result, operation itself, errors and data.
     */
    public void onOperationFinished(GetUnconsumedOperation.Result result) {
        toggleShutter(false);

        if (result.isSuccessful()) {
            GetUnconsumedOperation operation = (GetUnconsumedOperation) result.getOperation();
            // Preparing sku collections for other steps and passing it to subclasses
            mSkuDetailsMap = operation.getSkuMap();
            // SKU details go to the subclass before the unconsumed list, so they are available
            // when onGetUnconsumedOperationSuccess runs.
            prepareSkus(mHelper.getConnectedAppstoreName(), mSkuDetailsMap);

            // Kept for processUnconsumedPurchases; until this line runs, that method passes a null
            // list.
            mUnconsumedPurchases = result.getOutput();
            onGetUnconsumedOperationSuccess(mUnconsumedPurchases);
        } else {
            // -1 stands in for the response code, since this failure comes from the operation
            // rather than from an IAB response.
            onBillingUnavailable(result.getErrorMessage(), result.getException(), -1);
        }
    }

    /**
     * Callback OpenIab to notify about billing initialization finished.
     */
    private IabHelper.OnIabSetupFinishedListener mOnBillingSetupFinishedListener = new IabHelper.OnIabSetupFinishedListener() {
        @Override
        public void onIabSetupFinished(IabResult result) {
            //If there is error during setup, report billing as unavailable.
            if (!result.isSuccess()) {
                Log.d(TAG, "OpenIab helper: billing is not available. Error message: " + result.getMessage());
                // Setup reports only an IabResult, so there is no exception to pass on.
                onBillingUnavailable(result.getMessage(), null, result.getResponse());
            } else {
                //If billing is available, getting the list of unconsumed purchases.
                getUnconsumedPurchases();
            }
        }
    };

    /**
     * Helper OpenIab method to launch purchase flow and check for order.
     */
    protected void launchPurchaseFlow(Sku sku, IabHelper.OnIabPurchaseFinishedListener callback) {
        toggleShutter(true);
        // The request code must match INAPP_REQUEST_CODE so that onActivityResult routes the
        // result to the helper.
        mHelper.launchPurchaseFlow(this, sku.getId(), "inapp", INAPP_REQUEST_CODE, callback, "");
    }


    /**
     * Runs a Chronos operation to consume the given purchase.
     */
    protected void launchPurchaseConfirmation(Purchase purchase) {
        toggleShutter(true);
        runOperation(new ConsumePurchasesOperation(getApplicationContext(), mHelper, purchase), TAG_POST_PURCHASE_OPERATION);
    }


    /**
     * Helper method to retrieve unconsumed purchases by running Chronos asynchronous operation.
     */
    protected void getUnconsumedPurchases() {
        // The shutter stays on until onOperationFinished(GetUnconsumedOperation.Result) turns it
        // off.
        toggleShutter(true);
        runOperation(new GetUnconsumedOperation(mHelper), TAG_GET_UNCONSUMED_OPERATION);
    }

    /**
     * Runs a Chronos operation to consume the previously retrieved unconsumed purchases.
     */
    protected void processUnconsumedPurchases() {
        toggleShutter(true);
        // Uses the list saved by the last successful unconsumed lookup. The true flag marks this
        // operation as unconsumed, which is how onOperationFinished tells the two kinds of consume
        // apart.
        runOperation(new ConsumePurchasesOperation(getApplicationContext(), mHelper, mUnconsumedPurchases, true), TAG_POST_UNCONSUMED_OPERATION);
    }
}
