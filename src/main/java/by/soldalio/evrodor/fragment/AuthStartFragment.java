/*
 * Starts sign-in from a single login field or from the social icons. Continue reads the field and
 * sorts it: an email-shaped value goes to check_email, a value that normalizes to 11 digits
 * starting with 7 goes to check_phone, and anything else shows an error dialog. A successful check
 * passes a registered flag on. Email opens AuthByEmailRegisterFragment directly, while phone first
 * requests an SMS code and opens AuthByPhoneFragment only when that request succeeds. Each network
 * callback hides the progress shutter but does nothing if the fragment is no longer added, and the
 * social icons hand off to the hosting AuthorizationActivity.
 */
package by.soldalio.evrodor.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import by.soldalio.evrodor.AuthorizationActivity;
import by.soldalio.evrodor.R;
import by.soldalio.evrodor.EvroDorApp;
import by.soldalio.evrodor.gui.ShowModule;
import by.soldalio.evrodor.service.net.Handler;
import by.soldalio.evrodor.util.DialogUtil;

import com.evrodor.android.tracking.events.ui.auth.EventAuthFbButtonPressed;
import com.evrodor.android.tracking.events.ui.auth.EventAuthGPlusButtonPressed;
import com.evrodor.android.tracking.events.ui.auth.EventAuthOkButtonPressed;
import com.evrodor.android.tzapi.model.response.CheckRegistrationResponse;
import com.evrodor.android.tzapi.model.response.StatusResponse31;

import java.util.Map;
import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AuthStartFragment extends BaseAuthFragment {

    private static final int REQUEST_ACCOUNT_PICKER = 100;
    private static final int REQUEST_AUTHORIZATION = 200;
    public static final int REQUEST_GET_ACOOUNTS_PERMISSION = 250;
    public static final int REQUEST_EMAIL_AUTH = 801;
    public static final int REQUEST_PHONE_AUTH = 802;

    private ShowModule mActivity;

    private LinearLayout mLayout;
    private EditText mEditTextLogin;
    private Button mButtonContinue;
    /**
     * Overlay shown while a check or SMS request is in flight; each callback that runs while the
     * fragment is added hides it before handling the result.
     */
    private FrameLayout mProgressShutter;

    private ImageView fbImageView;
    private ImageView vkImageView;
    private ImageView okImageView;
    private ImageView gpImageView;
    private WebView okWebView;
    private RelativeLayout okWebViewRelativeLayout;
    private TextView closeTextView;

    /**
     * Holds the saved login after initView, then the field text from the last Continue press; the
     * email callback reads the address from here.
     */
    private String mLogin;
    /**
     * Stored password, read only to decide whether the saved login is put into the field.
     */
    private String mPassword;
    private String mPlusAccountName;
    private boolean mErrAuthSocial = false;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_authorization, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Must run first, because the base class creates mParamSetting, which initView reads.
        super.onViewCreated(view, savedInstanceState);
        mapView(view);
        initView();
    }

    private void mapView(View v) {
        mLayout = (LinearLayout) v.findViewById(R.id.fieldLayout);
        mEditTextLogin = (EditText) v.findViewById(R.id.edit_login);
        mButtonContinue = (Button) v.findViewById(R.id.button_continue);

        fbImageView = (ImageView) v.findViewById(R.id.fbImageView);
        vkImageView = (ImageView) v.findViewById(R.id.vkImageView);
        okImageView = (ImageView) v.findViewById(R.id.okImageView);
        gpImageView = (ImageView) v.findViewById(R.id.gpImageView);
        okWebView = (WebView) v.findViewById(R.id.okWebView);
        okWebViewRelativeLayout = (RelativeLayout) v.findViewById(R.id.okWebViewRelativeLayout);
        closeTextView = (TextView) v.findViewById(R.id.closeTextView);
        mProgressShutter = (FrameLayout)v.findViewById(R.id.progress_bar_shutter);
        // One listener serves all four icons and dispatches by view id. The isAdded check keeps
        // getActivity from being null when a click arrives after detach, and every case requires
        // the host to be an AuthorizationActivity, or the cast throws ClassCastException.
        View.OnClickListener socialOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isAdded()) {

                    switch (v.getId()) {
                        case R.id.fbImageView:

                            EvroDorApp.getTracker().reportEvent(new EventAuthFbButtonPressed());

                            ((AuthorizationActivity) getActivity()).authViaFacebook();

                            break;
                        case R.id.vkImageView:

                            ((AuthorizationActivity) getActivity()).authViaVkontakte();

                            break;
                        case R.id.okImageView:

                            EvroDorApp.getTracker().reportEvent(new EventAuthOkButtonPressed());

                            ((AuthorizationActivity) getActivity()).authViaOdnoklassniki();

                            break;
                        case R.id.gpImageView:

                            EvroDorApp.getTracker().reportEvent(new EventAuthGPlusButtonPressed());

                            ((AuthorizationActivity) getActivity()).authViaGooglePlus();

                            break;
                        default: {
                            break;
                        }
                    }
                }
            }
        };

        fbImageView.setOnClickListener(socialOnClickListener);
        vkImageView.setOnClickListener(socialOnClickListener);
        okImageView.setOnClickListener(socialOnClickListener);
        gpImageView.setOnClickListener(socialOnClickListener);
    }

    private void initView() {
        // Loads the stored credentials into ParamSetting so the getters below return them.
        mParamSetting.loadLoginPasswordAvatar();
        mLogin = mParamSetting.getLogin();
        mPassword = mParamSetting.getPassword();

        // The saved login is shown only when a password is stored as well; a login without a
        // password leaves the field empty.
        if (mLogin != null && mPassword != null) {
            mEditTextLogin.setText(mLogin);
        }

        mButtonContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditTextLogin.clearFocus();
                checkAndAuth();
            }
        });
    }

    /**
     * Email is tested before phone, so a value that matches both rules is treated as email. The
     * fallback branch checks emptiness again only to choose which error text to show.
     */
    private void checkAndAuth() {
        mLogin = mEditTextLogin.getText().toString();
        if (isNonEmptyLogin(mLogin) && isValidFormatEmail(mLogin)) {

            mProgressShutter.setVisibility(View.VISIBLE);

            EvroDorApp.getNetworkManager().getApi().check_email(mLogin).enqueue(new Callback<CheckRegistrationResponse>() {
                @Override
                public void onResponse(Call<CheckRegistrationResponse> call, Response<CheckRegistrationResponse> response) {

                    // The response can arrive after the user has left this screen; without this
                    // check, getString and the fragment transaction would run on a detached
                    // fragment.
                    if(isAdded()) {

                        mProgressShutter.setVisibility(View.GONE);

                        if(response.isSuccessful()) {

                            CheckRegistrationResponse resp = response.body();
                            int statusCode = resp.getStatus();
                            // Status 0 means the check itself worked; the result text then decides
                            // the registered flag, with 'used' in any letter case counting as
                            // registered.
                            if (statusCode == 0) {

                                requestEmailAuth(mLogin, "used".equalsIgnoreCase(resp.getResult()));
                            } else {

                                // A non-zero API status is formatted into api_error_with_code, so
                                // status 3 is shown with the text '3'.
                                showMessage(String.format(getString(R.string.api_error_with_code), Integer.toString(statusCode)));
                            }
                        }

                        else {

                            // A non-2xx HTTP reply reports response.code() instead of an API
                            // status.
                            showMessage(String.format(getString(R.string.http_error_with_code), Integer.toString(response.code())));
                        }
                    }
                }

                @Override
                public void onFailure(Call<CheckRegistrationResponse> call, Throwable t) {

                    if(isAdded()) {

                        mProgressShutter.setVisibility(View.GONE);

                        // Retrofit calls onFailure when no usable response arrives, for example on
                        // a network error, and a generic message is shown.
                        showMessage(getString(R.string.http_error));
                    }
                }
            });
        } else if (isNonEmptyLogin(mLogin) && isValidFormatPhone(mLogin)) {

            // The number is normalized once and held as final, so the check, the SMS request and
            // the next screen all use the same digits rather than the raw text.
            final String normalizedPhone = getNormalizedPhone(mLogin);

            mProgressShutter.setVisibility(View.VISIBLE);

            EvroDorApp.getNetworkManager().getApi().check_phone(normalizedPhone).enqueue(new Callback<CheckRegistrationResponse>() {
                @Override
                public void onResponse(Call<CheckRegistrationResponse> call, Response<CheckRegistrationResponse> response) {

                    if(isAdded()) {

                        mProgressShutter.setVisibility(View.GONE);

                        if(response.isSuccessful()) {

                            CheckRegistrationResponse resp = response.body();
                            int statusCode = resp.getStatus();
                            if (statusCode == 0) {

                                // A phone login does not open a screen yet; it first asks for an
                                // SMS code, and the next screen opens only if that succeeds.
                                sendSmsConfirmationCode(normalizedPhone, "used".equalsIgnoreCase(resp.getResult()));
                            } else {

                                showMessage(String.format(getString(R.string.api_error_with_code), Integer.toString(statusCode)));
                            }
                        }

                        else {

                            showMessage(String.format(getString(R.string.http_error_with_code), Integer.toString(response.code())));
                        }
                    }
                }

                @Override
                public void onFailure(Call<CheckRegistrationResponse> call, Throwable t) {

                    if(isAdded()) {

                        mProgressShutter.setVisibility(View.GONE);

                        showMessage(getString(R.string.http_error));
                    }
                }
            });
        } else {
            // Reached when the value is neither email nor phone; the emptiness test only picks the
            // message.
            if (!isNonEmptyLogin(mLogin)) {

                notifyAboutIncorrectFields(getActivity().getResources().getString(R.string.error_login_is_empty));
            } else {

                notifyAboutIncorrectFields(getActivity().getResources().getString(R.string.error_login_is_unrecognized));
            }
        }
    }


    private void requestEmailAuth(String email, boolean isEmailRegistered) {

        if(isAdded()) {

            Bundle args = new Bundle();
            args.putBoolean("ARGS_USER_IS_REGISTERED", isEmailRegistered);
            args.putString("ARGS_LOGIN_EMAIL", email);
            AuthByEmailRegisterFragment fragment = new AuthByEmailRegisterFragment();
            fragment.setArguments(args);
            // replace on R.id.content swaps this screen out, and addToBackStack(null) lets Back
            // return to it.
            getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right).replace(R.id.content, fragment).addToBackStack(null).commit();
        }
    }

    /**
     * Requests an SMS code for the normalized number. A registered user gets the type 'code' and a
     * new user gets 'pass'; the third argument is a fixed string.
     */
    private void sendSmsConfirmationCode(final String normalizedPhone, final boolean isUserRegistered) {

        // Shown again because the check callback hid the shutter just before calling this method.
        mProgressShutter.setVisibility(View.VISIBLE);

        EvroDorApp.getNetworkManager().getApi().send_confirmation_code(normalizedPhone, isUserRegistered ? "code" : "pass", "smsaero_tvz").enqueue(new Callback<StatusResponse31>() {
            @Override
            public void onResponse(Call<StatusResponse31> call, Response<StatusResponse31> response) {

                if(isAdded()) {

                    mProgressShutter.setVisibility(View.GONE);

                    if(response.isSuccessful()) {

                        final StatusResponse31 resp = response.body();
                        final int respStatus = resp.getStatus();
                        if (respStatus == 0) {

                            requestPhoneAuth(normalizedPhone, isUserRegistered);
                        } else if (respStatus == StatusResponse31.STATUS_CODE_REQUEST_TOO_OFTEN) {

                            // Both rate-limit statuses show the error description that comes in
                            // the response body instead of a numeric code.
                            showMessage(resp.getError().getDescriptionRu());
                        } else if (respStatus == StatusResponse31.STATUS_CODE_REQUEST_TOO_SOON) {

                            showMessage(resp.getError().getDescriptionRu());
                        } else {

                            showMessage(String.format(getString(R.string.api_error_with_code), Integer.toString(respStatus)));
                        }
                    }

                    else {

                        showMessage(String.format(getString(R.string.http_error_with_code), Integer.toString(response.code())));
                    }
                }
            }

            @Override
            public void onFailure(Call<StatusResponse31> call, Throwable t) {

                if(isAdded()) {

                    mProgressShutter.setVisibility(View.GONE);

                    showMessage(getString(R.string.http_error));
                }
            }
        });
    }

    /**
     * Replaces the content with AuthByPhoneFragment on the back stack.
     */
    private void requestPhoneAuth(String phone, boolean isUserRegistered) {

        if(isAdded()) {

            Bundle args = new Bundle();
            args.putBoolean("ARGS_USER_IS_REGISTERED", isUserRegistered);
            args.putString("ARGS_LOGIN_PHONE", phone);
            AuthByPhoneFragment fragment = new AuthByPhoneFragment();
            fragment.setArguments(args);
            getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right).replace(R.id.content, fragment).addToBackStack(null).commit();
        }
    }


    private boolean isNonEmptyLogin(String target) {

        // Only a zero-length string fails, so a single space counts as non-empty.
        return target.length() > 0;
    }

    private boolean isValidFormatEmail(String target) {

        String pattern = "^[0-9a-zA-Z]([a-zA-Z0-9._\\-%+\\!\\#$\\&]{0,30}[a-zA-Z0-9]|)@[a-zA-Z0-9]([a-zA-Z0-9\\.\\-]{0,30}[a-zA-Z0-9]|)\\.[a-zA-Z]{2,10}$";
        return Pattern.compile(pattern).matcher(target).matches();
    }

    private boolean isValidFormatPhone(String target) {

        final String phoneString = getNormalizedPhone(target);
        // '8 (912) 345-67-89' normalizes to '79123456789', which has 11 digits and starts with 7,
        // so it passes. '912 345 67 89' becomes '7123456789', only 10 digits, so it fails.
        return phoneString != null && phoneString.length() == 11 && phoneString.startsWith("7");
    }

    // Keeps only digits and replaces the leading digit with 7 if it is anything else
    private String getNormalizedPhone(String phoneString) {

        // Deletes every run of non-digits, so '+7 (912)' becomes '7912'.
        String result = phoneString.replaceAll("[^0-9]+", "");
        if (result != null && !result.isEmpty() && !result.startsWith("7")) {
            // The length stays the same, which is why isValidFormatPhone can demand exactly 11
            // digits. An empty result is returned unchanged.
            result = "7" + result.substring(1);
        }
        return result.trim();
    }

    private boolean isValidPassword(String password) {

        return password.length() > 0;
    }

    private void showMessage(String text) {

        // Uses getFragmentManager(), so the fragment must still be attached; the network callbacks
        // check isAdded before reaching here.
        DialogUtil.showDialogMessage(text, getFragmentManager());
    }

    private void notifyAboutIncorrectFields(String text) {

        DialogUtil.showDialogMessage(text, getFragmentManager());
    }

    @Override
    public void loadModel(Bundle bundle, Handler<Void> handler) {

        // There is nothing to preload, so success is reported at once with no data.
        handler.onSuccess(null);
    }

    @Override
    public void setModel(Map<String, Object> data) {

    }

    @Override
    public Fragment getFragment() {

        return this;
    }

    @Override
    public void setActivity(ShowModule activity) {

        mActivity = activity;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Re-reads the top margin and width so the form uses the dimension values resolved for the
        // new configuration. The cast requires the parent to give margin layout params.
        ViewGroup.MarginLayoutParams mp = (ViewGroup.MarginLayoutParams) mLayout.getLayoutParams();
        mp.setMargins(0, getResources().getDimensionPixelOffset(R.dimen.registration_linear_margin), 0, 0);
        mp.width = getResources().getDimensionPixelSize(R.dimen.registration_element_width);
        mLayout.setLayoutParams(mp);
    }
}
