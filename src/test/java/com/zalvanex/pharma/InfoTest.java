/*
 * Posts an approved doctor to the same scripts the add-client form and approval use, then opens
 * the doctors list (cl_type "2"). It taps that row's info icon and builds InfoActivity from the
 * intent the tap started. Each detail field must show what was posted, with the creator shown by
 * name and the speciality visible. The same intent with client_type set to "1" shows a chemist,
 * whose speciality views are both GONE.
 */
package com.zalvanex.pharma;

import static com.zalvanex.pharma.TestSupport.approveClient;
import static com.zalvanex.pharma.TestSupport.login;
import static com.zalvanex.pharma.TestSupport.named;
import static com.zalvanex.pharma.TestSupport.post;
import static com.zalvanex.pharma.TestSupport.rowView;
import static com.zalvanex.pharma.TestSupport.unique;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** InfoActivity, opened from the info icon of a client list row. */
@RunWith(RobolectricTestRunner.class)
public class InfoTest {

    private static String text(InfoActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void infoIconShowsTheClientsDetails() throws Exception {
        // mr1 adds a doctor, and it is approved (the scripts the add-client form and the approval post to).
        login("mr1");
        // Unique name so that named(doctor) picks this run's row from a list that may hold earlier
        // ones.
        final String doctor = unique("Dr Info");
        post("insertclient", "empid", "5", "clname", doctor, "clmobile", "9822200000", "clemail", "info@clinic.example",
                "clrating", "4.0", "cltype", "Doctor", "clcity", "Jaipur", "emptype", "MR", "clspec", "Cardiology",
                "clcreator", "5", "creator_type", "2", "sponsored", "0", "remark", "", "areatype", "Head Quarter", "area", "Jaipur");
        // Approved before the list is built, so the row is there when the list loads.
        approveClient(doctor);

        Intent tile = new Intent(RuntimeEnvironment.getApplication(), ChemistListNew.class).putExtra("cl_type", "2");
        ChemistListNew lists = Robolectric.buildActivity(ChemistListNew.class, tile).setup().get();
        // The info icon starts InfoActivity with the row's client as extras, and that intent is
        // read back next.
        rowView((ListView) lists.findViewById(R.id.listview_chemist), named(doctor)).findViewById(R.id.imageview_info).performClick();
        Intent info = shadowOf(lists).getNextStartedActivity();
        InfoActivity a = Robolectric.buildActivity(InfoActivity.class, info).setup().get();
        assertEquals(doctor, text(a, R.id.client_name));
        assertEquals("Doctor", text(a, R.id.client_type));
        assertEquals("9822200000", text(a, R.id.client_mobile));
        assertEquals("info@clinic.example", text(a, R.id.client_email));
        assertEquals("Mohan Roy", text(a, R.id.client_created_by));
        assertEquals("Cardiology", text(a, R.id.client_speciality));
        assertEquals(View.VISIBLE, a.findViewById(R.id.client_speciality).getVisibility());

        // A chemist's details (same extras, type "1") have no speciality.
        info.putExtra("client_type", "1");
        // Only client_type changes; every other extra is still the doctor's, so the differences
        // come from the type alone.
        InfoActivity chemist = Robolectric.buildActivity(InfoActivity.class, info).setup().get();
        assertEquals("Chemist", text(chemist, R.id.client_type));
        assertEquals(View.GONE, chemist.findViewById(R.id.client_speciality).getVisibility());
        assertEquals(View.GONE, chemist.findViewById(R.id.client_speciality_2).getVisibility());
    }
}
