/*
 * Shared test helpers that start and stop the Python data server as a child process, launch
 * MainActivity and step Robolectric's paused main looper. They also search the view tree for shown
 * text. The server's port is read from its first output line and handed to the app through the
 * JVM's HTTP proxy properties. launch, click and waitFor all advance the looper through idle,
 * which is when queued Volley answers, fragment transactions and layout get to run.
 */
package valdenix.valdenix;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Test helpers: the content-server stand-in of stubs/api, and looking at the app's screen. */
public class Screen {
    /**
     * The last started process; stopServer ends only this one.
     */
    private static Process server;

    /** Starts stubs/api/server.py on a free port with the given data file and points the JVM's proxy at it. */
    public static void startServer(String dataFile) throws Exception {
        // The server's stderr goes to the test output, while stdout is kept for the port line.
        server = new ProcessBuilder("python3", "stubs/api/server.py", dataFile).redirectError(ProcessBuilder.Redirect.INHERIT).start();
        // Blocks until the server prints its first line, which must be the port. If the process
        // exits first, readLine gives null and setProperty throws on the null value.
        String port = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
        // These properties apply to plain http urls, which then go to the local server.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", port);
    }

    public static void stopServer() {
        server.destroy();
    }

    /** A class rule that serves the shipped data to one test class. */
    public static ExternalResource server() {
        return new ExternalResource() {
            @Override
            protected void before() throws Exception {
                startServer("stubs/api/data.json");
            }

            @Override
            protected void after() {
                stopServer();
            }
        };
    }

    public static ActivityController<MainActivity> launch() {
        // setup takes the activity through create, start, resume and becoming visible; the idle
        // then runs what those steps posted, such as the first layout.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return controller;
    }

    /** Runs what the main looper holds and lets a frame pass, so that lists lay out their rows. */
    public static void idle() {
        // Advances the paused looper's clock by 20 ms and runs every task due by then, delayed
        // ones included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** Taps a view, or the nearest parent that listens for taps (a list row), and lets the screen settle. */
    public static void click(View view) {
        // A listening ancestor must exist, or the climb reaches the root and the cast or the next
        // call fails.
        while (!view.hasOnClickListeners())
            view = (View) view.getParent();
        view.performClick();
        idle();
    }

    /** Lets the main looper run (Volley answers on it) until the condition holds, for ten seconds at most. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds of a 20 ms looper step plus 20 ms of real sleep; the sleep gives
        // Volley's network threads and the server wall-clock time to answer.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            idle();
            Thread.sleep(20);
        }
        // Checked once more so a condition that became true in the last round still passes.
        if (!condition.getAsBoolean())
            throw new AssertionError("the screen did not show what was awaited");
    }

    /** The first fragment of this class in the activity's own fragment manager, or null. */
    public static <T> T fragment(MainActivity activity, Class<T> type) {
        // Only the activity's own manager is searched, so fragments held in a child manager are
        // not found.
        for (Object fragment : activity.getSupportFragmentManager().getFragments())
            if (type.isInstance(fragment))
                return type.cast(fragment);
        return null;
    }

    /** The texts of the shown TextViews under a view, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // isShown is false when this view or any ancestor is not visible, so a hidden view drops
        // its whole subtree.
        if (!view.isShown())
            return out;
        // Texts are collected depth-first with each parent before its children, and empty texts
        // are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        return out;
    }

    /** The shown TextView under a view whose text is exactly the given one, or null. */
    public static TextView find(View view, String text) {
        // The whole text must match, so a two-line pin label has to be given in full; the first
        // match in depth-first order wins.
        if (view.isShown() && view instanceof TextView && text.equals(((TextView) view).getText().toString()))
            return (TextView) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        return null;
    }
}
