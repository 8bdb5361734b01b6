/*
 * Maps each screen type to a new fragment module and wires that module to the hosting activity.
 * GuiType lists the screens and gives each one an integer id equal to its declaration position and
 * a per-screen saved flag, and it can turn such an id back into a type. getInstance switches on
 * the type, creates the matching module and passes it the ShowModule host before returning it, so
 * callers get a module that already knows its activity and can then load or set its model.
 */
package by.soldalio.evrodor.gui;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import by.soldalio.evrodor.fragment.CategoryListVideoModule;
import by.soldalio.evrodor.fragment.DownloadedListVideoModule;
import by.soldalio.evrodor.fragment.FavoritesListVideoModule;
import by.soldalio.evrodor.fragment.GetNewPasswordFragment;
import by.soldalio.evrodor.fragment.PurchasedListVideoModule;
import by.soldalio.evrodor.fragment.RecommendedListVideoModule;
import by.soldalio.evrodor.fragment.RegistrationFragment;
import by.soldalio.evrodor.fragment.SearchFragment;
import by.soldalio.evrodor.fragment.SettingFragment;
import by.soldalio.evrodor.fragment.SingleVideoModule;
import by.soldalio.evrodor.fragment.SupportFragment;
import by.soldalio.evrodor.service.net.Handler;

import java.util.Map;

public class GuiGenerator {
    /**
     * Contract the navigation code relies on: a module exposes its Android fragment, loads its
     * model asynchronously and reports through the handler, or accepts a ready model map.
     */
    public interface ModuleFragment{
        void setActivity(ShowModule activity);
        Fragment getFragment();

        void loadModel(Bundle bundle, Handler<Void> voidHandler);

        void onDownInBackStack();

        void setModel(final Map<String, Object> arguments);
    }

    public enum GuiType {
        AUTHORIZATION_FRAGMENT(false),
        AUTHORIZATION_BY_EMAIL_FRAGMENT(false),
        RECOMMENDED_lIST_VIDEO_FRAGMENT(true),
        VIDEO_VIEW_FRAGMENT(true),
        REGISTRATION_FRAGMENT(false),
        NEW_PASSWORD_FRAGMENT(false),
        SETTING_FRAGMENT(false),
        SUPPORT_FRAGMENT(false),
        SEARCH_FRAGMENT(true),
        FAVORITES_lIST_VIDEO_FRAGMENT(true),
        PURCHASED_LIST_VIDEO_FRAGMENT(true),
        DOWNLOADED_LIST_VIDEO_FRAGMENT(true),
        CATEGORY_LIST_VIDEO_FRAGMENT(true);

        /**
         * Fixed per constant: true for the list, video and search screens, false for the
         * authorization, registration, password, setting and support screens.
         */
        private final boolean mSaved;

        GuiType(boolean saved) {
            mSaved = saved;
        }

        /**
         * The id is the ordinal, so reordering or inserting constants changes the ids of every
         * later constant, and ids already written into bundles would then resolve to other
         * screens.
         */
        public int getId() {
            return ordinal();
        }

        public boolean isSaved(){
            return mSaved;
        }

        /**
         * Inverse of getId: 2 yields RECOMMENDED_lIST_VIDEO_FRAGMENT, while 13 or above yields
         * null because there are 13 constants; a negative id is not checked and makes the array
         * access throw.
         */
        public static GuiType getGuiById(int id) {
            return id >= values().length ? null : values()[id];
        }
    }

    /**
     * Returns null for any type without a case, which covers both authorization types; a null
     * module makes the switch throw NullPointerException.
     */
    public static ModuleFragment getInstance(GuiType module, ShowModule activity){
        ModuleFragment result = null;
        switch (module){
            case RECOMMENDED_lIST_VIDEO_FRAGMENT:
                result = new RecommendedListVideoModule();
                result.setActivity(activity);
                break;
            case VIDEO_VIEW_FRAGMENT:
                result = new SingleVideoModule();
                result.setActivity(activity);
                break;
            case REGISTRATION_FRAGMENT:
                result = new RegistrationFragment();
                result.setActivity(activity);
                break;
            case NEW_PASSWORD_FRAGMENT:
                result = new GetNewPasswordFragment();
                result.setActivity(activity);
                break;
            case SUPPORT_FRAGMENT:
                result = new SupportFragment();
                result.setActivity(activity);
                break;
            case SETTING_FRAGMENT:
                result = new SettingFragment();
                result.setActivity(activity);
                break;
            case SEARCH_FRAGMENT:
                result = new SearchFragment();
                result.setActivity(activity);
                break;
            case PURCHASED_LIST_VIDEO_FRAGMENT:
                result = new PurchasedListVideoModule();
                result.setActivity(activity);
                break;
            case DOWNLOADED_LIST_VIDEO_FRAGMENT:
                result = new DownloadedListVideoModule();
                result.setActivity(activity);
                break;
            case FAVORITES_lIST_VIDEO_FRAGMENT:
                result = new FavoritesListVideoModule();
                result.setActivity(activity);
                break;
            case CATEGORY_LIST_VIDEO_FRAGMENT:
                result = new CategoryListVideoModule();
                result.setActivity(activity);
                break;
        }
        return result;
    }

}
