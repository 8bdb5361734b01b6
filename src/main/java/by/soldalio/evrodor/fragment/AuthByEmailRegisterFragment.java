/*
 * A screen that either signs a user in by email and password or registers a new account, chosen by
 * a boolean read from saved state or arguments. onCreate reads the stored values, and onCreateView
 * picks one of two layouts. mapView and initView then bind only the widgets that layout contains,
 * and the button click validates locally before issuing an asynchronous API call. A successful
 * registration immediately signs in with the same credentials. A successful sign-in passes login
 * and password to the hosting AuthorizationActivity. Errors appear as dialogs, and
 * onSaveInstanceState writes the live field text back under the same keys so a recreated fragment
 * restores it.
 */
package by.soldalio.evrodor.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import by.soldalio.evrodor.AuthorizationActivity;
import by.soldalio.evrodor.R;
import by.soldalio.evrodor.EvroDorApp;
import by.soldalio.evrodor.fragment.dialog.DialogProgress;
import by.soldalio.evrodor.gui.ShowModule;
import by.soldalio.evrodor.service.net.Handler;
import by.soldalio.evrodor.util.DialogUtil;

import com.evrodor.android.tzapi.model.response.StatusResponse;
import com.evrodor.android.tzapi.model.response.StatusResponse31;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AuthByEmailRegisterFragment extends BaseAuthFragment {

  /*
   * ARGS_LOGIN_EMAIL        тип String. Email
   * ARGS_USER_IS_REGISTERED тип Boolean. Пользователь уже зарегистрирован (вход вместо регистрации)
   * ARGS_LOGIN_PASSWORD     тип String. Пароль
   * ARGS_LOGIN_PASSWORD2    тип String. Повтор пароля при регистрации
   */
  public final static String ARGS_LOGIN_EMAIL = "ARGS_LOGIN_EMAIL";
  /**
   * The same keys serve both as fragment arguments and as saved-state entries, so onCreate can
   * read either bundle with one set of lookups.
   */
  public final static String ARGS_USER_IS_REGISTERED = "ARGS_USER_IS_REGISTERED";
  public final static String ARGS_LOGIN_PASSWORD = "ARGS_LOGIN_PASSWORD";
  public final static String ARGS_LOGIN_PASSWORD2 = "ARGS_LOGIN_PASSWORD2";

  private DialogProgress mProgressDialog;
  private Button mLoginButton;
  private EditText mEditTextLogin;
  /**
   * Decides which layout is inflated, and therefore which widgets exist. mEditTextPassword2 is
   * looked up only when this is false, and mButtonNewPassword only when it is true; otherwise each
   * stays null, so every use of them is guarded by this flag.
   */
  private boolean mUserIsRegistered;
  private EditText mEditTextPassword;
  private EditText mEditTextPassword2;
  private String mLoginEmail;
  private String mPassword;
  private String mPassword2;
  private TextView mButtonNewPassword;
  private LinearLayout mLayout;
  private ShowModule mActivity;


  public static final int RESULT_USER_AUTH_SUCCESS = 8777;

  public AuthByEmailRegisterFragment() {

  }

  @Override
  public void loadModel(Bundle bundle, Handler<Void> handler) {
    // Nothing needs loading, so the handler is told of success at once with a null result and the
    // caller can proceed directly.
    handler.onSuccess(null);
  }

  @Override
  public void setModel(Map<String, Object> models) {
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
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Saved state wins over the original arguments, so text the user edited survives recreation
    // instead of being reset. If both bundles are null, the fields keep their Java defaults:
    // mUserIsRegistered is false, so the registration layout is used.
    Bundle args = savedInstanceState != null ? savedInstanceState : getArguments();
    if (args != null) {
      mUserIsRegistered = args.getBoolean(ARGS_USER_IS_REGISTERED, false);
      mLoginEmail = args.getString(ARGS_LOGIN_EMAIL, "");
      mPassword = args.getString(ARGS_LOGIN_PASSWORD, "");
      mPassword2 = args.getString(ARGS_LOGIN_PASSWORD2, "");
    }
    mProgressDialog = new DialogProgress();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    // true inflates fragment_auth_by_email and false inflates fragment_auth_by_email_register;
    // mapView expects exactly the ids of the chosen layout.
    View view = inflater.inflate(mUserIsRegistered ? R.layout.fragment_auth_by_email : R.layout.fragment_auth_by_email_register, container, false);
    return view;
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    mapView(view);
    initView();
  }

  private void mapView(View v) {
    mLayout = (LinearLayout) v.findViewById(R.id.fieldLayout);
    mEditTextLogin = (EditText) v.findViewById(R.id.edit_login);
    mEditTextPassword = (EditText) v.findViewById(R.id.edit_password);
    if (!mUserIsRegistered) {
      mEditTextPassword2 = (EditText) v.findViewById(R.id.edit_password2);
    }
    mLoginButton = (Button) v.findViewById(R.id.button_login);
    if (mUserIsRegistered) {
      mButtonNewPassword = (TextView) v.findViewById(R.id.button_reset_password);
    }
    // Assigns the inherited progress shutter field from whichever layout was inflated.
    mProgressShutter = (FrameLayout) v.findViewById(R.id.progress_bar_shutter);
  }

  private void initView() {
    mEditTextLogin.setText(mLoginEmail);
    mEditTextPassword.setText(mPassword);
    mEditTextPassword.requestFocus();
    if (!mUserIsRegistered) {
      mEditTextPassword2.setText(mPassword2);
    }
    if (mUserIsRegistered) {
      // The reset link sends the login text as typed, with no local check, to the password
      // recovery request.
      mButtonNewPassword.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          String login = mEditTextLogin.getText().toString();
          postNewPassword(login);
        }
      });
    }
    mLoginButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        String login = mEditTextLogin.getText().toString();
        // Sign-in checks one password with passwordIsValid; registration checks both fields with
        // passwordsAreValid. The request is sent only when validation passes.
        if (mUserIsRegistered) {
          String password = mEditTextPassword.getText().toString();
          if (passwordIsValid(password)) {
            authByEmail(login,password);
          }
        } else {
          String password = mEditTextPassword.getText().toString();
          String password2 = mEditTextPassword2.getText().toString();
          if (passwordsAreValid(password, password2)) {
            registerByEmail(login, password, password2);
          }

        }

      }
    });
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // Stores the current field text rather than the values read in onCreate. The second password
    // is saved only in registration mode, because the field does not exist in the sign-in layout.
    outState.putBoolean(ARGS_USER_IS_REGISTERED, mUserIsRegistered);
    outState.putString(ARGS_LOGIN_EMAIL, mEditTextLogin.getText().toString());
    outState.putString(ARGS_LOGIN_PASSWORD, mEditTextPassword.getText().toString());
    if (!mUserIsRegistered) {
      outState.putString(ARGS_LOGIN_PASSWORD2, mEditTextPassword2.getText().toString());
    }
  }

  private void authByEmail(final String login, final String password) {
    // The shutter is shown before the request, and each callback hides it first, on success and on
    // failure alike.
    toggleProgressShutter(true);
    EvroDorApp.getNetworkManager().getApi().authEmail(login, password).enqueue(new Callback<StatusResponse>() {
      @Override
      public void onResponse(Call<StatusResponse> call, Response<StatusResponse> response) {
        toggleProgressShutter(false);
        if (response.isSuccessful()) {
          StatusResponse resp = response.body();
          // A status of 0 means success. The wrong email/password constant gets its own message,
          // and any other status is shown with its number; for example, status 5 formats
          // api_error_with_code with "5". A non-2xx HTTP reply, such as 500, formats
          // http_error_with_code with "500" instead.
          int statusCode = resp.getStatus();
          if (statusCode == 0) {
            // The host is cast to AuthorizationActivity. The null check covers a reply that
            // arrives after the fragment has detached, in which case the credentials are dropped
            // silently.
            AuthorizationActivity activity = (AuthorizationActivity) getActivity();
            if(activity != null){
              activity.loadUserInfo(login, password);
            }
            return;
          } else if (statusCode == StatusResponse.STATUS_AUTH_ERROR_WRONG_EMAIL_PASSWORD) {
            showMessage(getString(R.string.autorization_error));
          } else {
            showMessage(String.format(getString(R.string.api_error_with_code), Integer.toString(statusCode)));
          }
        } else {
          showMessage(String.format(getString(R.string.http_error_with_code), Integer.toString(response.code())));
        }
      }

      @Override
      public void onFailure(Call<StatusResponse> call, Throwable t) {
        toggleProgressShutter(false);
        showMessage(getString(R.string.http_error));
      }
    });
  }

  private void registerByEmail(final String login, final String password, final String password2) {
    toggleProgressShutter(true);
    EvroDorApp.getNetworkManager().getApi().registerEmail(login, "", password, password2).enqueue(new Callback<StatusResponse>() {
      @Override
      public void onResponse(Call<StatusResponse> call, Response<StatusResponse> response) {
        toggleProgressShutter(false);
        if (response.isSuccessful()) {
          StatusResponse resp = response.body();
          int statusCode = resp.getStatus();
          // On success a toast is shown if the fragment is still attached. authByEmail is then
          // called with the same login and password, starting a fresh shutter cycle, so
          // registration ends the same way as a normal sign-in. Registration has no special case
          // for the wrong-credentials status.
          if (statusCode == 0) {
            if (getActivity() != null) {
              Toast.makeText(getActivity(), R.string.authorization_email_registration_success_toast, Toast.LENGTH_LONG).show();
            }
            authByEmail(login, password);
          } else {
            showMessage(String.format(getString(R.string.api_error_with_code), Integer.toString(statusCode)));
          }
        } else {
          showMessage(String.format(getString(R.string.http_error_with_code), Integer.toString(response.code())));
        }
      }

      @Override
      public void onFailure(Call<StatusResponse> call, Throwable t) {
        toggleProgressShutter(false);
        showMessage(getString(R.string.http_error));
      }
    });
  }

  private void postNewPassword(String login) {
    // Unlike the other requests, no shutter is toggled here. Success requires both an HTTP success
    // and a body status equal to STATUS_OK; any other status, any HTTP error or any transport
    // failure shows the same error toast.
    EvroDorApp.getNetworkManager().getApi().recoverPassword(login).enqueue(new Callback<StatusResponse31>() {
      @Override
      public void onResponse(Call<StatusResponse31> call, Response<StatusResponse31> response) {
        if (response.isSuccessful() && response.body().getStatus() == StatusResponse31.STATUS_OK) {
          Toast.makeText(getActivity(), R.string.new_password_cool, Toast.LENGTH_LONG).show();
        } else {
          Toast.makeText(getActivity(), R.string.new_password_error, Toast.LENGTH_LONG).show();
        }
      }

      @Override
      public void onFailure(Call<StatusResponse31> call, Throwable t) {
        Toast.makeText(getActivity(), R.string.new_password_error, Toast.LENGTH_LONG).show();
      }
    });
  }

  /**
   * Rejects any password shorter than 6 characters, which includes an empty one. For example,
   * "abc12" (length 5) shows error_not_password and returns false, while "abc123" returns true.
   */
  private boolean passwordIsValid(String password) {
    boolean result = false;
    if (password.isEmpty() || (password.length() < 6)) {
      DialogUtil.showDialogMessage(getString(R.string.error_not_password), getFragmentManager());
    } else {
      result = true;
    }
    return result;
  }

  /**
   * The checks run in order: first password length, then second password length, then equality.
   * The first one that fails shows its message and returns false. For example, "secret1" and
   * "secret2" both pass the length checks but differ, so error_not_equal_password is shown.
   */
  private boolean passwordsAreValid(String password, String password2) {
    boolean result = false;
    if (password.isEmpty() || (password.length() < 6)) {
      showMessage(getString(R.string.error_password_size));
    } else {
      if (password2.isEmpty() || (password2.length() < 6)) {
        showMessage(getString(R.string.error_password_size));
      } else {
        if (password.equals(password2)) {
          result = true;
        } else {
          showMessage(getString(R.string.error_not_equal_password));
        }
      }
    }
    return result;
  }

  /**
   * Network callbacks can arrive after the fragment has been removed, so the dialog is shown only
   * while it is attached to its activity.
   */
  private void showMessage(String message) {
    if (isAdded()) {
      DialogUtil.showDialogMessage(message, getFragmentManager());
    }
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);

    // Reapplies the top margin and width from resources, which resolve against the new
    // configuration, so orientation-specific dimensions take effect without recreating the view.
    // The cast assumes the parent uses margin-aware layout params.
    LinearLayout.MarginLayoutParams mp = (LinearLayout.MarginLayoutParams) mLayout.getLayoutParams();
    mp.setMargins(0, getResources().getDimensionPixelOffset(R.dimen.registration_linear_margin), 0, 0);
    mp.width = getResources().getDimensionPixelSize(R.dimen.registration_element_width);
    mLayout.setLayoutParams(mp);
  }
}
