/*
 * Secondary menu with three category entries and a free-only switch. After the layout is inflated,
 * onViewCreated binds the views, sets the switch from the shared static
 * MovieListQuery.isFreeEnabled flag and then attaches listeners. Category taps forward their own
 * view ID to the menu action handler. Toggling the switch updates that flag, posts a filter-change
 * event on the default EventBus and reports a tracking event.
 */
package by.soldalio.evrodor.fragment.menu;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import by.soldalio.evrodor.R;
import by.soldalio.evrodor.EvroDorApp;
import by.soldalio.evrodor.service.net.query.impl.MovieListQuery;

import com.evrodor.android.tracking.events.action.EventUserTurnedFreeOnlyOff;
import com.evrodor.android.tracking.events.action.EventUserTurnedFreeOnlyOn;

import de.greenrobot.event.EventBus;

public class CategoriesUserMenu extends BaseUserMenu {
    private TextView mFilmsCategory;
    private TextView mSerialsCategory;
    private TextView mMultCategory;
    private SwitchCompat mFreeSwitch;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.view_menu_categories, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mFilmsCategory = (TextView) view.findViewById(R.id.films_category);
        mSerialsCategory = (TextView) view.findViewById(R.id.serials_category);
        mMultCategory = (TextView) view.findViewById(R.id.mult_category);
        mFreeSwitch = (SwitchCompat) view.findViewById(R.id.free_switch);
        // The switch is set before addClickHandlers attaches its listener, so restoring the stored
        // state fires no filter event and no tracking report.
        mFreeSwitch.setChecked(MovieListQuery.isFreeEnabled);
        addClickHandlers();
    }

    private void addClickHandlers() {
        mFilmsCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The resource ID is what the handler uses to tell entries apart. The handler must
                // already be set through setMenuActionHandler, or this call fails on null.
                getMenuActionHandler().onSecondMenuItemClick(R.id.films_category);
            }
        });
        mSerialsCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getMenuActionHandler().onSecondMenuItemClick(R.id.serials_category);
            }
        });
        mMultCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getMenuActionHandler().onSecondMenuItemClick(R.id.mult_category);
            }
        });
        mFreeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // The flag is written before the event is posted, so subscribers reacting to
                // OnFilterChanged read the new value. For example, turning the switch on sets
                // true, posts the event, then reports the "on" tracking event.
                MovieListQuery.isFreeEnabled = b;
                EventBus.getDefault().post(new MovieListQuery.OnFilterChanged());
                EvroDorApp.getTracker().reportEvent(b ? new EventUserTurnedFreeOnlyOn() : new EventUserTurnedFreeOnlyOff());
            }
        });
    }
}
