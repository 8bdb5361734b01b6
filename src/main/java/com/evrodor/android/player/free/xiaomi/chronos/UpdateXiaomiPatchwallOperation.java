/*
 * Copies the user's purchased movies and sold tariffs into the Patchwall store through
 * PatchwallHelper. Calling run syncs purchases first and subscriptions second, and always returns
 * null. Each step fetches from the API first. If that request throws, the step returns without
 * touching stored data. Otherwise it clears that step's stored set and adds the fetched items
 * again, so the store ends up matching the latest response.
 */
package com.evrodor.android.player.free.xiaomi.chronos;

import android.content.Context;

import com.redmadrobot.chronos.ChronosOperation;
import com.redmadrobot.chronos.ChronosOperationResult;
import com.evrodor.android.player.free.TZApp;
import com.evrodor.android.player.free.util.patchwall.PatchwallHelper;
import com.evrodor.android.tzapi.TzApiClient;
import com.evrodor.android.tzapi.model.data.Movie;
import com.evrodor.android.tzapi.model.data.Tariff;
import com.evrodor.android.tzapi.model.query.catalog.CatalogHistoryQuery;
import com.evrodor.android.tzapi.model.query.catalog.CatalogListTariffsQuery;
import com.evrodor.android.tzapi.model.result.MoviesResult;

import java.util.List;

public class UpdateXiaomiPatchwallOperation extends ChronosOperation<Void> {
    public static final String TAG = "UpdateXiaomiPatchwallOperation_";

    /**
     * Page size for the first purchase request. For example, with 35 purchases the first call
     * returns 20 items, and a second call is made with limit 35.
     */
    private static final int PARAM_DEFAULT_LIMIT = 20;

    private TzApiClient mNetworkManager;
    private Context mContext;

    public static final class Result extends ChronosOperationResult<Void> {}

    /**
     * Constructor
     */
    public UpdateXiaomiPatchwallOperation(Context context) {
        super();
        mContext = context;
        mNetworkManager = TZApp.getNetworkManager();
    }

    @Override
    public Class<? extends com.redmadrobot.chronos.ChronosOperationResult<Void>> getResultClass() {
        return Result.class;
    }

    public void updatePurchases(int limit) {

        MoviesResult result;

        try {
            result = mNetworkManager.getApi().execute(CatalogHistoryQuery.builder()
                    .offset(0)
                    .limit(limit)
                    .type("purchased")
                    .build()).getResult();
        } catch (Exception e) {
            // The store is cleared only after a successful fetch, so a failed request leaves the
            // previously stored purchases in place.
            return;
        }

        // Request again with a limit large enough to fetch every purchase
        if (result.getTotalCount() > result.getMovies().size()) {

            // Example: limit 20, total 35, 20 movies returned, so the method calls itself with
            // limit 35 and stores the full list from that call instead.
            updatePurchases(result.getTotalCount());
            return;
        }

        // Clearing before adding removes purchases that no longer appear in the response.
        PatchwallHelper.clearPurchases(mContext);

        for (Movie movie : result.getMovies()) {
            PatchwallHelper.addPurchase(mContext, movie);
        }
    }

    public void updateSubscriptions() {
        List<Tariff> tariffs;

        try {
            tariffs = mNetworkManager.getApi().execute(CatalogListTariffsQuery.builder()
                    .showHiddenTariffs(false)
                    .alwaysShowSold(true)
                    .uinfo(true)
                    .build()).getTariffs();
        } catch (Exception e) {
            // As with purchases, a failed request keeps the stored subscriptions unchanged.
            return;
        }

        PatchwallHelper.clearSubscriptions(mContext);

        for (Tariff tariff : tariffs) {
            // Tariffs that are not sold are left out, so only the user's own subscriptions are
            // stored.
            if (tariff.isSold()) {
                PatchwallHelper.addSubscription(mContext, tariff);
            }
        }
    }

    @Override
    public Void run() {
        updatePurchases(PARAM_DEFAULT_LIMIT);
        updateSubscriptions();

       return null;
    }

}
