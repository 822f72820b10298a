package com.zalvanex.pharma;

import static com.zalvanex.pharma.TestSupport.login;
import static com.zalvanex.pharma.TestSupport.approvedClient;
import static com.zalvanex.pharma.TestSupport.unique;
import static com.zalvanex.pharma.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Assigning a team client to an employee (AssignedActivity, from a client list's menu) and the
 * roles each level may assign to.
 */
@RunWith(RobolectricTestRunner.class)
public class AssignClientTest {

    private static ChemistListNew chemists() {
        return Robolectric.buildActivity(ChemistListNew.class,
                new Intent(RuntimeEnvironment.getApplication(), ChemistListNew.class).putExtra("cl_type", "1")).setup().get();
    }

    /** AssignedActivity as the client list's "Assign Client" menu starts it. */
    private static AssignedActivity assignScreen() {
        ChemistListNew lists = chemists();
        shadowOf(lists).clickMenuItem(ChemistListActivity.MENU_ASSIGN);
        return Robolectric.buildActivity(AssignedActivity.class, shadowOf(lists).getNextStartedActivity()).setup().get();
    }

    /** Position of the row whose item's text (toString of the getter given) is that, or -1. */
    private static int row(ListView list, String text) {
        ListAdapter a = list.getAdapter();
        for (int i = 0; a != null && i < a.getCount(); i++) {
            Object item = a.getItem(i);
            String t = item instanceof SelectClientData ? ((SelectClientData) item).getClient_name()
                    : item instanceof SelectEmployeeData ? ((SelectEmployeeData) item).getCol_name()
                    : ((ClientData) item).getClient_name();
            if (text.equals(t)) return i;
        }
        return -1;
    }

    private static void tap(ListView list, String text) throws Exception {
        waitFor(text, () -> row(list, text) >= 0);
        list.getAdapter().getView(row(list, text), null, list).performClick();
    }

    @Test
    public void managerAssignsAnMrsClientToAnotherMr() throws Exception {
        login("mr1");
        String name = unique("Bansal Drug House");
        String id = approvedClient(MainActivity.session.getUserId(), name, "Chemist", "0");

        login("rm1");
        AssignedActivity assign = assignScreen();
        AssignedActivity.tv_select_client.performClick();
        Intent clients = shadowOf(assign).getNextStartedActivity();
        assertEquals("1", clients.getStringExtra("cl_type"));
        SelectClientActivity clientPicker = Robolectric.buildActivity(SelectClientActivity.class, clients).setup().get();
        tap(clientPicker.listview_select_client, name);
        assertEquals(name + "(" + id + ")", AssignedActivity.tv_select_client.getText().toString());
        assertTrue(clientPicker.isFinishing());

        AssignedActivity.tv_select_employee.performClick(); // MR is the role checked at first
        Intent employees = shadowOf(assign).getNextStartedActivity();
        assertEquals("MR", employees.getStringExtra("employee_type"));
        assertEquals("1", employees.getStringExtra("activityno"));
        SelectEmployeeActivity employeePicker = Robolectric.buildActivity(SelectEmployeeActivity.class, employees).setup().get();
        tap(employeePicker.listview_select_employee, "Meera Rawat");
        assertEquals("Meera Rawat(6)", AssignedActivity.tv_select_employee.getText().toString());

        assign.findViewById(R.id.btn_assign).performClick();
        waitFor("the answer", () -> "Client assigned to Meera Rawat".equals(ShadowToast.getTextOfLatestToast()));

        // Meera's Assigned tab now lists the client.
        login("mr2");
        ListView assigned = chemists().findViewById(R.id.listview_chemist_assigned);
        waitFor("the client in Assigned", () -> row(assigned, name) >= 0);
    }

    @Test
    public void rolesOfferedFollowTheUsersLevel() throws Exception {
        String[][] cases = {{"ar1", "MR"}, {"rm1", "MR AM"}, {"zm1", "MR AM RM"}, {"sm1", "MR AM RM ZM"}};
        for (String[] c : cases) {
            login(c[0]);
            AssignedActivity assign = Robolectric.buildActivity(AssignedActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), AssignedActivity.class).putExtra("cl_type", "1")).setup().get();
            String shown = "";
            for (int id : new int[]{R.id.radio_mr, R.id.radio_am, R.id.radio_rm, R.id.radio_zm}) {
                View radio = assign.findViewById(id);
                if (radio.getVisibility() == View.VISIBLE) shown += (shown.isEmpty() ? "" : " ") + ((android.widget.RadioButton) radio).getText();
            }
            assertEquals(c[0], c[1], shown);
        }
    }
}
