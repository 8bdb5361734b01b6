/*
 * Secondary menu with two entries, purchased videos and downloaded videos. onViewCreated binds
 * both text views from the inflated layout and attaches listeners that pass each entry's view ID
 * to the menu action handler held by the base class.
 */
package by.soldalio.evrodor.fragment.menu;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import by.soldalio.evrodor.R;

public class PurchasesUserMenu extends BaseUserMenu {

    private TextView mPurchasedList;
    private TextView mDownloadedList;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.view_menu_purchases, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both IDs must exist in view_menu_purchases. Otherwise findViewById returns null and
        // attaching a listener in addClickHandlers throws.
        mPurchasedList = (TextView) view.findViewById(R.id.video_purchased);
        mDownloadedList = (TextView) view.findViewById(R.id.video_downloaded);
        addClickHandlers();
    }

    private void addClickHandlers() {
        mPurchasedList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks rely on the handler having been set through setMenuActionHandler before
                // the user can tap.
                getMenuActionHandler().onSecondMenuItemClick(R.id.video_purchased);
            }
        });
        mDownloadedList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getMenuActionHandler().onSecondMenuItemClick(R.id.video_downloaded);
            }
        });
    }
}
