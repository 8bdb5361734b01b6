/*
 * Runs the sign-in screen: it shows AuthStartFragment and offers login through VK, Facebook,
 * Odnoklassniki and Google, each of which hands back a token that is wrapped in an
 * AuthorizationOperation and run through Chronos. onOperationFinished gets the outcome and, on
 * success, loadUserInfo queries the user's profile, stores it in ParamSetting, updates the
 * super-user flag and posts EventBus events, then loads the user's products into PayService. Each
 * path out of loadUserInfo sets RESULT_LOGIN_PRODUCTS_LOADED or RESULT_LOGIN_PRODUCTS_NOT_LOADED
 * and finishes. Provider results all come back through onActivityResult, which routes them by
 * request code to the callbacks set up in onCreate.
 */
package by.soldalio.evrodor;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import by.soldalio.evrodor.api.v3.EvroDorApiAdapter;
import by.soldalio.evrodor.api.v3.pojo.ResultApiResponse;
import by.soldalio.evrodor.api.v3.pojo.user.UserProduct;
import by.soldalio.evrodor.auth.AuthType;
import by.soldalio.evrodor.auth.AuthorizationOperation;
import by.soldalio.evrodor.eventbus.common.OnSuperUserStateChanged;
import by.soldalio.evrodor.eventbus.common.OnUserLoginStateChanged;
import by.soldalio.evrodor.eventbus.common.OnUserStateChanged;
import by.soldalio.evrodor.fragment.AuthStartFragment;
import by.soldalio.evrodor.service.PayService;
import by.soldalio.evrodor.service.net.QueryService;
import by.soldalio.evrodor.service.net.helpers.UrlBuilder;
import by.soldalio.evrodor.service.net.model.user.UserInfo;
import by.soldalio.evrodor.service.net.query.ServerQuery;
import by.soldalio.evrodor.service.net.query.impl.UserInfoQuery;
import by.soldalio.evrodor.util.DialogUtil;
import by.soldalio.evrodor.util.ParamSetting;
import by.soldalio.evrodor.view.hint.HintWelcomeUserPopup;
import by.soldalio.evrodor.view.splitlistitem.decorator.HideCommentHintDecoration;
import by.soldalio.evrodor.view.splitlistitem.decorator.ReplyCommentHintDecoration;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.redmadrobot.chronos.gui.activity.ChronosAppCompatActivity;
import com.evrodor.android.tzapi.util.ErrorUtil;
import com.vk.sdk.VKAccessToken;
import com.vk.sdk.VKCallback;
import com.vk.sdk.VKSdk;
import com.vk.sdk.api.VKError;

import de.greenrobot.event.EventBus;

import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

import ru.ok.android.sdk.Odnoklassniki;
import ru.ok.android.sdk.OkListener;
import ru.ok.android.sdk.util.OkAuthType;

/**
 * Активити авторизации/регистрации
 */
public class AuthorizationActivity extends ChronosAppCompatActivity implements GoogleApiClient.OnConnectionFailedListener {

    /**
     * Tag passed to runOperation for the VK, Facebook and Odnoklassniki logins.
     */
    private static final String TAG_AUTHORIZATION_OPERATION = "authorization_operation";

    public static final int REQUEST_AUTHORIZATION = 100;
    /**
     * Result codes for the caller: 901 when the product request got a successful HTTP response,
     * 902 when it did not or the user query failed.
     */
    public static final int RESULT_LOGIN_PRODUCTS_NOT_LOADED = 902;
    public static final int RESULT_LOGIN_PRODUCTS_LOADED = 901;
    private static final String AUTH_FRAGMENT = "auth_fragment";
    private static final String REGISTER_FRAGMENT = "register_fragment";
    private static final String RESTORE_PWD_FRAGMENT = "restore_fragment_fragment";

    /**
     * Request code for the Google sign-in intent; onActivityResult checks it before handing any
     * other code to the SDKs.
     */
    private static final int REQUEST_GOOGLE_SIGN_IN = 110;

    private CallbackManager mCallbackManager;
    private GoogleApiClient mGoogleApiClient;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth);

        // The Facebook callback is registered once here and is reached only through
        // mCallbackManager in onActivityResult.
        mCallbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(mCallbackManager, mFacebookCallback);

        // Asks for an ID token for the given server client id; handleGoogleSignInResult passes
        // that token on as the Google credential.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestId()
                .requestIdToken("YOUR_GOOGLE_SERVER_CLIENT_ID.apps.googleusercontent.com")
                .requestEmail()
                .requestProfile()
                .build();

        // enableAutoManage ties the client's connection to this activity's lifecycle and reports
        // connection failures to onConnectionFailed.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();

        // The start fragment goes on the back stack with no animations, so the stack holds one
        // entry while it is the only screen; onBackPressed relies on this.
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(0,0,0,0)
                .add(R.id.content, new AuthStartFragment(), AUTH_FRAGMENT)
                .addToBackStack(null)
                .commit();
    }

    @Override
    public void onBackPressed() {
        // Popping the last entry would leave the content empty, so the activity finishes instead,
        // with no result set.
        if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resets the static DialogUtil.bFullScreenMode flag every time this screen comes to the
        // front.
        DialogUtil.bFullScreenMode = false;
    }

    /**
     * Callback авторизации через ВКонтакте
     */
    private VKCallback<VKAccessToken> mVKCallback = new VKCallback<VKAccessToken>() {
        @Override
        public void onResult(VKAccessToken result) {
            // The VK token runs under the shared tag; its result comes back in
            // onOperationFinished.
            runOperation(new AuthorizationOperation(AuthType.VKONTAKTE, result.accessToken), TAG_AUTHORIZATION_OPERATION);
        }

        @Override
        public void onError(VKError error) {
            showErrorDialog(R.string.authorization_error_vk);
        }
    };

    /**
     * Callback авторизации через Facebook
     */
    private FacebookCallback<LoginResult> mFacebookCallback = new FacebookCallback<LoginResult>() {
        @Override
        public void onSuccess(LoginResult loginResult) {
            // Only the token string is passed on; the rest of the login result is dropped.
            runOperation(new AuthorizationOperation(AuthType.FACEBOOK, loginResult.getAccessToken().getToken()), TAG_AUTHORIZATION_OPERATION);
        }

        @Override
        public void onCancel() {
            /* Nothing to do */
        }

        @Override
        public void onError(FacebookException error) {
            showErrorDialog(R.string.authorization_error_fb);
        }
    };


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The order matters. Google's own code is checked first; VK then sees any other code and
        // returns true if it handled it; Odnoklassniki claims its OAuth codes; whatever is left
        // goes to the Facebook callback manager.
        if (requestCode == REQUEST_GOOGLE_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleGoogleSignInResult(result);
        } else if (!VKSdk.onActivityResult(requestCode, resultCode, data, mVKCallback)) {
            if (Odnoklassniki.getInstance().isActivityRequestOAuth(requestCode)) {
                Odnoklassniki.getInstance().onAuthActivityResult(requestCode, resultCode, data, getAuthListener());
            } else {
                mCallbackManager.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    public void authViaVkontakte() {
        // Requests VK's offline scope; the token arrives through mVKCallback.
        VKSdk.login(this, "offline");
    }

    public void authViaFacebook() {
        // Only the public_profile read permission is requested.
        LoginManager.getInstance().logInWithReadPermissions(this, Collections.singletonList("public_profile"));
    }

    public void authViaOdnoklassniki() {
        // Without an Odnoklassniki instance the call does nothing and the user sees no feedback.
        if (Odnoklassniki.hasInstance()) {
            Odnoklassniki.getInstance().requestAuthorization(this, getString(R.string.ok_redirect_url), OkAuthType.ANY,
                    "VALUABLE_ACCESS", "LONG_ACCESS_TOKEN");
        }
    }

    public void authViaGooglePlus() {
        // The result returns through onActivityResult with REQUEST_GOOGLE_SIGN_IN.
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        startActivityForResult(signInIntent, REQUEST_GOOGLE_SIGN_IN);
    }

    @Override // GoogleApiClient.OnConnectionFailedListener
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        /* Nothing to do */
    }

    private void handleGoogleSignInResult(GoogleSignInResult result) {
        // A successful result without an account is treated as a failure; otherwise the ID token
        // is sent, in an operation started without the tag the other providers use.
        if (result.isSuccess()) {
            GoogleSignInAccount acct = result.getSignInAccount();
            if(acct != null) {
                runOperation(new AuthorizationOperation(AuthType.GOOGLEPLUS, acct.getIdToken()));
            }else
                showErrorDialog(R.string.authorization_error_gp);
        } else {
            showErrorDialog(R.string.authorization_error_gp);
        }
    }

    public void onOperationFinished(final AuthorizationOperation.Result result) {
        // Only email logins carry credentials, index 0 the login and index 1 the password; other
        // logins pass empty strings, which later leaves the super-user flag as it was.
        if (result.isSuccessful()) {
            AuthorizationOperation op = (AuthorizationOperation) result.getOperation();
            AuthType authType = op.getAuthType();
            if (authType == AuthType.EMAIL) {
                String[] credentials = op.getCredentials();
                loadUserInfo(credentials[0], credentials[1]);
            } else {
                loadUserInfo("", "");
            }

        } else {
            // The message resource comes from the exception's cause; a missing exception, or any
            // exception thrown while mapping it, shows the generic unknown-error text instead.
            try {
                if(result.getException() != null) {
                    showErrorDialog(ErrorUtil.getErrorMessageResource(result.getException().getCause()));
                }else{
                    showErrorDialog(R.string.error_unknown);
                }
            }catch (Exception e){
                showErrorDialog(R.string.error_unknown);
            }
        }
    }

    private OkListener getAuthListener() {
        return new OkListener() {
            @Override
            public void onSuccess(JSONObject json) {
                // The token is read from the access_token key; if it is missing, the JSONException
                // ends in the same dialog as an SDK error.
                try {
                    runOperation(new AuthorizationOperation(AuthType.ODNOKLASSNIKI,
                            json.getString("access_token")), TAG_AUTHORIZATION_OPERATION);
                } catch (JSONException e) {
                    onError(null);
                }
            }

            @Override
            public void onError(String error) {
                showErrorDialog(R.string.authorization_error_ok);
            }
        };
    }

    private void showErrorDialog(int message) {
        // Any exception while showing the dialog is swallowed, so a failed dialog cannot break the
        // login callback that called it.
        try {
            DialogUtil.showDialogMessage(getString(message), getSupportFragmentManager(),null);
        }catch (Exception e){
        }
    }


    /*
     * Загрузка инфы о пользователе
     */
    public void loadUserInfo(final String login, final String password){
        QueryService queryService = QueryService.getInstance();
        // The session id and uuid are saved before the query starts, so ParamSetting keeps them
        // even if the query fails.
        String ssid = EvroDorApp.getNetworkManager().getSessionId();
        String uuid = EvroDorApp.getNetworkManager().getUuid();
        final ParamSetting mParamSetting = ParamSetting.getInstance(AuthorizationActivity.this);
        mParamSetting.saveCookiesSetting(ssid, uuid);

        UserInfoQuery.Args args = new UserInfoQuery.Args();

        ServerQuery.Handler<UserInfo> handler = new ServerQuery.Handler<UserInfo>() {

            @Override
            public void onResponse(UserInfo response) {
                // Calls the clear methods of both comment hint decorations and the welcome popup,
                // so their shown state starts over for this login.
                ReplyCommentHintDecoration.clearShown();
                HideCommentHintDecoration.clearShown();
                HintWelcomeUserPopup.clearShow();
                // Both avatar paths from the server are stored with UrlBuilder.URL_NAME prefixed.
                mParamSetting.setPathServerImage(UrlBuilder.URL_NAME + response.getAvatar());
                mParamSetting.setPathServerImageMini(UrlBuilder.URL_NAME + response.getAvatarMini());
                mParamSetting.saveLoginPassword(login, password, response.getCustomerName());
                // A login ending in one of four fixed domain suffixes, compared after lowercasing
                // with Locale.ROOT so case does not matter, marks a super user and posts
                // OnSuperUserStateChanged. Any other non-empty login clears the flag without an
                // event, and an empty login leaves it unchanged.
                if (login != null && !login.isEmpty()) {
                    String loginLower = login.toLowerCase(java.util.Locale.ROOT);
                    if (loginLower.endsWith("@vendor.example") || loginLower.endsWith(".vendor.example")
                            || loginLower.endsWith("@partner.example") || loginLower.endsWith(".partner.example")) {
                        BaseActivity.isSuperUser = true;
                        EventBus.getDefault().post(new OnSuperUserStateChanged());
                    } else {
                        BaseActivity.isSuperUser = false;
                    }
                }
                // Posted for each successful user query, before the products are known;
                // OnUserStateChanged follows once the product request ends.
                EventBus.getDefault().post(new OnUserLoginStateChanged());
                
                final Callback<ResultApiResponse> callback = new Callback<ResultApiResponse>() {
                    @Override
                    public void onResponse(Response<ResultApiResponse> response, Retrofit retrofit) {
                        // With an HTTP success and status 0, the product list replaces
                        // PayService's and each tariff id switches on a flag: 2 the subscription,
                        // 25 the no-ads subscription, 78 the child subscription. Flags are only
                        // switched on here. A non-zero status skips the update but still reports
                        // RESULT_LOGIN_PRODUCTS_LOADED.
                        if (response.isSuccess()) {
                            final ResultApiResponse res = response.body();
                            if (res.getStatus() == 0) {
                                final List<UserProduct> products = res.getResult().getUserProducts();
                                final PayService payService = PayService.getInstance();
                                payService.setProducts(products);
                                for (final UserProduct product : products) {
                                    if (product.getTariffId() == 2L) {
                                        payService.setSubscription(true);
                                    }
                                    if (product.getTariffId() == 25L) {
                                        payService.setNoAdsSubscription(true);
                                    }
                                    if (product.getTariffId() == 78L) {
                                        payService.setChildSubscription(true);
                                    }
                                }
                            }
                            EventBus.getDefault().post(new OnUserStateChanged());
                            setResult(RESULT_LOGIN_PRODUCTS_LOADED);
                            finish();
                        } else {
                            EventBus.getDefault().post(new OnUserStateChanged());
                            setResult(RESULT_LOGIN_PRODUCTS_NOT_LOADED);
                            finish();
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        // A network failure ends like an HTTP error: state event,
                        // RESULT_LOGIN_PRODUCTS_NOT_LOADED, finish.
                        EventBus.getDefault().post(new OnUserStateChanged());
                        setResult(RESULT_LOGIN_PRODUCTS_NOT_LOADED);
                        finish();
                    }
                };

                // Starts only after the login, password and customer name above have been saved.
                EvroDorApiAdapter.getApi()
                        .getUserProducts(EvroDorApiAdapter.getAuthCookie(getApplicationContext()))
                        .enqueue(callback);

            }

            @Override
            public void onError(ServerQuery.Error error) {
                // Calls loadParamSetting and closes any progress dialog before the server's
                // message is shown; the activity then finishes with
                // RESULT_LOGIN_PRODUCTS_NOT_LOADED.
                mParamSetting.loadParamSetting();
                DialogUtil.cancelProgressDialog();
                DialogUtil.showDialogMessage(error.getErrorMessage(), AuthorizationActivity.this.getSupportFragmentManager());
                setResult(RESULT_LOGIN_PRODUCTS_NOT_LOADED);
                finish();
            }
        };
        args.setHandler(handler);
        // The handler set on args receives either the user info or the error.
        queryService.queryUserInfo(AuthorizationActivity.this, AuthorizationActivity.this, args);

    }


}
