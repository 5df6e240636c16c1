/*
 * Tests the app's start: the launcher intent opens Splash, which hands over to Home after three
 * seconds, and each Home button starts its screen while Home stays open.
 */
package com.obvotra.postingbro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

public class StartTest extends AppTest {
    @Test
    public void launcherSplashOpensHomeAfterThreeSeconds() throws Exception {
        // Taking the package's launch intent checks that the launcher entry is Splash.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.obvotra.postingbro");
        // start is read before setup, so idling to start + 2900 gives 2900 ms of splash time in
        // all, whatever setup already used.
        long start = SystemClock.uptimeMillis();
        Splash splash = open(launch);
        assertTrue(shown(splash, R.id.logo_image));

        // setup() already runs the logo's animation on the clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(start + 2900 - SystemClock.uptimeMillis()));
        assertNull(started(splash));
        // 300 ms more reaches 3200 ms, past three seconds, by which Home must have been started
        // and Splash finished.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(Home.class.getName(), started(splash).getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void homeButtonsOpenTheirScreens() throws Exception {
        Home home = home();
        // Buttons and screens are matched by index.
        int[] buttons = {R.id.button_latest_jobs, R.id.button_search_jobs, R.id.button_search_with_id,
                R.id.button_email_finder};
        Class<?>[] screens = {LatestJobs.class, CatList.class, SearchWithId.class, EmailFinder.class};
        for (int i = 0; i < buttons.length; i++) {
            click(home, buttons[i]);
            Intent intent = started(home);
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            assertFalse(home.isFinishing());
            // Only EmailFinder is opened, to check that it inflates the header logo and the ad
            // view.
            if (screens[i] == EmailFinder.class) {
                Activity finder = open(intent);
                assertNotNull(finder.findViewById(R.id.logo));
                assertNotNull(finder.findViewById(R.id.adView));
            }
        }
    }
}
