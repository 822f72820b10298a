/*
 * Robolectric tests of the manager's Plan Changes list. Each test first posts a future day for
 * user 6 and a change request for it straight to the server through TestSupport.post. It then logs
 * in as a manager, opens NotrificationActivity, switches it to the plan changes and finds the
 * day's row by its date. The rows are checked for the area type, places and co-workers as two
 * different managers see them. Tapping a row opens FinaltourApproveDialogBox, whose cut button
 * closes it without an answer.
 */
package com.zalvanex.pharma;

import static com.zalvanex.pharma.TestSupport.approveTour;
import static com.zalvanex.pharma.TestSupport.login;
import static com.zalvanex.pharma.TestSupport.post;
import static com.zalvanex.pharma.TestSupport.rowView;
import static com.zalvanex.pharma.TestSupport.unique;
import static com.zalvanex.pharma.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The plan changes a manager answers (NotrificationActivity's Plan Changes list, FinalTourNotiAdapter rows). */
@RunWith(RobolectricTestRunner.class)
public class PlanChangeListTest {

    /**
     * A day of mr2 (user 6) in the future, approved, then asked to change (as NewFromTo_DialogBox1 asks)
     * with the co-workers ar1 and rm1. Gives the day.
     */
    private static String askedChange(String areaType, String from, String to, String area) throws Exception {
        // The returned date is what later picks out the row, since row() matches getTour_place
        // against it, so every request needs its own day.
        String date = TestSupport.freeDayPlanned("6", "Ajmer", "Ajmer");
        // The request names user 4 as ar_id and user 3 as rm_id and leaves zm_id and sm_id empty,
        // so only those two levels see the change. A meeting passes empty from and to, and an
        // out-station day passes an empty area.
        post("insert_approve1", "ttid", approveTour("6", "4", date), "empid", "6", "tourfrom", from, "tourto", to, "ttype", areaType,
                "areaname", area, "mr_id", "6", "ar_id", "4", "rm_id", "3", "zm_id", "", "sm_id", "", "emphq", "Ajmer");
        return date;
    }

    /** The Plan Changes list as the manager opens it from the approvals screen. */
    private static ListView planChanges(String username) throws Exception {
        login(username);
        // setup() takes the activity through create, start and resume, so the button and list
        // exist before the click.
        NotrificationActivity approvals = Robolectric.buildActivity(NotrificationActivity.class).setup().get();
        approvals.findViewById(R.id.btn_plan_change).performClick();
        ListView list = approvals.findViewById(R.id.listview_notrification);
        // The adapter is only set once the list's answer arrives, so reading the list straight
        // after the click could see no rows.
        waitFor("the plan changes", () -> list.getAdapter() instanceof FinalTourNotiAdapter);
        return list;
    }

    private static View row(ListView list, String date) throws Exception {
        // rowView waits for the item whose getTour_place equals the date and returns its view as
        // the list draws it.
        return rowView(list, (FinalTourData t) -> t.getTour_place().equals(date));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void rowsShowTheChangeWithTheOtherCoWorkersAndTheCutAnswersNothing() throws Exception {
        String area = unique("Board room");
        // One change of each kind: a meeting with only an area and an out-station trip with only
        // places, so both row layouts are checked.
        String meeting = askedChange("Personal Meeting", "", "", area);
        String to = unique("Pushkar");
        String away = askedChange("Out-Station", "Ajmer", to, "");

        View row = row(planChanges("rm1"), meeting);
        // tv1 shows the first two characters of the date string.
        assertEquals(meeting.substring(0, 2), text(row, R.id.tv1));
        assertEquals("Tour Date: " + meeting, text(row, R.id.tv2));
        assertEquals("Meera Rawat", text(row, R.id.tv6));
        assertEquals("Personal Meeting", text(row, R.id.tv11));
        assertEquals(area, text(row, R.id.tv10));
        assertEquals("Meera Rawat, Anita Rao, ", text(row, R.id.tv9)); // the viewer's own level left out
        // With no from or to, both place rows are hidden and only the area row shows.
        assertEquals(View.GONE, row.findViewById(R.id.linear_from).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.linear_to).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.linear_area).getVisibility());

        ListView list = planChanges("ar1");
        // Seen by ar1, the co-worker list drops ar1's own level and names the rm level instead,
        // the mirror of what rm1 saw.
        assertEquals("Meera Rawat, Rakesh Mishra, ", text(row(list, meeting), R.id.tv9));
        row = row(list, away);
        assertEquals("Ajmer", text(row, R.id.tv7));
        assertEquals(to, text(row, R.id.tv3));
        assertEquals(View.VISIBLE, row.findViewById(R.id.linear_from).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.linear_area).getVisibility());

        // The click opens the answer dialog, which ShadowDialog.getLatestDialog hands back since
        // the test holds no reference to it.
        row.performClick();
        FinaltourApproveDialogBox answer = (FinaltourApproveDialogBox) ShadowDialog.getLatestDialog();
        assertTrue(answer.isShowing());
        answer.findViewById(R.id.imageview_cut).performClick();
        assertFalse(answer.isShowing());
        // A new screen loads the list from the server again, so finding the row there checks that
        // the server kept the request, not just the old adapter.
        row(planChanges("ar1"), away); // still waits for an answer
    }
}
