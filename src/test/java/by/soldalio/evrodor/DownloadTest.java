/*
 * End-to-end Robolectric tests of movie downloads. startDownload signs in, buys, opens the movie
 * page and taps its download button until the shadow DownloadManager holds one request, and the
 * tests then move that request's shadow by hand and watch the UI react. complete finishes a
 * download by creating the target file, marking the request successful and broadcasting
 * ACTION_DOWNLOAD_COMPLETE, so it must run after startDownload has registered clip 103. cell and
 * manager are shared with the expiry and offline test classes through static imports.
 */
package by.soldalio.evrodor;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.github.rahatarmanahmed.cpv.CircularProgressView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;

import by.soldalio.evrodor.download.MovieDownloadManager;
import by.soldalio.evrodor.service.PayService;
import by.soldalio.evrodor.view.VideoPreview;
import replacement.server.Server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DownloadTest extends AppTest {

    @Test
    public void downloadShowsProgressCompletesSurvivesARestartAndIsDeleted() throws Exception {
        MainActivity activity = startDownload();
        // The request is looked up by the download id that the app's MovieDownloadManager stored
        // for clip 103, so the queued request and the saved movie must agree.
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(manager()).getRequest(EvroDorApp.getDownloadManager().getMovie(103L).getDownloadId()));
        assertEquals("http://cdn.streaming.example/stream/evrodor/kc7229/clip-103/v.ec4", request.getUri().toString());
        // Reporting 250 of 1000 bytes while running should make the progress ring read 250 / 1000
        // × 100 = 25.
        request.setTotalSize(1000);
        request.setBytesSoFar(250);
        request.setStatus(DownloadManager.STATUS_RUNNING);
        // The progress poll is posted once the download thread has queued the request.
        waitFor("25 % progress", () -> {
            // Advancing the clock on each check gives the posted progress poll a chance to run and
            // read the new byte counts.
            idleFor(1);
            View progress = shown(activity.findViewById(R.id.content), R.id.download_buy_progress);
            return progress != null && ((CircularProgressView) progress).getProgress() == 25f;
        });

        // complete resolves the file through getMovie(103L), so the movie record must still exist
        // at this point.
        complete(request);
        View popup = activity.findViewById(R.id.video_downloaded_popup);
        waitFor("the completed popup", () -> popup.isShown());
        assertEquals("\"Тайна маяка (2023)\" загружен", texts(popup).get(0));
        View list = downloads(activity);
        waitFor("the downloads list", () -> texts(list).contains("Загружено"));

        // Re-running the application's onCreate and launching a fresh MainActivity simulates a
        // restart, so the download must come back from whatever the app persisted.
        RuntimeEnvironment.getApplication().onCreate();
        MainActivity again = launch();
        View kept = downloads(again);
        waitFor("the kept download", () -> texts(kept).contains("Тайна маяка (2023)"));
        // The local path is read before deletion because getMovie(103L) returns null afterwards.
        String file = EvroDorApp.getDownloadManager().getLocalUri(EvroDorApp.getDownloadManager().getMovie(103L));
        // Tapping the info panel reveals the cell's delete button, which shown finds only once it
        // is visible.
        cell(kept, "Тайна маяка (2023)").findViewById(R.id.infoPanelLayout).performClick();
        waitFor("the delete button", () -> shown(kept, R.id.download_delete_button) != null);
        shown(kept, R.id.download_delete_button).performClick();
        // Deleting must both drop the movie record and remove the file at the path read earlier.
        assertNull(EvroDorApp.getDownloadManager().getMovie(103L));
        assertFalse(new File(file).exists());
    }

    @Test
    public void downloadedMoviePlaysOfflineWithItsFileAndKey() throws Exception {
        MainActivity activity = startDownload();
        // The server is stopped before the download completes, so the app offers offline mode
        // instead of loading the online list.
        Server.stop();
        complete(shadowOf(shadowOf(manager()).getRequest(EvroDorApp.getDownloadManager().getMovie(103L).getDownloadId())));
        View offer = activity.findViewById(R.id.no_connection_popup);
        waitFor("the offline offer", () -> offer.isShown());
        offer.findViewById(R.id.offline_mode_button).performClick();
        View list = activity.findViewById(R.id.content);
        waitFor("the downloaded movie", () -> cell(list, "Тайна маяка (2023)") != null);
        cell(list, "Тайна маяка (2023)").findViewById(R.id.playImageView).performClick();
        PlayerActivity player = openPlayer(activity);
        // "clip-103" matches the path segment of the download URL checked in the other test.
        assertEquals("clip-103", player.getIntent().getStringExtra("LOCAL_KEY"));
        assertTrue(new File(player.getIntent().getStringExtra("LOCAL_URI")).exists());
        SeekBar time = player.findViewById(R.id.time_seek_bar);
        // Playback counts as started once the seek bar moves off zero as the clock advances.
        waitFor("playback", () -> {
            idleFor(1);
            return time.getProgress() > 0;
        });
        assertTrue(player.findViewById(R.id.ctrls_pause_button).isShown());
    }

    /**
     * Shared by the download, expiry and offline tests; it returns once exactly one request is
     * queued, with the activity still on the movie page.
     */
    static MainActivity startDownload() throws Exception {
        signIn("anna@mail.example", "anna123");
        buy(102, 103);
        MainActivity activity = launch();
        activity.startUrlDetailsFragment(103);
        View content = activity.findViewById(R.id.content);
        waitFor("the download button", () -> cell(content, "Тайна маяка (2023)") != null
                && shown(cell(content, "Тайна маяка (2023)"), R.id.download_buy_info) != null);
        // The tap also waits for PayService to hold the user's products, not just for the button,
        // so the download starts for a movie already known to be bought.
        waitFor("the user's products", () -> !PayService.getInstance().isEmpty());
        shown(cell(content, "Тайна маяка (2023)"), R.id.download_buy_info).performClick();
        // A count of exactly 1 also shows that one tap queued one download, not several.
        waitFor("the queued download", () -> shadowOf(manager()).getRequestCount() == 1);
        return activity;
    }

    /** Finishes the download as the system would: the file in place, the row successful, the broadcast sent. */
    static void complete(ShadowDownloadManager.ShadowRequest request) throws Exception {
        MovieDownloadManager downloads = EvroDorApp.getDownloadManager();
        // The file is created at the path the app itself reports, so later existence checks and
        // deletion see it; createNewFile leaves an existing file alone.
        new File(downloads.getLocalUri(downloads.getMovie(103L))).createNewFile();
        // The status is set to successful before the broadcast, so a receiver reading the row on
        // the broadcast finds it finished.
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, request.getId()));
    }

    /** Opens the downloads list through the purchases menu; returns the content view. */
    private static View downloads(MainActivity activity) {
        activity.findViewById(R.id.purchasesButton).performClick();
        View menu = activity.findViewById(R.id.second_menu);
        waitFor("the purchases menu", () -> shown(menu, R.id.video_downloaded) != null);
        shown(menu, R.id.video_downloaded).performClick();
        return activity.findViewById(R.id.content);
    }

    /** The shown movie cell with this title. */
    static VideoPreview cell(View root, String title) {
        // Depth-first search: a VideoPreview whose texts contain the title is returned before its
        // children are searched.
        if (root instanceof VideoPreview && texts(root).contains(title)) {
            return (VideoPreview) root;
        }
        // The loop condition doubles as the ViewGroup check, so leaves end the recursion; the
        // first match in child order wins, and null means no cell holds the title.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            VideoPreview found = cell(((ViewGroup) root).getChildAt(i), title);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Robolectric backs this system service with ShadowDownloadManager, which is how the tests
     * count and inspect requests.
     */
    static DownloadManager manager() {
        return (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
    }
}
