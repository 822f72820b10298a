package com.zalvanex.pharma;

import static com.zalvanex.pharma.TestSupport.login;
import static com.zalvanex.pharma.TestSupport.post;
import static com.zalvanex.pharma.TestSupport.unique;
import static com.zalvanex.pharma.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * GiftActivity: gift stock added in "add" mode, and a gift chosen for a doctor's visit in
 * "select" mode, which the visit then takes from the remaining stock.
 */
@RunWith(RobolectricTestRunner.class)
public class GiftTest {

    private static GiftActivity gifts(Intent intent) throws Exception {
        final GiftActivity g = Robolectric.buildActivity(GiftActivity.class, intent).setup().get();
        waitFor("the gifts", () -> list(g).getAdapter() != null && list(g).getAdapter().getCount() > 0);
        return g;
    }

    private static ListView list(GiftActivity g) {
        return g.findViewById(R.id.listview_gift);
    }

    private static int row(GiftActivity g, String name) {
        for (int i = 0; i < list(g).getAdapter().getCount(); i++)
            if (((GiftData) list(g).getAdapter().getItem(i)).getGift_name().equals(name)) return i;
        return -1;
    }

    private static int remaining(GiftActivity g, String name) {
        return Integer.parseInt(((GiftData) list(g).getAdapter().getItem(row(g, name))).getRemaining_gift());
    }

    private static View rowView(GiftActivity g, String name) {
        return list(g).getAdapter().getView(row(g, name), null, list(g));
    }

    @Test
    public void addedStockRaisesTheRemainingCountAndSearchNarrowsTheList() throws Exception {
        login("ar1");
        Intent add = new Intent(RuntimeEnvironment.getApplication(), GiftActivity.class).putExtra("activity", "add");
        final GiftActivity g = gifts(add);
        final int before = remaining(g, "Pen");
        View pen = rowView(g, "Pen");
        assertEquals(View.VISIBLE, pen.findViewById(R.id.btn_add).getVisibility());
        pen.findViewById(R.id.btn_add).performClick();
        Dialog qty = ShadowDialog.getLatestDialog();
        ((EditText) qty.findViewById(R.id.edt_quantity)).setText("5");
        qty.findViewById(R.id.btn_done).performClick();
        waitFor("the stock reloaded", () -> remaining(g, "Pen") == before + 5);
        assertEquals("Gift Quantity Added Successfully", ShadowToast.getTextOfLatestToast());

        ((EditText) g.findViewById(R.id.et_search)).setText("DIA");
        waitFor("only the diary", () -> list(g).getAdapter().getCount() == 1 && row(g, "Diary") == 0);
    }

    @Test
    public void giftSelectedForAVisitIsTakenFromTheStock() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        login("mr1");
        String doctor = unique("Dr Gift");
        post("insertclient", "empid", "5", "clname", doctor, "clmobile", "9811100000", "clemail", "", "clrating", "3.0",
                "cltype", "Doctor", "clcity", "Jaipur", "emptype", "MR", "clspec", "ENT", "clcreator", "5",
                "creator_type", "2", "sponsored", "0", "remark", "", "areatype", "Head Quarter", "area", "Jaipur");
        JSONArray waiting = new JSONArray(post("getnotificationapproval", "id", "4", "emp_type", "AR"));
        String clientId = null;
        for (int i = 0; i < waiting.length(); i++)
            if (doctor.equals(waiting.getJSONObject(i).getString("client_name"))) clientId = waiting.getJSONObject(i).getString("col_client_id");

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(26.9124);
        here.setLongitude(75.7873);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
        // The extras a doctor row of the client list gives (Chemist_Adapter).
        Intent open = new Intent(app, ClientVisitActivity.class).putExtra("client_id", clientId).putExtra("emp_id", "5")
                .putExtra("client_name", doctor).putExtra("client_type", "2").putExtra("client_creator", "5")
                .putExtra("client_email", "").putExtra("client_mobile", "9811100000").putExtra("client_city", "Jaipur").putExtra("cl_type", "2");
        ClientVisitActivity visit = Robolectric.buildActivity(ClientVisitActivity.class, open).setup().get();

        visit.findViewById(R.id.txtgift).performClick();
        Intent select = shadowOf(visit).getNextStartedActivity();
        assertEquals("select", select.getStringExtra("activity"));
        GiftActivity g = gifts(select);
        final int before = remaining(g, "Diary");
        rowView(g, "Diary").performClick();
        Dialog qty = ShadowDialog.getLatestDialog();
        ((EditText) qty.findViewById(R.id.edt_quantity)).setText("2");
        qty.findViewById(R.id.btn_done).performClick();
        assertTrue(g.isFinishing());
        assertEquals("Add More Gifts", ClientVisitActivity.txtgift.getText().toString());
        assertEquals("1", ClientVisitActivity.tv_item_quantity.getText().toString());

        visit.findViewById(R.id.image_check).performClick();
        waitFor("the visit saved", () -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog
                && "Visit Done".equals(((SweetAlertDialog) ShadowDialog.getLatestDialog()).getTitleText()));
        final GiftActivity after = gifts(select);
        waitFor("the diary given", () -> remaining(after, "Diary") == before - 2);
    }
}
