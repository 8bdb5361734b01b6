/*
 * Shows a registration form with login, nickname and two password fields, and checks the input
 * locally in a fixed order. It then sends a registration query through QueryService while a
 * progress dialog is shown. On success it saves the credentials in ParamSetting, reports a
 * tracking event and, inside MainActivity, opens the recommended list. Each failure is mapped to a
 * tracked reason and a message dialog. The form's margin and width are refreshed from resources
 * when the configuration changes.
 */
package by.soldalio.evrodor.fragment;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import by.soldalio.evrodor.AuthorizationActivity;
import by.soldalio.evrodor.MainActivity;
import by.soldalio.evrodor.R;
import by.soldalio.evrodor.EvroDorApp;
import by.soldalio.evrodor.fragment.dialog.DialogProgress;
import by.soldalio.evrodor.gui.GuiGenerator;
import by.soldalio.evrodor.gui.ShowModule;
import by.soldalio.evrodor.service.net.Handler;
import by.soldalio.evrodor.service.net.QueryService;
import by.soldalio.evrodor.service.net.query.ServerQuery;
import by.soldalio.evrodor.service.net.query.impl.UserQuery;
import by.soldalio.evrodor.util.DialogUtil;
import by.soldalio.evrodor.util.ParamSetting;

import com.evrodor.android.tracking.events.action.register.EventUserRegisterFailed;
import com.evrodor.android.tracking.events.action.register.EventUserRegisterSuccess;

import java.util.Map;
import java.util.regex.Pattern;

public class RegistrationFragment extends BaseFragment {

    private EditText mEditTextLogin;
    private EditText mEditTextNickName;
    private EditText mEditTextPassword;
    private EditText mEditTextPassword2;
    private Button mButtonRegistration;
    private DialogProgress mDialog;
    private LinearLayout mLayout;
    private ShowModule mActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_registration, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mapView(view);
        initView();
    }

    private void mapView(View view) {
        mLayout = (LinearLayout) view.findViewById(R.id.fieldLayout);
        mEditTextLogin = (EditText) view.findViewById(R.id.edit_login);
        mEditTextNickName = (EditText) view.findViewById(R.id.edit_nickname);
        mEditTextPassword = (EditText) view.findViewById(R.id.edit_password);
        mEditTextPassword2 = (EditText) view.findViewById(R.id.edit_password2);
        mButtonRegistration = (Button) view.findViewById(R.id.button_continue);
        // One progress dialog is created per view and reused for every submission.
        mDialog = new DialogProgress();
    }

    private void initView() {
        mButtonRegistration.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkAndRegister();
            }
        });
    }

    /**
     * Checks run in order and stop at the first failure, so only one message shows. If both
     * nickname and login are empty, only the nickname error appears. Passwords "abc" and "abc"
     * pass the non-empty and equality checks, then fail the size check.
     */
    private void checkAndRegister() {
        final String nickName = mEditTextNickName.getText().toString();
        final String passwordOne = mEditTextPassword.getText().toString();
        final String passwordTwo = mEditTextPassword2.getText().toString();
        final String login = mEditTextLogin.getText().toString();

        if (!isValidNickName(nickName)) {
            notifyAboutIncorrectFields(getString(R.string.registration_error_not_nickname));
        } else if (!isValidEmail(login)) {
            notifyAboutIncorrectFields(getString(R.string.error_not_email));
        } else if (!isValidFormatEmail(login)) {
            notifyAboutIncorrectFields(getString(R.string.error_format_not_email));
        } else if (!isValidPassword(passwordOne)) {
            notifyAboutIncorrectFields(getString(R.string.error_not_password));
        } else if (!isValidPassword(passwordTwo)){
            notifyAboutIncorrectFields(getString(R.string.registration_error_not_password_two));
        } else if (!passwordOne.equals(passwordTwo)) {
            notifyAboutIncorrectFields(getString(R.string.error_not_equal_password));
        } else if (!isValidPasswordSize(passwordOne)) {
            notifyAboutIncorrectFields(getString(R.string.error_password_size));
        } else {
            postRegistration(login, passwordOne, passwordTwo, nickName);
        }
    }

    private boolean isValidEmail(String target) {
        // An empty string fails the length test. The string must also fail isEmpty.
        return target.length() > 0 && !isEmpty(target);
    }

    private boolean isValidFormatEmail(String target) {
        // The Android email pattern is tried first. If it rejects the text, a second pattern
        // allows Cyrillic letters in the domain and needs a final label of at least two letters.
        // So a domain written in Cyrillic can still pass.
        boolean valid = Patterns.EMAIL_ADDRESS.matcher(target).matches();
        if (!valid) {
            String emailPattern = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-zА-Яа-я0-9-]+(\\.[A-Za-zА-Яа-я0-9]+)*(\\.[A-Za-zА-Яа-я]{2,})$";
            valid = Pattern.compile(emailPattern).matcher(target).matches();
        }
        return valid;
    }

    private boolean isValidNickName(String target) {
        return target.length() > 0 && !isEmpty(target);
    }

    private boolean isValidPassword(String target) {
        // Only non-emptiness is checked here. The length rule runs last in checkAndRegister, so a
        // mismatch is reported before a short password.
        return target.length() > 0;
    }

    private boolean isValidPasswordSize(String target) {
        // Passwords need at least 6 characters: "12345" fails and "123456" passes.
        return target.length() >= 6;
    }

    private void postRegistration(final String login, final String passwordOne, String passwordTwo, final String nickName) {
        // The dialog is shown before the query is built and is dismissed in both onResponse and
        // onError.
        mDialog.show(getFragmentManager(), "progress");
        UserQuery.Args args = new UserQuery.Args();
        args.setEmail(login);
        args.setName(nickName);
        args.setPassword1(passwordOne);
        args.setPassword2(passwordTwo);
        args.setHandler(new ServerQuery.Handler<Void>() {
            @Override
            public void onResponse(Void result) {
                mDialog.dismiss();
                Activity activity = getActivity();
                // Only MainActivity navigates, to the recommended list. Inside
                // AuthorizationActivity nothing happens here.
                if (activity instanceof MainActivity) {
                    ((MainActivity)activity).getModulePlaceManager().startNewModule(GuiGenerator.GuiType.RECOMMENDED_lIST_VIDEO_FRAGMENT, null, false, false);
                } else if (activity instanceof AuthorizationActivity){
                }
                // The success text goes through the same message dialog used for errors.
                notifyAboutIncorrectFields(getActivity().getResources().getString(R.string.registration_email_cool));
                ParamSetting paramSetting = ParamSetting.getInstance(getActivity());
                // The login, the first password and the nickname are saved after the host activity
                // has been handled.
                paramSetting.saveLoginPassword(login, passwordOne, nickName );
                EvroDorApp.getTracker().reportEvent(new EventUserRegisterSuccess().addParamEmail(login).addParamNickname(nickName));
            }

            @Override
            public void onError(ServerQuery.Error error) {
                mDialog.dismiss();
                // The reason starts as other. ERROR_SYMBOL maps to password_too_short and
                // ERROR_EMAIl to email_already_registered, and the reason is reported before any
                // message is shown.
                EventUserRegisterFailed.ERROR_REASON reason = EventUserRegisterFailed.ERROR_REASON.other;
                if (error.getErrorCode() == ServerQuery.Error.ERROR_SYMBOL) {
                    reason = EventUserRegisterFailed.ERROR_REASON.password_too_short;
                }
                if (error.getErrorCode() == ServerQuery.Error.ERROR_EMAIl) {
                    reason = EventUserRegisterFailed.ERROR_REASON.email_already_registered;
                }
                EvroDorApp.getTracker().reportEvent(new EventUserRegisterFailed().addParamEmail(login).addParamNickname(nickName).addParamErrorReason(reason));

                if (error.getErrorCode() == ServerQuery.Error.ERROR_SYMBOL) {
                    notifyAboutIncorrectFields(getActivity().getResources().getString(R.string.registration_error_symbol_password));
                } else if (error.getErrorCode() == ServerQuery.Error.ERROR_EMAIl) {
                    notifyAboutIncorrectFields(getActivity().getResources().getString(R.string.registration_error_email));
                } else {
                    // For any other code, the server's message is shown. If that message is empty,
                    // the generic registration error string is shown instead.
                    notifyAboutIncorrectFields(error.getErrorMessage().isEmpty() ? getString(R.string.registration_error) : error.getErrorMessage());
                }
            }
        });
        QueryService.getInstance().registerUser(getActivity(), this, args);
    }

    private void notifyAboutIncorrectFields(String textError) {
        DialogUtil.showDialogMessage(textError, getFragmentManager());
    }

    @Override
    public void loadModel(Bundle bundle, Handler<Void> handler) {
        // Nothing needs loading, so the handler is completed at once with null.
        handler.onSuccess(null);
    }

    @Override
    public Fragment getFragment() {
        return this;
    }

    @Override
    public void setModel(Map<String, Object> model) {

    }

    @Override
    public void setActivity(ShowModule activity) {
        mActivity = activity;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The cast needs the layout's params to be MarginLayoutParams. The top margin and width
        // are read again from resources so the values for the new configuration apply to the form.
        ViewGroup.MarginLayoutParams mp = (ViewGroup.MarginLayoutParams) mLayout.getLayoutParams();
        mp.setMargins(0, getResources().getDimensionPixelOffset(R.dimen.registration_linear_margin), 0, 0);
        mp.width = getResources().getDimensionPixelSize(R.dimen.registration_element_width);
        mLayout.setLayoutParams(mp);
    }

}
