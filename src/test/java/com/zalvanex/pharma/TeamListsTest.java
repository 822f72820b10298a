/*
 * Tests the tabs of ChemistListNew and two single-list screens against a shared backend. Each test
 * seeds clients through TestSupport, logs in, opens the screen with a cl_type, brings a tab into
 * view with tab, and waits for the asynchronous lists with waitListed or waitOnly. Employee
 * pickers are followed through pickEmployee, which checks the extras of the SelectEmployeeActivity
 * that a label starts. held swaps the static Retrofit instance for one whose calls block until its
 * step ends, so answers arrive after searches, tab changes or destruction. offline from
 * TestSupport runs steps whose requests fail.
 */
package com.zalvanex.pharma;

import static com.zalvanex.pharma.TestSupport.approvedClient;
import static com.zalvanex.pharma.TestSupport.answered;
import static com.zalvanex.pharma.TestSupport.find;
import static com.zalvanex.pharma.TestSupport.login;
import static com.zalvanex.pharma.TestSupport.named;
import static com.zalvanex.pharma.TestSupport.offline;
import static com.zalvanex.pharma.TestSupport.post;
import static com.zalvanex.pharma.TestSupport.rowView;
import static com.zalvanex.pharma.TestSupport.showing;
import static com.zalvanex.pharma.TestSupport.tapRow;
import static com.zalvanex.pharma.TestSupport.today;
import static com.zalvanex.pharma.TestSupport.unique;
import static com.zalvanex.pharma.TestSupport.visit;
import static com.zalvanex.pharma.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import dmax.dialog.SpotsDialog;

import java.io.InterruptedIOException;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import okhttp3.OkHttpClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The tabs of ChemistListNew as the home tiles open it (cl_type "1" chemists, "2" doctors): My Clients,
 * Assigned, Others, Sponsored, Team and Team Sponsored; and the lone client lists ClientMRActivity and DoctorListActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class TeamListsTest {

    /**
     * Tab positions in ViewPager order, used as indexes into tabAdapter.
     */
    private static final int MY = 0, ASSIGNED = 1, OTHERS = 2, SPONSORED = 3, TEAM = 4, TEAM_SPONSORED = 5;

    private static ChemistListNew lists(String clType) {
        return Robolectric.buildActivity(ChemistListNew.class,
                new Intent(RuntimeEnvironment.getApplication(), ChemistListNew.class).putExtra("cl_type", clType)).setup().get();
    }

    /** The view of a tab, brought into sight. */
    private static View tab(ChemistListNew lists, int position) {
        // Idling the looper after the page change lets the fragment's view be created before it is
        // read.
        lists.viewPager.setCurrentItem(position);
        ShadowLooper.idleMainLooper();
        return lists.tabAdapter.getItem(position).getView();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Each poll fails as soon as one name is missing, so it passes only once every name is listed.
     */
    private static void waitListed(ListView list, String... names) throws Exception {
        waitFor(String.join(", ", names), () -> {
            for (String n : names) if (find(list, named(n)) < 0) return false;
            return true;
        });
    }

    /** Waits until the list holds the first name and not the second. */
    private static void waitOnly(ListView list, String in, String out) throws Exception {
        // The absent name must stay absent on the same poll, so a list that shows both names keeps
        // the wait going.
        waitFor(in + " without " + out, () -> find(list, named(in)) >= 0 && find(list, named(out)) < 0);
    }

    /** Taps the label, checks the picker it starts, and picks the employee there. */
    private static void pickEmployee(ChemistListNew lists, View label, String type, String activityNo, String name) throws Exception {
        // The label must start SelectEmployeeActivity with the employee type and activityno for
        // this tab; the picker activity is run, a name is picked, and the activity must be
        // finishing.
        label.performClick();
        Intent pick = shadowOf(lists).getNextStartedActivity();
        assertEquals(SelectEmployeeActivity.class.getName(), pick.getComponent().getClassName());
        assertEquals(type, pick.getStringExtra("employee_type"));
        assertEquals(activityNo, pick.getStringExtra("activityno"));
        assertTrue(TestSupport.pickEmployee(pick, name).isFinishing());
    }

    /** Opens the date label's picker, picks 40 days ago there and gives back that date as dd/MM/yyyy. */
    private static String pickDate(View label) {
        // The label's click shows a DatePickerDialog; idling lets it appear before it is read.
        label.performClick();
        ShadowLooper.idleMainLooper();
        Calendar day = Calendar.getInstance();
        // Forty days back always lies in an earlier month, so the picked text can never equal
        // today's.
        day.add(Calendar.DAY_OF_MONTH, -40);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month from Calendar is zero-based, as updateDate expects, so it is passed through
        // unchanged.
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Returned as dd/MM/yyyy, the form the labels show, so callers compare it directly.
        return new SimpleDateFormat("dd/MM/yyyy").format(day.getTime());
    }

    /** Runs the step as on a slow line: the backend's answers to Retrofit's calls come only after it. */
    private static void held(Callable<?> step) throws Exception {
        // retrofit is a private static field, so it is made accessible and later set with a null
        // target.
        Field retrofit = myRetrofit.class.getDeclaredField("retrofit");
        retrofit.setAccessible(true);
        CountDownLatch open = new CountDownLatch(1);
        // The interceptor blocks each call until the latch opens; an interrupt becomes
        // InterruptedIOException because an interceptor can only throw IOException.
        OkHttpClient slow = ((OkHttpClient) myRetrofit.getInstance().callFactory()).newBuilder().addInterceptor(chain -> {
            try {
                open.await();
            } catch (InterruptedException e) {
                throw new InterruptedIOException();
            }
            return chain.proceed(chain.request());
        }).build();
        // The replacement is a copy of the current instance with the slow client, so other
        // settings stay the same.
        retrofit.set(null, myRetrofit.getInstance().newBuilder().client(slow).build());
        try {
            step.call();
            // The latch opens only after the step, so every answer reaches screens already changed
            // or destroyed.
            open.countDown();
            waitFor("the answers", () -> answered());
            // Idling runs the callbacks posted to the main thread by the answers, where a crash
            // would surface.
            ShadowLooper.idleMainLooper();
        } finally {
            // Opening again in finally frees blocked calls even if the step threw, and the field
            // is cleared so the slow copy is not kept for later tests.
            open.countDown();
            retrofit.set(null, null);
        }
    }

    /** The search bar finds the one client by the end of its name, and hides again. */
    private static void search(View tab, ListView list, String name) throws Exception {
        // The search image swaps the title row for the search row; back swaps them again.
        tab.findViewById(R.id.image_search).performClick();
        assertEquals(View.VISIBLE, tab.findViewById(R.id.linear_layout_2).getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.linear_layout_1).getVisibility());
        ((EditText) tab.findViewById(R.id.et_search)).setText(name.substring(name.lastIndexOf(' ') + 1).toUpperCase());
        waitFor("the search", () -> list.getAdapter().getCount() == 1 && find(list, named(name)) == 0);
        tab.findViewById(R.id.image_back).performClick();
        assertEquals(View.VISIBLE, tab.findViewById(R.id.linear_layout_1).getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.linear_layout_2).getVisibility());
    }

    @Test
    public void myClientsSearchAndTheirOwnDateLabel() throws Exception {
        String name = unique("Mohan Medicos");
        // The client is seeded before login so it is already there when the tab loads.
        approvedClient("5", "Chemist", "0", "", name);
        login("mr1");
        ChemistListNew lists = lists("1");
        View my = tab(lists, MY);
        ListView list = my.findViewById(R.id.listview_chemist);
        waitListed(list, name);
        search(my, list, name);

        // issue 8 item 2: the label opens FragmentMyClients' own picker, which writes into this label
        TextView label = my.findViewById(R.id.tv_datepicker_2);
        // The label starts on today and shows the picked date afterwards.
        assertEquals(today(), label.getText().toString());
        String picked = pickDate(label);
        assertEquals(picked, label.getText().toString());
        // The Assigned tab's own label still shows today, so the pick wrote only into this tab's
        // label.
        assertEquals(today(), text(lists.tabAdapter.getItem(ASSIGNED).getView(), R.id.tv_datepicker));
    }

    @Test
    public void clientAssignedToTheUserIsListedSearchedAndDated() throws Exception {
        String name = unique("Assigned Pharmacy");
        String clientId = approvedClient("6", "Chemist", "0", "", name);
        post("assign_client", "clientid", clientId, "empid", "5"); // as AssignedActivity does
        login("mr1");
        ChemistListNew lists = lists("1");
        View assigned = tab(lists, ASSIGNED);
        ListView list = assigned.findViewById(R.id.listview_chemist_assigned);
        waitListed(list, name);
        search(assigned, list, name);
        // Tapping an assigned client starts ClientVisitActivity with that client's id.
        tapRow(list, named(name));
        Intent visit = shadowOf(lists).getNextStartedActivity();
        assertEquals(ClientVisitActivity.class.getName(), visit.getComponent().getClassName());
        assertEquals(clientId, visit.getStringExtra("client_id"));

        TextView label = assigned.findViewById(R.id.tv_datepicker);
        assertEquals(today(), label.getText().toString());
        // The Assigned tab's label takes the picked date through its own picker.
        assertEquals(pickDate(label), label.getText().toString());
    }

    @Test
    public void otherClientsOfAPickedRepresentative() throws Exception {
        String created = unique("Created By Meera");
        // One client is created by employee 6; the other is created by employee 5 and then
        // assigned to employee 6.
        approvedClient("6", "Chemist", "0", "", created);
        String assigned = unique("Assigned To Meera");
        post("assign_client", "clientid", approvedClient("5", "Chemist", "0", "", assigned), "empid", "6");
        login("rm1");
        ChemistListNew lists = lists("1");
        View others = tab(lists, OTHERS);
        // For this login only the MR and AM radios show.
        assertEquals(View.VISIBLE, others.findViewById(R.id.radio_mr).getVisibility());
        assertEquals(View.VISIBLE, others.findViewById(R.id.radio_am).getVisibility());
        assertEquals(View.GONE, others.findViewById(R.id.radio_rm).getVisibility());
        assertEquals(View.GONE, others.findViewById(R.id.radio_zm).getVisibility());

        pickEmployee(lists, others.findViewById(R.id.tv_select_employee), "MR", "2", "Meera Rawat");
        // After the pick the label reads the name followed by the employee id in parentheses.
        assertEquals("Meera Rawat(6)", text(others, R.id.tv_select_employee));
        ListView list = others.findViewById(R.id.listview_client_list);
        // By default the tab lists the clients the picked representative created; the assigned
        // radio switches to the clients assigned to them.
        waitOnly(list, created, assigned);
        others.findViewById(R.id.radio_assigned).performClick();
        waitOnly(list, assigned, created);

        ShadowToast.reset();
        // A client of another representative cannot be visited: a toast shows and no screen
        // starts.
        tapRow(list, named(assigned));
        assertEquals("Sorry...\nYou Are Not Allow to Visit Other Client", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(lists).getNextStartedActivity());
    }

    @Test
    public void teamClientsNarrowDownToOneRepresentativeAndBackToAll() throws Exception {
        String mohans = unique("Team Mohan Chemist");
        approvedClient("5", "Chemist", "0", "", mohans);
        String meeras = unique("Team Meera Chemist");
        approvedClient("6", "Chemist", "0", "", meeras);
        login("rm1");
        ChemistListNew lists = lists("1");
        View team = tab(lists, TEAM);
        ListView list = team.findViewById(R.id.listview_team_client_list);
        waitListed(list, mohans, meeras);

        // The filter image shows the button bar, and the filter button opens the panel where the
        // AM is picked first.
        team.findViewById(R.id.image_filter).performClick();
        assertEquals(View.VISIBLE, team.findViewById(R.id.linear_btn).getVisibility());
        team.findViewById(R.id.btn_filter).performClick();
        assertEquals(View.VISIBLE, team.findViewById(R.id.linear_filter).getVisibility());
        assertEquals(View.VISIBLE, team.findViewById(R.id.linear_am).getVisibility());
        assertEquals(View.GONE, team.findViewById(R.id.linear_mr).getVisibility());

        pickEmployee(lists, team.findViewById(R.id.tv_select_am), "AM", "team_am", "Anita Rao");
        assertEquals("Anita Rao", text(team, R.id.tv_select_am));
        // The MR picker appears only once an AM is chosen.
        assertEquals(View.VISIBLE, team.findViewById(R.id.linear_mr).getVisibility());
        pickEmployee(lists, team.findViewById(R.id.tv_select_mr), "MR", "team_mr", "Meera Rawat");
        // After both picks only the picked representative's client is listed.
        waitOnly(list, meeras, mohans);

        // All hides the button bar and the panel and brings back every client.
        team.findViewById(R.id.btn_all).performClick();
        assertEquals(View.GONE, team.findViewById(R.id.linear_btn).getVisibility());
        assertEquals(View.GONE, team.findViewById(R.id.linear_filter).getVisibility());
        waitListed(list, mohans, meeras);
        ((EditText) team.findViewById(R.id.et_search)).setText(meeras.substring(meeras.lastIndexOf(' ') + 1));
        waitFor("the search", () -> list.getAdapter().getCount() == 1 && find(list, named(meeras)) == 0);
    }

    @Test
    public void searchBeforeTheAnswerAndAFailedLoadNeitherCrashNorHang() throws Exception {
        login("rm1");
        // Searches are typed while every list request is still held, so each filter runs on a list
        // that has not yet loaded; held then releases the answers and idles.
        held(() -> {
            ChemistListNew lists = lists("1");
            ((EditText) tab(lists, MY).findViewById(R.id.et_search)).setText("a");
            View others = tab(lists, OTHERS);
            // The assigned radio sends another request, which is held as well.
            others.findViewById(R.id.radio_assigned).performClick(); // asks for the picked employee's clients
            ((EditText) others.findViewById(R.id.et_search)).setText("a");
            ((EditText) tab(lists, TEAM).findViewById(R.id.et_search)).setText("a");
            ((EditText) Robolectric.buildActivity(DoctorListActivity.class).setup().get().findViewById(R.id.et_search)).setText("a");
            return null;
        });

        // Each load fails; the failures must dismiss the progress dialog, and the latest toast
        // must show the failure's own message.
        offline(() -> {
            ChemistListNew lists = lists("1");
            tab(lists, OTHERS).findViewById(R.id.radio_assigned).performClick();
            tab(lists, TEAM);
            Robolectric.buildActivity(ClientMRActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), ClientMRActivity.class).putExtra("cl_type", "1")).setup();
            waitFor("the failures", () -> answered() && showing(SpotsDialog.class) == null);
            assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("127.0.0.1"));
            return null;
        });
    }

    @Test
    public void answersReachingTabsTheUserHasLeftAreDropped() throws Exception {
        login("rm1");
        // The screen is paused, stopped and destroyed while its requests are held, so the answers
        // reach torn-down tabs; the test passes when idling them throws nothing.
        held(() -> {
            ActivityController<ChemistListNew> screen = Robolectric.buildActivity(ChemistListNew.class,
                    new Intent(RuntimeEnvironment.getApplication(), ChemistListNew.class).putExtra("cl_type", "1")).setup();
            tab(screen.get(), OTHERS).findViewById(R.id.radio_assigned).performClick();
            tab(screen.get(), TEAM);
            screen.pause().stop().destroy();
            return null;
        });
    }

    @Test
    public void sponsoredTabOfTheChemistListHoldsNoDoctors() throws Exception {
        String chemist = unique("Sponsored Chemist"), doctor = unique("Dr Sponsored");
        // Both are seeded with the same third argument and differ only in kind, so the doctor's
        // absence comes from the chemist list.
        approvedClient("5", "Chemist", "1", "", chemist);
        approvedClient("5", "Doctor", "1", "Surgeon", doctor);
        login("mr1");
        waitOnly(tab(lists("1"), SPONSORED).findViewById(R.id.listview_client_list), chemist, doctor);
    }

    @Test
    public void sponsoredDoctorsOfTheTeamByRepresentativeAndWhatTheirRowsOpen() throws Exception {
        String mohans = unique("Dr Mohan Sponsored");
        visit("5", approvedClient("5", "Doctor", "1", "Surgeon", mohans), today(), "26.9124", "75.7873"); // the first visit sets the client's place
        String meeras = unique("Dr Meera Sponsored");
        approvedClient("6", "Doctor", "1", "Surgeon", meeras);
        String plain = unique("Dr Meera Plain");
        approvedClient("6", "Doctor", "0", "", plain);
        login("rm1");
        // cl_type "2" opens the doctor lists.
        ChemistListNew lists = lists("2");

        View sponsored = tab(lists, SPONSORED);
        ListView list = sponsored.findViewById(R.id.listview_client_list);
        waitListed(list, mohans, meeras);
        // A doctor seeded with a different third argument is left out of the sponsored tab.
        assertEquals(-1, find(list, named(plain)));
        // On this tab the back image opens the filter panel holding the employee label.
        sponsored.findViewById(R.id.image_back).performClick();
        assertEquals(View.VISIBLE, sponsored.findViewById(R.id.linearfilter).getVisibility());
        // This label passes "sponser" as activityno and the MR type.
        pickEmployee(lists, sponsored.findViewById(R.id.tv_select_employee), "MR", "sponser", "Meera Rawat");
        assertEquals("Meera Rawat(6)", text(sponsored, R.id.tv_select_employee));
        waitOnly(list, meeras, mohans);

        View teamSponsored = tab(lists, TEAM_SPONSORED);
        ListView teamList = teamSponsored.findViewById(R.id.listview_team_client_list);
        waitListed(teamList, mohans, meeras);
        // The team sponsored tab also leaves out the plain doctor.
        assertEquals(-1, find(teamList, named(plain)));

        // A team row (Team_Adapter) shows who added the client and its place, which opens the map;
        // a long press opens the client's modify dialog.
        View row = rowView(teamList, named(mohans));
        assertEquals("Mohan Roy", text(row, R.id.added_by));
        assertEquals(View.VISIBLE, row.findViewById(R.id.image_sponsor).getVisibility());
        // The place comes from the visit seeded above, shown as latitude,longitude.
        assertEquals("26.9124,75.7873", text(row, R.id.lat_long));
        // Clicking the place starts an ACTION_VIEW intent for those coordinates, aimed at the maps
        // app's package.
        row.findViewById(R.id.lat_long).performClick();
        Intent map = shadowOf(lists).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        assertEquals("http://maps.google.com/maps?q=loc:26.9124,75.7873 (Pharma)", map.getDataString());
        assertEquals("com.google.android.apps.maps", map.getComponent().getPackageName());
        // The long press must be handled, and it opens the modify dialog with the sponsor box
        // visible and checked.
        assertTrue(row.performLongClick());
        CheckBox sponsor = showing(ClientModify_DialogBox.class).findViewById(R.id.checkbox_sponsor);
        assertEquals(View.VISIBLE, sponsor.getVisibility());
        assertTrue(sponsor.isChecked());

        teamSponsored.findViewById(R.id.image_filter).performClick();
        teamSponsored.findViewById(R.id.btn_filter).performClick();
        // This tab's pickers pass activityno values of their own, and narrowing by AM and then MR
        // leaves only that representative's doctor.
        pickEmployee(lists, teamSponsored.findViewById(R.id.tv_select_am), "AM", "team_am_2", "Anita Rao");
        pickEmployee(lists, teamSponsored.findViewById(R.id.tv_select_mr), "MR", "team_mr_2", "Mohan Roy");
        waitOnly(teamList, mohans, meeras);
    }
}
