package com.obvotra.postingbro;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import jobserver.JobServer;

/**
 * Runs the app in Robolectric against the job server stand-in from stubs/server, on the port of
 * base_url, with its shipped data.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    static final Path DATA = Paths.get("stubs/server/data");
    JobServer server;

    @Before
    public void startServer() throws IOException {
        server = new JobServer(8080, DATA);
        server.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Starts the activity that the intent names, as the system does for startActivity. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Intent intent) throws ClassNotFoundException {
        assertNotNull("no activity was started", intent);
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static Home home() throws ClassNotFoundException {
        return open(new Intent(RuntimeEnvironment.getApplication(), Home.class));
    }

    /** The screen that Home's button opens. */
    static <T extends Activity> T fromHome(int button) throws ClassNotFoundException {
        Home home = home();
        click(home, button);
        return open(started(home));
    }

    /** The intent that the activity started last. */
    static Intent started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Runs the main looper until the condition holds, while the server's replies come in. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Waits until the list has the given number of rows. */
    static ListView listed(Activity activity, int id, int rows) throws InterruptedException {
        ListView list = activity.findViewById(id);
        waitFor(() -> list.getAdapter().getCount() == rows);
        return list;
    }

    static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    static void click(Activity activity, int id) {
        assertTrue(activity.findViewById(id).performClick());
    }

    static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }
}
