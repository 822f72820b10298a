package com.zalvanex.pharma;

import static com.zalvanex.pharma.TestSupport.approvedClient;
import static com.zalvanex.pharma.TestSupport.login;
import static com.zalvanex.pharma.TestSupport.today;
import static com.zalvanex.pharma.TestSupport.unique;
import static com.zalvanex.pharma.TestSupport.visit;
import static com.zalvanex.pharma.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** A row of the team's clients (Team_Adapter in the Team tab of the client lists) and what it opens. */
@RunWith(RobolectricTestRunner.class)
public class TeamClientsTest {

    static int position(ListView list, String name) {
        ListAdapter a = list.getAdapter();
        for (int i = 0; a != null && i < a.getCount(); i++) {
            if (((ClientTeamData) a.getItem(i)).getClient_name().equals(name)) return i;
        }
        return -1;
    }

    @Test
    public void teamClientRowOpensItsPlaceItsEditAndItsModify() throws Exception {
        final String name = unique("Dr Bansal");
        String id = approvedClient("5", name, "Doctor", "1");
        visit("5", id, today(), "26.9124", "75.7873"); // the first visit sets the client's place

        login("ar1");
        Intent doctors = new Intent(RuntimeEnvironment.getApplication(), ChemistListNew.class).putExtra("cl_type", "2");
        ChemistListNew lists = Robolectric.buildActivity(ChemistListNew.class, doctors).setup().get();
        lists.tabLayout.getTabAt(4).select();
        ShadowLooper.idleMainLooper();
        final ListView team = ((FragmentTeam) lists.tabAdapter.getItem(4)).listview_client_list;
        waitFor("the MR's client", () -> position(team, name) >= 0);
        View row = team.getAdapter().getView(position(team, name), null, team);
        assertEquals(name, ((TextView) row.findViewById(R.id.doctor_name)).getText().toString());
        assertEquals("Mohan Roy", ((TextView) row.findViewById(R.id.added_by)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.image_sponsor).getVisibility());

        TextView place = row.findViewById(R.id.lat_long);
        assertEquals("26.9124,75.7873", place.getText().toString());
        place.performClick();
        Intent map = shadowOf(lists).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        assertEquals("http://maps.google.com/maps?q=loc:26.9124,75.7873 (Pharma)", map.getDataString());
        assertEquals("com.google.android.apps.maps", map.getComponent().getPackageName());

        row.findViewById(R.id.btn_edit_client).performClick();
        Intent edit = shadowOf(lists).getNextStartedActivity();
        assertEquals(EditClientActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(id, edit.getStringExtra("client_id"));
        assertEquals(name, edit.getStringExtra("client_name"));
        assertEquals("2", edit.getStringExtra("client_type"));
        assertEquals("Head Quarter", edit.getStringExtra("areatype"));

        assertTrue(row.performLongClick());
        ClientModify_DialogBox modify = (ClientModify_DialogBox) ShadowDialog.getLatestDialog();
        CheckBox sponsor = modify.findViewById(R.id.checkbox_sponsor);
        assertEquals(View.VISIBLE, sponsor.getVisibility());
        assertTrue(sponsor.isChecked());
    }
}
