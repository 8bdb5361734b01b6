/*
 * Creates the side-menu fragment that matches a MenuType and hands it the action handler that
 * receives its menu events. Each of the four MenuType values has a case, so the result is never
 * null; a null type makes the switch throw NullPointerException.
 */
package by.soldalio.evrodor.gui;

import android.support.v4.app.Fragment;

import by.soldalio.evrodor.MenuActionHandler;
import by.soldalio.evrodor.fragment.menu.CategoriesUserMenu;
import by.soldalio.evrodor.fragment.menu.PurchasesUserMenu;
import by.soldalio.evrodor.fragment.menu.RegisteredUserMenu;
import by.soldalio.evrodor.fragment.menu.UnregisteredUserMenu;

public class MenuGenerator {
    /**
     * What a menu fragment must offer: a setter for the handler that receives its actions, and the
     * Android fragment to attach.
     */
    public interface SecondMenuFragment{
        void setMenuActionHandler(MenuActionHandler activity);
        Fragment getFragment();
    }

    public enum MenuType {
        REGISTERED_USER_MENU_FRAGMENT,
        UNREGISTERED_USER_MENU_FRAGMENT,
        CATEGORIES_MENU_FRAGMENT,
        PURCHASES_MENU_FRAGMENT
    }

    public static SecondMenuFragment getInstance(MenuType module, MenuActionHandler activity){
        SecondMenuFragment result = null;
        switch (module){
            case REGISTERED_USER_MENU_FRAGMENT:
                result = new RegisteredUserMenu();
                result.setMenuActionHandler(activity);
                break;
            case UNREGISTERED_USER_MENU_FRAGMENT:
                result = new UnregisteredUserMenu();
                result.setMenuActionHandler(activity);
                break;
            case CATEGORIES_MENU_FRAGMENT:
                result = new CategoriesUserMenu();
                result.setMenuActionHandler(activity);
                break;
            case PURCHASES_MENU_FRAGMENT:
                result = new PurchasesUserMenu();
                result.setMenuActionHandler(activity);
                break;
        }
        return result;
    }
}
