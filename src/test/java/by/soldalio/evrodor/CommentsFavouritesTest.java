/*
 * Robolectric tests of comments, favourites and ratings, each driven through the app's screens and
 * checked against the replacement store. Movie 101 is FILM, whose comment tab the store seeds with
 * three comments; 102 is TRAIN, used for favourites and ratings. openComments, openFavourites and
 * write are the shared steps: they open FILM's comment tab from the recommended list and the
 * favourites screen from the user menu, and they fill in and send the comment dialog.
 */
package by.soldalio.evrodor;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.Checkable;
import android.widget.EditText;

import org.junit.Test;

import java.util.List;
import java.util.Map;

import by.soldalio.evrodor.fragment.FavoritesListVideoModule;
import by.soldalio.evrodor.view.CommentView;
import by.soldalio.evrodor.view.VideoPreview;
import replacement.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class CommentsFavouritesTest extends AppTest {

    static final String ANNA = "anna@mail.example", FILM = "Весенний дождь (2021)", TRAIN = "Ночной поезд (2019)";

    @Test
    public void signedInUserAddsACommentAndAReplyThatTheTabShows() throws Exception {
        signIn(ANNA, "anna123");
        MainActivity a = openComments();
        a.findViewById(R.id.add_new_comment_button).performClick();
        write(a, "Новый отзыв");
        waitFor("the comment on the tab", () -> shown(a, CommentView.class, "Новый отзыв") != null);
        shown(a, CommentView.class, "Новый отзыв").findViewById(R.id.add_comment_button).performClick();
        write(a, "Ответ на отзыв");
        // Five comments: the three seeded ones, the new one at index 3 and the reply at index 4.
        waitFor("the reply on the server", () -> Store.comments(101).size() == 5);
        List<Map<String, Object>> all = Store.comments(101);
        assertEquals("Новый отзыв", all.get(3).get("body"));
        // The reply's parent is the new comment's id.
        assertEquals(all.get(3).get("id"), all.get(4).get("parent"));
        // The parent shows the reply count 1 once the reply has reached the server.
        waitFor("the reply count", () -> shown(a, CommentView.class, "Новый отзыв") != null
                && texts(shown(a, CommentView.class, "Новый отзыв")).contains("1"));
        // Opening the comment unfolds its thread beneath it; the user scrolls down to it.
        CommentView parent = shown(a, CommentView.class, "Новый отзыв");
        parent.findViewById(R.id.content).performClick();
        // Advancing the clock a second lets the work posted by the tap run before the thread is
        // scrolled into view.
        idleFor(1);
        ((View) parent.getParent()).scrollBy(0, parent.getHeight());
        waitFor("the reply in the thread", () -> shown(a, CommentView.class, "Ответ на отзыв") != null);
    }

    @Test
    public void commentAnsweredAfterItsDialogIsClosedIsKeptWithoutACrash() throws Exception {
        signIn(ANNA, "anna123");
        MainActivity a = openComments();
        a.findViewById(R.id.add_new_comment_button).performClick();
        write(a, "Новый отзыв");
        ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("comment")).dismiss();
        // Four: the three seeded comments plus the new one.
        waitFor("the comment on the server", () -> Store.comments(101).size() == 4);
        // The dialog is dismissed right after sending, so the server's answer comes once it is
        // gone; the sleep and the idle let that answer be handled, and the test passes only if
        // nothing throws.
        Thread.sleep(500);
        idleFor(1);
    }

    @Test
    public void guestIsSentToTheLoginScreenInsteadOfCommenting() {
        MainActivity a = openComments();
        a.findViewById(R.id.add_new_comment_button).performClick();
        // A guest's tap on a new comment starts the login screen directly.
        assertEquals(AuthorizationActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // A guest's tap on reply asks first, through the "selection" dialog, and its Yes button
        // leads to login.
        shown(a, CommentView.class, "Музыка отличная.").findViewById(R.id.add_comment_button).performClick();
        waitFor("the sign-in question", () -> a.getSupportFragmentManager().findFragmentByTag("selection") != null);
        ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("selection")).getDialog().findViewById(R.id.btnYes).performClick();
        assertEquals(AuthorizationActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // Nothing was posted, so only the three seeded comments remain.
        assertEquals(3, Store.comments(101).size());
    }

    @Test
    public void favouriteAddedFromACellIsListedAndGoesWhenRemoved() throws Exception {
        signIn(ANNA, "anna123");
        MainActivity a = launch();
        waitFor("the recommended list", () -> shown(a, VideoPreview.class, TRAIN) != null);
        shown(a, VideoPreview.class, TRAIN).findViewById(R.id.favouriteBtn).performClick();
        // The server stores TRAIN under id 102.
        waitFor("the favourite on the server", () -> Store.favorites(ANNA).contains(102L));
        openFavourites(a);
        waitFor("the favourites list", () -> shown(a, VideoPreview.class, TRAIN) != null);
        // Only the title that was added is listed.
        assertNull(shown(a, VideoPreview.class, FILM));
        shown(a, VideoPreview.class, TRAIN).findViewById(R.id.favouriteBtn).performClick();
        waitFor("the favourite gone from the server", () -> Store.favorites(ANNA).isEmpty());
        a.onBackPressed(); // closes the new-version overlay
        // The second back leaves the favourites screen, so the next call opens it anew.
        a.onBackPressed();
        openFavourites(a);
        // With no favourites left, the screen shows its empty hint.
        waitFor("the empty hint", () -> screen(a).findViewById(R.id.hintFavoritesEmptySearchView).isShown());
        assertNull(shown(a, VideoPreview.class, TRAIN));
    }

    @Test
    public void favouritesLongerThanAPageLoadTheNextPageAfterTheFirst() throws Exception {
        signIn(ANNA, "anna123");
        // The store adds 55 numbered copies of TRAIN, more than fit on one page; copy 55 is the
        // newest and copy 1 the oldest.
        Store.addFavouriteCopies(ANNA, 102, 55);
        MainActivity a = launch();
        openFavourites(a);
        waitFor("the newest favourite", () -> shown(a, VideoPreview.class, "Ночной поезд 55 (2019)") != null);
        RecyclerView list = screen(a).findViewById(R.id.recycler_view);
        // Each poll scrolls 2000 pixels further, so the list keeps asking for pages until the
        // oldest copy shows.
        waitFor("the oldest favourite", () -> {
            list.scrollBy(0, 2000);
            return shown(a, VideoPreview.class, "Ночной поезд 1 (2019)") != null;
        });
    }

    @Test
    public void ratingIsStoredOnTheServerAndShownOnTheCell() throws Exception {
        signIn(ANNA, "anna123");
        MainActivity a = launch();
        waitFor("the recommended list", () -> shown(a, VideoPreview.class, TRAIN) != null);
        // Opening the rate panel and tapping four stars sends the rate.
        shown(a, VideoPreview.class, TRAIN).findViewById(R.id.setRate).performClick();
        shown(a, VideoPreview.class, TRAIN).findViewById(R.id.four).performClick();
        waitFor("the rate on the server", () -> Integer.valueOf(4).equals(Store.rating(ANNA, 102)));
        // A fresh MainActivity must show the stored rate on its own views.
        MainActivity again = launch();
        waitFor("the recommended list", () -> shown(again, VideoPreview.class, TRAIN) != null);
        VideoPreview cell = shown(again, VideoPreview.class, TRAIN);
        cell.findViewById(R.id.setRate).performClick();
        // Four is checked and five is not, so the stars show exactly the rate that was given.
        waitFor("four stars", () -> ((Checkable) cell.findViewById(R.id.four)).isChecked());
        assertFalse(((Checkable) cell.findViewById(R.id.five)).isChecked());
    }

    /**
     * Opens FILM's detail from the recommended list, then its comments tab, and waits until a
     * seeded comment shows.
     */
    static MainActivity openComments() {
        MainActivity a = launch();
        waitFor("the recommended list", () -> shown(a, VideoPreview.class, FILM) != null);
        shown(a, VideoPreview.class, FILM).performClick();
        waitFor("the description", () -> texts(screen(a)).contains("Тихая история о любви в маленьком городе."));
        screen(a).findViewById(R.id.tab_comments).performClick();
        waitFor("the comments", () -> shown(a, CommentView.class, "Музыка отличная.") != null);
        return a;
    }

    static void openFavourites(MainActivity a) {
        // The favourites entry exists only once the user menu has opened, hence the wait before
        // tapping it.
        a.findViewById(R.id.loginButton).performClick();
        waitFor("the user menu", () -> a.findViewById(R.id.user_favorite) != null);
        a.findViewById(R.id.user_favorite).performClick();
        waitFor("the favourites screen", () -> a.getSupportFragmentManager().findFragmentById(R.id.content) instanceof FavoritesListVideoModule);
    }

    /** Types into the comment dialog and sends it. */
    static void write(MainActivity a, String text) {
        // The comment dialog is a fragment tagged "comment" that shows up after the tap, so it is
        // waited for.
        waitFor("the comment dialog", () -> a.getSupportFragmentManager().findFragmentByTag("comment") != null);
        Dialog d = ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("comment")).getDialog();
        ((EditText) d.findViewById(R.id.edTDialog)).setText(text);
        d.findViewById(R.id.btnOk).performClick();
    }
}
