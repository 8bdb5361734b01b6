/*
 * Robolectric tests of the ad campaign flow against the replacement server. A launched
 * MainActivity starts AdCampaignActivity by itself, and tapping the banner finishes it and acts in
 * MainActivity on what the store's campaign names. tapCampaign drives that shared path, so a test
 * that changes the campaign action calls Store.campaignAction before it, since tapCampaign is what
 * starts the app. With the reset store's default action, the first test sees a cartoon category
 * open.
 */
package by.soldalio.evrodor;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import by.soldalio.evrodor.fragment.CategoryListVideoModule;
import by.soldalio.evrodor.fragment.SingleVideoModule;
import replacement.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AdCampaignTest extends AppTest {

    /** Starts the app, opens the campaign it is sent to, taps the banner and returns to the app. */
    static MainActivity tapCampaign() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity a = main.get();
        Intent[] ad = new Intent[1];
        // The intent is kept in a one-slot array so the lambda can store it; the wait ends on the
        // first started activity it sees.
        waitFor("the campaign", () -> (ad[0] = shadowOf(a).getNextStartedActivity()) != null);
        assertEquals(AdCampaignActivity.class.getName(), ad[0].getComponent().getClassName());
        // Pausing MainActivity while the banner is in front and resuming it after mimics the
        // lifecycle the system gives an activity covered by another.
        main.pause();
        AdCampaignActivity banner = Robolectric.buildActivity(AdCampaignActivity.class, ad[0]).setup().get();
        banner.findViewById(R.id.adCampaignBannerView).performClick();
        // Tapping the banner must close the campaign screen itself.
        assertTrue(banner.isFinishing());
        main.resume();
        return a;
    }

    /**
     * The fragment in the content frame, whose type tells which screen the campaign opened.
     */
    static Fragment content(MainActivity a) {
        return a.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    @Test
    public void campaignOpensTheCategoryItNames() {
        MainActivity a = tapCampaign();
        waitFor("the category", () -> content(a) instanceof CategoryListVideoModule);
        waitFor("the cartoons", () -> texts(content(a).getView()).toString().contains("Весёлый ёжик"));
        // The category's name must also show in the second menu.
        assertTrue(texts(a.findViewById(R.id.second_menu)).contains("Мультфильмы"));
    }

    @Test
    public void campaignOpensTheMovieItNames() {
        // Movie 103 must be named before tapCampaign launches the app.
        Store.campaignAction("openMovieDetail", 103);
        MainActivity a = tapCampaign();
        waitFor("the movie", () -> content(a) instanceof SingleVideoModule);
        waitFor("its description", () -> texts(content(a).getView()).contains("Тайна маяка (2023)"));
    }

    @Test
    public void bannerWithAThirdPartyReferenceCallsItOnceShown() throws Exception {
        // A loopback server on a free port (0) counts the banner's reference calls; the list is
        // copy-on-write because the server's thread adds to it while the test thread reads it.
        HttpServer counter = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        List<String> hits = new CopyOnWriteArrayList<>();
        counter.createContext("/", e -> {
            hits.add(e.getRequestURI().toString());
            // Length -1 sends the headers with no body, and close ends the exchange so the app's
            // request completes.
            e.sendResponseHeaders(200, -1);
            e.close();
        });
        counter.start();
        try {
            MainActivity a = launch();
            Intent[] ad = new Intent[1];
            waitFor("the campaign", () -> (ad[0] = shadowOf(a).getNextStartedActivity()) != null);
            // The reference URL is put on the intent before the banner activity is built, pointing
            // it at the counter's port.
            ad[0].putExtra(AdCampaignActivity.EXTRA_CAMPAIGN_BANNER_REF_URL, "http://127.0.0.1:" + counter.getAddress().getPort() + "/hit?c=7");
            Robolectric.buildActivity(AdCampaignActivity.class, ad[0]).setup();
            // The banner is only set up, never tapped, so the hit shows that the reference is
            // called once the banner is shown.
            waitFor("the hit", () -> hits.contains("/hit?c=7"));
        } finally {
            // stop(0) shuts the counter at once, whether the wait passed or failed.
            counter.stop(0);
        }
    }

    @Test
    public void campaignOffersTheTariffItNamesAndTheWalletPaysForIt() throws Exception {
        // The wallet purchase needs a signed-in user whose store record holds the wallet.
        signIn("anna@mail.example", "anna123");
        Store.campaignAction("openTariff", 78);
        tapCampaign();
        // The tariff dialog writes the price with the rouble sign, while the purchase question
        // asks in "руб".
        waitFor("the tariff", () -> dialogTexts().contains("Детская подписка за 149\u20BD"));
        shown(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.buyButton).performClick();
        waitFor("the question", () -> dialogTexts().contains("Купить за 149 руб?"));
        clickInDialog("Да");
        waitFor("the product", () -> !Store.products("anna@mail.example").isEmpty());
        // The number is read through Number because the store's map holds untyped values.
        assertEquals(78, ((Number) Store.products("anna@mail.example").get(0).get("tariff__id")).intValue());
        // 851 + 149 = 1000, so the price was taken from the wallet exactly once.
        assertEquals(851, Store.wallet("anna@mail.example"));
    }
}
