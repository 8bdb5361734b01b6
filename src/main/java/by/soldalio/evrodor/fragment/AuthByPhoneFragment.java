/*
 * Signs a user in or registers them by phone number and SMS code in a single request, with a
 * countdown before the user may go back to request a new code. onCreate restores phone, code and
 * remaining seconds from saved state or arguments. onStart starts a one-second tick on a Handler
 * and onStop cancels it, so the countdown runs only while the fragment is started and resumes from
 * the saved value. On success the login button hands the phone number and an empty password to
 * AuthorizationActivity. The request-code link simply pops back to the previous screen.
 */
package by.soldalio.evrodor.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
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

import by.soldalio.evrodor.AuthorizationActivity;
import by.soldalio.evrodor.R;
import by.soldalio.evrodor.EvroDorApp;
import by.soldalio.evrodor.fragment.dialog.DialogProgress;
import by.soldalio.evrodor.gui.ShowModule;
import by.soldalio.evrodor.util.DialogUtil;

import com.evrodor.android.tzapi.model.response.StatusResponse31;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AuthByPhoneFragment extends BaseAuthFragment {

  /*
   * ARGS_LOGIN_PHONE        тип String. Номер телефона
   * ARGS_USER_IS_REGISTERED тип Boolean. Пользователь уже зарегистрирован
   * ARGS_SMS_CODE           тип String. SMS код
   * ARGS_COUNTDOWN          тип int. В секундах. Используется для обратного отсчёта до запроса нового SMS кода
   */
  public final static String ARGS_LOGIN_PHONE = "ARGS_LOGIN_PHONE";
  public final static String ARGS_USER_IS_REGISTERED = "ARGS_USER_IS_REGISTERED";
  public final static String ARGS_SMS_CODE = "ARGS_SMS_CODE";
  public final static String ARGS_COUNTDOWN = "ARGS_COUNTDOWN";

  private DialogProgress mProgressDialog;
  private EditText mEditTextLogin;
  private Button mLoginButton;
  private boolean mUserIsRegistered;
  private EditText mEditTextSmsCode;
  private String mLoginPhone;
  private String mSmsCode;
  private LinearLayout mRequestNewCodeLayout;
  private int mCountdown;
  private TextView mRequestDelayMessage;
  private TextView mRequestNewCodeButton;
  private android.os.Handler mHandler;
  /**
   * Each tick decrements first, then either shows the request button or shows the remaining
   * seconds and reschedules itself in 1000 ms. Starting from 60, the first tick, one second after
   * onStart, shows 59, and rescheduling stops once the count reaches 0. Until the first tick, both
   * views keep the visibility set in the layout.
   */
  private Runnable mCountdownUpdate = new Runnable() {
    @Override
    public void run() {
      mCountdown--;
      // Using <= also covers a count that was already 0 or below when restored. A saved 0 becomes
      // -1 on the first tick, the button appears, and no further tick is scheduled.
      if (mCountdown <= 0) {
        mRequestDelayMessage.setVisibility(View.GONE);
        mRequestNewCodeButton.setVisibility(View.VISIBLE);
      } else {
        mRequestDelayMessage.setVisibility(View.VISIBLE);
        mRequestNewCodeButton.setVisibility(View.GONE);
        mRequestDelayMessage.setText(String.format(getString(R.string.authorization_request_new_sms_code_delay_message), Integer.toString(mCountdown)));
        mHandler.postDelayed(this, 1000);
      }
    }
  };
  private LinearLayout mLayout;
  private ShowModule mActivity;

  /**
   * Default number of seconds, used only when a bundle exists but lacks the countdown key. With no
   * bundle at all, mCountdown stays 0 and the button appears after the first tick.
   */
  private static final int COUNTDOWN_START = 60;
  public static final int RESULT_USER_AUTH_SUCCESS = 8777;

  public AuthByPhoneFragment() {

  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Saved state wins over arguments, so the phone, the code and the remaining countdown survive
    // recreation.
    Bundle args = savedInstanceState != null ? savedInstanceState : getArguments();
    if (args != null) {
      mUserIsRegistered = args.getBoolean(ARGS_USER_IS_REGISTERED, false);
      mLoginPhone = args.getString(ARGS_LOGIN_PHONE, "");
      mSmsCode = args.getString(ARGS_SMS_CODE, "");
      mCountdown = args.getInt(ARGS_COUNTDOWN, COUNTDOWN_START);
    }
    mProgressDialog = new DialogProgress();
    // A Handler built without an explicit Looper binds to the current thread's looper, and
    // onCreate runs on the main thread, so the ticks can touch views directly.
    mHandler = new android.os.Handler();
  }


  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_auth_by_phone, container, false);
    return view;
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    mapView(view);
    initView();
  }

  @Override
  public void loadModel(Bundle bundle, by.soldalio.evrodor.service.net.Handler<Void> handler) {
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

  private void mapView(View v) {
    mLayout = (LinearLayout) v.findViewById(R.id.fieldLayout);
    mEditTextLogin = (EditText) v.findViewById(R.id.edit_login);
    mEditTextSmsCode = (EditText) v.findViewById(R.id.edit_sms_code);
    mLoginButton = (Button) v.findViewById(R.id.button_login);
    mRequestNewCodeLayout = (LinearLayout) v.findViewById(R.id.requestNewCodeLayout);
    mRequestDelayMessage = (TextView) v.findViewById(R.id.text_request_new_code);
    mRequestNewCodeButton = (TextView) v.findViewById(R.id.button_request_new_code);
    mProgressShutter = (FrameLayout) v.findViewById(R.id.progress_bar_shutter);
  }

  private void initView() {
    mEditTextLogin.setText(mLoginPhone);
    mEditTextSmsCode.setText(mSmsCode);
    mLoginButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        String phone = mEditTextLogin.getText().toString();
        String code = mEditTextSmsCode.getText().toString();
        // Phone and code are sent exactly as typed; no local validation happens before the
        // request.
        authRegisterByPhone(phone, code);
      }
    });
    mRequestNewCodeButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        requestNewSmsCode();
      }
    });
    mEditTextSmsCode.requestFocus();
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putBoolean(ARGS_USER_IS_REGISTERED, mUserIsRegistered);
    outState.putString(ARGS_LOGIN_PHONE, mEditTextLogin.getText().toString());
    outState.putString(ARGS_SMS_CODE, mEditTextSmsCode.getText().toString());
    // Saving the remaining count lets a recreated fragment continue from it rather than restart at
    // COUNTDOWN_START.
    outState.putInt(ARGS_COUNTDOWN, mCountdown);
  }

  @Override
  public void onStart() {
    super.onStart();
    // Each start schedules one tick, and onStop removes any pending tick. This prevents ticks from
    // stacking across stop/start cycles and keeps them from running while stopped.
    mHandler.postDelayed(mCountdownUpdate, 1000);
  }

  @Override
  public void onStop() {
    super.onStop();
    mHandler.removeCallbacks(mCountdownUpdate);
  }

  private void authRegisterByPhone(final String phone, final String code) {
    toggleProgressShutter(true);
    EvroDorApp.getNetworkManager().getApi().authRegisterByPhone(phone, code).enqueue(new Callback<StatusResponse31>() {
      @Override
      public void onResponse(Call<StatusResponse31> call, Response<StatusResponse31> response) {
        toggleProgressShutter(false);
        if (response.isSuccessful()) {
          StatusResponse31 resp = response.body();
          int statusCode = resp.getStatus();
          // Status 0 means success. The phone number is passed as the login with an empty
          // password, because this flow authenticates by the code alone. A detached fragment has a
          // null activity and skips the hand-off.
          if (statusCode == 0) {
            AuthorizationActivity activity = (AuthorizationActivity) getActivity();
            if(activity != null){
              activity.loadUserInfo(phone, "");
            }
          } else {
            if (isAdded()) {
              showMessage(String.format(getString(R.string.api_error_with_code), Integer.toString(statusCode)));
            }
          }
        } else {
          if (isAdded()) {
            showMessage(String.format(getString(R.string.http_error_with_code), Integer.toString(response.code())));
          }
        }
      }

      @Override
      public void onFailure(Call<StatusResponse31> call, Throwable t) {
        // When the fragment is detached, both the shutter update and the message are skipped.
        if (isAdded()) {
          toggleProgressShutter(false);
          showMessage(getString(R.string.http_error));
        }
      }
    });
  }

  // Возврат на предыдущий экран для повторного запроса SMS кода
  private void requestNewSmsCode() {
    AuthorizationActivity activity = (AuthorizationActivity) getActivity();
    if (activity != null) {
      activity.onBackPressed();
    }
  }


  private void showMessage(String message) {
    if (isAdded()) {
      DialogUtil.showDialogMessage(message, getFragmentManager());
    }
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);

    // Reapplies the top margin and width from resources resolved for the new configuration; the
    // cast assumes the parent uses margin-aware layout params.
    LinearLayout.MarginLayoutParams mp = (LinearLayout.MarginLayoutParams) mLayout.getLayoutParams();
    mp.setMargins(0, getResources().getDimensionPixelOffset(R.dimen.registration_linear_margin), 0, 0);
    mp.width = getResources().getDimensionPixelSize(R.dimen.registration_element_width);
    mLayout.setLayoutParams(mp);
  }
}
