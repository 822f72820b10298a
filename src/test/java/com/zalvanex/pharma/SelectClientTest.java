package com.zalvanex.pharma;

import static com.zalvanex.pharma.TestSupport.approvedClient;
import static com.zalvanex.pharma.TestSupport.login;
import static com.zalvanex.pharma.TestSupport.nextStarted;
import static com.zalvanex.pharma.TestSupport.unique;
import static com.zalvanex.pharma.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The client picker of the assign screen: the team's clients of the list's type, searched and picked. */
@RunWith(RobolectricTestRunner.class)
public class SelectClientTest {

    @Test
    public void assignScreenPicksATeamClientOfItsType() throws Exception {
        String tag = unique("Picker");
        String chemistId = approvedClient("6", tag + " Chemist", "1", "0");
        approvedClient("6", tag + " Doctor", "2", "0");

        login("ar1");
        AssignedActivity assign = Robolectric.buildActivity(AssignedActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AssignedActivity.class).putExtra("cl_type", "1")).setup().get();
        assign.findViewById(R.id.tv_select_client).performClick();
        Intent pick = nextStarted();
        assertEquals("1", pick.getStringExtra("cl_type"));
        SelectClientActivity picker = Robolectric.buildActivity(SelectClientActivity.class, pick).setup().get();
        final ListView clients = picker.findViewById(R.id.listview_select_client);
        waitFor("the clients", () -> clients.getAdapter() != null);
        ((EditText) picker.findViewById(R.id.et_search)).setText(tag.toLowerCase());
        waitFor("the search", () -> clients.getAdapter().getCount() == 1);
        View row = clients.getAdapter().getView(0, null, clients);
        assertEquals(tag + " Chemist", ((TextView) row.findViewById(R.id.tv2)).getText().toString());
        assertEquals("Jaipur", ((TextView) row.findViewById(R.id.tv4)).getText().toString());

        row.performClick();
        assertTrue(picker.isFinishing());
        assertEquals(tag + " Chemist(" + chemistId + ")", AssignedActivity.tv_select_client.getText().toString());
        assertEquals(chemistId, AssignedActivity.assigned_client_id);
    }
}
