/*
 * Tests AuthorizationActivity as reached from the guest menu: registering a new email, refusing a
 * wrong password, password recovery, phone sign-in with an SMS code, and the four social buttons.
 * loginIntent launches MainActivity and captures the intent that its login entry starts, open
 * builds the login screen on that intent, enterLogin passes the first step, and signedIn waits for
 * the screen to finish and returns the server record of the user the app saved. The @Before method
 * clears the stored authorization first, because ParamSetting keeps its state between tests.
 */
package by.soldalio.evrodor;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import by.soldalio.evrodor.util.ParamSetting;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import replacement.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SignInTest extends AppTest {

    /**
     * Set by loginIntent. The registration test reopens this activity's menu after signing in.
     */
    private MainActivity mMain;

    /** ParamSetting outlives a test (a static instance): each test starts signed out. */
    @Before
    public void signOut() {
        ParamSetting.getInstance(RuntimeEnvironment.getApplication()).clearAutorization();
    }

    /** From the start: the avatar, then the menu's login entry; the intent it starts the login screen with. */
    private Intent loginIntent() {
        mMain = launch();
        mMain.findViewById(R.id.loginButton).performClick();
        waitFor("the guest menu", () -> mMain.findViewById(R.id.loginBtn) != null);
        mMain.findViewById(R.id.loginBtn).performClick();
        // Robolectric records the started intent but does not run it, so tests start the login
        // screen themselves with open.
        return shadowOf(mMain).getNextStartedActivity();
    }

    private static AuthorizationActivity open(Intent intent) {
        // setup runs create, start and resume, so the screen is ready to receive input.
        return Robolectric.buildActivity(AuthorizationActivity.class, intent).setup().get();
    }

    private AuthorizationActivity openLogin() {
        return open(loginIntent());
    }

    /**
     * The id must name an EditText.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Types the login and continues; waits for the next step's button. */
    private static void enterLogin(AuthorizationActivity auth, String login) {
        type(auth, R.id.edit_login, login);
        auth.findViewById(R.id.button_continue).performClick();
        // The button_login view serves both the password step and the SMS code step, so its
        // appearance marks either one.
        waitFor("the next step", () -> auth.findViewById(R.id.button_login) != null);
    }

    private static void waitForMessage(String text) {
        // The dialog's txDialog text must equal the message exactly. Extra text or another latest
        // dialog does not match.
        waitFor(text, () -> ShadowDialog.getLatestDialog() != null
                && text.equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txDialog)).getText().toString()));
    }

    /** Waits for the login screen to return its result; the server's record of the user the app keeps. */
    private static Map<String, Object> signedIn(AuthorizationActivity auth) {
        waitFor("the sign-in", auth::isFinishing);
        // Only RESULT_LOGIN_PRODUCTS_LOADED counts as a completed sign-in.
        assertEquals(AuthorizationActivity.RESULT_LOGIN_PRODUCTS_LOADED, shadowOf(auth).getResultCode());
        // The record is looked up by the user id the app stored, so saving the wrong id returns
        // another user's record or none.
        return Store.user(ParamSetting.getInstance(auth).getUserId());
    }

    @Test
    public void unknownEmailRegistersAndTheMenuTurnsToTheRegisteredOne() {
        AuthorizationActivity auth = openLogin();
        enterLogin(auth, "new@mail.example");
        type(auth, R.id.edit_password, "secret1");
        type(auth, R.id.edit_password2, "secret1");
        auth.findViewById(R.id.button_login).performClick();
        // A registration with matching passwords must store that password on the server.
        assertEquals("secret1", signedIn(auth).get("password"));

        mMain.findViewById(R.id.loginButton).performClick();
        // After sign-in the menu must show the registered entries, logout and settings, in place
        // of the guest ones.
        waitFor("the registered menu", () -> mMain.findViewById(R.id.user_logout) != null);
        assertTrue(mMain.findViewById(R.id.user_settings).isShown());
    }

    @Test
    public void knownEmailRefusesAWrongPasswordAndSignsInWithItsOwn() {
        AuthorizationActivity auth = openLogin();
        enterLogin(auth, "anna@mail.example");
        type(auth, R.id.edit_password, "wrong12");
        auth.findViewById(R.id.button_login).performClick();
        // The wrong password must produce the error dialog, after which the same screen accepts a
        // second try.
        waitForMessage(auth.getString(R.string.autorization_error));

        type(auth, R.id.edit_password, "anna123");
        auth.findViewById(R.id.button_login).performClick();
        assertEquals("anna@mail.example", signedIn(auth).get("email"));
    }

    @Test
    public void forgotPasswordSendsTheRecoveryRequest() {
        AuthorizationActivity auth = openLogin();
        enterLogin(auth, "igor@mail.example");
        auth.findViewById(R.id.button_reset_password).performClick();
        waitFor("the toast", () -> ShadowToast.getLatestToast() != null);
        // The reset must show a confirmation toast, and the server must record exactly one
        // recovery mail, for this address.
        assertEquals(auth.getString(R.string.new_password_cool), ShadowToast.getTextOfLatestToast());
        assertEquals("[igor@mail.example]", Store.recoveryMails().toString());
    }

    @Test
    public void phoneSignsInWithTheCodeItWasSent() {
        AuthorizationActivity auth = openLogin();
        // The phone number is typed with formatting. The server record below holds only the
        // digits, 79123456789.
        enterLogin(auth, "+7 (912) 345-67-89");
        type(auth, R.id.edit_sms_code, "12345");
        auth.findViewById(R.id.button_login).performClick();
        // A wrong SMS code must show the API error message filled in with code 92.
        waitForMessage(String.format(auth.getString(R.string.api_error_with_code), "92"));

        // The server is asked for the code it sent to this number, so the second try uses the
        // right one.
        type(auth, R.id.edit_sms_code, Store.lastPhoneCode("79123456789"));
        auth.findViewById(R.id.button_login).performClick();
        assertEquals("79123456789", signedIn(auth).get("phone"));
    }

    @Test
    public void eachSocialNetworkSignsInThroughItsSdk() {
        // One login intent is reused, and each button gets its own fresh AuthorizationActivity.
        Intent intent = loginIntent();
        Set<String> users = new HashSet<>();
        for (int button : new int[]{R.id.vkImageView, R.id.fbImageView, R.id.okImageView, R.id.gpImageView}) {
            AuthorizationActivity auth = open(intent);
            auth.findViewById(button).performClick();
            Intent login = shadowOf(auth).getNextStartedActivityForResult().intent;
            // The SDK's activity is not run. Its own intent is handed back as the RESULT_OK data.
            shadowOf(auth).receiveResult(login, Activity.RESULT_OK, login);
            users.add((String) signedIn(auth).get("customer__uuid"));
        }
        // Four distinct uuids show that each network signed in as a separate user.
        assertEquals(4, users.size());
    }
}
