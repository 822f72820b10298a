/*
 * Tests the secondary sales entry under Robolectric by building each activity from the intent the
 * previous screen started, so the chain follows real navigation without a device. The first test
 * enters one medicine line for next month, uploads it with a fake camera photo, finds it through
 * the report screens, and checks that a repeat is refused both at the stockist pick and at the
 * upload. The second test checks the line list's validation, duplicate refusal and deletion, and
 * reads the JSON handed to the upload screen. The third removes a fragment before its network
 * answer arrives. All three log in first, because the screens read the session that login sets up.
 */
package com.zalvanex.pharma;

import static com.zalvanex.pharma.TestSupport.approvedClient;
import static com.zalvanex.pharma.TestSupport.forgetStarted;
import static com.zalvanex.pharma.TestSupport.login;
import static com.zalvanex.pharma.TestSupport.named;
import static com.zalvanex.pharma.TestSupport.nextAlert;
import static com.zalvanex.pharma.TestSupport.nextStarted;
import static com.zalvanex.pharma.TestSupport.pickMonth;
import static com.zalvanex.pharma.TestSupport.tapRow;
import static com.zalvanex.pharma.TestSupport.thisMonth;
import static com.zalvanex.pharma.TestSupport.unique;
import static com.zalvanex.pharma.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * A secondary entry made for a picked month through SecondaryActivity > SecondaryDetailActivity >
 * UploadImageActivity shows in the secondary report, and a second one for that stockist and month is
 * refused; the entry's medicine lines (through ProductActivity and SecondaryQuantity_DialogBox) are
 * filled in full, take each medicine once and can be deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class SecondaryEntryTest {

    @Test
    public void entryForAPickedMonthShowsInTheReportAndASecondIsRefused() throws Exception {
        // Login must come before any screen is built, since the employee label checked below comes
        // from this session.
        login("mr2");
        // A unique name per run keeps the report and duplicate checks on this run's stockist, even
        // though the backend keeps rows from earlier runs.
        final String stockist = unique("Stockist");
        // The stockist is created as an approved client beforehand, so it is in the list
        // SecondaryActivity loads.
        approvedClient("6", stockist, "3", "0");
        SecondaryActivity secondary = Robolectric.buildActivity(SecondaryActivity.class).setup().get();
        // The screen opens on the current month; the test later moves to next month so the
        // defaults are checked first.
        assertEquals(thisMonth(), ((TextView) secondary.findViewById(R.id.tv_select_month)).getText().toString());
        assertEquals("Meera Rawat", ((TextView) secondary.findViewById(R.id.tv_select_employee)).getText().toString());
        // Calendar.add rolls the year over, so a December run gives 01 and the following year
        // after formatting.
        Calendar next = Calendar.getInstance();
        next.add(Calendar.MONTH, 1);
        String nextMonth = new SimpleDateFormat("MM/yyyy").format(next.getTime());
        // Tapping the stockist starts SecondaryDetailActivity; nextStarted reads that intent.
        stockistOf(secondary, next, stockist);
        Intent open = nextStarted();
        // The month extra must carry the picked month, not today's, or the entry would land in the
        // wrong month.
        assertEquals(nextMonth, open.getStringExtra("month"));

        SecondaryDetailActivity detail = Robolectric.buildActivity(SecondaryDetailActivity.class, open).setup().get();
        assertEquals(nextMonth, ((TextView) detail.findViewById(R.id.tv_month)).getText().toString());
        assertEquals(stockist, detail.getSupportActionBar().getTitle().toString());
        // One line with opening 10, sales 4, closing 6 and primary 2; the sales figure 4 is what
        // the report row shows later.
        fill(tapProduct(detail, "Paracetamol 500"), "10", "4", "6", "2");
        // The tick opens a confirmation, and only its positive button starts the upload screen.
        detail.findViewById(R.id.image_correct).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent uploadIntent = nextStarted();
        assertEquals(nextMonth, uploadIntent.getStringExtra("med_month"));
        // The first upload of these lines for this stockist and month is accepted.
        assertEquals(SweetAlertDialog.SUCCESS_TYPE, upload(uploadIntent).getAlerType());

        // The report (ReportActivity > my secondary report > that month), narrowed to the stockist.
        ReportActivity report = Robolectric.buildActivity(ReportActivity.class).setup().get();
        // The report is reached the way a user does: report type dialog, month mode, month label
        // set to next month, then done.
        report.findViewById(R.id.btn_my_secondary_report).performClick();
        ReportType_DialogBox type = (ReportType_DialogBox) ShadowDialog.getLatestDialog();
        type.findViewById(R.id.btn_month).performClick();
        pickMonth((TextView) type.findViewById(R.id.tv_month), next);
        type.findViewById(R.id.btn_done).performClick();
        // The report screen is built from the intent that Done started.
        SecondaryReportActivity reportScreen = Robolectric.buildActivity(SecondaryReportActivity.class, nextStarted()).setup().get();
        // tv_select_stockist is a static field, so the picker below can write into it without a
        // reference to the screen.
        SecondaryReportActivity.tv_select_stockist.performClick();
        SelectStockistActivity pick = Robolectric.buildActivity(SelectStockistActivity.class, nextStarted()).setup().get();
        tapRow((ListView) pick.findViewById(R.id.listview_select_stockist), named(stockist));
        assertEquals(stockist, SecondaryReportActivity.tv_select_stockist.getText().toString());
        final ListView rows = reportScreen.findViewById(R.id.listview_secondary);
        // The list loads asynchronously, so the test polls until exactly one row is there and it
        // belongs to this run's stockist.
        waitFor("the entry in the report", () -> rows.getAdapter().getCount() == 1
                && ((SecondaryReportData) rows.getAdapter().getItem(0)).getStockist_name().equals(stockist));
        SecondaryReportData row = (SecondaryReportData) rows.getAdapter().getItem(0);
        // Sales of 4 matches the line entered above, so the stored figure is the sales field and
        // not opening or closing.
        assertEquals("4", row.getMed_sales());
        assertEquals("Meera Rawat", row.getEmp_name());
        // The medicine list's first item is the one medicine line entered.
        assertEquals("Paracetamol 500", ((SecondaryReportData) ((ListView) reportScreen.findViewById(R.id.listview_medicine))
                .getAdapter().getItem(0)).getMedicine_name());

        // A second entry: secondarycheck refuses the stockist for that month ...
        SecondaryActivity again = Robolectric.buildActivity(SecondaryActivity.class).setup().get();
        // The dialog shown before the pick is kept and passed to nextAlert, so the alert checked
        // is one that appears after the pick.
        Dialog before = ShadowDialog.getLatestDialog();
        stockistOf(again, next, stockist);
        assertEquals("Already Added for this month and for this stockist", nextAlert(before).getTitleText());
        // A refused stockist must start no detail screen.
        assertNull(shadowOf(again).getNextStartedActivity());
        // ... and so does insert_sales for the same lines sent again.
        assertEquals(SweetAlertDialog.ERROR_TYPE, upload(uploadIntent).getAlerType());
    }

    /** Picks the month in SecondaryActivity and, once that month's list is in, taps the stockist. */
    private static void stockistOf(SecondaryActivity secondary, Calendar month, String stockist) throws Exception {
        // The month label is the one SecondaryActivity reads, and pickMonth writes the chosen
        // month into it as MM/yyyy.
        TextView label = secondary.findViewById(R.id.tv_select_month);
        pickMonth(label, month);
        assertEquals(new SimpleDateFormat("MM/yyyy").format(month.getTime()), label.getText().toString());
        // The stockist list for the new month comes back asynchronously; tapping before it is
        // answered would hit the old list.
        waitFor("the list of that month", TestSupport::answered);
        // Earlier started intents are cleared, so the next intent read is the one this tap starts.
        forgetStarted();
        tapRow((ListView) secondary.findViewById(R.id.listview_stockist), named(stockist));
    }

    /** Opens UploadImageActivity, takes a camera photo, submits, and gives the alert shown. */
    private static SweetAlertDialog upload(Intent intent) throws Exception {
        // Each call builds a fresh UploadImageActivity, which lets the test send the same intent
        // twice.
        final UploadImageActivity upload = Robolectric.buildActivity(UploadImageActivity.class, intent).setup().get();
        // The upload image asks for a source; the positive button is the camera choice, as the
        // ACTION_IMAGE_CAPTURE check confirms.
        upload.findViewById(R.id.image_upload).performClick();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the posted start-for-result before the test reads it.
        ShadowLooper.idleMainLooper();
        Intent camera = shadowOf(upload).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // A small bitmap in the "data" extra is the form a camera thumbnail result takes, so
        // submit has an image without a camera.
        shadowOf(upload).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888)));
        Dialog before = ShadowDialog.getLatestDialog();
        upload.findViewById(R.id.btn_submit).performClick();
        // Returns whichever alert submit shows after the dialog noted just before the click,
        // success or error.
        return nextAlert(before);
    }

    @Test
    public void linesTakeEachMedicineOnceAndWhatIsSentLeavesOutTheDeleted() throws Exception {
        // This test and the next build the detail screen from a hand-made intent, so they need no
        // stockist in the backend.
        login("mr2");
        Intent row = new Intent(RuntimeEnvironment.getApplication(), SecondaryDetailActivity.class) // as SecondaryAdapter's row gives it
                .putExtra("stockist_id", "0").putExtra("stockist_name", "A Stockist").putExtra("month", thisMonth());
        SecondaryDetailActivity detail = Robolectric.buildActivity(SecondaryDetailActivity.class, row).setup().get();
        SecondaryQuantity_DialogBox quantity = tapProduct(detail, "Zinc 12");
        // Done on an empty dialog must keep it open and show the toast instead of saving a line.
        quantity.findViewById(R.id.btn_done).performClick();
        assertEquals("Atleast Fill 0", ShadowToast.getTextOfLatestToast());
        assertTrue(quantity.isShowing());
        fill(quantity, "5", "2", "3", "0");
        // Medicine "1" is another medicine than "12"; a second "12" is refused.
        fill(tapProduct(detail, "Paracetamol 500"), "8", "4", "4", "1");
        // A medicine already in the list opens no quantity dialog, so tapProduct returns null and
        // a toast explains why.
        assertNull(tapProduct(detail, "Zinc 12"));
        assertEquals("This item is Already Added", ShadowToast.getTextOfLatestToast());

        ListView lines = detail.findViewById(R.id.listview_items);
        assertEquals(2, lines.getAdapter().getCount());
        // Inflating row 0 and clicking its delete image removes the first line added, leaving one
        // of the two.
        lines.getAdapter().getView(0, null, lines).findViewById(R.id.imageview_delete).performClick();
        assertEquals(1, lines.getAdapter().getCount());
        View line = lines.getAdapter().getView(0, null, lines);
        assertEquals("Paracetamol 500", ((TextView) line.findViewById(R.id.product_names)).getText().toString());
        // The remaining row shows sales 4 of the second line, so the deletion took the right line.
        assertEquals("4", ((TextView) line.findViewById(R.id.product_sales)).getText().toString());

        detail.findViewById(R.id.image_correct).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // json_secondary is the JSON array handed to the upload screen; it must hold only the
        // lines left after the deletion.
        JSONArray sent = new JSONArray(nextStarted().getStringExtra("json_secondary"));
        assertEquals(1, sent.length());
        // med_id 1 and opening 8 identify the second line, so the deleted line is not sent.
        assertEquals("1", sent.getJSONObject(0).getString("med_id"));
        assertEquals("8", sent.getJSONObject(0).getString("med_opening"));
    }

    @Test
    public void consumedListAnsweredAfterItsScreenIsLeftDoesNotCrash() throws Exception {
        login("mr2");
        Intent row = new Intent(RuntimeEnvironment.getApplication(), SecondaryDetailActivity.class)
                .putExtra("stockist_id", "0").putExtra("stockist_name", "A Stockist").putExtra("month", thisMonth());
        SecondaryDetailActivity detail = Robolectric.buildActivity(SecondaryDetailActivity.class, row).setup().get();
        // The fragment is added and removed at once with commitNow, which runs each transaction
        // synchronously, so it is gone before its list request is answered.
        ConsumedFragment consumed = new ConsumedFragment();
        detail.getSupportFragmentManager().beginTransaction().add(consumed, "consumed").commitNow();
        detail.getSupportFragmentManager().beginTransaction().remove(consumed).commitNow();
        // The answer is allowed to arrive and its main-thread callbacks to run; the late answer
        // must not leave the fragment's alert dialog showing.
        waitFor("the answer", TestSupport::answered);
        ShadowLooper.idleMainLooper();
        assertFalse(consumed.alertDialog.isShowing());
    }

    /** Add, then the product's row in the products screen that opens; returns the quantity dialog if one opened. */
    private static SecondaryQuantity_DialogBox tapProduct(SecondaryDetailActivity detail, String name) throws Exception {
        // Add starts ProductActivity; the "secondary" extra tells it which kind of line it is
        // choosing for.
        detail.findViewById(R.id.btn_add).performClick();
        Intent intent = nextStarted();
        assertEquals("secondary", intent.getStringExtra("activity"));
        ProductActivity products = Robolectric.buildActivity(ProductActivity.class, intent).setup().get();
        tapRow((ListView) products.findViewById(R.id.listview_product), (ProductData p) -> p.getMedicine_name().equals(name));
        Dialog d = ShadowDialog.getLatestDialog();
        // Returns null when no quantity dialog is showing, as happens when the medicine is refused
        // as a duplicate.
        return d instanceof SecondaryQuantity_DialogBox && d.isShowing() ? (SecondaryQuantity_DialogBox) d : null;
    }

    /** Fills the quantity dialog's opening, sales, closing and primary, and saves the line. */
    private static void fill(SecondaryQuantity_DialogBox quantity, String opening, String sales, String closing, String primary) {
        // Fails here with a clear message when tapProduct gave null, rather than with a
        // NullPointerException.
        assertNotNull("no quantity dialog", quantity);
        ((EditText) quantity.findViewById(R.id.edt_opening)).setText(opening);
        ((EditText) quantity.findViewById(R.id.edt_sales)).setText(sales);
        ((EditText) quantity.findViewById(R.id.edt_closing)).setText(closing);
        ((EditText) quantity.findViewById(R.id.edt_primary)).setText(primary);
        // A valid save must close the dialog, which the following assert checks.
        quantity.findViewById(R.id.btn_done).performClick();
        assertTrue(!quantity.isShowing());
    }
}
