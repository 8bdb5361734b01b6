/*
 * Secondary menu with settings, favourites, support and logout entries. onViewCreated looks up the
 * four text views in the inflated layout and then wires them. Each listener forwards only its
 * view's resource ID to the menu action handler, which carries out the actual action.
 */
package by.soldalio.evrodor.fragment.menu;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import by.soldalio.evrodor.R;

public class RegisteredUserMenu extends BaseUserMenu {

    private TextView mUserSettings;
    private TextView mUserFavorites;
    private TextView mSupport;
    private TextView mUserLogout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.view_menu_registered, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mUserSettings = (TextView) view.findViewById(R.id.user_settings);
        mUserFavorites = (TextView) view.findViewById(R.id.user_favorite);
        mSupport = (TextView) view.findViewById(R.id.support);
        mUserLogout = (TextView) view.findViewById(R.id.user_logout);
        // Listeners are attached only after all four fields are assigned, since addClickHandlers
        // dereferences each of them.
        addClickHandlers();
    }

    private void addClickHandlers() {
        mUserSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getMenuActionHandler().onSecondMenuItemClick(R.id.user_settings);
            }
        });
        mUserFavorites.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getMenuActionHandler().onSecondMenuItemClick(R.id.user_favorite);
            }
        });
        mSupport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The support entry sends R.id.support, the same ID UnregisteredUserMenu sends, so
                // the handler receives one ID for support from both menus.
                getMenuActionHandler().onSecondMenuItemClick(R.id.support);
            }
        });
        mUserLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fragment only reports the logout tap; it changes no state of its own.
                getMenuActionHandler().onSecondMenuItemClick(R.id.user_logout);
            }
        });
    }
}
