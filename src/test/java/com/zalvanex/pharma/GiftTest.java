/*
 * Drives GiftActivity in "add" mode against the server reached after login. It reads a gift's
 * remaining count from the list adapter, adds five units through the row's add button and quantity
 * dialog, and then waits for the reloaded list to show the higher count. It also checks that
 * typing in the search field narrows the list. A second test lets the first load fail offline and
 * then searches. It also builds a screen only as far as onCreate and destroys it, checking that
 * the progress dialog closes and that the late answer is still handled.
 */
package com.zalvanex.pharma;

import static com.zalvanex.pharma.TestSupport.find;
import static com.zalvanex.pharma.TestSupport.login;
import static com.zalvanex.pharma.TestSupport.rowView;
import static com.zalvanex.pharma.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import java.util.function.Predicate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * GiftActivity in "add" mode: gift stock added, and the search. (A gift chosen for a visit in
 * "select" mode: ClientVisitTest.)
 */
@RunWith(RobolectricTestRunner.class)
public class GiftTest {

    /**
     * Looked up fresh on each call, so the helpers always read whatever adapter the list currently
     * holds after a reload.
     */
    private static ListView list(GiftActivity g) {
        return g.findViewById(R.id.listview_gift);
    }

    private static Predicate<GiftData> gift(String name) {
        return g -> g.getGift_name().equals(name);
    }

    /**
     * Waits for the row named name and parses its remaining count; a value that is not a number
     * fails with NumberFormatException.
     */
    private static int remaining(GiftActivity g, String name) throws Exception {
        return Integer.parseInt(TestSupport.<GiftData>waitRow(list(g), gift(name)).getRemaining_gift());
    }

    @Test
    public void addedStockRaisesTheRemainingCountAndSearchNarrowsTheList() throws Exception {
        login("ar1");
        Intent add = new Intent(RuntimeEnvironment.getApplication(), GiftActivity.class).putExtra("activity", "add");
        final GiftActivity g = Robolectric.buildActivity(GiftActivity.class, add).setup().get();
        final int before = remaining(g, "Pen");
        View pen = rowView(list(g), gift("Pen"));
        assertEquals(View.VISIBLE, pen.findViewById(R.id.btn_add).getVisibility());
        pen.findViewById(R.id.btn_add).performClick();
        // The add button opens the quantity dialog, which is picked up as the most recently shown
        // dialog.
        Dialog qty = ShadowDialog.getLatestDialog();
        ((EditText) qty.findViewById(R.id.edt_quantity)).setText("5");
        qty.findViewById(R.id.btn_done).performClick();
        // Polled rather than asserted at once, because the new count only appears once the list
        // has reloaded.
        waitFor("the stock reloaded", () -> remaining(g, "Pen") == before + 5);
        assertEquals("Gift Quantity Added Successfully", ShadowToast.getTextOfLatestToast());

        ((EditText) g.findViewById(R.id.et_search)).setText("DIA");
        // "DIA" in capitals must still match "Diary", and it must be the only row, at position 0.
        waitFor("only the diary", () -> list(g).getAdapter().getCount() == 1 && find(list(g), gift("Diary")) == 0);
    }

    @Test
    public void searchAfterAFailedLoadAndClosingWhileLoadingLeaveTheScreenWhole() throws Exception {
        login("ar1");
        final Intent add = new Intent(RuntimeEnvironment.getApplication(), GiftActivity.class).putExtra("activity", "add");
        TestSupport.offline(() -> {
            final GiftActivity g = Robolectric.buildActivity(GiftActivity.class, add).setup().get();
            // The first load fails here, and its progress dialog must close before the search is
            // typed into a screen that holds no list.
            waitFor("the failed load", () -> !g.alertDialog.isShowing());
            ((EditText) g.findViewById(R.id.et_search)).setText("pen");
            return null;
        });
        // create() alone leaves the screen in the middle of its first load, with the progress
        // dialog up.
        ActivityController<GiftActivity> closed = Robolectric.buildActivity(GiftActivity.class, add).create();
        assertTrue(closed.get().alertDialog.isShowing());
        closed.destroy();
        assertFalse("closed while loading", closed.get().alertDialog.isShowing());
        // The answer still arrives after destroy and sets giftAdapter; the test fails if handling
        // it on the closed screen throws.
        waitFor("the closed screen's answer", () -> closed.get().giftAdapter != null);
    }
}
