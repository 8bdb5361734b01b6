/*
 * Tests the payment paths from a movie page: the wallet balance in the menu bar, paying a tariff
 * from the wallet, a short wallet sending the user to BillingActivity, and the purchased list.
 * tariffs opens a movie page as a link would and returns the decor view of the tariff sheet, and
 * confirm then answers the yes button of the next dialog. Outcomes are checked against the test
 * Store's wallet and products.
 */
package by.soldalio.evrodor;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.onepf.oms.appstore.googleUtils.IabHelper;
import org.onepf.oms.appstore.googleUtils.IabResult;
import org.onepf.oms.appstore.googleUtils.Purchase;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.stream.Collectors;

import by.soldalio.evrodor.billing.v3.BillingActivity;
import replacement.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PurchaseTest extends AppTest {

    @Test
    public void menuBarShowsTheWalletFromTheServer() throws Exception {
        signIn("anna@mail.example", "anna123");
        MainActivity activity = launch();
        TextView rub = activity.findViewById(R.id.rubCount);
        waitFor("the balance", () -> rub.isShown() && rub.getText().length() > 0);
        assertEquals("1000\u20BD", rub.getText().toString());
    }

    @Test
    public void tooLittleInTheWalletOpensBillingWhichEndsUnpaid() throws Exception {
        signIn("igor@mail.example", "igor123");
        MainActivity activity = launch();
        View sheet = tariffs(activity, 103);
        // Only texts containing " за " are kept, which separates the three tariff lines from the
        // rest of the sheet's text.
        assertEquals(Arrays.asList("Аренда на 48 часов за 149\u20BD", "Подписка за 299\u20BD", "Покупка навсегда за 399\u20BD"),
                texts(sheet).stream().filter(t -> t.contains(" за ")).collect(Collectors.toList()));
        // This account's wallet holds 0, as the final assertion confirms, so confirming the
        // purchase leads to billing rather than a charge.
        shown(sheet, R.id.buyButton).performClick();
        confirm();
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The captured intent is built into a real BillingActivity so that its screen can be
        // driven.
        BillingActivity billing = Robolectric.buildActivity(BillingActivity.class, intent).setup().get();
        View tiers = billing.findViewById(R.id.billing_buttons_layout);
        waitFor("the tiers", () -> tiers.isShown());
        assertEquals("200 руб.", texts(tiers).get(0));
        ((ViewGroup) tiers).getChildAt(0).performClick();
        // Tapping a tier leaves the billing screen up while the store's purchase runs.
        assertTrue(tiers.isShown());
        // the store pays: it hands the billing screen's purchase-finished listener the purchase
        IabHelper.OnIabPurchaseFinishedListener store = ReflectionHelpers.getField(billing, "mOnPurchaseFinishedListener");
        // A successful store purchase is handed straight to the listener read from
        // BillingActivity's private field.
        store.onIabPurchaseFinished(new IabResult(IabHelper.BILLING_RESPONSE_RESULT_OK, "Success"),
                new Purchase("ru.evrodor.androidapp.purchase.medium", "{}", "sig", "com.google.play"));
        // The app still reports that it could not credit the payment, so the wallet stays at 0 and
        // no product is granted.
        waitFor("the refusal", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Не удалось зачислить платёж"));
        billing.findViewById(R.id.cancel_button).performClick();
        assertTrue(billing.isFinishing());
        assertEquals(0, Store.wallet("igor@mail.example"));
        assertTrue(Store.products("igor@mail.example").isEmpty());
    }

    @Test
    public void walletPaymentGrantsTheProduct() throws Exception {
        signIn("anna@mail.example", "anna123");
        MainActivity activity = launch();
        shown(tariffs(activity, 103), R.id.buyButton).performClick();
        confirm();
        // The grant is read from the Store rather than from the UI.
        waitFor("the product", () -> !Store.products("anna@mail.example").isEmpty());
        assertEquals(101, ((Number) Store.products("anna@mail.example").get(0).get("tariff__id")).intValue());
        // The wallet falls from the 1000 shown in the menu-bar test to 851, a charge of 1000 − 851
        // = 149, the price of the 48-hour rent.
        assertEquals(851, Store.wallet("anna@mail.example"));
    }

    @Test
    public void purchasesMenuListsTheUsersProducts() throws Exception {
        signIn("anna@mail.example", "anna123");
        buy(102, 103);
        MainActivity activity = launch();
        activity.findViewById(R.id.purchasesButton).performClick();
        View menu = activity.findViewById(R.id.second_menu);
        waitFor("the purchases menu", () -> shown(menu, R.id.video_purchased) != null);
        shown(menu, R.id.video_purchased).performClick();
        View content = activity.findViewById(R.id.content);
        waitFor("the purchased list", () -> texts(content).contains("Тайна маяка (2023)"));
    }

    /** Opens the movie's page as a link does and taps its buy button; returns the sheet of tariffs. */
    private static View tariffs(MainActivity activity, int clipId) {
        activity.startUrlDetailsFragment(clipId);
        View content = activity.findViewById(R.id.content);
        waitFor("the buy button", () -> shown(content, R.id.payImageView) != null);
        shown(content, R.id.payImageView).performClick();
        // The latest dialog is taken to be the tariff sheet that the buy button has just opened.
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    private static void confirm() {
        // It waits for a dialog with a visible yes button, so a sheet that is still showing is not
        // taken for the question.
        waitFor("the question", () -> ShadowDialog.getLatestDialog() != null
                && shown(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.btnYes) != null);
        shown(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.btnYes).performClick();
    }
}
