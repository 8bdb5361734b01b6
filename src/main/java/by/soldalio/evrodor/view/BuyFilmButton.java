/*
 * Shows a tariff's name and price as a buy button, plus an info button that opens the tariff
 * description. A buy tap shows a progress dialog and asks the server for the wallet balance. If
 * the balance is below the tariff price, a dialog offers billing through the BuyFilmHandler.
 * Otherwise a confirmation dialog leads to a payment-start query for this tariff and clip. On
 * success it closes the progress dialog and any bottom sheet, refreshes the menu counter, calls
 * the handler and posts OnPurchaseCompleted. setModel must run before any tap, because every step
 * and each tracking event reads the tariff.
 */
package by.soldalio.evrodor.view;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import by.soldalio.evrodor.R;
import by.soldalio.evrodor.EvroDorApp;
import by.soldalio.evrodor.billing.UserWallet;
import by.soldalio.evrodor.billing.v3.bus.OnPurchaseCompleted;
import by.soldalio.evrodor.fragment.dialog.DialogProgress;
import by.soldalio.evrodor.service.net.QueryService;
import by.soldalio.evrodor.service.net.model.video.list.Tariff;
import by.soldalio.evrodor.service.net.query.ServerQuery;
import by.soldalio.evrodor.service.net.query.impl.PaymentStartQuery;
import by.soldalio.evrodor.service.net.query.impl.UserWalletStatusQuery;
import by.soldalio.evrodor.util.DialogUtil;
import by.soldalio.evrodor.util.FontUtil;
import by.soldalio.evrodor.util.PriceUtil;

import com.kennyc.bottomsheet.BottomSheet;
import com.evrodor.android.tracking.events.action.clip.purchase.tariff.EventOpenTariffInfo;
import com.evrodor.android.tracking.events.action.clip.purchase.tariff.EventUserPurchaseTariffFailed;
import com.evrodor.android.tracking.events.action.clip.purchase.tariff.EventUserPurchaseTariffStarted;
import com.evrodor.android.tracking.events.action.clip.purchase.tariff.EventUserPurchaseTariffSuccess;
import com.evrodor.android.tracking.events.action.clip.purchase.tariff.request.EventBillingRequest;
import com.evrodor.android.tracking.events.action.clip.purchase.tariff.request.EventBillingRequestDeclined;
import com.evrodor.android.tracking.events.action.clip.purchase.tariff.request.EventPaymentRequest;
import com.evrodor.android.tracking.events.action.clip.purchase.tariff.request.EventPaymentRequestDeclined;
import com.evrodor.android.util.CurrencyUtil;

import de.greenrobot.event.EventBus;

public class BuyFilmButton extends LinearLayout implements AdjustableModelView<Tariff> {

    /**
     * Sent as the payment system id in every payment-start query this button makes.
     */
    public static final int PAYMENT_PURSE_ID = 1;

    private View mBuyButton;
    private View mInfoButton;
    private TextView mText;
    private TextView mDownloadText;

    private DialogProgress mDialog;
    private FragmentManager mFragmentManager;
    private BottomSheet mBottomSheet;

    private Tariff mModel;
    /**
     * Sent with the payment query; it stays 0 unless setClipId is called.
     */
    private long mClipId = 0;
    private BuyFilmHandler mBuyFilmHandler;
    private MenuView menu;

    /**
     * Callbacks the host supplies; onBillingRequired gets this button and an amount so the host
     * can top up the wallet and then call showPaymentDialog itself.
     */
    public interface BuyFilmHandler {
        void onSuccess();

        void onError();

        void onBillingRequired(BuyFilmButton wrapper, double price);

        void onBillingFailure();

        void onBillingSuccess();
    }

    public BuyFilmButton(Context context) {
        super(context);
    }

    public BuyFilmButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BuyFilmButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The layout editor preview skips lookups and casts that need real children and an
        // activity.
        if (!isInEditMode()) {
            mText = (TextView) findViewById(R.id.text);
            mText.setTypeface(FontUtil.getCurrencyFont(getContext()));

            mDownloadText = (TextView) findViewById(R.id.text_download);

            mBuyButton = findViewById(R.id.buyButton);
            mInfoButton = findViewById(R.id.infoButton);

            mDialog = new DialogProgress();

            // If the context is not an Activity, menu stays null. If it is not a FragmentActivity,
            // no fragment manager is set, and a caller must pass one to setFragmentManager before
            // any dialog can be shown.
            try {
                menu = (MenuView) ((Activity) getContext()).findViewById(R.id.top_menu_view);
                setFragmentManager(null);
            } catch (Exception e) {
                menu = null;
            }

            initHandlers();
        }
    }

    public void setFragmentManager(FragmentManager manager) {
        // A null argument falls back to the activity's support fragment manager, so the context
        // must then be a FragmentActivity.
        mFragmentManager = manager == null ? ((FragmentActivity) getContext()).getSupportFragmentManager() : manager;
    }

    public View getText() {
        return mText;
    }

    private void initHandlers() {
        mBuyButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onBuyClick();
            }
        });

        mInfoButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogInfo();
            }
        });
    }

    private void onBuyClick() {
        // While the progress dialog is attached, repeat taps are ignored, so a double tap cannot
        // start a second wallet query.
        if (!mDialog.isAdded()) {
            reportPurchaseTariffStarted();
            mDialog.show(mFragmentManager, "progress");

            UserWalletStatusQuery.Args args = new UserWalletStatusQuery.Args();
            args.setHandler(new ServerQuery.Handler<UserWallet>() {
                @Override
                public void onResponse(UserWallet response) {
                    // Either way, the top menu's pay counter is refreshed with the balance or
                    // shown in its error state, when a menu was found.
                    if (menu != null)
                        menu.refreshPayCounter(response);
                    mDialog.dismiss();
                    showBuyDialogInfo(response.getAmount());
                }

                @Override
                public void onError(ServerQuery.Error error) {
                    if (menu != null)
                        menu.refreshPayCounterError();
                    mDialog.dismiss();
                }
            });

            QueryService.getInstance().queryWalletStatus(getContext(), this, args);
        }
    }

    private void showBuyDialogInfo(final double wallet) {
        // The balance is compared with the tariff price as numbers. For example, a balance of 3.5
        // against a price of 5 takes the billing branch, while a balance of exactly 5 goes
        // straight to payment.
        if (wallet < mModel.getTariffPrice()) {
            reportBillingRequest();

            DialogUtil.showDialogSelection(getContext().getResources().getString(R.string.dialog_no_balance_buy), mFragmentManager, null, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    DialogUtil.cancelDialogSelection();

                    if (mBuyFilmHandler != null) {
                        // The amount passed on comes from PriceUtil.getMinPrice using the tariff
                        // price and the current balance.
                        mBuyFilmHandler.onBillingRequired(BuyFilmButton.this, PriceUtil.getMinPrice(mModel.getTariffPrice(), wallet));
                    }
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reportBillingDeclined();
                    DialogUtil.cancelDialogSelection();
                }
            });
        } else {
            showPaymentDialog();
        }
    }

    /**
     * Public so a host can open the confirmation directly, for instance after billing in
     * onBillingRequired has finished.
     */
    public void showPaymentDialog() {
        reportPaymentRequest();

        // The message is formatted from the price and the currency string; replaceAll uses the
        // regex "\\." so that only literal dots are removed, since an unescaped dot would match
        // every character.
        DialogUtil.showDialogSelection(String.format(getContext().getResources().getString(R.string.dialog_buy), mModel.getTariffPrice().toString(), CurrencyUtil.getCurrencyString(mModel.getTariffCurrency()).replaceAll("\\.", "")), mFragmentManager, null, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DialogUtil.cancelDialogSelection();
                doPayment(mModel.getTariffPrice());
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportPaymentDeclined();
                DialogUtil.cancelDialogSelection();
            }
        });
    }

    private void doPayment(final long price) {

        // The progress dialog stays up until the query answers; onPaymentResponse or onError
        // dismisses it.
        mDialog.show(mFragmentManager, "progress");

        PaymentStartQuery.Args args = new PaymentStartQuery.Args();
        args.setPaymentSystemId(PAYMENT_PURSE_ID);
        args.setTariffId(mModel.getTariffId());
        args.setClipId(mClipId);

        args.setHandler(new ServerQuery.Handler<String>() {
            @Override
            public void onResponse(String response) {
                // The response body is ignored; any successful answer counts as a completed
                // purchase.
                onPaymentResponse(price);
                reportPurchaseTariffSuccess();
            }

            @Override
            public void onError(ServerQuery.Error error) {
                // A failure is tracked with the server's error message before the dialog closes
                // and the host is told.
                reportPurchaseTariffFailed(error.getErrorMessage());
                mDialog.dismiss();
                if (mBuyFilmHandler != null) {
                    mBuyFilmHandler.onError();
                }
            }
        });

        QueryService.getInstance().queryPaymentStart(getContext(), this, args);
    }

    private void showDialogInfo() {
        // The tracking event carries the same tariff fields as the purchase events before the
        // description dialog opens.
        EventOpenTariffInfo eventOpenTariffInfo = new EventOpenTariffInfo();

        eventOpenTariffInfo.addParamTariffId(Long.toString(mModel.getTariffId()));
        eventOpenTariffInfo.addParamTariffType(mModel.getTypeAlias());
        eventOpenTariffInfo.addParamTariffPrice(mModel.getTariffPrice());
        eventOpenTariffInfo.addParamTariffCurrency(mModel.getTariffCurrency());
        eventOpenTariffInfo.addParamTariffVodSystem(mModel.getTariffVodSystem());

        EvroDorApp.getTracker().reportEvent(eventOpenTariffInfo);

        DialogUtil.showInfoBillingDialog(mFragmentManager, mModel.getTariffDescription());
    }

    private void onPaymentResponse(final long price) {
        mDialog.dismiss();

        // The dismiss listener is cleared first, so closing the sheet after a purchase does not
        // run whatever that listener does on a user dismissal.
        if (mBottomSheet != null) {
            mBottomSheet.setOnDismissListener(null);
            mBottomSheet.dismiss();
        }

        if (menu != null)
            menu.refreshPayCounter();
        if (mBuyFilmHandler != null) {
            mBuyFilmHandler.onSuccess();
        }

        // Other screens subscribed to the default EventBus learn that a purchase finished.
        EventBus.getDefault().post(new OnPurchaseCompleted());
    }

    @Override
    public Tariff getModel() {
        return mModel;
    }

    @Override
    public void setModel(Tariff model) {
        // Needs the views from onFinishInflate, so it must be called after inflation.
        mModel = model;

        // The label reads as the tariff name, the literal "за", then the price tag CurrencyUtil
        // builds from the price and currency.
        mText.setText(String.format("%s за %s", mModel.getTariffName(), CurrencyUtil.getPriceTag(mModel.getTariffPrice(), mModel.getTariffCurrency())));

        // Only a value of exactly 1 makes the download note visible; nothing here hides it again
        // for a later model.
        if (model.getTariffDownload() == 1) {
            mDownloadText.setVisibility(View.VISIBLE);
        }
    }

    public void setClipId(long mClipId) {
        this.mClipId = mClipId;
    }

    public void setBuyFilmHandler(BuyFilmHandler mBuyFilmHandler) {
        this.mBuyFilmHandler = mBuyFilmHandler;
    }

    public void setBottomSheet(BottomSheet bottomSheet) {
        mBottomSheet = bottomSheet;
    }

    // --------------------------------------------------------- report methods

    private void reportPaymentRequest() {
        // Each report method below builds its event with the same five tariff fields, id as a
        // string, type alias, VOD system, price and currency, and sends it through the app
        // tracker.
        EventPaymentRequest eventPaymentRequest = new EventPaymentRequest();

        eventPaymentRequest.addParamTariffId(Long.toString(mModel.getTariffId()));
        eventPaymentRequest.addParamTariffType(mModel.getTypeAlias());
        eventPaymentRequest.addParamTariffVodSystem(mModel.getTariffVodSystem());
        eventPaymentRequest.addParamTariffPrice(mModel.getTariffPrice());
        eventPaymentRequest.addParamTariffCurrency(mModel.getTariffCurrency());

        EvroDorApp.getTracker().reportEvent(eventPaymentRequest);
    }

    private void reportPaymentDeclined() {
        // Sent when the user turns down the payment confirmation.
        EventPaymentRequestDeclined eventPaymentRequestDeclined = new EventPaymentRequestDeclined();

        eventPaymentRequestDeclined.addParamTariffId(Long.toString(mModel.getTariffId()));
        eventPaymentRequestDeclined.addParamTariffType(mModel.getTypeAlias());
        eventPaymentRequestDeclined.addParamTariffVodSystem(mModel.getTariffVodSystem());
        eventPaymentRequestDeclined.addParamTariffPrice(mModel.getTariffPrice());
        eventPaymentRequestDeclined.addParamTariffCurrency(mModel.getTariffCurrency());

        EvroDorApp.getTracker().reportEvent(eventPaymentRequestDeclined);
    }

    private void reportBillingRequest() {
        // Sent when the balance is too low and the billing offer is shown.
        EventBillingRequest eventBillingRequest = new EventBillingRequest();

        eventBillingRequest.addParamTariffId(Long.toString(mModel.getTariffId()));
        eventBillingRequest.addParamTariffType(mModel.getTypeAlias());
        eventBillingRequest.addParamTariffVodSystem(mModel.getTariffVodSystem());
        eventBillingRequest.addParamTariffPrice(mModel.getTariffPrice());
        eventBillingRequest.addParamTariffCurrency(mModel.getTariffCurrency());

        EvroDorApp.getTracker().reportEvent(eventBillingRequest);
    }

    private void reportBillingDeclined() {
        // Sent when the user turns down the billing offer.
        EventBillingRequestDeclined eventBillingRequestDeclined = new EventBillingRequestDeclined();

        eventBillingRequestDeclined.addParamTariffId(Long.toString(mModel.getTariffId()));
        eventBillingRequestDeclined.addParamTariffType(mModel.getTypeAlias());
        eventBillingRequestDeclined.addParamTariffVodSystem(mModel.getTariffVodSystem());
        eventBillingRequestDeclined.addParamTariffPrice(mModel.getTariffPrice());
        eventBillingRequestDeclined.addParamTariffCurrency(mModel.getTariffCurrency());

        EvroDorApp.getTracker().reportEvent(eventBillingRequestDeclined);
    }

    private void reportPurchaseTariffStarted() {
        // Sent on a buy tap that actually starts the wallet query.
        EventUserPurchaseTariffStarted eventUserPurchaseTariffStarted = new EventUserPurchaseTariffStarted();

        eventUserPurchaseTariffStarted.addParamTariffId(Long.toString(mModel.getTariffId()));
        eventUserPurchaseTariffStarted.addParamTariffType(mModel.getTypeAlias());
        eventUserPurchaseTariffStarted.addParamTariffVodSystem(mModel.getTariffVodSystem());
        eventUserPurchaseTariffStarted.addParamTariffPrice(mModel.getTariffPrice());
        eventUserPurchaseTariffStarted.addParamTariffCurrency(mModel.getTariffCurrency());

        EvroDorApp.getTracker().reportEvent(eventUserPurchaseTariffStarted);
    }

    private void reportPurchaseTariffFailed(String errorMessage) {
        // The only purchase event with an extra field, the error text from the failed payment
        // query.
        EventUserPurchaseTariffFailed eventUserPurchaseTariffFailed = new EventUserPurchaseTariffFailed();

        eventUserPurchaseTariffFailed.addParamTariffId(Long.toString(mModel.getTariffId()));
        eventUserPurchaseTariffFailed.addParamTariffType(mModel.getTypeAlias());
        eventUserPurchaseTariffFailed.addParamTariffVodSystem(mModel.getTariffVodSystem());
        eventUserPurchaseTariffFailed.addParamTariffPrice(mModel.getTariffPrice());
        eventUserPurchaseTariffFailed.addParamTariffCurrency(mModel.getTariffCurrency());
        eventUserPurchaseTariffFailed.addParamPurchaseError(errorMessage);

        EvroDorApp.getTracker().reportEvent(eventUserPurchaseTariffFailed);
    }

    private void reportPurchaseTariffSuccess() {
        // Sent after onPaymentResponse has already notified the host and posted the completion
        // event.
        EventUserPurchaseTariffSuccess eventUserPurchaseTariffSuccess = new EventUserPurchaseTariffSuccess();

        eventUserPurchaseTariffSuccess.addParamTariffId(Long.toString(mModel.getTariffId()));
        eventUserPurchaseTariffSuccess.addParamTariffType(mModel.getTypeAlias());
        eventUserPurchaseTariffSuccess.addParamTariffVodSystem(mModel.getTariffVodSystem());
        eventUserPurchaseTariffSuccess.addParamTariffPrice(mModel.getTariffPrice());
        eventUserPurchaseTariffSuccess.addParamTariffCurrency(mModel.getTariffCurrency());

        EvroDorApp.getTracker().reportEvent(eventUserPurchaseTariffSuccess);
    }
}
