/*
 * Tests the search screen opened from the main activity's search button. A three-letter query must
 * list its matches grouped, with the films group first. A two-letter query must show no matches
 * and only the too-short hint. search fills the field and fires the keyboard's done action, the
 * path a user takes to submit a query.
 */
package by.soldalio.evrodor;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import org.junit.Test;

import java.util.Arrays;

import by.soldalio.evrodor.fragment.SearchFragment;
import by.soldalio.evrodor.view.VideoPreview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class SearchTest extends AppTest {

    @Test
    public void threeCharactersListTheMatchesByGroupAndFewerShowNothing() {
        MainActivity a = launch();
        a.findViewById(R.id.searchButton).performClick();
        waitFor("the search screen", () -> a.getSupportFragmentManager().findFragmentById(R.id.content) instanceof SearchFragment);
        // "дал" is in a film's description and a serial's name: the films group comes first.
        search(a, "дал");
        // This waits for the film's preview, the first group's match, before the list is read.
        waitFor("the matches", () -> shown(a, VideoPreview.class, "Тайна маяка (2023)") != null);
        View list = screen(a).findViewById(R.id.search_content);
        // The exact order of texts fixes both which clips match and that the film's group comes
        // before the serial's.
        assertEquals(Arrays.asList("Тайна маяка (2023)", "Детектив", "Дальние берега (2023)", "Драма"), texts(list));
        search(a, "да");
        // The shorter query must clear the earlier match, not leave it in place.
        waitFor("no matches", () -> shown(a, VideoPreview.class, "Тайна маяка (2023)") == null);
        assertTrue(screen(a).findViewById(R.id.hintTooShortSearchView).isShown());
    }

    static void search(MainActivity a, String query) {
        EditText field = (EditText) screen(a).findViewById(R.id.search_string);
        field.setText(query);
        // Submitting through IME_ACTION_DONE makes the screen's editor-action handler run the
        // query. Setting the text alone does not submit it.
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
    }
}
