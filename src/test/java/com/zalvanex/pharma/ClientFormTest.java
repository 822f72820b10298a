/*
 * Robolectric tests of the client form in its two uses: the Add Client tab of MainActivity and
 * EditClientActivity opened from a list's team tab. Fields and radios are set directly. The tests
 * check field errors and that refused input opens no dialog, pick cities through CityActivity's
 * search, and follow each save to a SweetAlertDialog. Closing that alert finishes the screen and
 * starts MainActivity. Edits are verified by reading the change detail the area manager gets from
 * the server.
 */
package com.zalvanex.pharma;

import static com.zalvanex.pharma.TestSupport.approveClient;
import static com.zalvanex.pharma.TestSupport.approvedClient;
import static com.zalvanex.pharma.TestSupport.find;
import static com.zalvanex.pharma.TestSupport.login;
import static com.zalvanex.pharma.TestSupport.named;
import static com.zalvanex.pharma.TestSupport.post;
import static com.zalvanex.pharma.TestSupport.rowView;
import static com.zalvanex.pharma.TestSupport.tapRow;
import static com.zalvanex.pharma.TestSupport.unique;
import static com.zalvanex.pharma.TestSupport.waitDialog;
import static com.zalvanex.pharma.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Adding a client (MainActivity's Add Client tab, FragmentClient) and editing one (EditClientActivity from a team list). */
@RunWith(RobolectricTestRunner.class)
public class ClientFormTest {

    @Before
    public void device() {
        TestSupport.installPicasso(); // the Profile tab beside this one shows a photo
    }

    private static String text(View form, int id) {
        return ((TextView) form.findViewById(id)).getText().toString();
    }

    private static void type(View form, int id, String text) {
        ((EditText) form.findViewById(id)).setText(text);
    }

    private static CharSequence error(View form, int id) {
        return ((TextView) form.findViewById(id)).getError();
    }

    /** The Add Client tab's form of a new main screen. */
    private static View form(MainActivity main) {
        // Selecting the tab and draining the main looper lets the fragment create its view before
        // getView() is read.
        main.viewPager.setCurrentItem(1);
        ShadowLooper.idleMainLooper();
        return main.adapter.getItem(1).getView();
    }

    /** Picks the city in CityActivity as the tap on the area name starts it, searched there by the start of its state. */
    private static void pickCity(Activity from, View areaName, String kind, String state, String city) throws Exception {
        areaName.performClick();
        Intent pick = shadowOf(from).getNextStartedActivity();
        assertEquals(CityActivity.class.getName(), pick.getComponent().getClassName());
        assertEquals(kind, pick.getStringExtra("activity"));
        CityActivity cities = Robolectric.buildActivity(CityActivity.class, pick).setup().get();
        ListView list = cities.findViewById(R.id.listview_city);
        // Before searching, the test waits until some city outside the state is listed, which
        // shows the full list has loaded.
        waitFor("the cities", () -> find(list, (CityData c) -> !c.getState().equals(state)) >= 0);
        ((EditText) cities.findViewById(R.id.et_search22)).setText(state.substring(0, 5).toLowerCase());
        // The search has taken effect once the list is non-empty and holds only cities of that
        // state.
        waitFor("the search", () -> list.getAdapter().getCount() > 0 && find(list, (CityData c) -> !c.getState().equals(state)) < 0);
        tapRow(list, (CityData c) -> c.getCity().equals(city));
        assertTrue(cities.isFinishing());
    }

    /** Waits for the answer's alert, checks it, closes it as the user would; the screen that closes goes back to MainActivity. */
    private static void closeAlert(Activity screen, String title, String content) throws Exception {
        SweetAlertDialog alert = waitDialog(SweetAlertDialog.class);
        assertEquals(title, alert.getTitleText());
        assertEquals(content, alert.getContentText());
        // Dismissing the alert is what closes the screen. The looper is idled so that the
        // dismissal's work runs before finishing is checked.
        alert.dismiss();
        ShadowLooper.idleMainLooper();
        assertTrue(screen.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cityPickerTakesASearchBeforeItsListAndShowsALostNetwork() throws Exception {
        login("mr1");
        // The block runs with the network cut, so the city search's request fails.
        TestSupport.offline(() -> {
            CityActivity cities = Robolectric.buildActivity(CityActivity.class, new Intent().putExtra("activity", "tour")).setup().get();
            ((EditText) cities.findViewById(R.id.et_search22)).setText("raj");
            waitFor("the failure's toast", () -> ShadowToast.getTextOfLatestToast() != null);
            // After the failure no spinner may be left showing.
            assertNull(TestSupport.showing(dmax.dialog.SpotsDialog.class));
            return null;
        });
    }

    @Test
    public void formShowsItsPartsAndRefusesWhatItCannotSave() throws Exception {
        login("mr1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View form = form(main);
        // The lower part of the form shows only when both the name and the mobile are filled.
        View lower = form.findViewById(R.id.linear2);
        assertEquals(View.GONE, lower.getVisibility());
        type(form, R.id.client_name, "Ravi Medicos");
        assertEquals(View.GONE, lower.getVisibility());
        type(form, R.id.client_mobile, "9812345678");
        assertEquals(View.VISIBLE, lower.getVisibility());
        // A name of one space counts as empty and hides the lower part again.
        type(form, R.id.client_name, " ");
        assertEquals(View.GONE, lower.getVisibility());

        // Speciality and the sponsor box are shown for a doctor and hidden again for a stockist.
        form.findViewById(R.id.radiobutton_doctor).performClick();
        for (int id : new int[] {R.id.tv_speciality, R.id.client_speciality, R.id.checkbox_sponsor}) {
            assertEquals(View.VISIBLE, form.findViewById(id).getVisibility());
        }
        form.findViewById(R.id.radiobutton_stockist).performClick();
        for (int id : new int[] {R.id.tv_speciality, R.id.client_speciality, R.id.checkbox_sponsor}) {
            assertEquals(View.GONE, form.findViewById(id).getVisibility());
        }

        // This is the baseline for the three refused saves below.
        int dialogs = ShadowDialog.getShownDialogs().size();
        // The same name with a trailing digit is refused with an error on the name field.
        type(form, R.id.client_name, "Ravi Medicos 2");
        form.findViewById(R.id.add_client_button).performClick();
        assertEquals("Please, Enter Correct Name", error(form, R.id.client_name));
        type(form, R.id.client_name, "Ravi Medicos");
        type(form, R.id.client_mobile, "call me");
        form.findViewById(R.id.add_client_button).performClick();
        assertEquals("Enter 10 digit Correct mobile no.", error(form, R.id.client_mobile));
        type(form, R.id.client_mobile, "9812345678");
        // An area name made only of spaces is treated as empty.
        FragmentClient.client_areaname.setText("  ");
        form.findViewById(R.id.add_client_button).performClick();
        assertEquals("This Field Can't be empty", error(form, R.id.client_areaname));
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size()); // nothing was sent

        pickCity(main, FragmentClient.client_areaname, "client", "Rajasthan", "Kota");
        assertEquals("Kota", text(form, R.id.client_areaname));
    }

    @Test
    public void sponsoredDoctorIsListedWithItsSpecialityAndASecondIsRefused() throws Exception {
        String name = unique("Dr Kavita Jain");
        login("mr2");
        // The same doctor is submitted twice. The first attempt is saved and approved, and the
        // second is refused as already added.
        for (int attempt = 0; attempt < 2; attempt++) {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            View form = form(main);
            type(form, R.id.client_name, name);
            type(form, R.id.client_mobile, "9898989898");
            form.findViewById(R.id.radiobutton_doctor).performClick();
            ((CheckBox) form.findViewById(R.id.checkbox_sponsor)).setChecked(true);
            type(form, R.id.client_speciality, "Cardiologist");
            type(form, R.id.client_remark, "Sponsored from March");
            FragmentClient.client_areaname.setText("Ajmer"); // as CityActivity's pick writes it
            form.findViewById(R.id.add_client_button).performClick();
            if (attempt == 0) {
                closeAlert(main, "New Client Added", "Please Wait For Approval.");
                // Approval also makes the doctor appear in the lists read at the end.
                approveClient(name);
            } else {
                closeAlert(main, "OOPS!!!!", "Client Already Added");
            }
        }

        ChemistListNew doctors = Robolectric.buildActivity(ChemistListNew.class,
                new Intent(RuntimeEnvironment.getApplication(), ChemistListNew.class).putExtra("cl_type", "2")).setup().get();
        // Tab 3 of the doctor lists holds sponsored doctors. Its row must show the speciality and
        // the sponsor image.
        doctors.viewPager.setCurrentItem(3);
        ShadowLooper.idleMainLooper();
        ListView sponsored = doctors.tabAdapter.getItem(3).getView().findViewById(R.id.listview_client_list);
        View shown = rowView(sponsored, named(name));
        assertEquals("Cardiologist", text(shown, R.id.doctor_speciality));
        assertEquals(View.VISIBLE, shown.findViewById(R.id.image_sponsor).getVisibility());
    }

    @Test
    public void clientEditedFromTheTeamListWaitsForTheManager() throws Exception {
        String name = unique("Shree Medicals");
        String clientId = approvedClient("5", "Chemist", "0", "", name);
        login("mr1");
        ChemistListNew chemists = Robolectric.buildActivity(ChemistListNew.class,
                new Intent(RuntimeEnvironment.getApplication(), ChemistListNew.class).putExtra("cl_type", "1")).setup().get();
        // Tab 4 is the team tab, whose rows carry the edit button.
        chemists.viewPager.setCurrentItem(4);
        ShadowLooper.idleMainLooper();
        ListView team = chemists.tabAdapter.getItem(4).getView().findViewById(R.id.listview_team_client_list);
        rowView(team, named(name)).findViewById(R.id.btn_edit_client).performClick();
        Intent open = shadowOf(chemists).getNextStartedActivity();
        EditClientActivity edit = Robolectric.buildActivity(EditClientActivity.class, open).setup().get();
        View form = edit.getWindow().getDecorView();

        // The form opens filled from the stored client: Kota, chemist, out of station, lower part
        // shown and no speciality.
        assertEquals("Edit Client", edit.getSupportActionBar().getTitle().toString());
        assertEquals(name, text(form, R.id.client_name));
        assertEquals("Kota", text(form, R.id.client_areaname));
        assertTrue(((RadioButton) form.findViewById(R.id.radiobutton_chemist)).isChecked());
        assertTrue(((RadioButton) form.findViewById(R.id.radiobutton_os)).isChecked());
        assertEquals(View.VISIBLE, form.findViewById(R.id.linear2).getVisibility());
        assertEquals(View.GONE, form.findViewById(R.id.client_speciality).getVisibility());

        int dialogs = ShadowDialog.getShownDialogs().size();
        // A name with a digit is refused here as well, and no dialog opens.
        type(form, R.id.client_name, "Shree Medicals 2");
        form.findViewById(R.id.add_client_button).performClick();
        assertEquals("Please, Enter Correct Name", error(form, R.id.client_name));
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());

        String newName = unique("Shree Medical Hall");
        type(form, R.id.client_name, newName);
        // After switching to headquarters and picking Agra, each changed field must appear in the
        // detail as old -> new.
        form.findViewById(R.id.radiobutton_hq).performClick();
        pickCity(edit, EditClientActivity.client_areaname, "clientupdate", "Uttar Pradesh", "Agra");
        form.findViewById(R.id.add_client_button).performClick();
        closeAlert(edit, "New Client Successfully", "Updated");

        // the area manager over mr1 (ar1) now has the change to approve
        JSONArray changes = new JSONArray(post("getmrchangelist", "empid", "4", "emptype", "AR"));
        String detail = null;
        for (int i = 0; i < changes.length(); i++) {
            JSONObject c = changes.getJSONObject(i);
            if (c.getString("client_id").equals(clientId)) detail = c.getString("change_detail");
        }
        // The detail is the failure message, so a mismatch prints it, or null if no change for
        // this client was found.
        assertTrue(detail, detail.contains("-> " + newName) && detail.contains("city: Kota -> Agra")
                && detail.contains("area_type: Out-Station -> Head Quarter"));
    }

    @Test
    public void sponsoredDoctorEditedFromTheTeamListKeepsWhatTheUserLeftAlone() throws Exception {
        String name = unique("Dr Kapoor");
        String clientId = approvedClient("5", "Doctor", "1", "Cardiologist", name);
        login("mr1");
        ChemistListNew doctors = Robolectric.buildActivity(ChemistListNew.class,
                new Intent(RuntimeEnvironment.getApplication(), ChemistListNew.class).putExtra("cl_type", "2")).setup().get();
        doctors.viewPager.setCurrentItem(4);
        ShadowLooper.idleMainLooper();
        ListView team = doctors.tabAdapter.getItem(4).getView().findViewById(R.id.listview_team_client_list);
        rowView(team, named(name)).findViewById(R.id.btn_edit_client).performClick();
        EditClientActivity edit = Robolectric.buildActivity(EditClientActivity.class, shadowOf(doctors).getNextStartedActivity()).setup().get();
        View form = edit.getWindow().getDecorView();
        // The sponsor box starts ticked from the stored client.
        assertTrue(((CheckBox) form.findViewById(R.id.checkbox_sponsor)).isChecked());

        type(form, R.id.client_email, "kapoor@example.com");
        form.findViewById(R.id.add_client_button).performClick();
        closeAlert(edit, "New Client Successfully", "Updated");
        // the change the area manager gets holds the email alone: sponsorship, speciality and rating stay
        JSONArray changes = new JSONArray(post("getmrchangelist", "empid", "4", "emptype", "AR"));
        String detail = null;
        for (int i = 0; i < changes.length(); i++)
            if (changes.getJSONObject(i).getString("client_id").equals(clientId)) detail = changes.getJSONObject(i).getString("change_detail");
        // Only the email changed, so the detail holds that one field. The empty old value leaves
        // two spaces after the colon.
        assertEquals("email:  -> kapoor@example.com", detail);
    }
}
