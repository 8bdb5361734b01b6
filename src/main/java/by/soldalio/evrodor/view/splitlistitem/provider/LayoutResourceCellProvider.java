/*
 * Builds cells by inflating a layout resource and ties them to paid-film purchases. A
 * BuyFilmHandler shows result dialogs and starts the billing activity, and after a successful
 * purchase loadPayInfo fetches the paid film list and the user's products. The paid list marks
 * matching models from getModels() as playable and records each paid clip in PayService. The
 * products response goes to the inherited tariffs callback. The instance registers on the default
 * EventBus, so OnBillingCompleted events receive its handler.
 */
package by.soldalio.evrodor.view.splitlistitem.provider;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import by.soldalio.evrodor.MainActivity;
import by.soldalio.evrodor.billing.v3.BillingActivity;
import by.soldalio.evrodor.R;
import by.soldalio.evrodor.EvroDorApp;
import by.soldalio.evrodor.api.v3.EvroDorApiAdapter;
import by.soldalio.evrodor.billing.v3.InAppConfig;
import by.soldalio.evrodor.billing.v3.bus.OnBillingCompleted;
import by.soldalio.evrodor.service.PayService;
import by.soldalio.evrodor.service.net.QueryService;
import by.soldalio.evrodor.service.net.model.video.list.MovieInfo;
import by.soldalio.evrodor.service.net.model.video.list.VideoList;
import by.soldalio.evrodor.service.net.query.ServerQuery;
import by.soldalio.evrodor.service.net.query.impl.FavoritesListQuery;
import by.soldalio.evrodor.util.DialogUtil;
import by.soldalio.evrodor.view.BuyFilmButton;

import com.evrodor.android.tracking.events.action.balance.EventOpenBalancePage;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * Use layout res id for cell content view.
 */
public abstract class LayoutResourceCellProvider extends CellProvider {
    protected BuyFilmButton.BuyFilmHandler mBuyFilmHandler;
    /**
     * Replaced by each paid-list response; holds the films returned for the "tvod" filter.
     */
    private List<MovieInfo> mPayFilms;
    protected Fragment mFragment;

    /***
     *
     * @param context CellProvider context
     * @param fragment host fragment
     */
    protected LayoutResourceCellProvider(Context context, Fragment fragment) {
        super(context);
        mFragment = fragment;
        // Runs before EventBus registration, so a billing event delivered afterwards finds
        // mBuyFilmHandler already set.
        initBuyFilmHandler();
        EventBus.getDefault().register(this);
    }

    /**
     * @return a resource layout that has been inflated for cell content view.
     */
    protected abstract int getLayoutResId();

    /**
     * @return cell view inflated from {@link #getLayoutResId()}.
     */
    @Override
    public View createCell() {
        // Inflated without a parent view, so the caller attaches the returned view to its row.
        return View.inflate(mContext, getLayoutResId(), null);
    }

    private void initBuyFilmHandler() {
        mBuyFilmHandler = new BuyFilmButton.BuyFilmHandler() {
            // Remembers the button that needed a balance top-up, so the purchase can resume after
            // billing succeeds.
            private BuyFilmButton pressedButton;

            @Override
            public void onSuccess() {
                DialogUtil.showDialogMessage(mFragment.getString(R.string.dialog_buy_success),
                        mFragment.getFragmentManager(), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                DialogUtil.cancelDialogMessage();
                                // Once the success dialog is dismissed, the paid list and user
                                // products are reloaded so that newly bought films become
                                // playable.
                                loadPayInfo();
                            }
                        });
            }

            @Override
            public void onError() {
                DialogUtil.showDialogMessage(mFragment.getString(R.string.dialog_buy_error),
                        mFragment.getFragmentManager(), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                DialogUtil.cancelDialogMessage();
                            }
                        });
            }

            @Override
            public void onBillingRequired(BuyFilmButton button, double minPrice) {
                pressedButton = button;
                // tracking
                EvroDorApp.getTracker().reportEvent(new EventOpenBalancePage());
                Intent billingIntent = InAppConfig.getBillingActivityIntent(getContext());
                billingIntent.putExtra(BillingActivity.ARGS_MIN_SUM, minPrice);
                ((MainActivity) mContext).startActivityForResult(billingIntent, BillingActivity.REQUEST_BILLING);
            }

            @Override
            public void onBillingSuccess() {
                // Nothing is shown without a remembered button. Confirming reopens that button's
                // payment dialog and clears it; declining only closes the dialog and keeps the
                // button.
                if (pressedButton != null) {
                    DialogUtil.showDialogSelection(mFragment.getString(R.string.tariffs_purchase_success_from_clip),
                            mFragment.getFragmentManager(),
                            null,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    DialogUtil.cancelDialogSelection();
                                    pressedButton.showPaymentDialog();
                                    pressedButton = null;
                                }
                            },
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    DialogUtil.cancelDialogSelection();
                                }
                            });
                }
            }

            @Override
            public void onBillingFailure() {

            }
        };
    }

    private void loadPayInfo() {
        FavoritesListQuery.Args args = new FavoritesListQuery.Args();
        args.setFilter("tvod");
        args.setHandler(new ServerQuery.Handler<VideoList>() {
            @Override
            public void onResponse(VideoList response) {
                mPayFilms = response.getVideoList();

                // установить для тех, у кого есть в списке
                boolean isDataChanged = false;
                for (MovieInfo model : getModels()) {
                    // Free-play models are always set active, but on their own they do not trigger
                    // a notification.
                    if (model.isFreePlay()) {
                        model.setPlayActive(true);
                        continue;
                    }
                    // Other models become active when their clip id equals a paid film's clip id;
                    // with models "5" and "7" and a paid list holding only "7", only "7" is
                    // activated and the data counts as changed.
                    for (MovieInfo payFilm : mPayFilms) {
                        if (model.getClipId().equals(payFilm.getClipId())) {
                            model.setPlayActive(true);
                            isDataChanged = true;
                            break;
                        }
                    }
                }
                // Notifying makes any registered RowProvider rebuild its rows.
                if (isDataChanged) {
                    notifyDataSetChanged();
                }

                // сохранить все для глобального сервиса
                for (MovieInfo payFilm : mPayFilms) {
                    // Every paid clip is recorded, including ones that are not among this
                    // provider's models.
                    PayService.getInstance().updatePay(payFilm.getClipId(), true);
                }

            }

            @Override
            public void onError(ServerQuery.Error error) {
            }
        });
        QueryService.getInstance().queryPaidList(getContext(), mFragment, args);

        // The user products request is enqueued right after the paid-list query; its response is
        // handled by mUserTariffsCallback, not by the handler above.
        EvroDorApiAdapter.getApi().getUserProducts(EvroDorApiAdapter.getAuthCookie(mContext))
                .enqueue(mUserTariffsCallback);
    }

    public abstract void reload();

    public abstract List<MovieInfo> getModels();

    public void onEventMainThread(OnBillingCompleted billingFragment) {
        // Hands this provider's purchase handler to the billing event and lets the host activity
        // keep the event; the cast requires the fragment to be attached to a MainActivity.
        billingFragment.saveBuyFilmHandler(mBuyFilmHandler);
        ((MainActivity)mFragment.getActivity()).saveBillingEvent(billingFragment);
    }
}
