/*
 * Covers a cold start with the server down after a download finished: the no-connection popup
 * offers offline mode, which lists the downloaded movie and plays its local file. Restarting the
 * server then brings up the ok-connection popup, whose button returns the content to the online
 * root list. startDownload, complete, manager and cell come from DownloadTest.
 */
package by.soldalio.evrodor;

import android.view.View;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import replacement.server.Server;

import static by.soldalio.evrodor.DownloadTest.cell;
import static by.soldalio.evrodor.DownloadTest.complete;
import static by.soldalio.evrodor.DownloadTest.manager;
import static by.soldalio.evrodor.DownloadTest.startDownload;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OfflineModeTest extends AppTest {

    @Test
    public void startWithTheServerDownOffersTheDownloadsAndTheServerBackBringsTheOnlineRoot() throws Exception {
        MainActivity first = startDownload();
        complete(shadowOf(shadowOf(manager()).getRequest(EvroDorApp.getDownloadManager().getMovie(103L).getDownloadId())));
        waitFor("the completed popup", () -> first.findViewById(R.id.video_downloaded_popup).isShown());
        // The first activity is stopped so that only the relaunched one is in the foreground when
        // the server goes down.
        InstrumentationRegistry.getInstrumentation().callActivityOnStop(first);
        Server.stop();

        // Re-running onCreate simulates the app starting while the server is unreachable.
        RuntimeEnvironment.getApplication().onCreate();
        MainActivity activity = launch();
        View noConnection = activity.findViewById(R.id.no_connection_popup);
        waitFor("the no-connection popup", noConnection::isShown);
        noConnection.findViewById(R.id.offline_mode_button).performClick();
        View content = activity.findViewById(R.id.content);
        waitFor("the play button", () -> cell(content, "Тайна маяка (2023)") != null
                && shown(cell(content, "Тайна маяка (2023)"), R.id.playImageView) != null);
        cell(content, "Тайна маяка (2023)").findViewById(R.id.playImageView).performClick();
        assertTrue(new File(openPlayer(activity).getIntent().getStringExtra("LOCAL_URI")).exists());

        // No relaunch follows: the running activity must notice by itself that the server is back.
        Server.start();
        View okConnection = activity.findViewById(R.id.ok_connection_popup);
        waitFor("the ok-connection popup", () -> okConnection.isShown() && texts(okConnection).contains("Соединение восстановлено"));
        okConnection.findViewById(R.id.offline_mode_button).performClick();
        waitFor("the online root", () -> texts(content).toString().contains("Весенний дождь"));
    }
}
