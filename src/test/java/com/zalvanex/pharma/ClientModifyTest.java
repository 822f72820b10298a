package com.zalvanex.pharma;

import static com.zalvanex.pharma.TestSupport.login;
import static com.zalvanex.pharma.TestSupport.approvedClient;
import static com.zalvanex.pharma.TestSupport.showing;
import static com.zalvanex.pharma.TestSupport.unique;
import static com.zalvanex.pharma.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;

import cn.pedant.SweetAlert.SweetAlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The client forms: the city picker (CityActivity) filling the add-client form's area, and the
 * modify dialog (ClientModify_DialogBox) a long press on a client of one's list opens.
 */
@RunWith(RobolectricTestRunner.class)
public class ClientModifyTest {

    private static int count(ListAdapter a, String state) {
        int n = 0;
        for (int i = 0; i < a.getCount(); i++) if (((CityData) a.getItem(i)).getState().equals(state)) n++;
        return n;
    }

    @Test
    public void cityPickedWithSearchFillsTheAddClientFormsArea() throws Exception {
        login("mr1");
        Robolectric.buildActivity(MainActivity.class).setup();
        FragmentClient.client_areaname.performClick();
        Intent pick = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("client", pick.getStringExtra("activity"));
        CityActivity cities = Robolectric.buildActivity(CityActivity.class, pick).setup().get();
        waitFor("the cities", () -> cities.listview_city.getAdapter() != null && count(cities.listview_city.getAdapter(), "Delhi") > 0);

        ((EditText) cities.findViewById(R.id.et_search22)).setText("rajas");
        waitFor("the search", () -> count(cities.listview_city.getAdapter(), "Delhi") == 0);
        ListAdapter shown = cities.listview_city.getAdapter();
        assertEquals(shown.getCount(), count(shown, "Rajasthan"));
        int kota = -1;
        for (int i = 0; i < shown.getCount(); i++) if (((CityData) shown.getItem(i)).getCity().equals("Kota")) kota = i;
        shown.getView(kota, null, cities.listview_city).performClick();
        assertEquals("Kota", FragmentClient.client_areaname.getText().toString());
        assertTrue(cities.isFinishing());
    }

    private static ChemistListNew list(String clType) {
        return Robolectric.buildActivity(ChemistListNew.class,
                new Intent(RuntimeEnvironment.getApplication(), ChemistListNew.class).putExtra("cl_type", clType)).setup().get();
    }

    /** Long-presses the client's row in My Clients: the modify dialog it opens. */
    private static ClientModify_DialogBox longPress(ChemistListNew lists, String name) throws Exception {
        ListView mine = lists.findViewById(R.id.listview_chemist);
        waitFor(name, () -> row(mine, name) >= 0);
        mine.getAdapter().getView(row(mine, name), null, mine).performLongClick();
        return showing(ClientModify_DialogBox.class);
    }

    private static int row(ListView list, String name) {
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
            if (name.equals(((ClientData) list.getAdapter().getItem(i)).getClient_name())) return i;
        return -1;
    }

    private static SweetAlertDialog alert() throws Exception {
        waitFor("the answer", () -> showing(SweetAlertDialog.class) != null);
        return showing(SweetAlertDialog.class);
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
        assertEquals(View.VISIBLE, sponsor.getVisibility());
        assertFalse(sponsor.isChecked());
        assertEquals(3.0f, rating.getRating(), 0f);

        sponsor.performClick();
        rating.setRating(4.5f);
        ((EditText) modify.findViewById(R.id.client_remark)).setText("Prefers mornings");
        modify.btn_done.performClick();
        SweetAlertDialog done = alert();
        assertEquals("Successfully Updated", done.getTitleText());
        done.dismiss();
        ShadowLooper.idleMainLooper();
        assertFalse(modify.isShowing());
        assertTrue(doctors.isFinishing());

        // The area manager's list of client changes holds the request.
        String detail = null;
        for (UpdatedBean c : myRetrofit.getInstance().create(ApiService.class).getnotrificationchange("4", "AR").execute().body())
            if (c.getClient_id().equals(id)) detail = c.getChange_detail();
        assertEquals("rating: 3.0 -> 4.5, sponser: 0 -> 1, remark:  -> Prefers mornings", detail);
    }

    @Test
    public void chemistHasNoSponsorBoxAndARefusedChangeShowsAnError() throws Exception {
        login("mr1");
        String name = unique("Arora Chemists");
        approvedClient(MainActivity.session.getUserId(), name, "Chemist", "0");
        ChemistListNew chemists = list("1");
        assertEquals(View.GONE, longPress(chemists, name).findViewById(R.id.checkbox_sponsor).getVisibility());

        // A client the server does not know (gone meanwhile): refused.
        ClientModify_DialogBox modify = new ClientModify_DialogBox(chemists, "0", "", "3.0", "NA");
        modify.show();
        modify.btn_done.performClick();
        SweetAlertDialog refused = alert();
        assertEquals("Something Error", refused.getTitleText());
        assertEquals(SweetAlertDialog.ERROR_TYPE, refused.getAlerType());
        refused.dismiss();
        ShadowLooper.idleMainLooper();
        assertFalse(modify.isShowing());
        assertFalse(chemists.isFinishing());
    }
}
