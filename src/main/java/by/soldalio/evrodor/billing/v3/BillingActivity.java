/*
 * Shows the in-app top-up screen: it lists the configured SKUs as purchase buttons, starts store
 * purchases, and consumes bought or leftover purchases, posting OnBillingCompleted on the EventBus
 * when the screen closes or a consume finishes. TZBillingActivity drives it through the overridden
 * hooks: prepareLayouts binds the views, prepareSkus fills mSkus with store prices, and the
 * unconsumed and consume callbacks update mUnconsumedPurchases and rebuild the layout.
 * toggleBillingLayout and the consume reporters loop over mSkus without a null check, so
 * prepareSkus has to run before them. mSkuToPurchase and mPurchaseToConsume carry the SKU across
 * the asynchronous store callbacks so each analytics event can name it.
 */
package by.soldalio.evrodor.billing.v3;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import by.soldalio.evrodor.R;
import by.soldalio.evrodor.EvroDorApp;
import by.soldalio.evrodor.billing.v3.bus.OnBillingCompleted;
import by.soldalio.evrodor.util.DialogUtil;
import by.soldalio.evrodor.util.FontUtil;
import by.soldalio.evrodor.util.ParamSetting;

import com.evrodor.android.billing.TZBillingActivity;
import com.evrodor.android.tracking.events.action.balance.EventCloseBalancePage;
import com.evrodor.android.tracking.events.action.balance.sku.consume.EventUserConsumeSkuFailed;
import com.evrodor.android.tracking.events.action.balance.sku.consume.EventUserConsumeSkuStarted;
import com.evrodor.android.tracking.events.action.balance.sku.consume.EventUserConsumeSkuSuccess;
import com.evrodor.android.tracking.events.action.balance.sku.purchase.EventUserPurchaseSkuCanceled;
import com.evrodor.android.tracking.events.action.balance.sku.purchase.EventUserPurchaseSkuFailed;
import com.evrodor.android.tracking.events.action.balance.sku.purchase.EventUserPurchaseSkuStarted;
import com.evrodor.android.tracking.events.action.balance.sku.purchase.EventUserPurchaseSkuSuccess;
import com.evrodor.android.tzapi.model.data.Sku;
import com.evrodor.android.util.CurrencyUtil;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.onepf.oms.appstore.googleUtils.IabHelper;
import org.onepf.oms.appstore.googleUtils.IabResult;
import org.onepf.oms.appstore.googleUtils.Purchase;
import org.onepf.oms.appstore.googleUtils.SkuDetails;

public class BillingActivity extends TZBillingActivity
{
    public static final int REQUEST_BILLING = 1120;

    /**
     * Keeps at most two fraction digits and drops trailing zeros, so 20.0 formats as "20", 12.5 as
     * "12.5" and 3.456 as "3.46".
     */
    private static final DecimalFormat PRICE_FORMAT = new DecimalFormat("#.##");

    /**
     * These keys are used both for the launching intent's extras and for the saved instance state.
     */
    public static final String ARGS_MIN_SUM = "min_sum";
    public static final String ARGS_TARGET_TARIFF = "target_tariff";

    /**
     * Minimum sum in the wallet currency; toggleBillingLayout hides every SKU whose converted
     * price is below it. It defaults to 0 when no extra is given.
     */
    private double mMinSum;
    private long mTargetTariff;

    /**
     * -1 means no pending error. It holds a message that could not be shown because the fragment
     * state was already saved, so onPostResume can show it later.
     */
    private int errorMessageRes = -1;

    // layouts
    private ProgressBar mContentProgressBar;
    private LinearLayout mContentLayout;
    private View mContentShutter;

    private Button mUnconsumedButton;
    private ProgressBar mUnconsumedProgressBar;
    private LinearLayout mUnconsumedLayout;
    private TextView mUnconsumedTextView;

    private LinearLayout mBillingButtonsLayout;
    private TextView mBillingTitle;

    private Button mCancelButton;

    /**
     * Reports consume-started only for the first unconsumed purchase, and only when no
     * post_unconsumed_operation is already running. processUnconsumedPurchases is still called in
     * every case.
     */
    private View.OnClickListener mOnUnconsumedClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            if (!isOperationRunning("post_unconsumed_operation") && (mUnconsumedPurchases != null) && (mUnconsumedPurchases.size() > 0))
                reportConsumeSkuStarted(mUnconsumedPurchases.get(0));

            processUnconsumedPurchases();
        }
    };

    /**
     * Set in reportPurchaseSkuStarted and cleared only by reportPurchaseSkuSuccess, so cancel and
     * failure reports still see the SKU.
     */
    private Sku mSkuToPurchase;
    /**
     * The purchase from the latest consume-started report; onConsumeOperationFailure reads it to
     * name the failed SKU.
     */
    private Purchase mPurchaseToConsume;
    /**
     * Stays null until the first unconsumed query returns.
     */
    private List<Purchase> mUnconsumedPurchases;

    private View.OnClickListener mOnBillingButtonClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // The tag is the Sku attached to the button in toggleBillingLayout.
            Sku sku = (Sku) v.getTag();

            // prevent purchase new item if unconsumed exists
            if ((mUnconsumedPurchases == null) || !mUnconsumedPurchases.isEmpty())
            {
                // A null list also blocks the purchase, so purchases are refused until the
                // unconsumed query has finished. The failure is reported against mSkuToPurchase,
                // which this click has not set yet, so an event is sent only if an earlier attempt
                // left it set.
                reportPurchaseSkuError(EventUserPurchaseSkuFailed.ERROR_REASON.unconsumed);
                showErrorDialog(R.string.error_billing_prevent_new_orders);
                return;
            }

            try
            {
                // The started report runs first so that mSkuToPurchase already names this SKU when
                // a later callback reports cancel, failure or success.
                reportPurchaseSkuStarted(sku);
                launchPurchaseFlow(sku, mOnPurchaseFinishedListener);
            }
            catch (final Exception err)
            {
                reportPurchaseSkuError(EventUserPurchaseSkuFailed.ERROR_REASON.unknown);
                showErrorDialog(R.string.error_unknown);
            }
        }
    };

    private String mStoreName;

    private ArrayList<Sku> mSkus;

    // Callback for when a purchase is finished
    private IabHelper.OnIabPurchaseFinishedListener mOnPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener()
    {
        @Override
        public void onIabPurchaseFinished(IabResult result, final Purchase purchase)
        {
            // On success the SKU is reported as purchased, which clears mSkuToPurchase, and a
            // consume is reported as started before the purchase goes to
            // launchPurchaseConfirmation.
            if (result.isSuccess()) {
                reportPurchaseSkuSuccess();
                reportConsumeSkuStarted(purchase);
                launchPurchaseConfirmation(purchase);
            }
            else {
                // handle error
                String errorString = IabHelper.getResponseDesc(result.getResponse());

                // A cancel is recognised by the text of the response description, in either
                // spelling. It only hides the shutter and shows no error dialog.
                if (errorString.contains("User cancelled") || errorString.contains("User Canceled"))
                {
                    reportPurchaseSkuCanceled();
                    toggleShutter(false);
                }
                else
                {
                    reportPurchaseSkuError(EventUserPurchaseSkuFailed.ERROR_REASON.store);
                    showErrorDialog(R.string.error_billing_checkout);
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Для телефонов фиксируем ориентацию приложения только стоящим режимом
        if (getString(R.string.device_type).equals("PHONE"))
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // restore from instance
        if (savedInstanceState == null) {
            // On first launch the values come from the intent, with 0 as the default. After
            // recreation they come from the bundle written in onSaveInstanceState.
            mMinSum = getIntent().getDoubleExtra(ARGS_MIN_SUM, 0);
            mTargetTariff = getIntent().getLongExtra(ARGS_TARGET_TARIFF, 0);
        }
        else {
            mMinSum = savedInstanceState.getDouble(ARGS_MIN_SUM, 0);
            mTargetTariff = savedInstanceState.getLong(ARGS_TARGET_TARIFF, 0);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        outState.putDouble(ARGS_MIN_SUM, mMinSum);
        outState.putLong(ARGS_TARGET_TARIFF, mTargetTariff);

        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // This static flag is reset on every resume.
        DialogUtil.bFullScreenMode = false;
    }

    @Override
    protected void prepareLayouts()
    {
        // Binds every view the other methods use, so it has to run before toggleShutter or any
        // layout toggle.
        setContentView(R.layout.activity_billing);

        mContentLayout = (LinearLayout) findViewById(R.id.content_layout);
        mContentShutter = findViewById(R.id.shutter_view);
        mContentProgressBar = (ProgressBar) findViewById(R.id.progress_bar);

        mUnconsumedLayout = (LinearLayout) findViewById(R.id.unconsumed_layout);
        mUnconsumedTextView = (TextView) findViewById(R.id.unconsumed_layout_msg);
        mUnconsumedButton = (Button) findViewById(R.id.unconsumed_button);
        mUnconsumedProgressBar = (ProgressBar) findViewById(R.id.unconsumed_progress);

        mUnconsumedButton.setOnClickListener(mOnUnconsumedClickListener);

        // Tints the unconsumed spinner black with MULTIPLY when that view is present in the
        // layout.
        if (mUnconsumedProgressBar != null) {
            mUnconsumedProgressBar.getIndeterminateDrawable().setColorFilter(
                    ContextCompat.getColor(this, android.R.color.black), PorterDuff.Mode.MULTIPLY);
        }

        mBillingButtonsLayout = (LinearLayout) findViewById(R.id.billing_buttons_layout);
        mBillingTitle = (TextView) findViewById(R.id.billing_title_text);

        mCancelButton = (Button) findViewById(R.id.cancel_button);
        mCancelButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onBackPressed();
            }
        });

        // The shutter and spinner stay visible until unconsumed data or an error arrives.
        toggleShutter(true);
    }

    @Override
    protected void prepareSkus(String storeName, Map<String, SkuDetails> skuDetails)
    {
        // The store name is also reused in every analytics event.
        mStoreName = storeName;

        mSkus = InAppConfig.getInstance().getSkus(storeName);

        //filling wallet skus (adding data from market cloud)
        for (Sku sku : mSkus)
        {
            String skuId = sku.getId();

            // Only SKUs found in the store's details get a store price here. The others keep
            // whatever store price they already had, which may be null, and testStoreCurrency
            // returns false for a null price.
            if (skuDetails.containsKey(skuId))
            {
                SkuDetails details = skuDetails.get(skuId);
                sku.setStorePrice(details.getPrice());
            }
        }
    }

    private void showErrorDialog(int contentRes)
    {
        // The shutter is hidden first so the dialog is not covered while an operation still
        // appears to be running.
        toggleShutter(false);

        try
        {
            DialogUtil.showDialogMessage(this.getString(contentRes), this.getSupportFragmentManager());
        }
        catch (IllegalStateException err)
        {
            // An IllegalStateException is treated as the fragment state already being saved, and
            // the message is deferred to onPostResume. Any other exception is dropped without
            // showing a message.
            Log.d("TZBillingActivity", "IllegalStateException: " + err);
            errorMessageRes = contentRes;
        }
        catch (Exception err)
        {
        }
    }

    @Override
    protected void onPostResume()
    {
        super.onPostResume();
        // The deferred message is tried once and then cleared even if showing it fails again.
        if (errorMessageRes != -1)
        {
            try
            {
                DialogUtil.showDialogMessage(this.getString(errorMessageRes), this.getSupportFragmentManager());
            }
            catch (Exception err)
            {
            }
            errorMessageRes = -1;
        }
    }

    @Override
    public void onBackPressed()
    {
        // Closing through back or the cancel button reports the close and posts
        // OnBillingCompleted(false) before the activity finishes.
        EvroDorApp.getTracker().reportEvent(new EventCloseBalancePage());
        EventBus.getDefault().post(new OnBillingCompleted(false));
        super.onBackPressed();
    }

    @Override
    protected void onBillingUnavailable(String message, Exception exception, int result)
    {
        toggleShutter(false);

        mContentLayout.setVisibility(View.VISIBLE);
        mUnconsumedLayout.setVisibility(View.GONE);
        mBillingButtonsLayout.setVisibility(View.GONE);
        // Only result 3 chooses the no-service title. Any other value, including the -1 passed
        // from toggleBillingLayout, shows the unsupported title.
        if (result == 3)
            mBillingTitle.setText(R.string.billing_error_no_service);
        else
            mBillingTitle.setText(R.string.billing_error_unsupported);
    }

    @Override
    protected void toggleShutter(boolean bOperationInProgress)
    {
        mContentShutter.setVisibility(bOperationInProgress ? View.VISIBLE : View.GONE);
        mContentProgressBar.setVisibility(bOperationInProgress ? View.VISIBLE : View.GONE);
    }


    @Override
    protected void onGetUnconsumedOperationSuccess(List<Purchase> unconsumed)
    {
        // Storing the list and then calling toggleUnconsumedLayout also rebuilds the purchase
        // buttons, so their dimming follows the new list.
        mUnconsumedPurchases = unconsumed;
        toggleUnconsumedLayout();
    }

    @Override
    protected void onConsumeOperationSuccess(List<Purchase> consumed, boolean bAllConsumed, boolean bUnconsumedOperation)
    {
        Log.d("TZBillingActivity", (bAllConsumed ? "All " : "Some (but not all) ") + (bUnconsumedOperation ? "unconsumed purchases " : "purchases ") + "were consumed successfully.");
        for (Purchase purchase : consumed)
            reportConsumeSkuSuccess(purchase.getSku());

        // The clear call expects mUnconsumedPurchases to have been set by an earlier unconsumed
        // query. Both branches post OnBillingCompleted(true). After a fresh purchase, clicking the
        // dialog finishes the activity; after consuming leftovers, the screen stays open.
        if (bAllConsumed)
        {
            mUnconsumedPurchases.clear();
            toggleUnconsumedLayout();

            if (!bUnconsumedOperation)
            {
                EventBus.getDefault().post(new OnBillingCompleted(true));
                DialogUtil.showDialogMessage(getString(R.string.billing_item_consumed), getSupportFragmentManager(), new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        finish();
                    }
                });
            }
            else
            {
                EventBus.getDefault().post(new OnBillingCompleted(true));
                DialogUtil.showDialogMessage(getString(R.string.billing_item_consumed), getSupportFragmentManager());
            }
        }
        else
        {
            // some (but not all) unconsumed purchases will remain
            getUnconsumedPurchases();
        }
    }

    @Override
    protected void onConsumeOperationFailure(String errorMessage, boolean bReloadUnconsumed)
    {
        // This is null when no consume-started report was made before the failure, and then no
        // failure event is sent.
        if (mPurchaseToConsume != null)
        {
            reportConsumeSkuFailed(mPurchaseToConsume.getSku(), errorMessage);
        }

        showErrorDialog(R.string.billing_consume_error);
        if (bReloadUnconsumed)
            getUnconsumedPurchases();
    }

    /**
     * All buttons are removed before they are added again, so repeated calls from
     * toggleUnconsumedLayout do not duplicate them.
     */
    private void toggleBillingLayout()
    {
        mContentProgressBar.setVisibility(View.GONE);
        mContentLayout.setVisibility(View.VISIBLE);

        mBillingButtonsLayout.removeAllViews();

        // Get the LayoutInflater service from the Activity
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null)
        {
            // adding buttons
            for (Sku sku : mSkus)
            {
                String currency = ParamSetting.getInstance(this).getWalletCurrency();
                float currencyRate;
                currencyRate = ParamSetting.getInstance(this).getWalletCurrencyRate();

                // conversion RUB to current currency
                double sumRUB = sku.getPrice();
                // The SKU price is in rubles and is divided by the wallet rate. For example, 500
                // at a rate of 25 gives 20.0, which is hidden when mMinSum is 30 and shown as "20"
                // otherwise. Because the division is done in double, a rate of 0 gives Infinity.
                double sumSelected = sumRUB / (double) currencyRate;

                if (sumSelected < mMinSum)
                    continue;

                String valueStr = PRICE_FORMAT.format(sumSelected);

                // Add a view from the layout resource, and attach it to the root layout.
                Button billingButton = (Button) inflater.inflate(R.layout.button_billing, mBillingButtonsLayout, false);
                String billingText;

                String storeString = sku.getStorePrice();
                // if sku price from the store is in the current currency
                if (testStoreCurrency(storeString, currency))
                {
                    // When the store price already seems to be in the wallet currency, the amount
                    // is cut to a whole number, so 20.7 shows as "20" and the store text is not
                    // repeated. Otherwise the formatted amount is shown next to the store's own
                    // price text.
                    valueStr = Integer.toString((int) sumSelected);
                    billingText = String.format(getString(R.string.billing_button_local),
                            valueStr,
                            CurrencyUtil.getCurrencyString(currency));
                } else
                {
                    billingText = String.format(getString(R.string.billing_button),
                            valueStr,
                            CurrencyUtil.getCurrencyString(currency),
                            sku.getStorePrice());
                }

                billingButton.setTypeface(FontUtil.getCurrencyFont(this));
                billingButton.setText(billingText);
                billingButton.setTag(sku);
                billingButton.setOnClickListener(mOnBillingButtonClickListener);
                // When unconsumed purchases exist the buttons are only dimmed and still take
                // clicks; the click listener then refuses the purchase.
                billingButton.setAlpha((mUnconsumedPurchases != null && !mUnconsumedPurchases.isEmpty()) ? 0.5f : 1.0f);

                mBillingButtonsLayout.addView(billingButton);
            }

            mBillingButtonsLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            // Without an inflater the screen falls back to the unsupported-billing state.
            onBillingUnavailable(null, null, -1);
        }
    }

    private boolean testStoreCurrency(String storeString, String currency)
    {

        boolean bStoreOk = false;
        if (storeString != null)
        {
            // Dots are removed and the text is lowercased so that, for example, "12.50 ABC."
            // becomes "1250 abc" and matches a currency string "ABC". The currency symbol is
            // compared as returned, against the lowercased store text. A null store string gives
            // false.
            String storeStr = storeString.replace(".", "").toLowerCase();
            String curStr = CurrencyUtil.getCurrencyString(currency).replace(".", "").toLowerCase();

            if (storeStr != null && curStr != null)
            {
                if (storeStr.contains(CurrencyUtil.getCurrencySymbol(currency)) || storeStr.contains(curStr))
                {
                    bStoreOk = true;
                }
            }
        }
        return bStoreOk;
    }

    private void toggleUnconsumedLayout()
    {
        // True only when a query has returned at least one purchase. The header text is adjusted
        // only when mSkus has been loaded.
        boolean bUnconsumedState = mUnconsumedPurchases != null && !mUnconsumedPurchases.isEmpty();

        // toggle unconsumed layout
        mUnconsumedLayout.setVisibility(bUnconsumedState ? View.VISIBLE : View.GONE);

        // adjust unconsumed layout's header message
        if (bUnconsumedState && (mSkus != null))
        {
            String unconsumedBalance = null;
            // Only the first unconsumed purchase is named. Its SKU is looked up case-insensitively
            // and converted with the same rate division as the buttons.
            String unconsumedSku = mUnconsumedPurchases.get(0).getSku();
            for (Sku sku : mSkus)
            {
                if (sku.getId().equalsIgnoreCase(unconsumedSku))
                {
                    String currency = ParamSetting.getInstance(this).getWalletCurrency();
                    float currencyRate;
                    currencyRate = ParamSetting.getInstance(this).getWalletCurrencyRate();

                    // conversion RUB to current currency
                    double sumRUB = sku.getPrice();
                    double sumSelected = sumRUB / (double) currencyRate;

                    unconsumedBalance = PRICE_FORMAT.format(sumSelected) + " " + CurrencyUtil.getCurrencyString(currency);
                    break;
                }
            }
            String msg = getString(R.string.billing_unconsumed_title);
            if ((unconsumedBalance != null) && (unconsumedBalance.length() > 0))
            {
                // The amount is appended as a format argument, giving the title followed by, for
                // example, " (20 XYZ)". When no matching SKU is found, the plain title is shown.
                msg += " (%1$s)";
                mUnconsumedTextView.setText(String.format(msg, unconsumedBalance));
            }
            else
            {
                mUnconsumedTextView.setText(msg);
            }
        }

        // Buttons are rebuilt on every call so their dimming matches the unconsumed state.
        toggleBillingLayout();
    }

    /**
     * Отправляет событие EventUserPurchaseSkuStarted в аналитику
     */
    private void reportPurchaseSkuStarted(Sku sku)
    {
        // Remembered so the later cancel, failure and success reports can name this SKU.
        mSkuToPurchase = sku;

        EventUserPurchaseSkuStarted ev = new EventUserPurchaseSkuStarted();
        ev.addParamStore(mStoreName);
        ev.addParamInAppSku(sku.getId());
        // The ruble price is cut to an int, so 99.9 is reported as 99, and the currency is always
        // reported as RUB.
        ev.addParamInAppPrice((int) sku.getPrice());
        ev.addParamInAppCurrency("RUB");
        EvroDorApp.getTracker().reportEvent(ev);
    }

    /**
     * Отправляет событие EventUserPurchaseSkuCanceled в аналитику
     */
    private void reportPurchaseSkuCanceled()
    {
        // With no pending SKU, nothing is reported.
        if (mSkuToPurchase != null)
        {
            EventUserPurchaseSkuCanceled ev = new EventUserPurchaseSkuCanceled();
            ev.addParamStore(mStoreName);
            ev.addParamInAppSku(mSkuToPurchase.getId());
            ev.addParamInAppPrice((int) mSkuToPurchase.getPrice());
            ev.addParamInAppCurrency("RUB");
            EvroDorApp.getTracker().reportEvent(ev);
        }
    }

    /**
     * Отправляет событие EventUserPurchaseSkuFailed в аналитику
     */
    private void reportPurchaseSkuError(EventUserPurchaseSkuFailed.ERROR_REASON errorReason)
    {
        if (mSkuToPurchase != null)
        {
            EventUserPurchaseSkuFailed ev = new EventUserPurchaseSkuFailed();
            ev.addParamStore(mStoreName);
            ev.addParamInAppSku(mSkuToPurchase.getId());
            ev.addParamInAppPrice((int) mSkuToPurchase.getPrice());
            ev.addParamInAppCurrency("RUB");
            ev.addParamErrorReason(errorReason);
            EvroDorApp.getTracker().reportEvent(ev);
        }
    }

    /**
     * Отправляет событие EventUserPurchaseSkuSuccess в аналитику
     */
    private void reportPurchaseSkuSuccess()
    {
        if (mSkuToPurchase != null)
        {
            EventUserPurchaseSkuSuccess ev = new EventUserPurchaseSkuSuccess();
            ev.addParamStore(mStoreName);
            ev.addParamInAppSku(mSkuToPurchase.getId());
            ev.addParamInAppPrice((int) mSkuToPurchase.getPrice());
            ev.addParamInAppCurrency("RUB");
            EvroDorApp.getTracker().reportEvent(ev);
            // Cleared here so a later cancel or failure report does not reuse a finished purchase.
            mSkuToPurchase = null;
        }
    }

    /**
     * Отправляет событие EventUserConsumeSkuStarted в аналитику
     */
    private void reportConsumeSkuStarted(Purchase purchase)
    {
        // The loop has no break, so the last case-insensitive id match sets the price, and the
        // price stays 0 when no SKU matches.
        mPurchaseToConsume = purchase;

        // Определяем количество денег по идентификатору sku
        int price = 0;
        for (Sku sku : mSkus)
        {
            if (sku.getId().equalsIgnoreCase(purchase.getSku()))
            {
                price = (int) sku.getPrice();
            }
        }

        EventUserConsumeSkuStarted ev = new EventUserConsumeSkuStarted();
        ev.addParamStore(mStoreName);
        ev.addParamInAppSku(purchase.getSku());
        ev.addParamInAppPrice(price);
        ev.addParamInAppCurrency("RUB");
        EvroDorApp.getTracker().reportEvent(ev);
    }


    /**
     * Отправляет событие EventUserConsumeSkuFailed в аналитику
     */
    private void reportConsumeSkuFailed(String sku, String errorReason)
    {
        // The price is looked up the same way as in reportConsumeSkuStarted: last match wins, 0
        // when none matches.
        int price = 0;
        for (Sku skuFromArrayList : mSkus)
        {
            if (skuFromArrayList.getId().equalsIgnoreCase(sku))
            {
                price = (int) skuFromArrayList.getPrice();
            }
        }

        EventUserConsumeSkuFailed ev = new EventUserConsumeSkuFailed();
        ev.addParamStore(mStoreName);
        ev.addParamInAppSku(sku);
        ev.addParamInAppPrice(price);
        ev.addParamInAppCurrency("RUB");
        ev.addParamConsumeError(errorReason);
        EvroDorApp.getTracker().reportEvent(ev);
    }


    /**
     * Отправляет событие EventUserConsumeSkuSuccess в аналитику
     */
    private void reportConsumeSkuSuccess(String sku)
    {
        // Called once for each consumed purchase, with the same price lookup as the other consume
        // reports.
        int price = 0;
        for (Sku skuFromArrayList : mSkus)
        {
            if (skuFromArrayList.getId().equalsIgnoreCase(sku))
            {
                price = (int) skuFromArrayList.getPrice();
            }
        }

        EventUserConsumeSkuSuccess ev = new EventUserConsumeSkuSuccess();
        ev.addParamStore(mStoreName);
        ev.addParamInAppSku(sku);
        ev.addParamInAppPrice(price);
        ev.addParamInAppCurrency("RUB");
        EvroDorApp.getTracker().reportEvent(ev);
    }
}
