package com.pridadex.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.pridadex.AppTest;
import com.pridadex.R;
import com.pridadex.utils.MyPref_;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Shared steps of the account job tests. */
abstract class AccountTest extends AppTest {

    static MyPref_ pref() {
        return new MyPref_(RuntimeEnvironment.getApplication());
    }

    static Intent intent(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /** The dialog on screen (update, confirm, contact); null if none is showing. */
    static Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    /** Waits for a two-button confirm dialog and gives it. */
    static Dialog confirm() {
        assertTrue("no confirm dialog", idleUntil(() -> dialog() != null && dialog().findViewById(R.id.tv_bt2) != null));
        return dialog();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The screen a has started last (not consumed). */
    static Intent next(Activity a) {
        return shadowOf(a).peekNextStartedActivity();
    }

    /** Checks that a has started the given screen, and gives its intent. */
    static Intent assertNext(Activity a, Class<?> screen) {
        Intent i = next(a);
        assertNotNull("no screen started", i);
        assertEquals(screen.getName(), i.getComponent().getClassName());
        return i;
    }
}
