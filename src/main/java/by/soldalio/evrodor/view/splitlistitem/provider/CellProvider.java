/*
 * Supplies the cells of one row group: subclasses report the cell count, create and fill cell
 * views and give each cell's height. The base class keeps a DataSetObservable, so a RowProvider
 * that registers through registerDataSetObserver rebuilds its row cache whenever
 * notifyDataSetChanged runs. It also holds a Retrofit callback for the user's products response.
 * That callback records the products and subscription flags in PayService, then deletes downloaded
 * movies whose access has expired.
 */
package by.soldalio.evrodor.view.splitlistitem.provider;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.View;

import by.soldalio.evrodor.EvroDorApp;
import by.soldalio.evrodor.api.v3.pojo.ResultApiResponse;
import by.soldalio.evrodor.api.v3.pojo.user.UserProduct;
import by.soldalio.evrodor.download.MovieDownloadManager;
import by.soldalio.evrodor.download.bus.OnMovieDownloadStatusChanged;
import by.soldalio.evrodor.download.model.TZMovieLocal;
import by.soldalio.evrodor.service.PayService;

import de.greenrobot.event.EventBus;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public abstract class CellProvider {
    private final DataSetObservable mDataSetObservable = new DataSetObservable();
    protected final Context mContext;

    protected CellProvider(Context context) {
        mContext = context;
    }

    /**
     *
     * @return type cell view for caching.
     */
    public int getTypeId() {
        // Derived from the runtime class name, so every instance of the same subclass shares one
        // type id; RowProvider picks the view-creating provider for a row by this value.
        return getClass().getName().hashCode();
    }

    /**
     * @return number of Cell.
     */
    abstract public int size();

    /**
     * Package-private; RowProvider registers its observer here when the provider is added and
     * unregisters it on removal.
     */
    final void registerDataSetObserver(DataSetObserver observer) {
        mDataSetObservable.registerObserver(observer);
    }

    final void unregisterDataSetObserver(DataSetObserver observer) {
        mDataSetObservable.unregisterObserver(observer);
    }

    /**
     * Each registered RowProvider responds by recomputing its row counts from size() and notifying
     * its own observers.
     */
    public final void notifyDataSetChanged() {
        mDataSetObservable.notifyChanged();
    }

    /**
     *
     * @param index of cell in list.
     * @param view need prepared.
     */
    abstract public void prepareView(View view, int index);

    /**
     *
     * @return cell view for user content.
     */
    abstract public View createCell();

    /**
     * @param index of cell.
     * @return height of the cell.
     */
    abstract public int getCellHeight(int index);

    public Context getContext() {
        return mContext;
    }

    /**
     * Public so subclasses can enqueue it; LayoutResourceCellProvider passes it to the user
     * products request.
     */
    public Callback<ResultApiResponse> mUserTariffsCallback = new Callback<ResultApiResponse>() {
        @Override
        public void onResponse(Response<ResultApiResponse> response, Retrofit retrofit) {
            if (response.isSuccess()) {
                ResultApiResponse apiResponse = response.body();
                // Only status 0 is handled; any other status or an unsuccessful HTTP response
                // leaves PayService and the downloads untouched.
                if (apiResponse.getStatus() == 0) {
                    List<UserProduct> products = apiResponse.getResult().getUserProducts();
                    PayService.getInstance().setProducts(products);
                    for (UserProduct product : products) {
                        // Tariff ids are checked independently, so a list holding ids 2 and 25
                        // sets both flags and notifies twice, while id 78 sets its flag without
                        // notifying.
                        if (product.getTariffId() == 2) {
                            PayService.getInstance().setSubscription(true);
                            notifyDataSetChanged();
                        }
                        if (product.getTariffId() == 25) {
                            PayService.getInstance().setNoAdsSubscription(true);
                            notifyDataSetChanged();
                        }
                        if (product.getTariffId() == 78) {
                            PayService.getInstance().setChildSubscription(true);
                        }
                    }
                    // удалить скачанные фильмы с истекшим сроком доступа
                    MovieDownloadManager downloadManager = EvroDorApp.getDownloadManager();
                    // Each downloaded movie is compared with every product whose clip id parses to
                    // the movie id, for example clip id "42" with movie 42.
                    List<TZMovieLocal> downloadedVideos = downloadManager.getDownloadedMovies();
                    for (TZMovieLocal movie : downloadedVideos) {
                        for (UserProduct product : products) {
                            try {
                                // A clip id that is not an integer throws NumberFormatException,
                                // which skips only that product.
                                if (Integer.parseInt(product.getClipId()) == movie.getId()) {
                                    if (product.isDownloadable()) {
                                        // An expiry of "0" skips the date check, so that download
                                        // is kept.
                                        if (!product.getExpires().contentEquals("0")) {
                                            DateFormat format
                                                    = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
                                            try {
                                                // A parse failure skips this product; an expiry at
                                                // or before the current time deletes the download
                                                // and posts an EXPIRED status event on the default
                                                // EventBus.
                                                if (format.parse(product.getExpires()).getTime()
                                                        <= System.currentTimeMillis()) {
                                                    downloadManager.deleteMovieDownload(movie.getId());
                                                    EventBus.getDefault().post(new OnMovieDownloadStatusChanged(movie,
                                                            MovieDownloadManager.Status.EXPIRED));
                                                    // Leaves the product loop once the movie is deleted,
                                                    // so it is removed and reported at most once.
                                                    break;
                                                }
                                            } catch (ParseException ignore) {}
                                        }
                                    }
                                }
                            } catch (NumberFormatException ignore) {}
                        }
                    }
                }
            }
        }

        @Override
        public void onFailure(Throwable t) {

        }
    };

}
