/*
 * Checks that a finished download whose product has expired on the server is removed at the next
 * start. It reuses startDownload and complete from DownloadTest, expires the user's products in
 * the test Store, simulates a restart and waits for the expired popup. Both the movie record and
 * its file must be gone afterwards.
 */
package by.soldalio.evrodor;

import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import replacement.server.Store;

import static by.soldalio.evrodor.DownloadTest.complete;
import static by.soldalio.evrodor.DownloadTest.manager;
import static by.soldalio.evrodor.DownloadTest.startDownload;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** In a class of its own: the download popups are singletons that outlive a test. */
public class ExpiredDownloadTest extends AppTest {

    @Test
    public void expiredDownloadIsRemovedWithTheExpiredPopupAtTheNextStart() throws Exception {
        MainActivity activity = startDownload();
        complete(shadowOf(shadowOf(manager()).getRequest(EvroDorApp.getDownloadManager().getMovie(103L).getDownloadId())));
        waitFor("the completed popup", () -> activity.findViewById(R.id.video_downloaded_popup).isShown());
        // The path is read while the movie record still exists, because the later assertion needs
        // it after removal.
        String file = EvroDorApp.getDownloadManager().getLocalUri(EvroDorApp.getDownloadManager().getMovie(103L));
        Store.expireProducts("anna@mail.example");

        // The restart is what makes the app compare its kept download with the now-expired
        // products.
        RuntimeEnvironment.getApplication().onCreate();
        MainActivity again = launch();
        // show() writes the popup's message, then hides it itself after 5 s, which one idle may already pass
        TextView message = again.findViewById(R.id.video_expired_popup).findViewById(R.id.no_connection_text);
        // Only the part after the closing quote of the title is matched, since the message starts
        // with the movie's name.
        String expired = "\" " + again.getString(R.string.download_notification_expired);
        waitFor("the expired popup", () -> message.getText().toString().endsWith(expired));
        assertNull(EvroDorApp.getDownloadManager().getMovie(103L));
        assertFalse(new File(file).exists());
    }
}
