/*
 * Stores the user's profile, login, session identifiers, avatar paths and wallet currency in the
 * app's default SharedPreferences, and keeps a copy of each value in a field of one shared
 * instance. Save and set methods update the field first, then write the preference asynchronously
 * with apply(). Load methods copy preferences back into the fields, so a getter returns null, an
 * empty string, false or -1 until the matching load or save has run. loadCookiesSetting,
 * saveCookiesSetting and clearAutorization also pass the session state to the app's network
 * manager. The birth date is kept as epoch milliseconds and split into formatted year, month and
 * day strings when it is loaded.
 */
package by.soldalio.evrodor.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import by.soldalio.evrodor.EvroDorApp;
import by.soldalio.evrodor.billing.UserWallet;

import java.util.Calendar;

/**
 * класс позволяет запоминать дополнительные параметры пользователя такие как:
 * псевдоним
 * пол
 * день рождения
 * статус подписки
 * путь к файлу рисунка на приборе
 * город
 * а так же user_id и v-log ssid
 */
public class ParamSetting {

    /**
     * Preference keys. Changing any of these strings leaves values already saved on devices under
     * the old key, where the code no longer reads them.
     */
    public static final String TAG_USER_NAME = "USER_NAME_3000";
    public static final String TAG_USER_PASSWORD = "USER_PASSWORD_3000";
    private static final String TAG_CITY = "USER_CITY_3000";
    private static final String TAG_GENDER = "USER_GENDER_3000";
    private static final String TAG_DATE = "USER_DATE_3000";
    private static final String TAG_LOGIN = "USER_LOGIN_3000";
    private static final String TAG_SUBSCRIBE = "USER_SUBSCRIBE_3000";
    public static final String TAG_USER_ID ="userid_3000";
    public static final String TAG_USER_FAKE_ID ="fake_userid_3000";
    public static final String TAG_V_LOG_SS_ID = "vlog-ssid_3000";
    public static final String TAG_V_LOG_FAKE_SS_ID = "fake_vlog-ssid_3000";
    public static final String TAG_PATH_IMAGE = "USER_PATH_IMAGE_3000";
    public static final String TAG_PATH_SERVER_IMAGE = "USER_PATH_SERVER_IMAGE_3000";
    public static final String TAG_PATH_SERVER_IMAGE_MINI = "USER_PATH_SERVER_IMAGE_MALE_3000";

    private static final String TAG_ADD_PATH_IMAGE = "file://";

    private static final String TAG_WALLET_CURRENCY = "USER_WALLET_CURRENCY_PARAM";
    private static final String TAG_WALLET_CURRENCY_RATE = "USER_WALLET_CURRENCY_RATE_PARAM";
    /**
     * Created lazily by getInstance and then kept for the life of the process.
     */
    private static ParamSetting mInstance;

    private Context mContext;
    private SharedPreferences mSettings;

    private String mUserId;
    private String mFakeUserId;
    private String mVLogSsId;
    private String mFakeVLogSsId;
    private String mUser;
    private String mLogin;
    private String mPassword;
    private String mCity;
    private String mGender;
    private String mYear;
    private String mMonth;
    private String mDay;
    /**
     * Boxed so that getAge can test it for null; a value of 0 means no birth date was saved.
     */
    private Long mDate;
    private boolean mSubscribe;
    private String mPathImage;
    private String mPathServerImage;
    private String mPathServerImageMini;
    /**
     * Is -1 after loadParamSetting when no rate has been saved yet.
     */
    private float mWalletCurrencyRate;
    private String mWalletCurrency;


    /**
     * Uses double-checked locking, so only one instance is ever built. Only the context passed on
     * the first call is kept; the contexts passed on later calls are ignored.
     */
    public static ParamSetting getInstance(final Context context){
        if (mInstance == null){
            synchronized (ParamSetting.class){
                if (mInstance == null){
                    mInstance = new ParamSetting(context);
                }
            }
        }
        return mInstance;
    }

    private ParamSetting(final Context context){
        mContext = context;
        mSettings = PreferenceManager.getDefaultSharedPreferences(mContext);
    }

    public void savePassword(final String password){
        mPassword = password;
        SharedPreferences.Editor editor = mSettings.edit();
        editor.putString(TAG_USER_PASSWORD,mPassword);
        // apply() writes to disk in the background, but the field was set first, so getPassword
        // returns the new value at once.
        editor.apply();
    }

    /**
     * The name goes under the same key that saveParamSetting uses for the user name, so whichever
     * method runs last decides the stored name.
     */
    public void saveLoginPassword(final String login, final String password, final String name){
        mPassword = password;
        mLogin = login;
        mUser = name;
        SharedPreferences.Editor editor = mSettings.edit();
        editor.putString(TAG_USER_NAME, mUser);
        editor.putString(TAG_USER_PASSWORD, mPassword);
        editor.putString(TAG_LOGIN, mLogin);
        editor.apply();

    }

    /**
     * Reads only these four values; every other field keeps whatever it held before.
     */
    public void loadLoginPasswordAvatar(){
        mPassword = mSettings.getString(TAG_USER_PASSWORD,null);
        mLogin = mSettings.getString(TAG_LOGIN,null);
        mUser = mSettings.getString(TAG_USER_NAME,null);
        mPathServerImage = mSettings.getString(TAG_PATH_SERVER_IMAGE,null);
    }

    /**
     * In SharedPreferences, putting null for a key removes that entry. The login and user name
     * stay stored. In memory, only the user id, session id and password are reset; the fake pair
     * and the image paths keep their values until the next load.
     */
    public void clearAutorization(){
        SharedPreferences.Editor editor = mSettings.edit();
        editor.putString(TAG_V_LOG_SS_ID, null);
        editor.putString(TAG_USER_ID, null);
        editor.putString(TAG_USER_PASSWORD, null);

        editor.putString(TAG_V_LOG_FAKE_SS_ID, null);
        editor.putString(TAG_USER_FAKE_ID, null);

        editor.putString(TAG_PATH_IMAGE, null);
        editor.putString(TAG_PATH_SERVER_IMAGE, null);
        editor.putString(TAG_PATH_SERVER_IMAGE_MINI,null);

        editor.apply();

        mUserId = null;
        mVLogSsId = null;
        mPassword = null;
        EvroDorApp.getNetworkManager().clearCookiesOnLogout();
    }

    /**
     * The date is epoch milliseconds, and 0 means no birth date. A null path leaves the earlier
     * image path unchanged, both in memory and in the preferences.
     */
    public void saveParamSetting(final String user, final String city,
                                 final String gender, final boolean subscribe,
                                 long date, final String path){

        mUser = user;
        mCity = city;
        mGender = gender;
        mSubscribe = subscribe;
        mDate = date;
        if (path != null) {
            mPathImage = TAG_ADD_PATH_IMAGE + path;
        }

        SharedPreferences.Editor editor = mSettings.edit();
        editor.putString(TAG_USER_NAME, user);
        editor.putString(TAG_CITY, city);
        editor.putString(TAG_GENDER, gender);
        editor.putBoolean(TAG_SUBSCRIBE, subscribe);
        if (path != null) {
            editor.putString(TAG_PATH_IMAGE, TAG_ADD_PATH_IMAGE + path);
        }
        editor.putLong(TAG_DATE, date);
        editor.apply();
    }

    public void loadParamSetting(){
        mUser = mSettings.getString(TAG_USER_NAME, null);
        mCity = mSettings.getString(TAG_CITY, null);
        mGender = mSettings.getString(TAG_GENDER, null);
        mDate = mSettings.getLong(TAG_DATE, 0);
        // A saved date of 5 March 1990 gives year 1990, which goes to getYearFormat.
        // Calendar.MONTH is zero-based and returns 2, so the code adds 1 and passes 3 to
        // zeroDayMonthFormat; the day passes 5.
        if (mDate != 0) {
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(mDate);
            mYear = DateFormatUtil.getYearFormat(cal.get(Calendar.YEAR));
            mMonth = DateFormatUtil.zeroDayMonthFormat(cal.get(Calendar.MONTH) + 1);
            mDay = DateFormatUtil.zeroDayMonthFormat(cal.get(Calendar.DAY_OF_MONTH));
        }else{
            // With no saved date, the three parts become empty strings rather than null.
            mYear = "";
            mMonth = "";
            mDay = "";
        }
        mSubscribe = mSettings.getBoolean(TAG_SUBSCRIBE, false);
        mPathImage = mSettings.getString(TAG_PATH_IMAGE, null);
        mPathServerImage = mSettings.getString(TAG_PATH_SERVER_IMAGE, null);
        mPathServerImageMini = mSettings.getString(TAG_PATH_SERVER_IMAGE_MINI,null);
        mWalletCurrencyRate = mSettings.getFloat(TAG_WALLET_CURRENCY_RATE, -1);
        mWalletCurrency = mSettings.getString(TAG_WALLET_CURRENCY, null);

    }

    /**
     * Hands the stored pair to the network manager even when both values are null, for example
     * after clearAutorization.
     */
    public void loadCookiesSetting() {
        mVLogSsId = mSettings.getString(TAG_V_LOG_SS_ID, null);
        mUserId = mSettings.getString(TAG_USER_ID, null);
        EvroDorApp.getNetworkManager().setAuthCookie(mVLogSsId, mUserId);
    }

    /**
     * The fake pair is only read into fields; it is never passed to the network manager.
     */
    public void loadFakeCookieSetting(){
        mFakeVLogSsId = mSettings.getString(TAG_V_LOG_FAKE_SS_ID, null);
        mFakeUserId = mSettings.getString(TAG_USER_FAKE_ID, null);
    }

    public void saveCookiesSetting(final String vLogSsId, final String userId) {
        mUserId = userId;
        mVLogSsId = vLogSsId;

        SharedPreferences.Editor editor = mSettings.edit();
        editor.putString(TAG_USER_ID, mUserId);
        editor.putString(TAG_V_LOG_SS_ID, mVLogSsId);
        editor.apply();

        // Called after the preference write has been queued, so the network manager uses the new
        // cookie in the same session.
        EvroDorApp.getNetworkManager().setAuthCookie(vLogSsId, userId);
    }

    /**
     * Unlike saveCookiesSetting, this method does not touch the network manager.
     */
    public void saveFakeCookiesSetting(final String vLogSsId, final String userId){
        mFakeUserId = userId;
        mFakeVLogSsId = vLogSsId;

        SharedPreferences.Editor editor = mSettings.edit();
        editor.putString(TAG_USER_FAKE_ID, mFakeUserId);
        editor.putString(TAG_V_LOG_FAKE_SS_ID, mFakeVLogSsId);
        editor.apply();
    }

    public String getUserId(){
        return mUserId;
    }

    public String getFakeUserId() {
        return mFakeUserId;
    }

    public String getVLogSsId() {
        return mVLogSsId;
    }

    public String getFakeVLogSsId() {
        return mFakeVLogSsId;
    }

    public String getPathImage(){
        return mPathImage;
    }

    public String getLogin(){
        return mLogin;
    }

    public String getCity(){
        return mCity;
    }

    public String getGender(){
        return mGender;
    }

    public boolean getSubscribe(){
        return mSubscribe;
    }

    public String getPassword(){
        return mPassword;
    }

    public String getUser(){
        return mUser;
    }

    public String getPathServerImage(){
        return mPathServerImage;
    }

    public String getYear() {
        return mYear;
    }

    public String getDay() {
        return mDay;
    }

    public String getMonth() {
        return mMonth;
    }

    /**
     *
     * @return - если вернул -1 то дата рождения не установлена
     */
    public int getAge() {
        // Stays -1 when no date has been loaded or saved, or when the birth date lies in the
        // future. For a birth date of 10 Aug 2000 and today 5 Mar 2025, the year difference is 25.
        // March comes before August, so the result is 24.
        int age = -1;
        if (mDate != null && mDate != 0) {
            final Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(mDate);
            final Calendar birthDate = Calendar.getInstance();

            // Only the day, month and year are copied onto a calendar for now, so it keeps the
            // current time of day. A birth date of today therefore gives dif of about 0, not a
            // negative value.
            birthDate.set(Calendar.DAY_OF_MONTH,calendar.get(Calendar.DAY_OF_MONTH));
            birthDate.set(Calendar.MONTH,calendar.get(Calendar.MONTH));
            birthDate.set(Calendar.YEAR,calendar.get(Calendar.YEAR));
            final Calendar currentTime = Calendar.getInstance();

            final long dif = currentTime.getTimeInMillis() - birthDate.getTimeInMillis();
            if (dif >= 0) {
                age = currentTime.get(Calendar.YEAR) - birthDate.get(Calendar.YEAR);
                if (currentTime.get(Calendar.MONTH) < birthDate.get(Calendar.MONTH)
                        || (currentTime.get(Calendar.MONTH) == birthDate.get(Calendar.MONTH)
                        && currentTime.get(Calendar.DAY_OF_MONTH) < birthDate.get(Calendar.DAY_OF_MONTH))) {
                    age--;
                }
            }
        }
        return age;
    }

    /**
     * Only loadLoginPasswordAvatar and loadParamSetting read this value back.
     */
    public void setPathServerImage(final String pathServerImage) {
        mPathServerImage = pathServerImage;
        SharedPreferences.Editor editor = mSettings.edit();
        editor.putString(TAG_PATH_SERVER_IMAGE, mPathServerImage);
        editor.apply();
    }

    public String getPathServerImageMini() {
        return mPathServerImageMini;
    }

    public void setPathServerImageMini(String pathServerImageMini) {
        mPathServerImageMini = pathServerImageMini;
        SharedPreferences.Editor editor = mSettings.edit();
        editor.putString(TAG_PATH_SERVER_IMAGE_MINI, mPathServerImageMini);
        editor.apply();
    }

    /**
     * The rate is stored as a float, so any precision lost from the wallet rate is also lost on
     * reload.
     */
    public void setUserWalletParams(final UserWallet userWallet){
        mWalletCurrency = userWallet.getCurrencyIso();
        mWalletCurrencyRate = userWallet.getRate();
        SharedPreferences.Editor editor = mSettings.edit();
        editor.putString(TAG_WALLET_CURRENCY, mWalletCurrency);
        editor.putFloat(TAG_WALLET_CURRENCY_RATE, mWalletCurrencyRate);
        editor.apply();
    }

    public float getWalletCurrencyRate(){
        return mWalletCurrencyRate;
    }

    public String getWalletCurrency(){
        return mWalletCurrency;
    }
}
