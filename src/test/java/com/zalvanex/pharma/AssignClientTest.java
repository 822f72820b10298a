/*
 * Robolectric tests of assigning a client to an employee. A manager opens AssignedActivity from
 * the chemist list's menu, finds the client by search in SelectClientActivity and picks the
 * employee. The assigned employee's Assigned tab then lists the client. A second test checks which
 * role radios each login level is offered.
 */
package com.zalvanex.pharma;

import static com.zalvanex.pharma.TestSupport.approvedClient;
import static com.zalvanex.pharma.TestSupport.login;
import static com.zalvanex.pharma.TestSupport.named;
import static com.zalvanex.pharma.TestSupport.pickEmployee;
import static com.zalvanex.pharma.TestSupport.unique;
import static com.zalvanex.pharma.TestSupport.waitFor;
import static com.zalvanex.pharma.TestSupport.waitRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
import org.robolectric.shadows.ShadowToast;

/**
 * Assigning a team client (picked in SelectClientActivity) to an employee (AssignedActivity, from a
 * client list's menu) and the roles each level may assign to.
 */
@RunWith(RobolectricTestRunner.class)
public class AssignClientTest {

    /**
     * cl_type 1 opens the chemist lists. The assign screen carries this type on to the client
     * picker, as the first test checks.
     */
    private static ChemistListNew chemists() {
        return Robolectric.buildActivity(ChemistListNew.class,
                new Intent(RuntimeEnvironment.getApplication(), ChemistListNew.class).putExtra("cl_type", "1")).setup().get();
    }

    /** AssignedActivity as the client list's "Assign Client" menu starts it. */
    private static AssignedActivity assignScreen() {
        ChemistListNew lists = chemists();
        shadowOf(lists).clickMenuItem(ChemistListActivity.MENU_ASSIGN);
        // The intent the menu started is replayed into a real AssignedActivity, so its extras are
        // exactly what the menu sends.
        return Robolectric.buildActivity(AssignedActivity.class, shadowOf(lists).getNextStartedActivity()).setup().get();
    }

    @Test
    public void managerAssignsAnMrsClientToAnotherMr() throws Exception {
        String tag = unique("Bansal");
        String name = tag + " Drug House";
        String id = approvedClient("5", name, "Chemist", "0");
        // A doctor with the same tag is seeded, so the search has to filter by the list's type and
        // not by name alone.
        approvedClient("5", tag + " Clinic", "Doctor", "0");

        login("rm1");
        AssignedActivity assign = assignScreen();
        AssignedActivity.tv_select_client.performClick();
        Intent clients = shadowOf(assign).getNextStartedActivity();
        assertEquals("1", clients.getStringExtra("cl_type"));
        // The picker holds the team's clients of the list's type: the search finds the chemist, not the doctor.
        SelectClientActivity clientPicker = Robolectric.buildActivity(SelectClientActivity.class, clients).setup().get();
        ListView found = clientPicker.listview_select_client;
        waitFor("the clients", () -> found.getAdapter() != null);
        ((EditText) clientPicker.findViewById(R.id.et_search)).setText(tag.toLowerCase());
        waitFor("the search", () -> found.getAdapter().getCount() == 1);
        View row = found.getAdapter().getView(0, null, found);
        assertEquals(name, ((TextView) row.findViewById(R.id.tv2)).getText().toString());
        assertEquals("Jaipur", ((TextView) row.findViewById(R.id.tv4)).getText().toString());
        row.performClick();
        // Picking a row writes name(id) to the static client label, stores the id in a static
        // field and finishes the picker.
        assertEquals(name + "(" + id + ")", AssignedActivity.tv_select_client.getText().toString());
        assertEquals(id, AssignedActivity.assigned_client_id);
        assertTrue(clientPicker.isFinishing());

        AssignedActivity.tv_select_employee.performClick(); // MR is the role checked at first
        Intent employees = shadowOf(assign).getNextStartedActivity();
        assertEquals("MR", employees.getStringExtra("employee_type"));
        assertEquals("1", employees.getStringExtra("activityno"));
        // The label afterwards shows the picked name with the employee's id 6 in parentheses.
        pickEmployee(employees, "Meera Rawat");
        assertEquals("Meera Rawat(6)", AssignedActivity.tv_select_employee.getText().toString());

        assign.findViewById(R.id.btn_assign).performClick();
        // The only visible sign of success is the toast naming the employee.
        waitFor("the answer", () -> "Client assigned to Meera Rawat".equals(ShadowToast.getTextOfLatestToast()));

        // Meera's Assigned tab now lists the client.
        login("mr2");
        // Logging in as the other MR and rebuilding the lists shows the client in the Assigned
        // list.
        waitRow((ListView) chemists().findViewById(R.id.listview_chemist_assigned), named(name));
    }

    @Test
    public void rolesOfferedFollowTheUsersLevel() throws Exception {
        // Each level up adds one role: ar1 is offered MR only, and sm1 is offered four roles.
        String[][] cases = {{"ar1", "MR"}, {"rm1", "MR AM"}, {"zm1", "MR AM RM"}, {"sm1", "MR AM RM ZM"}};
        for (String[] c : cases) {
            login(c[0]);
            AssignedActivity assign = Robolectric.buildActivity(AssignedActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), AssignedActivity.class).putExtra("cl_type", "1")).setup().get();
            String shown = "";
            for (int id : new int[]{R.id.radio_mr, R.id.radio_am, R.id.radio_rm, R.id.radio_zm}) {
                View radio = assign.findViewById(id);
                // Only visible radios are joined, with single spaces, so the string compares
                // exactly to the expected text.
                if (radio.getVisibility() == View.VISIBLE) shown += (shown.isEmpty() ? "" : " ") + ((android.widget.RadioButton) radio).getText();
            }
            // The login name is the failure message, so a failure tells which level was offered
            // the wrong roles.
            assertEquals(c[0], c[1], shown);
        }
    }
}
