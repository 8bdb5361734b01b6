/*
 * Tests the clip description screen, the SingleVideoModule in R.id.content: its text, a serial's
 * seasons and episode groups, the similar tab, and comments with their replies. open launches the
 * app and tapCell taps a preview by clip name, then tab clicks one of the module's tabs by id.
 * settle advances the main looper by two seconds after each click so that posted work runs. views
 * collects the shown views of a type, and names reads the clip or season names from their models.
 */
package by.soldalio.evrodor;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import by.soldalio.evrodor.fragment.SingleVideoModule;
import by.soldalio.evrodor.view.CommentView;
import by.soldalio.evrodor.view.SeasonView;
import by.soldalio.evrodor.view.SeriesGroupView;
import by.soldalio.evrodor.view.VideoPreview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SingleVideoTest extends AppTest {

    /**
     * Set by launch. module and preview both read the current content fragment from it.
     */
    private MainActivity mActivity;

    @Test
    public void tappingAMovieOpensItsDescription() {
        open("Весенний дождь");
        List<String> shown = texts(module().getView());
        // The description text, the genre, and the running time with country must all be shown.
        assertTrue(shown.toString(), shown.contains("Тихая история о любви в маленьком городе.") && shown.contains("Драма")
                && shown.contains("90 мин, Россия"));
    }

    @Test
    public void aSerialListsItsSeasonsAndASeasonItsEpisodesInGroups() {
        mActivity = launch();
        mActivity.findViewById(R.id.categoryButton).performClick();
        settle();
        // The category screen is settled first so the serials entry exists before it is clicked.
        mActivity.findViewById(R.id.serials_category).performClick();
        tapCell("Дальние берега");
        tab(R.id.tab_seasons);
        // Exactly two seasons, in this order.
        waitFor("the seasons", () -> names(SeasonView.class).equals(Arrays.asList("Сезон 1", "Сезон 2")));
        // Index 1 is the second season, counted in on-screen order among the shown season views.
        views(module().getView(), SeasonView.class).get(1).performClick();
        settle();
        waitFor("the season", () -> texts(module().getView()).contains("2 сезон"));
        tab(R.id.tab_seasons);
        // The season's 11 episodes are split into a group of ten and a group holding only episode
        // 11.
        waitFor("the groups", () -> texts(module().getView()).containsAll(Arrays.asList("Серии 1–10", "Серии 11–11")));
        views(module().getView(), SeriesGroupView.class).get(0).performClick();
        settle();
        waitFor("the episodes", () -> names(VideoPreview.class).containsAll(Arrays.asList("Серия 1", "Серия 2", "Серия 3")));
    }

    @Test
    public void similarTabListsRelatedMoviesSameGenreFirst() {
        open("Весенний дождь");
        tab(R.id.tab_similar);
        waitFor("the similar movies", () -> names(VideoPreview.class).size() > 3);
        // Only positions 1 to 3 are fixed. The first preview is not checked here.
        assertEquals(Arrays.asList("Город огней", "Дальние берега", "Ночной поезд"), names(VideoPreview.class).subList(1, 4));
    }

    @Test
    public void commentsTabShowsCommentsAndOpensTheirReplies() {
        open("Весенний дождь");
        tab(R.id.tab_comments);
        String comment = "Очень тёплый фильм, посмотрела с удовольствием.", reply = "Согласен, финал особенно хорош.";
        waitFor("the comments", () -> texts(module().getView()).containsAll(Arrays.asList("Музыка отличная.", comment)));
        // Replies stay hidden until their comment is opened.
        assertFalse(texts(module().getView()).contains(reply));
        for (CommentView v : views(module().getView(), CommentView.class)) {
            // Only the comment whose texts include the expected one gets its content clicked.
            if (texts(v).contains(comment)) v.findViewById(R.id.content).performClick();
        }
        settle();
        waitFor("the reply", () -> texts(module().getView()).contains(reply));
        List<String> shown = texts(module().getView());
        // The reply must appear after its comment in text order.
        assertTrue(shown.toString(), shown.indexOf(reply) > shown.indexOf(comment));
    }

    /** Launches the app and taps the recommended movie of that name. */
    private void open(String name) {
        mActivity = launch();
        tapCell(name);
    }

    /** Taps the shown cell of that name and waits for its description. */
    private void tapCell(String name) {
        // preview searches whatever fragment holds the content, so this works both before and
        // after a description screen opens.
        waitFor(name, () -> preview(name) != null);
        preview(name).performClick();
        settle();
        // A prefix match lets a title followed by more text, such as a year in parentheses, count
        // as the description of this name.
        waitFor("the description of " + name, () -> module() != null && module().getView() != null
                && texts(module().getView()).stream().anyMatch(t -> t.startsWith(name)));
    }

    private void tab(int id) {
        // The first shown view in the module with this id is clicked. If none is found, an
        // AssertionError naming the id is thrown.
        for (View v : views(module().getView(), View.class)) {
            if (v.getId() == id) {
                v.performClick();
                settle();
                return;
            }
        }
        throw new AssertionError("no tab " + id);
    }

    /** Lets the delayed work of the screen (queries, fragment animations) run. */
    private static void settle() {
        // idleFor runs every task posted to the main looper for up to two seconds ahead, including
        // delayed ones.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private SingleVideoModule module() {
        Fragment f = mActivity.getSupportFragmentManager().findFragmentById(R.id.content);
        // Returns null while another fragment holds the content, so waits can poll through a
        // screen change.
        return f instanceof SingleVideoModule ? (SingleVideoModule) f : null;
    }

    private VideoPreview preview(String name) {
        Fragment f = mActivity.getSupportFragmentManager().findFragmentById(R.id.content);
        for (VideoPreview v : views(f.getView(), VideoPreview.class)) {
            // Previews with no model yet are skipped.
            if (v.getModel() != null && name.equals(v.getModel().getClipName())) return v;
        }
        return null;
    }

    private List<String> names(Class<? extends View> type) {
        List<String> out = new ArrayList<>();
        for (View v : views(module().getView(), type)) {
            // The type argument only narrows the search. Names come from VideoPreview and
            // SeasonView models, and views of other types add nothing.
            if (v instanceof VideoPreview && ((VideoPreview) v).getModel() != null) out.add(((VideoPreview) v).getModel().getClipName());
            if (v instanceof SeasonView && ((SeasonView) v).getModel() != null) out.add(((SeasonView) v).getModel().getSeasonName());
        }
        return out;
    }

    private static <T> List<T> views(View root, Class<T> type) {
        List<T> out = new ArrayList<>();
        // isShown also checks the ancestors' visibility, so views inside a hidden subtree are
        // visited but never added.
        if (type.isInstance(root) && root.isShown()) out.add(type.cast(root));
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(views(((ViewGroup) root).getChildAt(i), type));
        }
        return out;
    }
}
