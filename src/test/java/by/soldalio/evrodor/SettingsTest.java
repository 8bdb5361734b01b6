/*
 * Tests the signed-in avatar menu end to end against the server's Store: saving the profile and
 * reloading it, an unchanged save, a date picker that survives recreation, a password change, an
 * avatar upload, a refused promo code, logout and support. signIn returns the app's session id,
 * menu opens an item through the avatar button, openSettings waits until the profile has filled
 * in, and message waits for the latest dialog to show a text. api calls the server directly with a
 * cookie, so the logout test can check the server's view of the old session.
 */
package by.soldalio.evrodor;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.CompoundButton;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

import by.soldalio.evrodor.util.ParamSetting;
import replacement.server.Store;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The signed-in user's avatar menu: settings, promo code, support and logout. */
public class SettingsTest extends AppTest {

    /**
     * The account every test signs in as. Store.user(ANNA) reads its record on the server.
     */
    static final String ANNA = "anna@mail.example";

    /**
     * Builds a connection to the 3.0 API path with the given cookie. Nothing is sent until the
     * caller reads the response.
     */
    static HttpURLConnection api(String call, String cookie) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("https://api.evrodor.ru/api/3.0/" + call).openConnection();
        c.setRequestProperty("Cookie", cookie);
        return c;
    }

    /** Signs Anna in as AppTest does; returns the session id the app keeps. */
    static String signIn() throws Exception {
        // anna123 is the password the password test expects before it changes it.
        signIn(ANNA, "anna123");
        // The session id is returned so tests can compare it with the server's state and the
        // support mail body.
        return ParamSetting.getInstance(RuntimeEnvironment.getApplication()).getVLogSsId();
    }

    /** Opens the avatar menu's item and waits for the screen it leads to. */
    static void menu(MainActivity a, int item, int shown) {
        // The avatar button opens the menu. A wrong item and screen pair makes one of the waits
        // below watch for a view that never appears.
        a.findViewById(R.id.loginButton).performClick();
        waitFor("the menu", () -> a.findViewById(item) != null);
        a.findViewById(item).performClick();
        waitFor("the screen", () -> a.findViewById(shown) != null);
    }

    static MainActivity openSettings(MainActivity a) {
        menu(a, R.id.user_settings, R.id.edtLogin);
        // The login field exists before the profile loads, so the wait is for non-empty text, not
        // just for the view.
        waitFor("the profile", () -> text(a, R.id.edtLogin).length() > 0);
        return a;
    }

    static String text(Activity a, int id) {
        // The id must name a TextView on the activity, otherwise the cast or the call throws.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * The text is set directly, with no key events, so only listeners on text changes see it.
     */
    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** Waits for a message dialog with this text. */
    static void message(String text) {
        // Only the latest dialog is checked, and any text in its window counts. An earlier dialog
        // carrying the text does not match.
        waitFor(text, () -> ShadowDialog.getLatestDialog() != null
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(text));
    }

    @Test
    public void profileSavesToServerAndShowsOnReopening() throws Exception {
        signIn();
        MainActivity a = openSettings(launch());
        type(a, R.id.edtLogin, "Анна К.");
        type(a, R.id.edtCity, "Минск");
        a.findViewById(R.id.radio_male).performClick();
        a.findViewById(R.id.checkboxSpam).performClick();
        a.findViewById(R.id.txtDay).performClick();
        waitFor("the date picker", () -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so 4 is May, which the server stores as 1990-05-15
        // below.
        d.updateDate(1990, 4, 15);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the date", () -> text(a, R.id.txtYear).equals("1990"));
        a.findViewById(R.id.btnSave).performClick();
        message("Изменения сохранены");
        Map<String, Object> u = Store.user(ANNA);
        // All five server fields are joined with spaces so that one comparison checks them all.
        assertEquals("Анна К. Минск male 1990-05-15 true", u.get("customer__name") + " " + u.get("customer__city") + " "
                + u.get("customer__gender") + " " + u.get("customer__birthday") + " " + u.get("subscribe"));

        // reopened with the local copy cleared, the screen shows what the server holds
        ParamSetting.getInstance(a).saveParamSetting(null, null, null, false, 0, null);
        // Leaving the settings screen makes the next openSettings build it again, this time from
        // the server's data.
        a.onBackPressed();
        openSettings(a);
        // The city fills in after the server replies, so the test waits for it before reading the
        // rest.
        waitFor("the city", () -> text(a, R.id.edtCity).equals("Минск"));
        // Day and month must show zero-padded, as "15" and "05".
        assertTrue(texts(a.findViewById(R.id.content)).containsAll(List.of("Анна К.", "15", "05", "1990")));
        assertTrue(((CompoundButton) a.findViewById(R.id.radio_male)).isChecked());
        assertTrue(((CompoundButton) a.findViewById(R.id.checkboxSpam)).isChecked());
    }

    @Test
    public void savingTheProfileUnchangedSaysThereIsNothingToSave() throws Exception {
        signIn();
        MainActivity a = openSettings(launch());
        a.findViewById(R.id.btnSave).performClick();
        // A save with no edits must not write anything and must show the no-changes message.
        message("Нет изменений");
    }

    @Test
    public void aDatePickerRestoredWithTheScreenStillSetsTheBirthday() throws Exception {
        signIn();
        // The controller is kept because recreate is needed later in the test.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        openSettings(main.get()).findViewById(R.id.txtDay).performClick();
        waitFor("the date picker", () -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
        // The first dialog is remembered so the wait below accepts only the picker that the
        // recreated activity restores.
        Dialog before = ShadowDialog.getLatestDialog();
        // recreate destroys and rebuilds the activity. The restored picker must still write into
        // the new activity's fields.
        MainActivity a = main.recreate().get();
        waitFor("the profile", () -> text(a, R.id.edtLogin).length() > 0);
        waitFor("the restored date picker", () -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        d.updateDate(1990, 4, 15);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the date", () -> text(a, R.id.txtYear).equals("1990"));
    }

    @Test
    public void passwordChangesWithTheOldPasswordOnly() throws Exception {
        signIn();
        MainActivity a = openSettings(launch());
        // Tapping the password row shows the old, new and repeat fields.
        a.findViewById(R.id.txtPassword).performClick();
        type(a, R.id.edtPasswordOld, "wrong1");
        type(a, R.id.edtPasswordNew, "anna456");
        type(a, R.id.edtPasswordRepeat, "anna456");
        a.findViewById(R.id.btnSave).performClick();
        message("Неверный текущий пароль");
        // A wrong current password must leave the server's password unchanged.
        assertEquals("anna123", Store.user(ANNA).get("password"));

        // Only the old password is retyped. The new and repeat fields still hold anna456.
        type(a, R.id.edtPasswordOld, "anna123");
        a.findViewById(R.id.btnSave).performClick();
        message("Изменения сохранены");
        assertEquals("anna456", Store.user(ANNA).get("password"));
    }

    @Test
    public void avatarPickedFromAFileUploads() throws Exception {
        signIn();
        MainActivity a = openSettings(launch());
        a.findViewById(R.id.imgChangeAvatar).performClick();
        // The library entry of the popup is expected to start a content picker for a result.
        shadowOf(a.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.library).performClick();
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File png = new File(a.getCacheDir(), "me.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // A 40 by 40 PNG is written to the cache dir to serve as the picked image.
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The file URI is handed back as the picker's successful result, as a chosen file would
        // be.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        a.findViewById(R.id.btnSave).performClick();
        message("Изменения сохранены");
        assertEquals(true, Store.user(ANNA).get("customer__has_avatar"));
        // the address the app made of the server's avatar path gives back the picture it uploaded
        ParamSetting kept = ParamSetting.getInstance(a);
        // The local image path and the server image address must return the same bytes.
        assertArrayEquals(new URL(kept.getPathImage()).openStream().readAllBytes(), new URL(kept.getPathServerImage()).openStream().readAllBytes());
    }

    @Test
    public void promoCodeShowsTheServersRefusal() throws Exception {
        signIn();
        MainActivity a = openSettings(launch());
        type(a, R.id.edtPromocode, "SPRING2024");
        a.findViewById(R.id.btnSavePromocode).performClick();
        // The server refuses an unknown code, and its refusal must reach the user as a dialog.
        message("Промокод не найден");
    }

    @Test
    public void logoutEndsTheSessionAndShowsTheGuestMenu() throws Exception {
        String ssid = signIn();
        // The login, password and name are saved locally so that logout has stored credentials to
        // clear.
        ParamSetting.getInstance(RuntimeEnvironment.getApplication()).saveLoginPassword(ANNA, "anna123", "Anna");
        MainActivity a = launch();
        menu(a, R.id.user_logout, R.id.loginBtn);
        // Stored values are reloaded before reading, so the check below sees what logout left on
        // disk.
        ParamSetting.getInstance(a).loadLoginPasswordAvatar();
        assertNull(ParamSetting.getInstance(a).getPassword());
        // The guest menu must offer the sign-in and support entries.
        assertTrue(texts(a.findViewById(R.id.second_menu)).containsAll(List.of("Войти", "Поддержка")));
        // The old session's cookies are sent straight to the server. The test requires the reply
        // to contain status 9 after logout.
        String info = new String(api("user/get_info?plf=and", "userid=" + Store.userId(ANNA) + "; vlog-ssid=" + ssid)
                .getInputStream().readAllBytes());
        assertTrue(info, info.contains("\"status\":9"));
    }

    @Test
    public void supportDialsAndMailsWithTheDiagnostics() throws Exception {
        String ssid = signIn();
        MainActivity a = launch();
        menu(a, R.id.support, R.id.call_support);
        a.findViewById(R.id.call_support).performClick();
        a.findViewById(R.id.email_support).performClick();
        // getNextStartedActivity returns the most recently started intent first, so the mail comes
        // out before the dial although call was tapped first.
        Intent mail = shadowOf(a).getNextStartedActivity(), dial = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL + " tel:+375000000000", dial.getAction() + " " + dial.getData());
        assertEquals(Intent.ACTION_SENDTO + " mailto:support@evrodor.example", mail.getAction() + " " + mail.getData());
        String body = mail.getStringExtra(Intent.EXTRA_TEXT);
        // The mail body must carry the app version, the user's id and the session id.
        assertTrue(body, body.contains("EvroDor для Android 3.6.53") && body.contains("UUID: " + Store.userId(ANNA))
                && body.contains("Сессия: " + ssid));
    }
}
