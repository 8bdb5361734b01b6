package by.soldalio.evrodor;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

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
