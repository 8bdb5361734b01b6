/*
 * Holds process-wide static state. onCreate stores the network manager returned by the subclass
 * and the default shared preferences. Other code sets and reads the cached catalogue filter and
 * tariff lists. Every static getter returns null until onCreate has run or the matching setter has
 * been called.
 */
package com.evrodor.android.tzapi;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.evrodor.android.tzapi.model.data.Filter;
import com.evrodor.android.tzapi.model.data.Tariff;

import java.util.List;

public abstract class TZApplication extends Application {
    private static TZNetworkManager mNetworkManager;
    private static SharedPreferences mPreferences;
    private static List<Filter> mCatalogFiltersList;
    private static List<Tariff> mCatalogTariffsList;

    @Override
    public final void onCreate() {
        super.onCreate();
        // prepareNetworkManager runs before the preferences are stored, so an implementation that
        // calls getPreferences here gets null.
        mNetworkManager = prepareNetworkManager();
        mPreferences = PreferenceManager.getDefaultSharedPreferences(this);
    }

    public static final TZNetworkManager getNetworkManager() {
        return mNetworkManager;
    }

    public static final SharedPreferences getPreferences() {
        return mPreferences;
    }

    public static final void setCatalogFiltersList(List<Filter> list) {
        mCatalogFiltersList = list;
    }

    public static final List<Filter> getCatalogFiltersList() {
        return mCatalogFiltersList;
    }

    public static final void setCatalogTariffsList(List<Tariff> list) {
        mCatalogTariffsList = list;
    }

    public static final List<Tariff> getCatalogTariffsList() {
        return mCatalogTariffsList;
    }

    public abstract TZNetworkManager prepareNetworkManager();

}
