package com.pridadex.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.pridadex.AppTest;
import com.pridadex.R;

/** Shared steps of the account job tests. */
abstract class AccountTest extends AppTest {

    /**
     * Sets the text directly, with no key events, so only text-change listeners react.
     */
    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /** Waits for a two-button confirm dialog and gives it. */
    static Dialog confirm() {
        // Requiring tv_bt2 means any showing dialog without a second button is waited past.
        assertTrue("no confirm dialog", idleUntil(() -> dialog() != null && dialog().findViewById(R.id.tv_bt2) != null));
        return dialog();
    }

    /** The screen a has started last (not consumed). */
    static Intent next(Activity a) {
        // Peeking leaves the intent queued, so assertStarted and then follow() see the same one.
        return shadowOf(a).peekNextStartedActivity();
    }

    /** Checks that a has started the given screen, and gives its intent; unlike assertNext it leaves it for follow(). */
    static Intent assertStarted(Activity a, Class<?> screen) {
        Intent i = next(a);
        assertNotNull("no screen started", i);
        assertEquals(screen.getName(), i.getComponent().getClassName());
        return i;
    }
}
