package by.soldalio.evrodor;

import android.app.Dialog;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import by.soldalio.evrodor.service.PayService;
import by.soldalio.evrodor.service.net.QueryService;
import by.soldalio.evrodor.service.net.query.ServerQuery;
import by.soldalio.evrodor.service.net.query.impl.PaymentStartQuery;
import by.soldalio.evrodor.util.ParamSetting;
import replacement.server.Server;
import replacement.server.Store;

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

    /** Signs in through the app's own e-mail login call and keeps the session as the sign-in screen does. */
    protected static void signIn(String email, String password) throws Exception {
        EvroDorApp.getNetworkManager().getApi().authEmail(email, password).execute();
        ParamSetting.getInstance(RuntimeEnvironment.getApplication()).saveCookiesSetting(
                EvroDorApp.getNetworkManager().getSessionId(), EvroDorApp.getNetworkManager().getUuid());
    }

    /** Pays for the tariff (for the clip, or 0) from the signed-in user's wallet through the app's own payment call. */
    protected static void buy(long tariffId, long clipId) {
        PaymentStartQuery.Args args = new PaymentStartQuery.Args();
        args.setPaymentSystemId(1);
        args.setTariffId(tariffId);
        args.setClipId(clipId);
        boolean[] paid = {false};
        args.setHandler(new ServerQuery.Handler<String>() {
            @Override
            public void onResponse(String response) {
                paid[0] = true;
            }
        });
        QueryService.getInstance().queryPaymentStart(RuntimeEnvironment.getApplication(), paid, args);
        waitFor("the payment", () -> paid[0]);
    }

    /** Starts the player from the intent MainActivity.showPlayer sends for the clip. */
    protected static PlayerActivity play(MainActivity main, long clipId) {
        main.showPlayer((int) clipId);
        return openPlayer(main);
    }

    /** Starts the activity main asked for last (the player) and gives it its surface, as the system would. */
    protected static PlayerActivity openPlayer(MainActivity main) {
        ActivityController<PlayerActivity> controller = Robolectric.buildActivity(PlayerActivity.class, shadowOf(main).getNextStartedActivity()).create();
        SurfaceView surface = controller.get().findViewById(R.id.surface);
        // The surface comes before the first resume, so no result the player gets on resume finds it missing.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        return controller.start().postCreate(null).resume().visible().get();
    }

    /** Moves the clock (and the player stand-in with it) on by the given seconds. */
    protected static void idleFor(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** The texts of the visible text views under root, in layout order. */
    protected static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    /** The view of the topmost screen in the content frame. */
    protected static View screen(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content).getView();
    }

    /** The first shown view of this type on the topmost screen whose texts include text, or null. */
    protected static <T extends View> T shown(MainActivity activity, Class<T> type, String text) {
        List<View> views = new ArrayList<>();
        views.add(screen(activity));
        for (int i = 0; i < views.size(); i++) {
            View v = views.get(i);
            if (type.isInstance(v) && v.isShown() && texts(v).contains(text)) {
                return type.cast(v);
            }
            for (int j = 0; v instanceof ViewGroup && j < ((ViewGroup) v).getChildCount(); j++) {
                views.add(((ViewGroup) v).getChildAt(j));
            }
        }
        return null;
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

    /** The texts of the dialog shown last, while it shows. */
    protected static List<String> dialogTexts() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? texts(dialog.getWindow().getDecorView()) : new ArrayList<>();
    }

    /** Taps the view showing the text in the dialog shown last. */
    protected static void clickInDialog(String text) {
        findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first text view under root showing exactly the text, or null. */
    protected static TextView findText(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
            return (TextView) root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView found = findText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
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
