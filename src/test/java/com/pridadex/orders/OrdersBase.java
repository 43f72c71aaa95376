package com.pridadex.orders;

import com.pridadex.AppTest;

import org.robolectric.shadows.ShadowDialog;

/** Shared steps of the order screens' tests. */
abstract class OrdersBase extends AppTest {

    /** Taps the view with this id in the latest dialog. */
    static void clickDialog(int id) {
        // Acts on the most recently shown dialog only.
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }
}
