package com.zalvanex.pharma;

import static com.zalvanex.pharma.TestSupport.login;
import static com.zalvanex.pharma.TestSupport.unique;
import static com.zalvanex.pharma.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import cn.pedant.SweetAlert.SweetAlertDialog;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** A one-day tour asked from the tour calendar (TourPlaceDialog over DateActivity). */
@RunWith(RobolectricTestRunner.class)
public class TourPlaceTest {

    static TourPlaceDialog save(DateActivity calendar, String date, String to) {
        TourPlaceDialog d = new TourPlaceDialog(calendar, date); // as a tap on that day opens it
        d.show();
        ((EditText) d.findViewById(R.id.tour_from)).setText("Ajmer");
        ((EditText) d.findViewById(R.id.tour_to)).setText(to);
        d.findViewById(R.id.tour_save).performClick();
        return d;
    }

    @Test
    public void dayTourSavedClosesTheCalendarAndASecondForThatDayIsNotTaken() throws Exception {
        login("mr2");
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 400 + (int) (System.nanoTime() % 300));
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        String date = day.getTime() + ""; // CalendarDay.getDate() as DateActivity passes it

        DateActivity calendar = Robolectric.buildActivity(DateActivity.class).setup().get();
        save(calendar, date, unique("Kota"));
        waitFor("the alert", () -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);
        SweetAlertDialog alert = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Tour Plan Created", alert.getTitleText());
        assertEquals("Please Wait For Approval.", alert.getContentText());
        assertFalse(calendar.isFinishing());
        alert.dismiss();
        ShadowLooper.idleMainLooper();
        assertTrue(calendar.isFinishing());

        DateActivity again = Robolectric.buildActivity(DateActivity.class).setup().get();
        TourPlaceDialog d = save(again, date, unique("Bundi"));
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        assertFalse(ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);
        assertTrue(d.isShowing());
        d.findViewById(R.id.imageview_cut).performClick();
        assertFalse(d.isShowing());
        assertFalse(again.isFinishing());
    }
}
