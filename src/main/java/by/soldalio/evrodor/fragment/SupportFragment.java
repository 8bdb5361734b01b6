/*
 * Shows a support screen with two tappable rows: one opens the dialer with the support number
 * filled in, and the other opens an email composer addressed to support. The email carries a
 * subject and a body that describes the app build, the device and the network session.
 * onCreateView inflates the layout, then onViewCreated wires the rows through mapView, so the
 * click listeners and mLayout exist only after that step. loadModel reports success at once with
 * no data, and the model and activity setters ignore their input, so the screen needs nothing
 * loaded beforehand.
 */
package by.soldalio.evrodor.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import by.soldalio.evrodor.R;
import by.soldalio.evrodor.EvroDorApp;
import by.soldalio.evrodor.gui.ShowModule;
import by.soldalio.evrodor.service.net.Handler;

import com.evrodor.android.tracking.events.action.support.EventUserCallSupport;
import com.evrodor.android.tracking.events.action.support.EventUserEmailSupport;

import java.util.Map;

public class SupportFragment extends BaseFragment {

    private LinearLayout mLayout;
    private RelativeLayout mButtonCallSupport;
    private RelativeLayout mButtonEmailSupport;

    /**
     * Builds an ACTION_DIAL intent, which only fills in the number for the user to confirm. The
     * tracking event is reported only after startActivity returns, so a failed launch never counts
     * as a call. A missing dialer app gets its own long message, and any other exception gets a
     * generic short one.
     */
    private View.OnClickListener onCallSupport = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            Intent callIntent = new Intent(Intent.ACTION_DIAL);
            callIntent.setData(Uri.parse("tel:" + getString(R.string.support_phone_number)));
            try {
                startActivity(callIntent);
                EvroDorApp.getTracker().reportEvent(new EventUserCallSupport());
            } catch (ActivityNotFoundException anfe) {
                Toast.makeText(getContext(), getString(R.string.support_call_impossible), Toast.LENGTH_LONG).show();
            } catch (Exception e) {
                Toast.makeText(getContext(), getString(R.string.support_contact_error), Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * ACTION_SENDTO with a mailto URI limits the targets to email apps. As with the call row, the
     * tracking event follows a successful launch only, and the two catch branches tell a missing
     * email app apart from any other error.
     */
    private View.OnClickListener onEmailSupport = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
            emailIntent.setData(Uri.parse("mailto:" + getString(R.string.support_email)));
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.support_email_subject));
            emailIntent.putExtra(Intent.EXTRA_TEXT, buildGenralSupportRequest());
            try {
                startActivity(emailIntent);
                EvroDorApp.getTracker().reportEvent(new EventUserEmailSupport());
            } catch (ActivityNotFoundException anfe) {
                Toast.makeText(getContext(), getString(R.string.support_email_impossible), Toast.LENGTH_LONG).show();
            } catch (Exception e) {
                Toast.makeText(getContext(), getString(R.string.support_contact_error), Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_support, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mapView(view);
    }


    /**
     * Looks up the views in the inflated layout and attaches the listeners. The casts assume
     * fragment_support declares these ids as a LinearLayout and two RelativeLayouts.
     */
    private void mapView(View v) {
        mLayout = (LinearLayout) v.findViewById(R.id.support_layout);
        mButtonCallSupport = (RelativeLayout) v.findViewById(R.id.call_support);
        mButtonEmailSupport = (RelativeLayout) v.findViewById(R.id.email_support);
        mButtonCallSupport.setOnClickListener(onCallSupport);
        mButtonEmailSupport.setOnClickListener(onEmailSupport);
        ((TextView) v.findViewById(R.id.version_info_label)).setText("ver. 3.6.53");
    }

    /**
     * There is nothing to fetch for this screen, so the handler is told right away that loading
     * succeeded, with a null result.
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

    }

    /**
     * Runs on a configuration change such as rotation and relies on mapView having already set
     * mLayout. It clears the layout's margins and resets its width from the
     * registration_element_width dimension resolved for the new configuration.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ViewGroup.MarginLayoutParams mp = (ViewGroup.MarginLayoutParams) mLayout.getLayoutParams();
        mp.setMargins(0, 0, 0, 0);
        mp.width = getResources().getDimensionPixelSize(R.dimen.registration_element_width);
        mLayout.setLayoutParams(mp);
    }

    /**
     * Fills the support_email_text format string by position, so its placeholders must match these
     * nine arguments in this order. The order is: app name, version name, the fixed integer,
     * manufacturer and model joined by a space, Android release, SDK level, then platform, uuid
     * and session id from the network manager.
     */
    private String buildGenralSupportRequest(){
        return String.format(getString(R.string.support_email_text),
                getString(R.string.support_app_name),
                "3.6.53",
                Integer.toString(3050653),
                Build.MANUFACTURER + " " + android.os.Build.MODEL,
                android.os.Build.VERSION.RELEASE,
                Integer.toString(android.os.Build.VERSION.SDK_INT),
                EvroDorApp.getNetworkManager().getPlatform(),
                EvroDorApp.getNetworkManager().getUuid(),
                EvroDorApp.getNetworkManager().getSessionId());
    }
}
