package com.pridadex.main;

import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;

import com.pridadex.AppTest;
import com.pridadex.R;
import com.pridadex.view.MainActivity;
import com.pridadex.view.MainActivity_;

/** Shared steps of the main-screen tests. */
public abstract class MainBase extends AppTest {

    /** The main screen as the program starts it after a login (MyUtils.saveToken), once the shop info is shown. */
    protected MainActivity main() {
        // These are the token and chat id a login hands to the main screen.
        MainActivity main = start(MainActivity_.class,
                intent(MainActivity_.class).putExtra("token", "tk-1").putExtra("huanId", "h1001"));
        // Returns only once the shop number is shown, i.e. after the shop info reply.
        assertTrue(waitFor(() -> text(main, R.id.tv_shopNum).length() > 0));
        return main;
    }

    /** Taps a bottom tab and returns its fragment. */
    protected static Fragment tab(MainActivity main, int radioId, int index) {
        main.findViewById(radioId).performClick();
        // The pause lets the fragment transaction finish before looking up "tab" + index.
        pause(250);
        return main.getSupportFragmentManager().findFragmentByTag("tab" + index);
    }
}
