/*
 * Launches the app and checks that more than three texts load under the content area and that the
 * top menu bar is shown. The window's texts are printed for inspection.
 */
package by.soldalio.evrodor;

import org.junit.Test;

import static org.junit.Assert.assertTrue;

public class StartTest extends AppTest {

    @Test
    public void launchShowsRecommendedMoviesUnderTheMenuBar() {
        MainActivity activity = launch();
        waitFor("the recommended list", () -> texts(activity.findViewById(R.id.content)).size() > 3);
        System.out.println(texts(activity.getWindow().getDecorView()));
        assertTrue(activity.findViewById(R.id.top_menu_view).isShown());
    }
}
