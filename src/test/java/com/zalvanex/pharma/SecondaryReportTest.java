package com.zalvanex.pharma;

import static com.zalvanex.pharma.TestSupport.approvedClient;
import static com.zalvanex.pharma.TestSupport.forgetStarted;
import static com.zalvanex.pharma.TestSupport.login;
import static com.zalvanex.pharma.TestSupport.nextAlert;
import static com.zalvanex.pharma.TestSupport.nextStarted;
import static com.zalvanex.pharma.TestSupport.tapRow;
import static com.zalvanex.pharma.TestSupport.unique;
import static com.zalvanex.pharma.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ListView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.Predicate;

/**
 * A secondary entry made through SecondaryActivity > SecondaryDetailActivity > UploadImageActivity
 * shows in the secondary report; a second entry for that stockist and month is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class SecondaryReportTest {

    @Test
    public void entryShowsInReportAndSecondIsRefused() throws Exception {
        login("5", "MR", "Mohan Roy", "Jaipur");
        // Set-up: mr1's new stockist, approved by ar1.
        final String stockist = unique("Stockist");
        approvedClient(MainActivity.session.getUserId(), stockist, "Stockist", "0");
        Predicate<ClientData> isStockist = c -> c.getClient_name().equals(stockist);

        // SecondaryActivity: tap the stockist (secondarycheck lets it through).
        SecondaryActivity secondary = Robolectric.buildActivity(SecondaryActivity.class).setup().get();
        tapRow((ListView) secondary.findViewById(R.id.listview_stockist), isStockist);
        Intent detailIntent = nextStarted();
        assertEquals(SecondaryDetailActivity.class.getName(), detailIntent.getComponent().getClassName());

        // SecondaryDetailActivity: add one medicine line through ProductActivity.
        SecondaryDetailActivity detail = Robolectric.buildActivity(SecondaryDetailActivity.class, detailIntent).setup().get();
        detail.findViewById(R.id.btn_add).performClick();
        ProductActivity products = Robolectric.buildActivity(ProductActivity.class, nextStarted()).setup().get();
        tapRow((ListView) products.findViewById(R.id.listview_product), (ProductData m) -> m.getMedicine_name().equals("Paracetamol 500"));
        SecondaryQuantity_DialogBox quantity = (SecondaryQuantity_DialogBox) ShadowDialog.getLatestDialog();
        ((EditText) quantity.findViewById(R.id.edt_opening)).setText("10");
        ((EditText) quantity.findViewById(R.id.edt_sales)).setText("4");
        ((EditText) quantity.findViewById(R.id.edt_closing)).setText("6");
        ((EditText) quantity.findViewById(R.id.edt_primary)).setText("2");
        quantity.findViewById(R.id.btn_done).performClick();
        detail.findViewById(R.id.image_correct).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent uploadIntent = nextStarted();

        // UploadImageActivity: a camera photo, then submit.
        assertEquals(SweetAlertDialog.SUCCESS_TYPE, upload(uploadIntent).getAlerType());

        // The report (ReportActivity > my secondary report > this month), narrowed to the stockist.
        ReportActivity report = Robolectric.buildActivity(ReportActivity.class).setup().get();
        report.findViewById(R.id.btn_my_secondary_report).performClick();
        ReportType_DialogBox type = (ReportType_DialogBox) ShadowDialog.getLatestDialog();
        type.findViewById(R.id.btn_month).performClick();
        type.findViewById(R.id.tv_month).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        type.findViewById(R.id.btn_done).performClick();
        SecondaryReportActivity reportScreen = Robolectric.buildActivity(SecondaryReportActivity.class, nextStarted()).setup().get();
        SecondaryReportActivity.tv_select_stockist.performClick();
        SelectStockistActivity pick = Robolectric.buildActivity(SelectStockistActivity.class, nextStarted()).setup().get();
        tapRow((ListView) pick.findViewById(R.id.listview_select_stockist), isStockist);
        final ListView rows = reportScreen.findViewById(R.id.listview_secondary);
        final ListView names = reportScreen.findViewById(R.id.listview_medicine);
        waitFor("the entry in the report", () -> rows.getAdapter().getCount() == 1
                && ((SecondaryReportData) rows.getAdapter().getItem(0)).getStockist_name().equals(stockist));
        SecondaryReportData row = (SecondaryReportData) rows.getAdapter().getItem(0);
        assertEquals("4", row.getMed_sales());
        assertEquals("Mohan Roy", row.getEmp_name());
        assertEquals("Paracetamol 500", ((SecondaryReportData) names.getAdapter().getItem(0)).getMedicine_name());

        // A second entry: secondarycheck refuses the stockist for this month ...
        SecondaryActivity again = Robolectric.buildActivity(SecondaryActivity.class).setup().get();
        Dialog before = ShadowDialog.getLatestDialog();
        forgetStarted();
        tapRow((ListView) again.findViewById(R.id.listview_stockist), isStockist);
        assertEquals("Already Added for this month and for this stockist", nextAlert(before).getTitleText());
        assertNull(shadowOf(again).getNextStartedActivity());
        // ... and so does insert_sales for the same lines sent again.
        assertEquals(SweetAlertDialog.ERROR_TYPE, upload(uploadIntent).getAlerType());
    }

    /** Opens UploadImageActivity, takes a camera photo, submits, and answers the dialog shown. */
    private static SweetAlertDialog upload(Intent intent) throws Exception {
        final UploadImageActivity upload = Robolectric.buildActivity(UploadImageActivity.class, intent).setup().get();
        upload.findViewById(R.id.image_upload).performClick();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent camera = shadowOf(upload).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        shadowOf(upload).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888)));
        Dialog before = ShadowDialog.getLatestDialog();
        upload.findViewById(R.id.btn_submit).performClick();
        return nextAlert(before);
    }
}
