/*
 * Abstract base for the secondary menu fragments. It stores the MenuActionHandler passed in
 * through setMenuActionHandler and hands it to subclasses, whose click listeners forward item IDs
 * to it. getFragment returns the instance itself.
 */
package by.soldalio.evrodor.fragment.menu;

import android.support.v4.app.Fragment;

import by.soldalio.evrodor.MenuActionHandler;
import by.soldalio.evrodor.gui.MenuGenerator;

public abstract class BaseUserMenu extends Fragment implements MenuGenerator.SecondMenuFragment {

    private MenuActionHandler mMenuActionHandler;

    @Override
    public Fragment getFragment() {
        return this;
    }

    @Override
    public void setMenuActionHandler(MenuActionHandler activity) {
        mMenuActionHandler = activity;
    }

    public MenuActionHandler getMenuActionHandler() {
        return mMenuActionHandler;
    }
}
