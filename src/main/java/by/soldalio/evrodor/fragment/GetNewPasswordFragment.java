/*
 * Asks for an email and requests a new password for it. The continue button runs a two-step check:
 * the text must not be blank, then it must match either the platform email pattern or a fallback
 * pattern that also allows Cyrillic letters in the domain. The first failing step shows its
 * message in a dialog and stops. A passing address is sent as a NewPasswordQuery through
 * QueryService, and the reply or error is shown as a long toast. On configuration change the field
 * layout's top margin and width are reapplied from resources.
 */
package by.soldalio.evrodor.fragment;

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
import android.widget.Toast;

import by.soldalio.evrodor.R;
import by.soldalio.evrodor.gui.ShowModule;
import by.soldalio.evrodor.service.net.Handler;
import by.soldalio.evrodor.service.net.QueryService;
import by.soldalio.evrodor.service.net.query.ServerQuery;
import by.soldalio.evrodor.service.net.query.impl.NewPasswordQuery;
import by.soldalio.evrodor.util.DialogUtil;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GetNewPasswordFragment extends BaseFragment {

    private EditText mEditTextLogin;
    private Button mButtonNewPassword;
    private LinearLayout mLayout;
    private ShowModule mActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_new_password, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mapView(view);
        initView();
    }

    /**
     * Must run before initView, which attaches its listener to the button found here.
     */
    private void mapView(View v) {
        mLayout = (LinearLayout) v.findViewById(R.id.fieldLayout);
        mEditTextLogin = (EditText) v.findViewById(R.id.edit_login);
        mButtonNewPassword = (Button) v.findViewById(R.id.button_continue);
    }

    private void initView() {
        mButtonNewPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkAndNewPass();
            }
        });
    }

    /**
     * At most one error is shown per attempt, because the format check runs only for non-blank
     * text.
     */
    private void checkAndNewPass() {
        String email = mEditTextLogin.getText().toString();

        boolean isDataCorrect = true;
        if (!isValidEmail(email)) {
            isDataCorrect = false;
            notifyAboutIncorrectFields(getActivity().getResources().getString(R.string.error_not_email));
        } else {
            if (!isValidFormatEmail(email)) {
                isDataCorrect = false;
                notifyAboutIncorrectFields(getActivity().getResources().getString(R.string.error_format_not_email));
            }
        }
        if (isDataCorrect) {
            postNewPassword(email);
        }
    }

    /**
     * Rejects empty and whitespace-only text; for example, three spaces trim to length 0 and fail.
     */
    private boolean isValidEmail(String email) {
        if (email.length() <= 0 || email.trim().length() <= 0) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * The fallback pattern is tried only when Patterns.EMAIL_ADDRESS rejects the text. It accepts
     * a local part of Latin letters, digits, _, - and + in dot-separated segments. The domain's
     * labels may use Latin or Cyrillic letters, and the last label must have at least two letters.
     */
    private boolean isValidFormatEmail(String email) {
        boolean isMatch;
        isMatch = Patterns.EMAIL_ADDRESS.matcher(email).matches();
        if (!isMatch) {
            String EMAIL_PATTERN_2 = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@" + "[A-Za-zА-Яа-я0-9-]+(\\.[A-Za-zА-Яа-я0-9]+)*(\\.[A-Za-zА-Яа-я]{2,})$";
            Pattern pattern = Pattern.compile(EMAIL_PATTERN_2);
            Matcher matcher = pattern.matcher(email);
            isMatch = matcher.matches();
        }
        return isMatch;
    }

    /**
     * Either outcome only shows a long toast; the form is left as it is.
     */
    private void postNewPassword(String email) {

        NewPasswordQuery.Args args = new NewPasswordQuery.Args();
        args.setEmail(email);
        args.setHandler(new ServerQuery.Handler<Void>() {
            @Override
            public void onResponse(Void object) {
                Toast.makeText(getActivity(), R.string.new_password_cool, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onError(ServerQuery.Error error) {
                Toast.makeText(getActivity(), R.string.new_password_error, Toast.LENGTH_LONG).show();
            }
        });

        QueryService.getInstance().newUserPassword(getActivity(), this, args);

    }

    /**
     * Re-reads the margin and width from dimension resources so they follow the new configuration;
     * this needs mLayout to have been mapped in onViewCreated.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ViewGroup.MarginLayoutParams mp = (ViewGroup.MarginLayoutParams) mLayout.getLayoutParams();
        mp.setMargins(0, getResources().getDimensionPixelOffset(R.dimen.registration_linear_margin), 0, 0);
        mp.width = getResources().getDimensionPixelSize(R.dimen.registration_element_width);
        mLayout.setLayoutParams(mp);
    }

    private void notifyAboutIncorrectFields(String errorMessage) {
        DialogUtil.showDialogMessage(errorMessage, getFragmentManager());
    }

    /**
     * There is nothing to load, so success is reported at once.
     */
    @Override
    public void loadModel(Bundle bundle, Handler<Void> handler) {
        handler.onSuccess(null);
    }

    @Override
    public Fragment getFragment() {
        return this;
    }

    @Override
    public void setModel(Map<String, Object> models) {

    }

    @Override
    public void setActivity(ShowModule activity) {
        mActivity = activity;
    }
}
