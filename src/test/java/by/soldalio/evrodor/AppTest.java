package by.soldalio.evrodor;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import replacement.server.Server;
import replacement.server.Store;

import by.soldalio.evrodor.service.PayService;
import by.soldalio.evrodor.util.ParamSetting;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the job tests: the replacement server runs (one instance for the JVM, its store reset before each
 * test), and the app starts from its manifest (EvroDorApp, then MainActivity).
 */
@RunWith(AppTestRunner.class)
public abstract class AppTest {

    @Before
    public void startServer() {
        Server.start();
        Store.reset();
        // The app's statics outlive each test's Application; a new process starts online, with no products.
        PayService.getInstance().clean();
        BaseActivity.isOfflineMode = false;
    }

    protected static MainActivity launch() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        return controller.get();
    }

    /** Logs in on the server by e-mail and keeps the session the way the app does after its login. */
    protected static void signIn(String email, String password) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("https://api.evrodor.ru/api/3.0/user/login?plf=and&email="
                + email + "&password=" + password).openConnection();
        String ssid = null, uuid = null;
        for (String cookie : c.getHeaderFields().get("Set-Cookie")) {
            String value = cookie.replaceAll("^[^=]*=([^;]*).*", "$1");
            if (cookie.startsWith("vlog-ssid=")) {
                ssid = value;
            } else {
                uuid = value;
            }
        }
        ParamSetting.getInstance(RuntimeEnvironment.getApplication()).saveCookiesSetting(ssid, uuid);
    }

    /** Runs the main looper, letting background work finish, until the condition holds. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("timed out waiting for " + what);
    }

    /** The texts of the visible text views under root, in layout order. */
    protected static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    /** The first shown view with this id under root, or null. */
    protected static View shown(View root, int id) {
        if (!root.isShown()) {
            return null;
        }
        if (root.getId() == id) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = shown(((ViewGroup) root).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
