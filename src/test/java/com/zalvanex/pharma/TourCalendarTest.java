/*
 * Robolectric tests that log the seeded zm1 in, open the tour screens from the main menu and then
 * read sm1's approval list straight through ApiService.gettourapproval to see which days wait
 * there. One test taps a single day on DateActivity's calendar and saves it in TourPlaceDialog,
 * then asks for the same day again and expects it refused, and asks once more while offline. The
 * other picks a start and an end day in AddTourPlanActivity and expects each day of that span in
 * the list. Days lie months ahead and places get unique names, so earlier runs' tours do not
 * match.
 */
package com.zalvanex.pharma;

import static com.zalvanex.pharma.TestSupport.closeAlert;
import static com.zalvanex.pharma.TestSupport.holdsWithin;
import static com.zalvanex.pharma.TestSupport.login;
import static com.zalvanex.pharma.TestSupport.offline;
import static com.zalvanex.pharma.TestSupport.showing;
import static com.zalvanex.pharma.TestSupport.unique;
import static com.zalvanex.pharma.TestSupport.waitDialog;
import static com.zalvanex.pharma.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import dmax.dialog.SpotsDialog;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Tours asked for from the main menu: one day on the calendar (DateActivity, TourPlaceDialog) or
 * a span of days (AddTourPlanActivity); each day then waits in the approval list of the manager
 * above (zm1's is sm1).
 */
@RunWith(RobolectricTestRunner.class)
public class TourCalendarTest {

    /** The screen the main menu item starts. */
    private static <T extends Activity> T fromMenu(int item, Class<T> screen) {
        // setup() takes the menu screen through create, start and resume, so its options menu
        // exists before the click, and the intent it starts is then built into the wanted screen.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(item);
        return Robolectric.buildActivity(screen, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /** Checks the "Tour Plan Created" alert and closes it, which closes the screen too. */
    private static void created(Activity screen) throws Exception {
        // The order matters: the screen must still be open while the alert shows, and only closing
        // the alert finishes it.
        assertEquals("Please Wait For Approval.", waitDialog(SweetAlertDialog.class).getContentText());
        assertFalse(screen.isFinishing());
        closeAlert("Tour Plan Created");
        assertTrue(screen.isFinishing());
    }

    /** zm1's days of that month waiting in sm1's approval list, as "day from>to". */
    private static List<String> waiting(Calendar month) throws Exception {
        List<String> days = new ArrayList<>();
        // execute() runs the call synchronously on the test thread, so no looper has to run; a day
        // of 23/03 gives the month argument "03/" plus the year.
        for (TourPlanBean t : myRetrofit.getInstance().create(ApiService.class)
                .gettourapproval("1", "SM", "2", new SimpleDateFormat("MM/yyyy").format(month.getTime())).execute().body())
            days.add(t.getTour_name() + " " + t.getTour_date_from() + ">" + t.getTour_date_to());
        return days;
    }

    private static String day(Calendar c) {
        return new SimpleDateFormat("dd/MM/yyyy").format(c.getTime());
    }

    /** The calendar's day cell (a DayView, package-private in the library) for that day, or null. */
    private static View dayCell(View v, CalendarDay day) throws Exception {
        // DayView is found by its simple name and getDate is called reflectively because the class
        // is package-private; isShown() skips cells of pager pages that are not on screen.
        if (v.getClass().getSimpleName().equals("DayView") && v.isShown()) {
            Method getDate = v.getClass().getMethod("getDate");
            getDate.setAccessible(true);
            if (day.equals(getDate.invoke(v))) return v;
        }
        // Depth-first over the children; the first shown cell for that day wins, and null comes
        // back when the month is not laid out.
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = dayCell(((ViewGroup) v).getChildAt(i), day);
                if (found != null) return found;
            }
        return null;
    }

    /** Opens the tour calendar from the main menu, taps the day there and saves a tour to that place in the dialog it opens. */
    private static TourPlaceDialog dayTour(Calendar day, String to) throws Exception {
        DateActivity calendar = fromMenu(R.id.menu_tour_calendar, DateActivity.class);
        MaterialCalendarView view = calendar.findViewById(R.id.customcalendar);
        // Jumping without animation and then idling the looper lays out the target month's page
        // before its cells are searched.
        view.setCurrentDate(CalendarDay.from(day), false);
        ShadowLooper.idleMainLooper();
        dayCell(view, CalendarDay.from(day)).performClick();
        // The tap on the day cell opens the dialog synchronously, so it is showing without a wait.
        TourPlaceDialog place = showing(TourPlaceDialog.class);
        ((EditText) place.findViewById(R.id.tour_from)).setText("Jaipur");
        ((EditText) place.findViewById(R.id.tour_to)).setText(to);
        place.findViewById(R.id.tour_save).performClick();
        return place;
    }

    @Test
    public void dayTappedOnTheCalendarWaitsForApprovalAndASecondForThatDayIsNotTaken() throws Exception {
        login("zm1");
        Calendar day = Calendar.getInstance();
        // Day 23 exists in every month, so setting it after moving seven months ahead never rolls
        // into the next month.
        day.add(Calendar.MONTH, 7);
        day.set(Calendar.DAY_OF_MONTH, 23);
        String to = unique("Camp");
        created(dayTour(day, to).mActivity);
        // An entry reads like "23/03/yyyy Jaipur>Camp xyz", matching the format that waiting()
        // builds.
        assertTrue(waiting(day).contains(day(day) + " Jaipur>" + to));

        String again = unique("Camp");
        TourPlaceDialog second = dayTour(day, again);
        // The first alert was closed by created(), so any SweetAlertDialog seen here within 2 s
        // would mean the duplicate day was taken.
        assertFalse(holdsWithin(2000, () -> showing(SweetAlertDialog.class) != null));
        waitFor("the answer shown", () -> showing(SpotsDialog.class) == null && "already".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(waiting(day).contains(day(day) + " Jaipur>" + again));
        // The cut icon closes only the dialog; the calendar screen stays open.
        second.findViewById(R.id.imageview_cut).performClick();
        assertFalse(second.isShowing());
        assertFalse(second.mActivity.isFinishing());

        // Inside offline() Retrofit points at an unreachable address and HTTPS trusts no server;
        // only the spinner closing on the failure is checked, since nothing reaches the backend.
        offline(() -> {
            dayTour(day, unique("Camp"));
            waitFor("the spinner to close on the failure", () -> showing(SpotsDialog.class) == null);
            return null;
        });
    }

    /** Taps the date label, checks its picker starts at today, picks that day. */
    private static String pickDate(Activity screen, int label, Calendar day) {
        screen.findViewById(label).performClick();
        DatePickerDialog picker = showing(DatePickerDialog.class);
        Calendar today = Calendar.getInstance();
        // getMinDate is in milliseconds at some time of day, so both sides are compared as
        // dd/MM/yyyy days.
        assertEquals(day(today), new SimpleDateFormat("dd/MM/yyyy").format(picker.getDatePicker().getMinDate()));
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        return ((TextView) screen.findViewById(label)).getText().toString();
    }

    @Test
    public void tourOverPickedDaysWaitsDayByDay() throws Exception {
        login("zm1");
        AddTourPlanActivity add = fromMenu(R.id.menu_add_tour, AddTourPlanActivity.class);
        Calendar start = Calendar.getInstance();
        // Days 3 to 5 of a month eight months ahead; the clone keeps the same year and month for
        // the end.
        start.add(Calendar.MONTH, 8);
        start.set(Calendar.DAY_OF_MONTH, 3);
        Calendar end = (Calendar) start.clone();
        end.set(Calendar.DAY_OF_MONTH, 5);
        String place = unique("Conference");
        ((EditText) add.findViewById(R.id.tour_name)).setText("Zonal meet");
        ((EditText) add.findViewById(R.id.tour_place)).setText(place);
        // The label shows dd-MM-yyyy, while the approval list uses dd/MM/yyyy.
        assertEquals(new SimpleDateFormat("dd-MM-yyyy").format(start.getTime()), pickDate(add, R.id.tour_start, start));
        assertEquals(new SimpleDateFormat("dd-MM-yyyy").format(end.getTime()), pickDate(add, R.id.tour_end, end));
        add.findViewById(R.id.add_tour).performClick();
        created(add);

        List<String> days = waiting(start);
        // start is reused as the cursor over days 3, 4 and 5; each entry's from part is expected
        // to be Delhi, which the test never types.
        for (int d = 3; d <= 5; d++) {
            start.set(Calendar.DAY_OF_MONTH, d);
            assertTrue(days.toString(), days.contains(day(start) + " Delhi>" + place));
        }
    }
}
