/*
 * Tests the header that the app's screens share: the update prompt driven by the server's update
 * reply, the info, share and logo buttons, and the loader whose ten-second timeout turns into an
 * error that relaunches the screen. Each test talks to the server that AppTest starts on port 8080
 * from the shipped data, except one that restarts it with its own update file. Timing tests move
 * the main looper's clock with idleFor instead of sleeping in real time.
 */
package com.obvotra.postingbro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.shadows.ShadowLog;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;

import jobserver.JobServer;

public class HeaderTest extends AppTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void newerVersionShowsTheUpdateButtonAndImportantOverlay() throws Exception {
        Home home = home();
        // waitFor keeps idling the main looper until the update reply has been handled and the
        // button becomes visible; only then is the overlay checked.
        waitFor(() -> shown(home, R.id.button_update));
        assertTrue(shown(home, R.id.imp_update));
        // The overlay is asserted to open the store page with ACTION_VIEW rather than a screen of
        // the app.
        click(home, R.id.imp_update);
        Intent update = started(home);
        assertEquals(Intent.ACTION_VIEW, update.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.obvotra.postingbro",
                update.getDataString());
    }

    @Test
    public void installedVersionShowsNoUpdate() throws Exception {
        Path data = temp.getRoot().toPath();
        // version=1 is meant to match the installed version, so the reply asks for no update; this
        // folder holds only update.properties, which is all update.php reads.
        Files.write(data.resolve("update.properties"), "version=1\nurl=https://example.com/\nimp=1\n".getBytes());
        // The old server must stop first because the new one binds the same port 8080; assigning
        // the field lets @After stop the new one.
        server.stop();
        server = new JobServer(8080, data);
        server.start();
        Home home = home();
        // With nothing shown there is no view to wait on, so the test takes this log line as the
        // sign that the reply was handled.
        waitFor(() -> ShadowLog.getLogsForTag("NIZ: ").stream().anyMatch(log -> log.msg.equals("Updated Version")));
        assertFalse(shown(home, R.id.button_update));
        assertFalse(shown(home, R.id.imp_update));
    }

    @Test
    public void headerButtonsGoHomeToInfoAndShare() throws Exception {
        EmailFinder finder = fromHome(R.id.button_email_finder);
        click(finder, R.id.ll_but_info);
        assertEquals(Info.class.getName(), started(finder).getComponent().getClassName());

        // The share button stays hidden until activeShare gives the header some text.
        assertFalse(shown(finder, R.id.ll_but_share));
        finder.header.activeShare("Look at this");
        assertTrue(shown(finder, R.id.ll_but_share));
        click(finder, R.id.ll_but_share);
        Intent share = started(finder);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        // The shared text is the given text, a blank line, and the store link at the end.
        assertTrue(text.startsWith("Look at this\n\n"));
        assertTrue(text.endsWith("\nhttps://play.google.com/store/apps/details?id=com.obvotra.postingbro"));

        // From any other screen the logo starts Home and finishes the current screen.
        click(finder, R.id.logo);
        assertEquals(Home.class.getName(), started(finder).getComponent().getClassName());
        assertTrue(finder.isFinishing());
    }

    @Test
    public void logoOnHomeStaysAndInfoHidesItsOwnButton() throws Exception {
        Home home = home();
        // On Home itself the logo starts nothing and leaves Home open.
        click(home, R.id.logo);
        assertNull(started(home));
        assertFalse(home.isFinishing());

        EmailFinder finder = fromHome(R.id.button_email_finder);
        click(finder, R.id.ll_but_info);
        Info info = open(started(finder));
        assertFalse(shown(info, R.id.ll_but_info));
    }

    @Test
    public void loadingWithoutReplyForTenSecondsShowsTheErrorThatRelaunches() throws Exception {
        EmailFinder finder = fromHome(R.id.button_email_finder);
        finder.header.startLoading();
        assertTrue(shown(finder, R.id.loader));
        // 9999 ms is one short of ten seconds, so the error must not show yet; the next 1 ms
        // reaches 10000 ms and the loader gives way to the error.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(9999));
        assertFalse(shown(finder, R.id.error_loading));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertFalse(shown(finder, R.id.loader));
        assertTrue(shown(finder, R.id.error_loading));

        click(finder, R.id.error_loading);
        // The error's click restarts the screen with its own intent and closes this copy.
        assertEquals(finder.getIntent(), started(finder));
        assertTrue(finder.isFinishing());
    }

    @Test
    public void loadingStoppedInTimeShowsNoError() throws Exception {
        EmailFinder finder = fromHome(R.id.button_email_finder);
        finder.header.startLoading();
        finder.header.stopLoading();
        // Idling the full ten seconds after stopLoading checks that no pending timeout fires
        // afterwards.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertFalse(shown(finder, R.id.loader));
        assertFalse(shown(finder, R.id.error_loading));
    }
}
