package com.evrodor.android.billing.chronos;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.redmadrobot.chronos.ChronosOperation;
import com.redmadrobot.chronos.ChronosOperationResult;
import com.evrodor.android.tzapi.TZNetworkManager;
import com.evrodor.android.tzapi.model.response.StatusResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.onepf.oms.OpenIabHelper;
import org.onepf.oms.appstore.googleUtils.Purchase;

import retrofit2.Response;

/**
 * Operation to consume one or more purchases, including "restored" purchases.
 */
public class ConsumePurchasesOperation extends ChronosOperation<List<Purchase>> {

    /**
     * Chronos delivers the list returned by run() wrapped in this type, and getResultClass() names
     * it so listeners can tell this operation's results apart.
     */
    public static final class Result extends ChronosOperationResult<List<Purchase>> {
    }

    private List<Purchase> mPurchases;
    private List<Purchase> mConsumed;

    private OpenIabHelper mHelper;
    private int mSuccessful = 0;
    private Boolean isUnconsumedList;
    private TZNetworkManager mNetworkManager;
    /**
     * Keeps only the most recent error, so a later failure overwrites an earlier message; a
     * response that is not successful never sets it, and it stays null when nothing failed.
     */
    private String mConsumeError;

    /**
     * Creates consume operation.
     * This operation consumes the list of {@link Purchase purchases} given as argument.
     *
     * @param helper initialized OpenIabHelper
     * @param purchases purchases to consume
     * @param isUnconsumedList <code>true</code> if list of "restored" unconsumed purchases is processed
     */
    public ConsumePurchasesOperation(Context context, OpenIabHelper helper, List<Purchase> purchases, Boolean isUnconsumedList) {
        mHelper = helper;
        mPurchases = purchases;
        this.isUnconsumedList = isUnconsumedList;
        mNetworkManager = new TZNetworkManager(context);
    }

    /**
     * Creates consume operation for consuming only one purchase.
     *
     * @param helper initialized OpenIabHelper
     * @param purchase purchase to consume
     * @param isUnconsumedList <code>true</code> if list of "restored" unconsumed purchases is processed
     */
    public ConsumePurchasesOperation(Context context, OpenIabHelper helper, Purchase purchase, Boolean isUnconsumedList) {
        mHelper = helper;
        mPurchases = Collections.singletonList(purchase);
        this.isUnconsumedList = isUnconsumedList;
        mNetworkManager = new TZNetworkManager(context);
    }

    /**
     * Creates consume operation for consuming only one purchase.
     * Automatically sets flag <code>isUnconsumedList</code> to <code>false</code>.
     *
     * @param helper initialized OpenIabHelper
     * @param purchase purchase to consume
     */
    public ConsumePurchasesOperation(Context context, OpenIabHelper helper, Purchase purchase) {
        this(context, helper, purchase, false);
    }

    @Nullable
    @Override
    public List<Purchase> run() {
        Log.d("TZBillingActivity", "Trying to consume "
                + (isUnconsumedList ? "unconsumed " : "") + "purchases: " + mPurchases.toString());
        mConsumed = new ArrayList<>();

        // Purchases are handled one at a time. An exception from the network call ends the whole
        // run and rethrows it unchecked, so the list is not returned.
        for (Purchase purchase : mPurchases) {
            Response<StatusResponse> response;
            try {
                response = mNetworkManager.getApi().postPayment(
                        purchase.getOriginalJson(),
                        purchase.getSignature(),
                        purchase.getAppstoreName()
                ).execute();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            if (response.isSuccessful()) {
                // The store purchase is consumed only after the server answers with status 0 or
                // 50. A purchase the server rejects stays owned in the store.
                if (response.body().getStatus() == 0 || response.body().getStatus() == 50) {
                    boolean wasOwned;
                    try {
                        mHelper.consume(purchase);
                        wasOwned = true;
                    } catch (Exception e) {
                        Log.d("TZBillingActivity", "IabHelper failed to consume purchase: " + purchase.toString());
                        wasOwned = false;
                        mConsumeError = e.getLocalizedMessage();
                    }
                    // A purchase counts as successful only when both the server call and the local
                    // consume succeed.
                    if (wasOwned) {
                        Log.d("TZBillingActivity", "Consumed purchase: " + purchase.toString());
                        mConsumed.add(purchase);
                        mSuccessful++;
                    }
                } else {
                    Log.d("TZBillingActivity", "Failed to consume purchase: " + purchase.toString() + ". API response: " + response);
                    // Only the first error text from the response body is kept.
                    mConsumeError = "[code: " + Integer.toString(response.body().getStatus()) + "] " + response.body().getError().get(0);
                }
            } else {
                Log.d("TZBillingActivity", "Failed to process API response: " + response);
            }
        }

        return mConsumed;
    }

    /**
     * Meaningful only after run() has finished.
     */
    public int getSuccessfulCount() {
        return mSuccessful;
    }

    /**
     * Compares against the input size, so an empty list always counts as all successful (0 == 0).
     */
    public boolean isAllSuccessful() {
        return mSuccessful == mPurchases.size();
    }

    public boolean isUnconsumed() {
        return isUnconsumedList;
    }

    public String getConsumeError() {
        return mConsumeError;
    }

    @NonNull
    @Override
    public Class<? extends ChronosOperationResult<List<Purchase>>> getResultClass() {
        return Result.class;
    }
}
