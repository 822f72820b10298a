/*
 * Covers the client visit screen from several sides. It checks the answer a save gets from how
 * near the phone is to the client's known place, and that product, sample and gift lines reduce
 * the stock and feed the POB list. It checks which form sections each client type shows, and how a
 * manager picks the location approval list and makes a visit's place the client's. Helpers build
 * the visit screen with the extras a list row sends and set the phone's place first. They seed a
 * visit dated yesterday, and save() taps the check icon, waits for the alert, checks the toast and
 * closes the screen. Each test logs in first, because the helpers read MainActivity.session for
 * the user id.
 */
package com.zalvanex.pharma;

import static com.zalvanex.pharma.TestSupport.approvedClient;
import static com.zalvanex.pharma.TestSupport.closeAlert;
import static com.zalvanex.pharma.TestSupport.login;
import static com.zalvanex.pharma.TestSupport.named;
import static com.zalvanex.pharma.TestSupport.phoneAt;
import static com.zalvanex.pharma.TestSupport.rowView;
import static com.zalvanex.pharma.TestSupport.showing;
import static com.zalvanex.pharma.TestSupport.tapRow;
import static com.zalvanex.pharma.TestSupport.today;
import static com.zalvanex.pharma.TestSupport.unique;
import static com.zalvanex.pharma.TestSupport.waitDialog;
import static com.zalvanex.pharma.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * A visit to a client (ClientVisitActivity): the answers the visit gets by where it is made, the
 * product, sample and gift lines it carries, the sections shown by client type, and the manager's
 * making a visit's place the client's location (ClientCat_DialogBox, DefaultLocDialogBox).
 */
@RunWith(RobolectricTestRunner.class)
public class ClientVisitTest {

    /** The visit screen as a client list row opens it (Chemist_Adapter's extras), the phone standing at lat, lng. */
    private static ClientVisitActivity visit(String clientId, String name, String clType, double lat, double lng) {
        // The place is set before the screen is built, so setup already sees it.
        phoneAt(lat, lng);
        return screen(clientId, name, clType).get();
    }

    /** The visit screen as a client list row opens it, wherever the phone is. */
    private static ActivityController<ClientVisitActivity> screen(String clientId, String name, String clType) {
        // The logged-in user is sent both as emp_id and as client_creator, so the visit is made by
        // the client's own creator.
        String me = MainActivity.session.getUserId();
        Intent row = new Intent(RuntimeEnvironment.getApplication(), ClientVisitActivity.class).putExtra("client_id", clientId)
                .putExtra("emp_id", me).putExtra("client_name", name).putExtra("client_type", clType).putExtra("client_creator", me)
                .putExtra("client_email", "").putExtra("client_mobile", "9812345678").putExtra("client_city", "Jaipur")
                .putExtra("cl_type", clType);
        // setup() runs the screen up to resumed. The controller is returned so that callers can
        // pause, stop or destroy it later.
        return Robolectric.buildActivity(ClientVisitActivity.class, row).setup();
    }

    /** An earlier day's visit of the logged-in user at that place (the client's first, so its place becomes the client's). */
    private static void visitedYesterday(String clientId, String lat, String lng) throws Exception {
        Calendar day = Calendar.getInstance();
        // Going one day back through Calendar handles month and year rollover; the date is then
        // formatted as dd/MM/yyyy.
        day.add(Calendar.DAY_OF_MONTH, -1);
        TestSupport.visit(MainActivity.session.getUserId(), clientId, new SimpleDateFormat("dd/MM/yyyy").format(day.getTime()), lat, lng);
    }

    /** Taps save, checks the toasted answer, closes the alert; gives the alert's "title / content". */
    private static String save(ClientVisitActivity v, String answer) throws Exception {
        // Tapping the check icon is the save action; the alert appears once the server answers.
        v.findViewById(R.id.image_check).performClick();
        SweetAlertDialog alert = waitDialog(SweetAlertDialog.class);
        // The toast is read only after the alert shows, because both come from the same answer.
        assertEquals(answer, ShadowToast.getTextOfLatestToast());
        String seen = alert.getTitleText() + " / " + alert.getContentText();
        alert.dismiss();
        // Idling the main looper lets the dismissal's follow-up run, which is what finishes the
        // visit screen.
        ShadowLooper.idleMainLooper();
        assertTrue("closing the alert closes the visit", v.isFinishing());
        return seen;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void visitAtTheClientsPlaceIsPerfectAndASecondThatDayIsRefused() throws Exception {
        login("mr1");
        String name = unique("Verma Medicals");
        String id = approvedClient(MainActivity.session.getUserId(), name, "Chemist", "0");
        visitedYesterday(id, "26.9124", "75.7873");

        // The phone is 0.0001 off the seeded place in both latitude and longitude, which still
        // counts as "Perfect visit". The alert's content ends in a newline after today's date.
        assertEquals("Visit Done / Visit date: " + today() + "\n", save(visit(id, name, "1", 26.9125, 75.7874), "Perfect visit"));
        // The same client visited again on the same day gets the "already visited" toast and
        // alert, even at the exact seeded place.
        assertEquals("You Have / Already Visited This Client", save(visit(id, name, "1", 26.9124, 75.7873), "Already visited this client today"));
    }

    @Test
    public void visitWithNoPlaceIsAddedAFailedSaveFreesTheScreenAndClosingReleasesTheLocation() throws Exception {
        login("mr1");
        String name = unique("Gupta Pharmacy");
        String id = approvedClient(MainActivity.session.getUserId(), name, "Chemist", "0");
        // Location allowed, but the phone has no last known place.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The screen is only built here, without phoneAt, so it has no place to send.
        ActivityController<ClientVisitActivity> screen = screen(id, name, "1");
        final ClientVisitActivity v = screen.get();
        // While offline, the save fails and must still hide the screen's progress dialog, so the
        // test waits for that before going back online.
        TestSupport.offline(() -> {
            v.findViewById(R.id.image_check).performClick();
            waitFor("the failed save to free the screen", () -> !v.alertDialog.isShowing());
            return null;
        });
        // Online again, the same screen can save; a visit with no place gets "Added Visit".
        assertEquals("Visit Done / Visit date: " + today() + "\n", save(v, "Added Visit"));
        // With the permission granted, the activity registers itself for location updates, and
        // destroying the screen must remove it.
        assertTrue(shadowOf(v.locationManager).getLocationUpdateListeners().contains(v));
        screen.pause().stop().destroy();
        assertFalse(shadowOf(v.locationManager).getLocationUpdateListeners().contains(v));

        // Without the location permission the save is sent too; closing the screen while it is pending leaves no dialog.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ActivityController<ClientVisitActivity> closed = screen(id, name, "1");
        closed.get().findViewById(R.id.image_check).performClick();
        // The progress dialog shows while the save is pending, and destroying the screen hides it.
        assertTrue(closed.get().alertDialog.isShowing());
        closed.destroy();
        assertFalse(closed.get().alertDialog.isShowing());
        // The save sent before the destroy still reaches the server; it is refused as a second
        // visit today, because the online save above already counted.
        waitFor("the answer", () -> "Already visited this client today".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Opens the product or gift picker from that label, taps the item and gives the quantity. */
    private static void pick(ClientVisitActivity v, int label, String item, String quantity) throws Exception {
        v.findViewById(label).performClick();
        // The picker is not launched, so its intent is read from the visit screen and built by
        // hand.
        Intent started = shadowOf(v).getNextStartedActivity();
        boolean gift = label == R.id.txtgift;
        // Each label sends its own activity extra: gifts "select", samples "sample_visit",
        // products "client_visit".
        assertEquals(gift ? "select" : label == R.id.select_sample ? "sample_visit" : "client_visit", started.getStringExtra("activity"));
        Class<? extends Activity> screen = gift ? GiftActivity.class : ProductActivity.class;
        Activity picker = Robolectric.buildActivity(screen, started).setup().get();
        // The gift list holds GiftData and the product list holds ProductData, so the match checks
        // the type before comparing names.
        tapRow((ListView) picker.findViewById(gift ? R.id.listview_gift : R.id.listview_product),
                (Object o) -> item.equals(o instanceof GiftData ? ((GiftData) o).getGift_name() : ((ProductData) o).getMedicine_name()));
        ProductQuantity_DialogBox dialog = showing(ProductQuantity_DialogBox.class);
        ((EditText) dialog.findViewById(R.id.edt_quantity)).setText(quantity);
        dialog.findViewById(R.id.btn_done).performClick();
        // Done on the quantity dialog both closes it and finishes the picker, handing the line
        // back to the visit screen.
        assertFalse(dialog.isShowing());
        assertTrue(picker.isFinishing());
    }

    /** Remaining stock of each medicine and gift by name, as the product and gift lists show it. */
    private static Map<String, Integer> stock() throws Exception {
        ApiService api = myRetrofit.getInstance().create(ApiService.class);
        // Medicines and gifts share one map keyed by name, so a gift named like a medicine would
        // overwrite its count.
        Map<String, Integer> left = new HashMap<>();
        for (ProductData p : api.getmedicine(MainActivity.session.getUserId()).execute().body())
            left.put(p.getMedicine_name(), Integer.parseInt(p.getRemaining_stock()));
        for (GiftData g : api.getgift(MainActivity.session.getUserId()).execute().body())
            left.put(g.getGift_name(), Integer.parseInt(g.getRemaining_gift()));
        return left;
    }

    @Test
    public void productSampleAndGiftLinesGoWithTheVisit() throws Exception {
        login("mr1");
        String name = unique("Dr Kapoor");
        String id = approvedClient(MainActivity.session.getUserId(), name, "Doctor", "0");
        Map<String, Integer> before = stock();

        ClientVisitActivity v = visit(id, name, "2", 26.8512, 75.8034);
        pick(v, R.id.select_sample, "Amoxicillin 250", "2");
        // After one sample is picked, the sample label changes to "Add More Samples", while the
        // untouched product label keeps "Select Product".
        assertEquals("Add More Samples", text(v, R.id.select_sample));
        assertEquals("Select Product", text(v, R.id.select_product));
        // The POB box is ticked before picking products, because on a doctor's form it shows the
        // product section.
        v.findViewById(R.id.chechbox_pob).performClick();
        pick(v, R.id.select_product, "Pantoprazole 40", "5");
        pick(v, R.id.select_product, "Cetirizine 10", "4");
        pick(v, R.id.txtgift, "Pen", "3");
        assertEquals("Add More Product", text(v, R.id.select_product));
        assertEquals("Add More Gifts", text(v, R.id.txtgift));
        // Four lines: one sample, two products and one gift.
        assertEquals("4", text(v, R.id.tv_item_quantity));

        ListView lines = v.findViewById(R.id.product_listview);
        // The lines are in pick order (Amoxicillin 250, Pantoprazole 40, Cetirizine 10, Pen), so
        // index 2 removes Cetirizine 10 and the count drops to 3.
        lines.getAdapter().getView(2, null, lines).findViewById(R.id.imageview_delete).performClick();
        assertEquals("3", text(v, R.id.tv_item_quantity));
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < lines.getAdapter().getCount(); i++) {
            View line = lines.getAdapter().getView(i, null, lines);
            shown.add(((TextView) line.findViewById(R.id.product_name)).getText() + " x"
                    + ((TextView) line.findViewById(R.id.product_quantity)).getText() + " " + ((TextView) line.findViewById(R.id.product_sell_type)).getText());
        }
        assertEquals("[Amoxicillin 250 x2 Sample, Pantoprazole 40 x5 Sales, Pen x3 Gift]", shown.toString());

        // The estimated date field opens a date picker, which shows only after the main looper
        // runs.
        v.findViewById(R.id.estimated_time).performClick();
        ShadowLooper.idleMainLooper();
        Calendar next = Calendar.getInstance();
        next.add(Calendar.DAY_OF_MONTH, 9);
        DatePickerDialog picker = showing(DatePickerDialog.class);
        // The picker is set nine days ahead; Calendar's month is zero-based, which
        // DatePickerDialog expects too.
        picker.updateDate(next.get(Calendar.YEAR), next.get(Calendar.MONTH), next.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        String estimated = new SimpleDateFormat("dd/MM/yyyy").format(next.getTime());
        assertEquals(estimated, text(v, R.id.estimated_time));

        // No earlier visit was seeded for this doctor, so the save is answered "First Visit".
        save(v, "First Visit");

        // The lines leave the stock; the product (a sale) shows in the POB list with the next date.
        Map<String, Integer> after = stock();
        // Each saved line lowers its stock by its quantity: 5, 2 and 3. The deleted Cetirizine
        // line leaves its stock unchanged.
        assertEquals(before.get("Pantoprazole 40") - 5, (int) after.get("Pantoprazole 40"));
        assertEquals(before.get("Amoxicillin 250") - 2, (int) after.get("Amoxicillin 250"));
        assertEquals(before.get("Pen") - 3, (int) after.get("Pen"));
        assertEquals(before.get("Cetirizine 10"), after.get("Cetirizine 10"));
        List<String> pob = new ArrayList<>();
        for (PobData p : myRetrofit.getInstance().create(ApiService.class).getpob(MainActivity.session.getUserId()).execute().body())
            if (p.getClient_name().equals(name))
                pob.add(p.getMedicine_name() + " x" + p.getNumber_sold() + " on " + p.getVisit_date() + " next " + p.getEstimated_date());
        // Only the sale line reaches the POB list, with today's visit date and the chosen next
        // date.
        assertEquals("[Pantoprazole 40 x5 on " + today() + " next " + estimated + "]", pob.toString());
    }

    @Test
    public void formSectionsFollowTheClientType() throws Exception {
        login("mr1");
        // Client id "0" is enough here, because only the layout by client type is checked and
        // nothing is saved.
        ClientVisitActivity chemist = visit("0", "A Chemist", "1", 26.9124, 75.7873);
        assertEquals(View.GONE, chemist.findViewById(R.id.linear1).getVisibility());
        assertEquals(View.VISIBLE, chemist.findViewById(R.id.linear2).getVisibility());
        assertEquals(View.GONE, chemist.findViewById(R.id.chechbox_pob).getVisibility());

        // A stockist shows linear1 but hides the POB box, gifts and samples.
        ClientVisitActivity stockist = visit("0", "A Stockist", "3", 26.9124, 75.7873);
        assertEquals(View.VISIBLE, stockist.findViewById(R.id.linear1).getVisibility());
        assertEquals(View.GONE, stockist.findViewById(R.id.chechbox_pob).getVisibility());
        assertEquals(View.GONE, stockist.findViewById(R.id.linear_gift).getVisibility());
        assertEquals(View.GONE, stockist.findViewById(R.id.linear_sample).getVisibility());

        ClientVisitActivity doctor = visit("0", "A Doctor", "2", 26.9124, 75.7873);
        assertEquals(View.VISIBLE, doctor.findViewById(R.id.linear_gift).getVisibility());
        assertEquals(View.GONE, doctor.findViewById(R.id.linear2).getVisibility());
        // On a doctor's form, the POB box toggles the product section: one click shows linear2 and
        // a second hides it again.
        doctor.findViewById(R.id.chechbox_pob).performClick();
        assertEquals(View.VISIBLE, doctor.findViewById(R.id.linear2).getVisibility());
        doctor.findViewById(R.id.chechbox_pob).performClick();
        assertEquals(View.GONE, doctor.findViewById(R.id.linear2).getVisibility());
    }

    /** The manager's location approval through the app's menu: the category dialog, Done on that radio. */
    private static Intent locationApproval(MainActivity main, int radio) {
        shadowOf(main).clickMenuItem(R.id.menu_location_approval);
        ClientCat_DialogBox category = showing(ClientCat_DialogBox.class);
        // The radio picked before Done decides the cl_type sent to the approval list.
        category.findViewById(radio).performClick();
        category.findViewById(R.id.btn_done).performClick();
        assertFalse(category.isShowing());
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(LocationApprovalActivity.class.getName(), started.getComponent().getClassName());
        return started;
    }

    @Test
    public void clientCategoryChoosesTheLocationApprovalList() throws Exception {
        login("rm1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Chemist, doctor and stockist radios map to cl_type "1", "2" and "3".
        assertEquals("1", locationApproval(main, R.id.radio_chemist).getStringExtra("cl_type"));
        assertEquals("2", locationApproval(main, R.id.radio_doctor).getStringExtra("cl_type"));
        assertEquals("3", locationApproval(main, R.id.radio_stockist).getStringExtra("cl_type"));
    }

    @Test
    public void visitFarFromTheClientIsUnmatchedAndTheManagerMakesItsPlaceTheClients() throws Exception {
        login("mr2");
        String name = unique("Joshi Chemists");
        String id = approvedClient(MainActivity.session.getUserId(), name, "Chemist", "0");
        visitedYesterday(id, "26.4499", "74.6399");
        // The phone is 0.04 degrees of latitude from the seeded place, about 4.4 km, which is
        // answered "Unmatched visit".
        save(visit(id, name, "1", 26.4899, 74.6399), "Unmatched visit");

        login("rm1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        LocationApprovalActivity clients = Robolectric.buildActivity(LocationApprovalActivity.class,
                locationApproval(main, R.id.radio_chemist)).setup().get();
        tapRow(clients.listview_location, named(name));
        // The approval list's row tap starts the visit list, which is built from that recorded
        // intent.
        VisitApporvalActivity visits = Robolectric.buildActivity(VisitApporvalActivity.class, shadowOf(clients).getNextStartedActivity()).setup().get();
        // The two visits are yesterday's seeded one and today's unmatched one.
        waitFor("the client's two visits", () -> visits.visitApprovalAdapter != null && visits.visitApprovalAdapter.getCount() == 2);
        // The list order is not fixed, so today's row is found by its date.
        int todays = today().equals(visits.visitApprovalAdapter.getItem(0).getVisit_date()) ? 0 : 1;
        VisitApprovalAdapter before = visits.visitApprovalAdapter;
        before.getView(todays, null, visits.listview_visit).performClick();
        showing(DefaultLocDialogBox.class).btn_done.performClick();
        closeAlert("Location Updated");
        // The reload is detected by a new adapter that again holds both visits.
        waitFor("the visits reloaded", () -> visits.visitApprovalAdapter != before && visits.visitApprovalAdapter.getCount() == 2);

        // The MR's chemist list now places the client where today's visit was.
        login("mr2");
        ChemistListNew lists = Robolectric.buildActivity(ChemistListNew.class,
                new Intent(RuntimeEnvironment.getApplication(), ChemistListNew.class).putExtra("cl_type", "1")).setup().get();
        View mine = rowView((ListView) lists.findViewById(R.id.listview_chemist), named(name));
        // The client's row now shows today's place as "lat,lng", with no space.
        assertEquals("26.4899,74.6399", ((TextView) mine.findViewById(R.id.lat_long)).getText().toString());
    }
}
