/*
 * Drives MainActivity's menus: the category menu switching the content fragment's list, the
 * free-only switch, the guest avatar menu and the new-version button. top flattens the texts of
 * whatever fragment currently sits in R.id.content, so each wait reads the list that is on screen
 * at that moment.
 */
package by.soldalio.evrodor;

import android.content.Intent;
import android.view.View;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class MenuTest extends AppTest {

    @Test
    public void categoriesOpenTheirListsAndFreeOnlyRebuildsThem() {
        MainActivity activity = launch();
        waitFor("the recommended list", () -> top(activity).contains("Весенний дождь"));
        activity.findViewById(R.id.categoryButton).performClick();
        // Idling the main looper lets the opened category menu settle before its items are tapped.
        shadowOf(activity.getMainLooper()).idle();
        activity.findViewById(R.id.films_category).performClick();
        waitFor("the films", () -> top(activity).contains("Тайна маяка"));
        activity.findViewById(R.id.serials_category).performClick();
        waitFor("the serials", () -> top(activity).contains("Дальние берега"));
        activity.findViewById(R.id.mult_category).performClick();
        waitFor("the cartoons", () -> top(activity).contains("Звёздный кот"));
        // The switch rebuilds the current list and, as the Back presses later show, the lists
        // beneath it in the stack as well.
        activity.findViewById(R.id.free_switch).performClick();
        waitFor("free cartoons only", () -> top(activity).contains("Весёлый ёжик") && !top(activity).contains("Звёздный кот"));
        for (int i = 0; i < 3; i++) { // the first Back closes the new-version overlay
            // After the overlay, the other two Back presses pop cartoons and then serials, landing
            // on films.
            activity.onBackPressed();
            shadowOf(activity.getMainLooper()).idle();
        }
        waitFor("free films only", () -> top(activity).contains("Ночной поезд") && !top(activity).contains("Тайна маяка"));
    }

    @Test
    public void avatarShowsTheUnregisteredMenuToAGuest() {
        MainActivity activity = launch();
        activity.findViewById(R.id.loginButton).performClick();
        waitFor("the guest menu", () -> texts(activity.findViewById(R.id.second_menu)).contains("Войти"));
        // The whole list is compared so that the guest menu is shown to hold nothing else.
        assertEquals("[Войти, Поддержка]", texts(activity.findViewById(R.id.second_menu)).toString());
    }

    @Test
    public void newVersionButtonSendsThePlayStoreIntent() {
        MainActivity activity = launch();
        activity.findViewById(R.id.button_download).performClick();
        // getNextStartedActivityForResult finds the intent only because it was started with
        // startActivityForResult.
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=com.evrodor.app.android", intent.getDataString());
        // Returning a result with code 0 must close the new-version overlay.
        shadowOf(activity).receiveResult(intent, 0, null);
        assertFalse(activity.findViewById(R.id.new_version_overlay).isShown());
    }

    private static String top(MainActivity activity) {
        View view = activity.getSupportFragmentManager().findFragmentById(R.id.content).getView();
        // A fragment whose view is not created yet yields an empty string, so the contains checks
        // just fail until it exists.
        return view == null ? "" : texts(view).toString();
    }
}
