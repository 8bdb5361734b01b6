package by.soldalio.evrodor;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import by.soldalio.evrodor.fragment.DownloadedListVideoModule;
import by.soldalio.evrodor.gcm.GcmListenerService;
import by.soldalio.evrodor.gcm.RegistrationIntentService;
import by.soldalio.evrodor.view.VideoPreview;

import com.appsflyer.AppsFlyerLib;
import com.evrodor.android.tracking.async.EventRunnable;
import com.yandex.metrica.YandexMetrica;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.List;

import replacement.server.Store;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PushDeepLinkTest extends AppTest {

    @Test
    public void pushTokenIsRegisteredAndAMessageOpensItsMovie() {
        Application app = RuntimeEnvironment.getApplication();
        // EvroDorApp starts the registration while no token has been accepted
        Robolectric.buildIntentService(RegistrationIntentService.class, shadowOf(app).getNextStartedService())
                .create().handleIntent();
        // The wait needs exactly one stored token, so a second registration would keep this
        // condition false.
        waitFor("the token on the server", () -> Store.pushTokens().size() == 1);

        // The push carries clip_id 103, and the notification is looked up under that same number.
        Intent push = new Intent().putExtra("from", "sender").putExtra("clip_id", "103");
        // startCommand(0, 1) delivers the push to onStartCommand with flags 0 and start id 1.
        Robolectric.buildService(GcmListenerService.class, push).create().startCommand(0, 1);
        // A notification posted under any id other than 103 makes this null, and the next line
        // then fails.
        Notification notification = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(103);
        // The content intent is routed through DeeplinkActivity, as a tap on the notification
        // would be, and MainActivity starts on the intent it forwards.
        MainActivity activity = main(forward(shadowOf(notification.contentIntent).getSavedIntent())).get();
        waitFor("the movie", () -> texts(activity.findViewById(R.id.content)).contains("Детектив на далёком острове."));
    }

    @Test
    public void openLinksShowTheCategoryAndTheTagList() {
        // The category link with objectId 675 must open a list whose titles include the named
        // show.
        ActivityController<MainActivity> main = main(link("evrodor://open?actionType=openCategoryList&objectId=675"));
        waitFor("the shows", () -> texts(main.get().findViewById(R.id.content)).contains("Дальние берега (2023)"));

        // the tag's comedies, by genre too (the cartoon's name and description don't name it)
        main.newIntent(link("evrodor://open?actionType=openTagList&listTitle=Комедия"));
        // The tag link reaches the same activity through newIntent, not a new activity. Both
        // titles must appear, and one of them matches the tag only by genre.
        waitFor("the tag list", () -> texts(main.get().findViewById(R.id.content)).containsAll(List.of("Ночной поезд (2019)", "Весёлый ёжик (2019)")));
    }

    @Test
    public void aLinkedMovieIsNotOpenedAgainWhenTheRootRestarts() {
        MainActivity main = main(link("evrodor://open?actionType=openMovieDetail&objectId=103")).get();
        String movie = "Детектив на далёком острове.";
        waitFor("the movie", () -> texts(main.findViewById(R.id.content)).contains(movie));
        // The offline button in the no-connection popup replaces the content root with the
        // downloads list, which restarts the root.
        main.findViewById(R.id.no_connection_popup).findViewById(R.id.offline_mode_button).performClick();
        waitFor("the downloads root", () -> main.getSupportFragmentManager().findFragmentById(R.id.content) instanceof DownloadedListVideoModule);
        // The wait ends when the movie text reappears or when two seconds pass, whichever comes
        // first. The assertion below then decides the result.
        long end = System.currentTimeMillis() + 2000;
        waitFor("the link to be followed again or not", () -> texts(main.findViewById(R.id.content)).contains(movie) || System.currentTimeMillis() > end);
        // The movie must stay hidden, so the link that opened it must be used once and not
        // followed again when the root restarts.
        assertFalse(texts(main.findViewById(R.id.content)).contains(movie));
    }

    @Test
    public void openingAMovieIsTrackedAndTheSessionFlushed() {
        // No intent is given, so the app starts on its normal list.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // find returns the first VideoPreview in a depth-first walk, so the click opens whichever
        // clip is listed first.
        waitFor("the list", () -> find(main.get().findViewById(R.id.content)) != null);
        find(main.get().findViewById(R.id.content)).performClick();
        File events = EventRunnable.getEventLogFile(RuntimeEnvironment.getApplication());
        waitFor("the event file", events::exists);
        // trackEvent stores each event as "name params", so a substring match on the event name is
        // enough.
        waitFor("the AppsFlyer event", () -> AppsFlyerLib.sTrackedEvents.toString().contains("OpenClipDescriptionPage"));

        // the user comes back after the session has timed out
        events.setLastModified(System.currentTimeMillis() - 16 * 60 * 1000);
        // With the event file backdated by 16 minutes, this resume must count the session as timed
        // out. The logged events are then sent as one UserSession report and the file is deleted.
        main.pause().resume();
        waitFor("the flush", () -> !YandexMetrica.sReportedEvents.isEmpty());
        assertTrue(YandexMetrica.sReportedEvents.get(0).matches("UserSession: .*OpenClipDescriptionPage.*"));
        assertFalse(events.exists());
    }

    /**
     * Callers get the intent that MainActivity is started with, not the raw link.
     */
    private static Intent link(String uri) {
        return forward(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
    }

    /** Runs DeeplinkActivity on the intent and returns the intent it starts MainActivity with. */
    private static Intent forward(Intent intent) {
        // setup runs create, start and resume, which is where the activity is expected to read the
        // link and forward it.
        DeeplinkActivity activity = Robolectric.buildActivity(DeeplinkActivity.class, intent).setup().get();
        // isFinishing turns true once the activity calls finish. getNextStartedActivity then
        // returns the forwarded intent, or null if nothing was started.
        waitFor("the forward", activity::isFinishing);
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * The controller is returned instead of the activity so tests can send newIntent or pause and
     * resume it.
     */
    private static ActivityController<MainActivity> main(Intent intent) {
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    /**
     * Depth-first search: a VideoPreview returns itself, otherwise its children are searched in
     * order, and null means none was found. The instanceof check inside the loop condition means a
     * leaf view runs no iterations.
     */
    private static VideoPreview find(View view) {
        if (view instanceof VideoPreview) {
            return (VideoPreview) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            VideoPreview found = find(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
