/*
 * Holds in-memory purchase state for the signed-in user behind a lazily created singleton: a set
 * of paid clip ids, the raw product list and three subscription flags. setProducts replaces the
 * product list and marks clips bought through est or tvod tariffs as paid. isInPay and
 * isDownloadPurchased then map a series element to its parent node id before checking. clean
 * resets all of this state.
 */
package by.soldalio.evrodor.service;

import by.soldalio.evrodor.api.v3.pojo.user.UserProduct;
import by.soldalio.evrodor.service.net.model.video.list.MovieInfo;
import by.soldalio.evrodor.service.net.model.video.list.Tariff;

import com.evrodor.android.tzapi.model.data.Movie;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Сервис для хранения списка оплаченных клипов/сериалов
 */
public class PayService {

    private static PayService INSTANCE;

    public final static String SUBSCRIPTION = "subscription";

    private boolean mSubscription = false;

    private boolean mNoAdsSubscription = false;

    private boolean mChildSubscription = false;


    /**
     * Paid ids are filled by payAdd and by setProducts. isInPay looks up a series element by its
     * parent node id rather than its own id.
     */
    private Set<Long> mPay;

    private List<UserProduct> mProducts;

    private PayService() {
        mPay = new HashSet<>();
        mProducts = new ArrayList<>();
    }

    public static PayService getInstance() {
        if (INSTANCE == null) {
            synchronized (PayService.class) {
                if (INSTANCE == null) {
                    INSTANCE = new PayService();
                }
            }
        }
        return INSTANCE;
    }

    public void payAdd(Long clipId) {
        mPay.add(clipId);
    }

    public void payRem(Long clipId) {
        mPay.remove(clipId);
    }

    public boolean isInPay(MovieInfo movieInfo) {
        boolean isPaid;
        // A series element counts as paid when its parent node does. If the parent id fails to
        // parse, -1 is looked up, which matches only if -1 was added.
        if (movieInfo.getClipTypesType().equalsIgnoreCase(Movie.Type.SET_ELEMENT.toValue())) {
            long parentId = -1;
            try {
                parentId = Long.parseLong(movieInfo.getClipParentNodeId());
            } catch (Exception e) { }
            isPaid = mPay.contains(parentId);
        } else isPaid = mPay.contains(movieInfo.getClipId());

        return isPaid;
    }

    public void updatePay(Long clipId, boolean isPurchased) {
        if (isPurchased) {
            payAdd(clipId);
        } else {
            payRem(clipId);
        }
    }

    public void clean(){
        mPay = new HashSet<>();
        mProducts = new ArrayList<>();
        mSubscription = false;
        mChildSubscription = false;
        mNoAdsSubscription = false;
    }

    public void setProducts(final List<UserProduct> products) {
        mProducts.clear();
        // Only products whose tariff vod system is est or tvod, in any letter case, mark their
        // clip as paid, and a clip id that isn't a number is skipped. Earlier paid ids are kept,
        // because mPay is not cleared here.
        mProducts.addAll(products);
        for (UserProduct product: mProducts) {
            String vodSystem = product.getTariffVodSystem();
            if ("est".equalsIgnoreCase(vodSystem)
                    || "tvod".equalsIgnoreCase(vodSystem)) {
                try {
                    updatePay(Long.parseLong(product.getClipId()), true);
                } catch (NumberFormatException e) { }
            }
        }
    }

    public boolean isDownloadPurchased(MovieInfo movieInfo) {
        long clipId = movieInfo.getClipId();
        if (movieInfo.getClipTypesType().equalsIgnoreCase(Movie.Type.SET_ELEMENT.toValue())) {
            try {
                clipId = Long.parseLong(movieInfo.getClipParentNodeId());
            } catch (Exception e) { }
        }
        for (UserProduct product : mProducts) {
            // Ids are compared as strings, so a product clip id of "042" does not match clip 42,
            // whose string form is "42".
            if (product.getClipId().equalsIgnoreCase(Long.toString(clipId)) &&
                    product.isDownloadable()) {
                return true;
            }
        }
        return false;
    }

    public boolean isDownloadSubscribed(List<Tariff> subscriptions) {
        for (Tariff tariff: subscriptions) {
            if (tariff.getTypeAlias().equals(SUBSCRIPTION)) {
                // Returns true only when a tariff of type subscription allows download, meaning
                // its flag equals 1, and some owned product carries that tariff id.
                if (tariff.getTariffDownload() == 1 && hasSubscription(tariff.getTariffId())) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isEmpty() {
        // Reflects only the paid-id set; the product list and subscription flags are ignored.
        return mPay.size() == 0;
    }

    public void setSubscription(boolean subscription) {
        mSubscription = subscription;
    }

    public void setNoAdsSubscription(boolean noAdsSubscription) {
        mNoAdsSubscription = noAdsSubscription;
    }

    public boolean isSubscribed() {
        return mSubscription;
    }

    public boolean hasNoAdsSubscription() {
        return mNoAdsSubscription;
    }

    public void setChildSubscription(boolean childSubscription) {
        mChildSubscription = childSubscription;
    }

    public boolean isChildSubscribed() {
        return mChildSubscription;
    }

    public boolean hasSubscription(long tariffId) {
        for (UserProduct product: mProducts){
            if (product.getTariffId() == tariffId){
                return true;
            }
        }
        return false;
    }

}
