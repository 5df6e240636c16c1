/*
 * Tests Info's about text and its report form. A sent report is checked through the line that the
 * server's do.php appends to reports.txt in the shipped data folder.
 */
package com.obvotra.postingbro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.util.List;

public class InfoTest extends AppTest {
    /**
     * Taps submit without waiting, so callers wait on the toast when a reply is expected.
     */
    static void fill(Info info, String email, String message) {
        info.etEmail.setText(email);
        info.etMessage.setText(message);
        click(info, R.id.button_submit);
    }

    @Test
    public void reportIsSentStoredAndTheFormCleared() throws Exception {
        Info info = fromHome(R.id.ll_but_info);
        String infoText = info.getString(R.string.info_text);
        assertEquals(infoText, info.tvInfo.getText().toString());
        assertTrue(info.header.shareText.startsWith(infoText + "\n\n"));

        click(info, R.id.button_report);
        assertTrue(shown(info, R.id.report_container));
        assertFalse(shown(info, R.id.tv));
        // nanoTime makes the message unique, since reports.txt is only appended to and keeps
        // earlier runs' lines.
        String message = "The latest list is empty " + System.nanoTime();
        fill(info, "me@example.com", message);
        waitFor(() -> "Thank you, your report was sent.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(shown(info, R.id.report_container));
        assertTrue(shown(info, R.id.tv));
        assertEquals("", info.etEmail.getText().toString());
        assertEquals("", info.etMessage.getText().toString());
        List<String> reports = Files.readAllLines(DATA.resolve("reports.txt"));
        // The server writes the email, a tab and the message, with any newlines turned into
        // spaces, so the last line must be this one.
        assertEquals("me@example.com\t" + message, reports.get(reports.size() - 1));
    }

    @Test
    public void badEmailOrEmptyMessageSendsNothingAndBackClosesTheFormFirst() throws Exception {
        Info info = fromHome(R.id.ll_but_info);
        click(info, R.id.button_report);
        // An address with no dot after the at sign is refused before sending, marked red on white
        // text, and no loader starts.
        fill(info, "me@example", "Hello");
        assertEquals("Please check your email address..", ShadowToast.getTextOfLatestToast());
        assertEquals(Color.RED, ((ColorDrawable) info.etEmail.getBackground()).getColor());
        assertEquals(Color.WHITE, info.etEmail.getCurrentTextColor());
        assertFalse(shown(info, R.id.loader));

        fill(info, "me@example.com", "");
        assertEquals("Please enter some message", ShadowToast.getTextOfLatestToast());
        // A valid address clears the red mark even though the empty message still stops the
        // report.
        assertEquals(Color.WHITE, ((ColorDrawable) info.etEmail.getBackground()).getColor());
        assertFalse(shown(info, R.id.loader));

        // The first back press only closes the open form; the second one finishes the screen.
        info.onBackPressed();
        assertFalse(shown(info, R.id.report_container));
        assertTrue(shown(info, R.id.button_report));
        assertFalse(info.isFinishing());
        info.onBackPressed();
        assertTrue(info.isFinishing());
    }
}
