/*
 * Secondary menu with a login entry and a support entry. After inflation it binds both text views
 * and attaches listeners that forward the matching view ID to the menu action handler from the
 * base class.
 */
package by.soldalio.evrodor.fragment.menu;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import by.soldalio.evrodor.R;

public class UnregisteredUserMenu extends BaseUserMenu {

    /**
     * Both fields stay null until onViewCreated runs, so addClickHandlers must not be called
     * earlier.
     */
    private TextView mLoginBtn, mSupportBtn;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.view_menu_unregistered, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mLoginBtn = (TextView) view.findViewById(R.id.loginBtn);
        mSupportBtn = (TextView) view.findViewById(R.id.support);
        addClickHandlers();
    }

    private void addClickHandlers() {
        mLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getMenuActionHandler().onSecondMenuItemClick(R.id.loginBtn);
            }
        });
        mSupportBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This passes the same support ID that RegisteredUserMenu uses, so the handler
                // gets one ID for support from either menu.
                getMenuActionHandler().onSecondMenuItemClick(R.id.support);
            }
        });
    }
}
