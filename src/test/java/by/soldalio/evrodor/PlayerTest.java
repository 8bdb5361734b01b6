/*
 * Exercises PlayerActivity end to end: each test signs in, may buy products, opens a movie through
 * play or a list cell, then waits on the activity's playback state and views. It covers pre-roll
 * ads, the age and resume dialogs, episode navigation, quality and subtitle controls, the no-ads
 * tariff and casting, with dialog answers given through clickInDialog and read through
 * dialogTexts. Saved progress is read back from the test Store, so those checks depend on the
 * player reporting it on pause and on stop.
 */
package by.soldalio.evrodor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import by.soldalio.evrodor.billing.v3.BillingActivity;
import by.soldalio.evrodor.view.VideoPreview;
import replacement.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PlayerTest extends AppTest {

    @Test
    public void freeMoviePlaysSkippableAdThenMovieAndSavesProgress() throws Exception {
        signIn("anna@mail.example", "anna123");
        MainActivity main = launch();
        waitFor("the recommended list", () -> texts(main.findViewById(R.id.content)).contains("Весенний дождь (2021)"));
        View cell = findText(main.findViewById(R.id.content), "Весенний дождь (2021)");
        // Climbing the parents of the title's TextView reaches the VideoPreview cell that owns the
        // play button.
        while (!(cell instanceof VideoPreview)) {
            cell = (View) cell.getParent();
        }
        cell.findViewById(R.id.playImageView).performClick();
        PlayerActivity player = openPlayer(main);

        View overlay = player.findViewById(R.id.ad_control_layout_overlay);
        View skip = player.findViewById(R.id.ad_control_skip_ad_button);
        // Two pre-rolls run back to back; each counts down from 5 s, reads 2 s after 3 s of clock,
        // and shows its skip button after 3 more.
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

        // 30 s of playback followed by pause should store 30 as the progress for clip 101.
        idleFor(30);
        player.findViewById(R.id.ctrls_pause_button).performClick();
        waitFor("progress saved on pause", () -> Store.progress("anna@mail.example", 101) == 30);
        player.findViewById(R.id.ctrls_play_button).performClick();
        // 20 more seconds after resuming bring the stored progress to 30 + 20 = 50 once stop
        // reports it.
        idleFor(20);
        player.stop();
        waitFor("progress saved on stop", () -> Store.progress("anna@mail.example", 101) == 50);
        // stop also finishes the activity, not only the playback.
        assertTrue(player.isFinishing());
    }

    @Test
    public void ageLimitedMovieAsksTheAgeAndClosesOnNoOrPlaysOnYes() throws Exception {
        signIn("anna@mail.example", "anna123");
        buy(101, 104);
        MainActivity main = launch();
        PlayerActivity player = play(main, 104);
        waitFor("the age question", () -> dialogTexts().contains("Фильм предназначен для зрителей старше 18 лет. Вам уже исполнилось 18?"));
        clickInDialog("Нет");
        assertTrue(player.isFinishing());

        // A second play asks again, so a "Нет" answer is not remembered.
        PlayerActivity again = play(main, 104);
        waitFor("the age question again", () -> dialogTexts().contains("Фильм предназначен для зрителей старше 18 лет. Вам уже исполнилось 18?"));
        clickInDialog("Да");
        waitFor("the movie", again::isPlaying);
    }

    @Test
    public void ageLimitedMovieIsDeniedToAYoungerUser() throws Exception {
        signIn("anna@mail.example", "anna123");
        buy(101, 104);
        // Changing the birth date on the server before launch makes the player refuse the
        // age-limited movie outright instead of asking.
        EvroDorApp.getNetworkManager().getApi().updateUser("Анна", "2012-05-01", "", "female", 1, 0).execute();
        PlayerActivity player = play(launch(), 104);
        waitFor("the denial", () -> dialogTexts().contains("Фильм доступен только зрителям старше 18 лет"));
        // After 5 s of clock, neither playback nor the loading bar may have started behind the
        // refusal.
        idleFor(5);
        assertFalse(player.isPlaying() || player.findViewById(R.id.progress_bar).isShown());
        clickInDialog("OK");
        assertTrue(player.isFinishing());
    }

    @Test
    public void movieWithSavedProgressAsksToResumeThere() throws Exception {
        signIn("anna@mail.example", "anna123");
        buy(2, 0);
        // 754 s of saved progress is 12 × 60 + 34, so it shows as 00:12:34 in the question and in
        // the time view.
        EvroDorApp.getNetworkManager().getApi().postUserProgress(105L, 754, "single", null).execute();
        PlayerActivity player = play(launch(), 105);
        waitFor("the resume question", () -> dialogTexts().contains("Продолжить просмотр с 00:12:34?"));
        clickInDialog("Да");
        waitFor("the movie at 12:34", () -> player.isPlaying()
                && ((TextView) player.findViewById(R.id.current_time_text_view)).getText().toString().equals("00:12:34"));
    }

    @Test
    public void serialReopensAtTheSavedEpisodeAndPosition() throws Exception {
        signIn("anna@mail.example", "anna123");
        buy(2, 0);
        MainActivity main = launch();
        PlayerActivity player = play(main, 200);
        // the first episode is free: its pre-rolls run out as the clock moves on
        waitFor("episode 1", () -> {
            idleFor(5);
            return player.isPlaying();
        });
        // Moving on to episode 2 is what the later episode question is expected to remember.
        player.findViewById(R.id.ctrls_next_button).performClick();
        waitFor("episode 2", () -> player.isPlaying() && texts(player.findViewById(R.id.control_layout)).contains("1 сезон, 2 серия"));
        idleFor(30);
        player.stop();
        // The progress for serial 200 is stored as 30, the position inside episode 2, not a total
        // across episodes.
        waitFor("progress saved on stop", () -> Store.progress("anna@mail.example", 200) == 30);

        PlayerActivity again = play(main, 200);
        // On reopening, the episode question comes first, then the position question for that
        // episode.
        waitFor("the episode question", () -> dialogTexts().contains("Продолжить с 2 серии 1 сезона?"));
        clickInDialog("Да");
        waitFor("the resume question", () -> dialogTexts().contains("Продолжить просмотр с 00:00:30?"));
        clickInDialog("Да");
        waitFor("episode 2 at 0:30", () -> again.isPlaying() && texts(again.findViewById(R.id.control_layout)).contains("1 сезон, 2 серия")
                && ((TextView) again.findViewById(R.id.current_time_text_view)).getText().toString().equals("00:00:30"));
    }

    @Test
    public void paidMovieWithoutTheProductShowsTheErrorInsteadOfPlaying() throws Exception {
        signIn("igor@mail.example", "igor123");
        // This account has bought nothing in this test, so paid clip 103 must not play.
        PlayerActivity player = play(launch(), 103);
        waitFor("the error", () -> player.findViewById(R.id.error_text_view).isShown());
        assertEquals("Нет соединения с сервером", ((TextView) player.findViewById(R.id.error_text_view)).getText().toString());
        assertFalse(player.isPlaying());
    }

    @Test
    public void qualityPickerListsTheVariantsAndSwitchesTrackAndSubtitlesToggle() throws Exception {
        signIn("anna@mail.example", "anna123");
        buy(2, 0);
        PlayerActivity player = play(launch(), 105);
        waitFor("the movie", player::isPlaying);
        player.findViewById(R.id.ctrls_quality_button).performClick();
        // The picker lists its title, then Авто, then the stream's two variants.
        assertEquals(Arrays.asList("Качество", "Авто", "360p", "720p (HD)"), dialogTexts());
        clickInDialog("720p (HD)");
        assertEquals("720p (HD)", ((TextView) player.findViewById(R.id.ctrls_quality_button)).getText().toString());
        player.findViewById(R.id.ctrls_quality_button).performClick();
        // Reopening the picker marks the chosen variant with ic_check as its left compound
        // drawable.
        TextView chosen = findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "720p (HD)");
        assertEquals(R.drawable.ic_check, shadowOf(chosen.getCompoundDrawables()[0]).getCreatedFromResId());

        // The subtitles button toggles the subtitle view between VISIBLE and GONE.
        player.findViewById(R.id.ctrls_subs_button).performClick();
        assertTrue(player.findViewById(R.id.subs_text_view).getVisibility() == View.VISIBLE);
        player.findViewById(R.id.ctrls_subs_button).performClick();
        assertTrue(player.findViewById(R.id.subs_text_view).getVisibility() == View.GONE);
    }

    @Test
    public void nextAndPreviousEpisodeOfASerial() throws Exception {
        signIn("anna@mail.example", "anna123");
        buy(2, 0);
        // Clip 212 opens at season 1, episode 2, so both next and previous have an episode to go
        // to.
        PlayerActivity player = play(launch(), 212);
        waitFor("episode 2", player::isPlaying);
        assertTrue(texts(player.findViewById(R.id.control_layout)).containsAll(Arrays.asList("Дальние берега", "1 сезон, 2 серия")));
        player.findViewById(R.id.ctrls_next_button).performClick();
        waitFor("episode 3", () -> player.isPlaying() && texts(player.findViewById(R.id.control_layout)).contains("1 сезон, 3 серия"));
        player.findViewById(R.id.ctrls_prev_button).performClick();
        waitFor("episode 2 again", () -> player.isPlaying() && texts(player.findViewById(R.id.control_layout)).contains("1 сезон, 2 серия"));
    }

    @Test
    public void disableAdsOffersTheNoAdsTariffAndUnpaidKeepsTheAds() throws Exception {
        signIn("igor@mail.example", "igor123");
        PlayerActivity player = play(launch(), 101);
        View disableAds = player.findViewById(R.id.ad_control_disable_ads_button);
        waitFor("the pre-roll", disableAds::isShown);
        // The disable-ads button on the ad overlay opens the tariff sheet.
        disableAds.performClick();
        waitFor("the tariffs", () -> dialogTexts().contains("Без рекламы за 99₽"));
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((View) findText(sheet.getWindow().getDecorView(), "Без рекламы за 99₽").getParent()).performClick();
        // Tapping the 99₽ row from this account's empty wallet leads to the top-up question.
        waitFor("the top-up question", () -> dialogTexts().contains("Недостаточно средств. Пополнить баланс?"));
        clickInDialog("Да");
        // Agreeing opens BillingActivity for a result; answering with RESULT_CANCELED leaves
        // nothing bought.
        Intent billing = shadowOf(player).getNextStartedActivityForResult().intent;
        assertEquals(BillingActivity.class.getName(), billing.getComponent().getClassName());
        shadowOf(player).receiveResult(billing, Activity.RESULT_CANCELED, null);
        // Dismissing the sheet returns to the ad, which keeps playing because nothing was paid.
        sheet.dismiss();
        waitFor("the ad again", () -> disableAds.isShown() && player.isAdPlaying());
        assertTrue(Store.products("igor@mail.example").isEmpty());
    }

    @Test
    public void castingSendsTheMovieToTheTvAndItsStatusDrivesTheControls() throws Exception {
        signIn("anna@mail.example", "anna123");
        buy(2, 0);
        PlayerActivity player = play(launch(), 105);
        waitFor("the movie", player::isPlaying);
        View cast = player.findViewById(R.id.ctrls_cast_button);
        // The cast button becomes visible only once a TV is available.
        waitFor("the TV", () -> cast.getVisibility() == View.VISIBLE);
        cast.performClick();
        assertEquals(Arrays.asList("Где смотреть", "Living room TV"), dialogTexts());
        clickInDialog("Living room TV");
        // The seek bar stays off from the choice until the TV's first status allows seeking.
        waitFor("the TV playing", () -> player.findViewById(R.id.time_seek_bar).isEnabled()
                && player.findViewById(R.id.ctrls_pause_button).getVisibility() == View.VISIBLE);
        // While casting, the player tells which TV the movie is playing on.
        assertTrue(texts(player.getWindow().getDecorView()).contains("Смотрите на Living room TV"));
        // Pause is sent to the TV; the controls switch to play only when its status reports a
        // pause, and local playback stays off.
        player.findViewById(R.id.ctrls_pause_button).performClick();
        waitFor("the TV paused", () -> player.findViewById(R.id.ctrls_play_button).getVisibility() == View.VISIBLE);
        assertFalse(player.isPlaying());
    }
}
