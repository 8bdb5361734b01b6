package by.soldalio.evrodor;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;

import by.soldalio.evrodor.view.VideoPreview;
import replacement.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class PlayerTest extends AppTest {

    @Test
    public void freeMoviePlaysSkippableAdThenMovieAndSavesProgress() throws Exception {
        signIn("anna@mail.example", "anna123");
        MainActivity main = launch();
        waitFor("the recommended list", () -> texts(main.findViewById(R.id.content)).contains("Весенний дождь (2021)"));
        View cell = findText(main.findViewById(R.id.content), "Весенний дождь (2021)");
        while (!(cell instanceof VideoPreview)) {
            cell = (View) cell.getParent();
        }
        cell.findViewById(R.id.playImageView).performClick();
        PlayerActivity player = openPlayer(main);

        View overlay = player.findViewById(R.id.ad_control_layout_overlay);
        View skip = player.findViewById(R.id.ad_control_skip_ad_button);
        for (int ad = 1; ad <= 2; ad++) {
            waitFor("pre-roll ad " + ad, () -> texts(overlay).contains("Пропустить через 5 с"));
            idleFor(3);
            waitFor("the countdown", () -> texts(overlay).contains("Пропустить через 2 с"));
            idleFor(3);
            waitFor("the skip button", skip::isShown);
            skip.performClick();
        }
        waitFor("the movie", player::isPlaying);
        assertEquals("Весенний дождь", ((TextView) player.findViewById(R.id.header_text)).getText().toString());

        idleFor(30);
        player.findViewById(R.id.ctrls_pause_button).performClick();
        waitFor("progress saved on pause", () -> Store.progress("anna@mail.example", 101) == 30);
        player.findViewById(R.id.ctrls_play_button).performClick();
        idleFor(20);
        player.stop();
        waitFor("progress saved on stop", () -> Store.progress("anna@mail.example", 101) == 50);
        assertTrue(player.isFinishing());
    }
}
