/*
 * Turns a click on the player's disable-ads button into a purchase of the tariff whose id is 25.
 * The click hides the button and pauses the ad. It then checks the stored user and session ids,
 * routes through authorization when needed, and loads tariffs over Retrofit. A BottomSheet of
 * BuyFilmButton views then lets the user buy, and the handler may send them to a balance top-up
 * first. The host PlayerActivity must pass authorization results to onActivityResult and billing
 * completion to OnBillingCompleted. Every dead end, whether declined, failed, dismissed or empty,
 * calls showDisableAdsButton, which makes the button visible again and resumes the ad.
 */
package by.soldalio.evrodor.helper;

import android.content.Intent;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import by.soldalio.evrodor.AuthorizationActivity;
import by.soldalio.evrodor.billing.v3.BillingActivity;
import by.soldalio.evrodor.PlayerActivity;
import by.soldalio.evrodor.R;
import by.soldalio.evrodor.EvroDorApp;
import by.soldalio.evrodor.billing.v3.InAppConfig;
import by.soldalio.evrodor.billing.v3.bus.OnBillingCompleted;
import by.soldalio.evrodor.service.PayService;
import by.soldalio.evrodor.util.DialogUtil;
import by.soldalio.evrodor.util.ParamSetting;
import by.soldalio.evrodor.view.BuyFilmButton;

import com.kennyc.bottomsheet.BottomSheet;
import com.kennyc.bottomsheet.BottomSheetListener;
import com.evrodor.android.tracking.events.action.balance.EventOpenBalancePage;
import com.evrodor.android.tracking.events.action.clip.purchase.EventCloseTariffsList;
import com.evrodor.android.tracking.events.action.clip.purchase.EventOpenTariffsList;
import com.evrodor.android.tracking.events.navigation.EventOpenAuthorizationPage;
import com.evrodor.android.tracking.events.request.EventAuthRequest;
import com.evrodor.android.tracking.events.request.EventAuthRequestDeclined;
import com.evrodor.android.tzapi.model.data.Tariff;
import com.evrodor.android.tzapi.model.response.ListTariffsResponse;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Реализует отключение рекламы в плеере: проверку авторизации,
 * загрузку тарифов, диалог выбора тарифа (BottomSheet) и обработку покупки.
 */
public class RemoveAdsHelper {
    /**
     * Set only by setDisableAdsButton. The show and hide methods dereference it, so that call must
     * come before any click, activity result or sheet dismissal reaches them.
     */
    private Button mDisableAdButton;
    private PlayerActivity mPlayerActivity;
    private LinearLayout mPurchaseButtonsLayout;
    /**
     * Reported as the clip id in the tariff-list open and close tracking events.
     */
    private long mMovieId;
    /**
     * The text form of the offered tariffs, built in startPurchaseDialog and read again by the
     * sheet-dismiss listener for the close event.
     */
    private String mPayContainerTariffs;

    /**
     * Entry point of the flow. The button is hidden and the ad paused first, so each later branch
     * must end in showDisableAdsButton or an ads-disabled state.
     */
    private View.OnClickListener onDisableAds = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            hideDisableAdsButton();

            final ParamSetting paramSetting = ParamSetting.getInstance(mPlayerActivity);
            paramSetting.loadCookiesSetting();

            final String userId = paramSetting.getUserId();
            final String vLogSsId = paramSetting.getVLogSsId();

            // Both ids must be present to count as logged in. If either is null, the user gets an
            // authorization prompt instead of the tariff list.
            if (userId != null && vLogSsId != null) {
                getTariffsList();
            } else {
                try {
                    EvroDorApp.getTracker().reportEvent(new EventAuthRequest());
                    final Resources res = mPlayerActivity.getResources();
                    DialogUtil.showCustomDialogSelection(res.getString(R.string.dialog_no_autorization_buy),
                            res.getString(R.string.ok),
                            res.getString(R.string.cancel),
                            mPlayerActivity.getSupportFragmentManager(), null,
                            onAuthRequestAccepted, onAuthRequestDeclined);

                } catch (Exception e) {
                    // If the prompt cannot be shown, the button comes back and the ad resumes, so
                    // the player is not left paused with no control.
                    showDisableAdsButton();
                }
            }
        }
    };

    /**
     * Событие при нажатии кнопки подтверждения в диалоге авторизации.
     * Закрывает диалоговое окно. Переходит к авторизации.
     */
    private View.OnClickListener onAuthRequestAccepted = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            DialogUtil.cancelDialogSelection();
            EvroDorApp.getTracker().reportEvent(new EventOpenAuthorizationPage());
            // The outcome comes back under REQUEST_AUTHORIZATION and is branched on in this
            // class's onActivityResult once the activity hands it over.
            mPlayerActivity.startActivityForResult(new Intent(mPlayerActivity, AuthorizationActivity.class), AuthorizationActivity.REQUEST_AUTHORIZATION);
        }
    };

    /**
     * Событие при нажатии кнопки отклонения авторизации.
     * Закрывает диалоговое окно с авторизацией.
     * Показывает кнопку отключения рекламы.
     */
    private View.OnClickListener onAuthRequestDeclined = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Declining closes the prompt and restores the button and the ad in one step.
            EvroDorApp.getTracker().reportEvent(new EventAuthRequestDeclined());
            DialogUtil.cancelDialogSelection();
            showDisableAdsButton();
        }
    };

    /**
     * Листенер BottomSheet диалогового окна; реагирует на его закрытие
     */
    private BottomSheetListener onBottomSheetChanged = new BottomSheetListener() {
        @Override
        public void onSheetShown() {
        }

        @Override
        public void onSheetItemSelected(MenuItem menuItem) {
        }

        // Called however the sheet closes, including by the cancel row added in
        // startPurchaseDialog. It restores the button, resumes the ad and reports the same tariff
        // list string that was reported on open.
        @Override
        public void onSheetDismissed(int i) {
            showDisableAdsButton();

            EvroDorApp.getTracker()
                    .reportEvent(
                            new EventCloseTariffsList()
                                    .addParamClipId(mMovieId)
                                    .addParamTariffsList(mPayContainerTariffs.toString())
                    );
        }
    };

    /**
     * Хендлер для покупки тарифа отключения рекламы
     */
    private BuyFilmButton.BuyFilmHandler mBuyTariffHandler = new BuyFilmButton.BuyFilmHandler() {

        // Remembers which buy button asked for a top-up. Billing runs in another activity, so
        // onBillingSuccess needs it to reopen that button's payment dialog.
        private BuyFilmButton pressedButton;

        @Override
        public void onSuccess() {
            // The ad stays paused while the success message is up. disableAds runs only once the
            // user confirms the message.
            mPlayerActivity.pauseAd();
            DialogUtil.showDialogMessage(mPlayerActivity.getString(R.string.dialog_remove_ads_success), mPlayerActivity.getSupportFragmentManager(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogUtil.cancelDialogMessage();
                    mPlayerActivity.disableAds();
                }
            });
        }

        @Override
        public void onError() {
            DialogUtil.showDialogMessage(mPlayerActivity.getString(R.string.dialog_buy_error), mPlayerActivity.getSupportFragmentManager(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogUtil.cancelDialogMessage();
                    // After a failed purchase the user can start again, because the button
                    // reappears and the ad resumes.
                    showDisableAdsButton();
                }
            });
        }

        @Override
        public void onBillingRequired(BuyFilmButton button, double missingSum) {
            // missingSum goes to the billing screen as its minimum amount. For example, if the
            // button reports 1.5 missing, ARGS_MIN_SUM carries 1.5.
            pressedButton = button;
            EvroDorApp.getTracker().reportEvent(new EventOpenBalancePage());
            final Intent intent = InAppConfig.getBillingActivityIntent(mPlayerActivity);
            intent.putExtra(BillingActivity.ARGS_MIN_SUM, missingSum);
            mPlayerActivity.startActivityForResult(intent, BillingActivity.REQUEST_BILLING);
        }

        @Override
        public void onBillingSuccess() {
            // With no button remembered, a billing success shows nothing.
            if (pressedButton != null) {
                DialogUtil.showDialogSelection(
                        mPlayerActivity.getString(R.string.tariffs_purchase_success_from_player),
                        mPlayerActivity.getSupportFragmentManager(),
                        null,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                DialogUtil.cancelDialogSelection();
                                // The payment dialog reopens on the same tariff button, and only
                                // this path clears pressedButton. If the user picks the other
                                // option, the button stays remembered for a later billing success.
                                pressedButton.showPaymentDialog();
                                pressedButton = null;
                            }
                        },
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                DialogUtil.cancelDialogSelection();
                            }
                        });
            }
        }

        @Override
        public void onBillingFailure() {

        }
    };

    /**
     * Конструктор экземпляра.
     *
     * @param playerActivity
     * @param movieId
     */
    public RemoveAdsHelper(PlayerActivity playerActivity, long movieId) {
        // The button is not passed here. setDisableAdsButton has to follow before the helper is
        // used.
        this.mPlayerActivity = playerActivity;
        this.mMovieId = movieId;
    }

    /**
     * Назначает кнопку отключения рекламы и её обработчик нажатия
     *
     * @param button кнопка отключения рекламы
     */
    public void setDisableAdsButton(Button button) {
        this.mDisableAdButton = button;
        mDisableAdButton.setOnClickListener(onDisableAds);
    }

    /**
     * Обрабатывает результат экрана авторизации.
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes are ignored. With products loaded, the existing-subscription check
        // runs. With them not loaded, tariffs are fetched directly. Any other result, such as a
        // cancelled login, restores the button.
        if (requestCode == AuthorizationActivity.REQUEST_AUTHORIZATION) {
            if (resultCode == AuthorizationActivity.RESULT_LOGIN_PRODUCTS_LOADED) {
                onGetUserDataOperationFinished();
            } else if (resultCode == AuthorizationActivity.RESULT_LOGIN_PRODUCTS_NOT_LOADED) {
                getTariffsList();
            } else {
                showDisableAdsButton();
            }
        }
    }

    /**
     * Обрабатывает завершение пополнения баланса.
     *
     * @param event
     */
    public void OnBillingCompleted(OnBillingCompleted event) {
        // Forwards the billing outcome to the same handler that started billing in
        // onBillingRequired.
        if (event.isSuccessful()) {
            mBuyTariffHandler.onBillingSuccess();
        } else {
            mBuyTariffHandler.onBillingFailure();
        }
    }

    /**
     * Проверяет, есть ли у пользователя подписка без рекламы,
     * используя {@link PayService}.
     */
    public void onGetUserDataOperationFinished() {
        // The progress bar is turned off first. If there is no subscription, getTariffsList turns
        // it on again for its request.
        mPlayerActivity.toggleProgressBar(false);
        // The same id, 25, is used later to filter the fetched tariffs, so the check and the offer
        // refer to one tariff.
        boolean bHasNoAdsTariff = PayService.getInstance().hasSubscription(25L);
        if (!bHasNoAdsTariff) {
            // Подписки нет: загружаем доступные тарифы
            getTariffsList();
        } else {
            try {
                // Подписка уже есть: сообщаем, что покупка не нужна, и отключаем рекламу
                DialogUtil.showDialogMessage(mPlayerActivity.getString(R.string.dialog_message_purchase_not_necessary), mPlayerActivity.getSupportFragmentManager(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogUtil.cancelDialogMessage();
                        mPlayerActivity.disableAds();
                    }
                });
            } catch (Exception e){
                // If the message cannot be shown, ads are disabled at once instead of waiting for
                // a confirmation.
                mPlayerActivity.disableAds();
            }
        }
    }

    /**
     * Запрашивает список тарифов.
     *
     * КОЛЛБЭК:
     *      Успешный ответ:  {@link #startPurchaseDialog}
     *      Ошибка ответа:   {@link #showDisableAdsButton}
     *      Ошибка запроса:  {@link #showDisableAdsButton}
     */
    private void getTariffsList() {
        // Both Retrofit callbacks turn the progress bar off before branching, so it never stays on
        // after a response or a failure.
        mPlayerActivity.toggleProgressBar(true);

        EvroDorApp.getNetworkManager().getApi().getListTariffs().enqueue(new Callback<ListTariffsResponse>() {
            @Override
            public void onResponse(Call<ListTariffsResponse> call, Response<ListTariffsResponse> response) {
                mPlayerActivity.toggleProgressBar(false);
                // A reply counts as failed if the HTTP status is not successful or the API status
                // field is non-zero. Only status 0 with a successful response reaches the dialog.
                if (!response.isSuccessful() || response.body().getStatus() != 0) {
                    onTariffRequestFailed();
                    return;
                }
                startPurchaseDialog(response.body().getResult().getTariffs());
            }

            @Override
            public void onFailure(Call<ListTariffsResponse> call, Throwable t) {
                mPlayerActivity.toggleProgressBar(false);
                onTariffRequestFailed();
            }

            // Both failure paths share this one recovery: the button comes back and the ad
            // resumes.
            private void onTariffRequestFailed() {
                showDisableAdsButton();
            }
        });
    }

    /**
     * Показывает диалог покупки тарифа отключения рекламы
     *
     * @param tariffs
     */
    private void startPurchaseDialog(List<Tariff> tariffs) {
        // Keeps only tariffs with id 25. For example, fetched ids 10, 25 and 40 leave one tariff
        // and so one buy button. No match leads to the final else branch.
        ArrayList<Tariff> disableAdsTariff = new ArrayList<>();
        for (Tariff tariff : tariffs) {
            if (tariff.getId() == 25L) {
                disableAdsTariff.add(tariff);
            }
        }

        if (disableAdsTariff.size() > 0) {
            // The film is paused only when no ad is playing. An ad playing at this point was
            // already paused by pauseAd in hideDisableAdsButton.
            if (!mPlayerActivity.isAdPlaying()) {
                mPlayerActivity.pause();
            }
            if (disableAdsTariff != null) {
                final LayoutInflater layoutInflater = mPlayerActivity.getLayoutInflater();

                final View view = layoutInflater
                        .inflate(R.layout.dialog_purchase, null);

                // The sheet shows the purchase_layout subview. The buttons container is then
                // looked up within the same inflated view, so any rows added to it appear in the
                // sheet.
                final ViewGroup buttonsContainer = (ViewGroup)view.findViewById(R.id.purchase_layout);
                final BottomSheet mBottomSheet = new BottomSheet.Builder(mPlayerActivity, R.style.TZBottomSheet)
                        .setView(buttonsContainer)
                        .setListener(onBottomSheetChanged)
                        .create();
                mPurchaseButtonsLayout = (LinearLayout) view.findViewById(R.id.purchase_buttons_container);

                StringBuilder trfList = new StringBuilder();
                trfList.append("[");
                for (Tariff tariff : disableAdsTariff) {
                    // Inflating with the container as parent but not attached gives the button the
                    // container's layout params, and addView then attaches it once.
                    BuyFilmButton button = (BuyFilmButton) layoutInflater.inflate(R.layout.view_buy_button, mPurchaseButtonsLayout, false);
                    mPurchaseButtonsLayout.addView(button);
                    button.setClipId(0);
                    button.setTag(tariff.getId());
                    button.setModel(getLegacyTariff(tariff));
                    // Every button shares mBuyTariffHandler, so success, error and billing
                    // callbacks all come through that one handler whichever tariff was pressed.
                    button.setBuyFilmHandler(mBuyTariffHandler);
                    // Zero here is MeasureSpec.UNSPECIFIED with size 0, so the button measures to
                    // its own preferred size.
                    button.measure(0, 0);
                    button.setFragmentManager(mPlayerActivity.getSupportFragmentManager());
                    button.setBottomSheet(mBottomSheet);

                    // Builds one brace entry per tariff. A single tariff yields something like
                    // [{id:25, type:…, vod_system:…, price:…}], with the getters' values filled
                    // in.
                    trfList.append("{id:").append(tariff.getId()).append(", ")
                            .append("type:").append(tariff.getType()).append(", ")
                            .append("vod_system:").append(tariff.getVodSystem()).append(", ")
                            .append("price:").append(tariff.getPrice()).append("}");
                }
                trfList.append("]");
                mPayContainerTariffs = trfList.toString();

                // The cancel row is added after the loop so it sits below every tariff button.
                // Dismissing from it fires onSheetDismissed, which restores the button.
                View cancelView = layoutInflater
                        .inflate(R.layout.view_cancel_buy_button, mPurchaseButtonsLayout, false);
                cancelView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mBottomSheet.dismiss();
                    }
                });
                mPurchaseButtonsLayout.addView(cancelView);

                // The open event is reported only after show returns. If show throws, no event is
                // sent and the button and ad are restored.
                try {
                    mBottomSheet.show();
                    EvroDorApp.getTracker()
                                .reportEvent(
                                        new EventOpenTariffsList()
                                                .addParamClipId(mMovieId)
                                                .addParamTariffsList(mPayContainerTariffs.toString())
                                );
                } catch (Exception e){
                    showDisableAdsButton();
                }
            }
        } else {
            // No tariff with id 25 in the response leaves nothing to buy, so the player goes back
            // to its state before the click.
            showDisableAdsButton();
        }
    }

    /**
     * Прячет кнопку отключения рекламы
     */
    private void hideDisableAdsButton() {
        // INVISIBLE rather than GONE keeps the button's space in the layout. Each hide pauses the
        // ad and each show resumes it, so the two calls work as a pair.
        mDisableAdButton.setVisibility(View.INVISIBLE);
        mPlayerActivity.pauseAd();
    }

    /**
     * Показывает кнопку отключения рекламы
     */
    private void showDisableAdsButton() {
        mDisableAdButton.setVisibility(View.VISIBLE);
        mPlayerActivity.resumeAd();
    }

    /**
     * Преобразует тариф нового API в модель тарифа старой архитектуры
     *
     * @param newTariff
     * @return
     */
    public static by.soldalio.evrodor.service.net.model.video.list.Tariff getLegacyTariff(Tariff newTariff){
        by.soldalio.evrodor.service.net.model.video.list.Tariff oldTariff = new by.soldalio.evrodor.service.net.model.video.list.Tariff();
        // A field-by-field copy into the model that BuyFilmButton.setModel takes. Only download
        // needs a cast to long, and the other values pass through unchanged.
        oldTariff.setTariffId(newTariff.getId());
        oldTariff.setTariffName(newTariff.getName());
        oldTariff.setTariffDescription(newTariff.getDescription());
        oldTariff.setTypeAlias(newTariff.getType());
        oldTariff.setTariffPrice(newTariff.getPrice());
        oldTariff.setTariffCurrency(newTariff.getCurrency());
        oldTariff.setTariffDownload((long) newTariff.getDownload());
        oldTariff.setTariffTypeId(newTariff.getTypeId());
        oldTariff.setTariffDuration(newTariff.getDuration());
        oldTariff.setTariffHidden(newTariff.getHidden());
        return oldTariff;
    }
}
