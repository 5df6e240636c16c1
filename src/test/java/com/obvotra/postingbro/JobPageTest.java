/*
 * Tests ViewJob and WebsiteView, reached through the parceled intent that
 * JobListsTest.viewJobIntent builds from the latest list. Row 1 is a job with web, phone and email
 * contacts, and row 0 one without any. View counts are read from the server's views map, which
 * do.php's addview fills.
 */
package com.obvotra.postingbro;

import static com.obvotra.postingbro.JobListsTest.viewJobIntent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import org.junit.Test;

import java.time.Duration;

public class JobPageTest extends AppTest {
    @Test
    public void viewJobShowsTheJobCountsTheViewAndRevealsContacts() throws Exception {
        // The second line of tv_cls puts date, company, place and salary one to a line.
        ViewJob page = open(viewJobIntent(fromHome(R.id.button_latest_jobs), 1));
        assertEquals("Graphic Designer", text(page.findViewById(R.id.tv_title)));
        assertEquals("2026-11-15\nPixel Forge\nLakeside\nSalary: 1900", text(page.findViewById(R.id.tv_cls)));
        assertEquals("Design posters, leaflets and web banners.", text(page.findViewById(R.id.tv_desc)));
        // views belongs to the server started for this test, so a count of exactly 1 means the
        // page counted one view.
        waitFor(() -> Integer.valueOf(1).equals(server.views.get("15")));
        // The share text marks the title with asterisks and names the job by id.
        assertTrue(page.header.shareText.contains("*Graphic Designer*"));
        assertTrue(page.header.shareText.contains("\nSalary: 1900\n"));
        assertTrue(page.header.shareText.contains("id(15)"));

        assertFalse(shown(page, R.id.contact_container));
        click(page, R.id.button_view_contact);
        // The contact button first shows the reward alert; after 2000 ms the alert is gone, and
        // 1000 ms more, 3000 ms in all, brings up the contacts.
        assertTrue(shown(page, R.id.reward_alert));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertFalse(shown(page, R.id.reward_alert));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(shown(page, R.id.contact_container));
        assertEquals("Web: https://example.com/pixelforge", text(page.findViewById(R.id.tv_website)));
        assertEquals("Phone: 555-0115", text(page.findViewById(R.id.tv_phone)));
        assertEquals("Email: work@pixelforge.example.com", text(page.findViewById(R.id.tv_email)));

        // The close icon hides the contacts again.
        click(page, R.id.iv_close);
        assertFalse(shown(page, R.id.contact_container));
    }

    @Test
    public void jobWithoutContactsShowsTheNoticeAndSharesNoShortSalary() throws Exception {
        ViewJob page = open(viewJobIntent(fromHome(R.id.button_latest_jobs), 0));
        // Without contacts, web and phone are gone and the email view carries the notice in light
        // red.
        assertEquals(View.GONE, page.findViewById(R.id.tv_website).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.tv_phone).getVisibility());
        TextView notice = page.findViewById(R.id.tv_email);
        assertEquals(View.VISIBLE, notice.getVisibility());
        assertEquals("Sorry.! No contacts found for this job", text(notice));
        assertEquals(page.getColor(R.color.light_red), notice.getCurrentTextColor());
        // The share text of this job has no salary line at all.
        assertFalse(page.header.shareText.contains("Salary"));
    }

    @Test
    public void websiteViewLoadsTheJobsSite() throws Exception {
        ViewJob page = open(viewJobIntent(fromHome(R.id.button_latest_jobs), 1));
        click(page, R.id.tv_website);
        WebsiteView site = open(started(page));
        WebView web = site.findViewById(R.id.webview);
        // JavaScript is on and the page's URL is loaded.
        assertEquals("https://example.com/pixelforge", shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        assertTrue(shown(site, R.id.ll_but_share));

        // The shadow WebView only records URLs, so the page callbacks are driven by hand to check
        // the loader.
        WebViewClient client = shadowOf(web).getWebViewClient();
        client.onPageStarted(web, "https://example.com/pixelforge", null);
        assertTrue(shown(site, R.id.loader));
        client.onPageFinished(web, "https://example.com/pixelforge");
        assertFalse(shown(site, R.id.loader));
        // A link is taken over and loaded in the same WebView, so no activity starts.
        assertTrue(client.shouldOverrideUrlLoading(web, "https://example.com/pixelforge/jobs"));
        assertEquals("https://example.com/pixelforge/jobs", shadowOf(web).getLastLoadedUrl());
        assertNull(started(site));
    }
}
