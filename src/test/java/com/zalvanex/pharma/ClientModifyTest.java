/*
 * Exercises the client modify dialog opened by a long press on a row of the logged-in user's
 * client list. For a doctor, the test checks the form's starting values and submits a sponsor,
 * rating and remark change. It expects a "Successfully Updated" alert whose dismissal closes the
 * dialog and finishes the list. It then reads the change back from the server's change list. For a
 * chemist, it checks that there is no sponsor box, then submits a dialog built directly for client
 * "0" and expects an error alert that leaves the list running.
 */
package com.zalvanex.pharma;

import static com.zalvanex.pharma.TestSupport.approvedClient;
import static com.zalvanex.pharma.TestSupport.login;
import static com.zalvanex.pharma.TestSupport.named;
import static com.zalvanex.pharma.TestSupport.rowView;
import static com.zalvanex.pharma.TestSupport.showing;
import static com.zalvanex.pharma.TestSupport.unique;
import static com.zalvanex.pharma.TestSupport.waitDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;

import cn.pedant.SweetAlert.SweetAlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The modify dialog (ClientModify_DialogBox) a long press on a client of one's list opens. */
@RunWith(RobolectricTestRunner.class)
public class ClientModifyTest {

    /**
     * cl_type picks the client type the list opens on; these tests use "1" for chemists and "2"
     * for doctors.
     */
    private static ChemistListNew list(String clType) {
        return Robolectric.buildActivity(ChemistListNew.class,
                new Intent(RuntimeEnvironment.getApplication(), ChemistListNew.class).putExtra("cl_type", clType)).setup().get();
    }

    /** Long-presses the client's row in My Clients: the modify dialog it opens. */
    private static ClientModify_DialogBox longPress(ChemistListNew lists, String name) throws Exception {
        // rowView gives the view of the row whose item matches; the long press on that view is
        // what opens the dialog.
        rowView((ListView) lists.findViewById(R.id.listview_chemist), named(name)).performLongClick();
        return showing(ClientModify_DialogBox.class);
    }

    @Test
    public void doctorsSponsorRatingAndRemarkChangeGoesForApproval() throws Exception {
        login("mr1");
        String name = unique("Dr Mehta");
        String id = approvedClient(MainActivity.session.getUserId(), name, "Doctor", "0");
        ChemistListNew doctors = list("2");
        ClientModify_DialogBox modify = longPress(doctors, name);
        CheckBox sponsor = modify.findViewById(R.id.checkbox_sponsor);
        RatingBar rating = modify.findViewById(R.id.client_rating);
        // A newly approved doctor starts unsponsored with a rating of 3.0, which is the "before"
        // side of the change detail checked at the end.
        assertEquals(View.VISIBLE, sponsor.getVisibility());
        assertFalse(sponsor.isChecked());
        assertEquals(3.0f, rating.getRating(), 0f);

        sponsor.performClick();
        rating.setRating(4.5f);
        ((EditText) modify.findViewById(R.id.client_remark)).setText("Prefers mornings");
        // The update is answered asynchronously, so waitDialog waits for the result alert.
        modify.btn_done.performClick();
        SweetAlertDialog done = waitDialog(SweetAlertDialog.class);
        assertEquals("Successfully Updated", done.getTitleText());
        done.dismiss();
        // Idling the main looper runs what the alert's dismissal posted, which closes the modify
        // dialog and finishes the list.
        ShadowLooper.idleMainLooper();
        assertFalse(modify.isShowing());
        assertTrue(doctors.isFinishing());

        // The area manager's list of client changes holds the request.
        String detail = null;
        // The change list is fetched for "4" and "AR"; if several entries share the client id, the
        // last one's detail is kept.
        for (UpdatedBean c : myRetrofit.getInstance().create(ApiService.class).getnotrificationchange("4", "AR").execute().body())
            if (c.getClient_id().equals(id)) detail = c.getChange_detail();
        // The detail names the changed fields in the order rating, sponser, remark, each as old ->
        // new. The empty old remark leaves two spaces after "remark:".
        assertEquals("rating: 3.0 -> 4.5, sponser: 0 -> 1, remark:  -> Prefers mornings", detail);
    }

    @Test
    public void chemistHasNoSponsorBoxAndARefusedChangeShowsAnError() throws Exception {
        login("mr1");
        String name = unique("Arora Chemists");
        approvedClient(MainActivity.session.getUserId(), name, "Chemist", "0");
        ChemistListNew chemists = list("1");
        // A chemist's dialog keeps the sponsor checkbox but hides it with GONE.
        assertEquals(View.GONE, longPress(chemists, name).findViewById(R.id.checkbox_sponsor).getVisibility());

        // A client the server does not know (gone meanwhile): refused.
        ClientModify_DialogBox modify = new ClientModify_DialogBox(chemists, "0", "", "3.0", "NA");
        modify.show();
        modify.btn_done.performClick();
        SweetAlertDialog refused = waitDialog(SweetAlertDialog.class);
        assertEquals("Something Error", refused.getTitleText());
        // The refusal alert uses the error style, not the success style.
        assertEquals(SweetAlertDialog.ERROR_TYPE, refused.getAlerType());
        refused.dismiss();
        ShadowLooper.idleMainLooper();
        assertFalse(modify.isShowing());
        // Unlike a successful update, a refused one leaves the list activity running.
        assertFalse(chemists.isFinishing());
    }
}
