package com.zalvanex.pharma;

import static com.zalvanex.pharma.TestSupport.approvedClient;
import static com.zalvanex.pharma.TestSupport.login;
import static com.zalvanex.pharma.TestSupport.nextStarted;
import static com.zalvanex.pharma.TestSupport.pickMonth;
import static com.zalvanex.pharma.TestSupport.unique;
import static com.zalvanex.pharma.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Making a secondary entry: SecondaryActivity's month and stockist, then SecondaryDetailActivity's
 * medicine lines (added through ProductActivity and SecondaryQuantity_DialogBox, and deleted).
 */
@RunWith(RobolectricTestRunner.class)
public class SecondaryEntryTest {

    @Test
    public void entryForAPickedMonthTakesEachMedicineOnce() throws Exception {
        login("mr2");
        String stockist = unique("Stockist");
        approvedClient("6", stockist, "3", "0");
        SecondaryActivity secondary = Robolectric.buildActivity(SecondaryActivity.class).setup().get();
        TextView month = secondary.findViewById(R.id.tv_select_month);
        assertEquals(new SimpleDateFormat("MM/yyyy").format(new Date()), month.getText().toString());
        assertEquals("Meera Rawat", ((TextView) secondary.findViewById(R.id.tv_select_employee)).getText().toString());

        Calendar next = Calendar.getInstance();
        next.add(Calendar.MONTH, 1);
        String nextMonth = new SimpleDateFormat("MM/yyyy").format(next.getTime());
        pickMonth(month, next);
        assertEquals(nextMonth, month.getText().toString());
        waitFor("the list of that month", TestSupport::answered);
        final ListView stockists = secondary.findViewById(R.id.listview_stockist);
        final int[] at = {-1};
        waitFor("the stockist", () -> {
            SecondaryAdapter a = (SecondaryAdapter) stockists.getAdapter();
            for (int i = 0; a != null && i < a.getCount(); i++) if (a.getItem(i).getClient_name().equals(stockist)) at[0] = i;
            return at[0] >= 0;
        });
        stockists.getAdapter().getView(at[0], null, stockists).performClick();
        Intent open = nextStarted();
        assertEquals(nextMonth, open.getStringExtra("month"));

        SecondaryDetailActivity detail = Robolectric.buildActivity(SecondaryDetailActivity.class, open).setup().get();
        assertEquals(nextMonth, ((TextView) detail.findViewById(R.id.tv_month)).getText().toString());
        assertEquals(stockist, detail.getSupportActionBar().getTitle().toString());
        SecondaryQuantity_DialogBox quantity = tapProduct(detail, "Zinc 12");
        quantity.findViewById(R.id.btn_done).performClick();
        assertEquals("Atleast Fill 0", ShadowToast.getTextOfLatestToast());
        assertTrue(quantity.isShowing());
        fill(quantity, "5", "2", "3", "0");
        // Medicine "1" is another medicine than "12"; a second "12" is refused.
        fill(tapProduct(detail, "Paracetamol 500"), "8", "4", "4", "1");
        assertNull(tapProduct(detail, "Zinc 12"));
        assertEquals("This item is Already Added", ShadowToast.getTextOfLatestToast());

        ListView lines = detail.findViewById(R.id.listview_items);
        assertEquals(2, lines.getAdapter().getCount());
        lines.getAdapter().getView(0, null, lines).findViewById(R.id.imageview_delete).performClick();
        assertEquals(1, lines.getAdapter().getCount());
        View line = lines.getAdapter().getView(0, null, lines);
        assertEquals("Paracetamol 500", ((TextView) line.findViewById(R.id.product_names)).getText().toString());
        assertEquals("4", ((TextView) line.findViewById(R.id.product_sales)).getText().toString());

        detail.findViewById(R.id.image_correct).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent upload = nextStarted();
        assertEquals(UploadImageActivity.class.getName(), upload.getComponent().getClassName());
        assertEquals(nextMonth, upload.getStringExtra("med_month"));
        JSONArray sent = new JSONArray(upload.getStringExtra("json_secondary"));
        assertEquals(1, sent.length());
        assertEquals("1", sent.getJSONObject(0).getString("med_id"));
        assertEquals("8", sent.getJSONObject(0).getString("med_opening"));
    }

    /** Add, then the product's row in the products screen that opens; returns the quantity dialog if one opened. */
    private static SecondaryQuantity_DialogBox tapProduct(SecondaryDetailActivity detail, String name) throws Exception {
        detail.findViewById(R.id.btn_add).performClick();
        Intent intent = nextStarted();
        assertEquals("secondary", intent.getStringExtra("activity"));
        ProductActivity products = Robolectric.buildActivity(ProductActivity.class, intent).setup().get();
        ProductTest.row(products, name).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        return d instanceof SecondaryQuantity_DialogBox && d.isShowing() ? (SecondaryQuantity_DialogBox) d : null;
    }

    private static void fill(SecondaryQuantity_DialogBox quantity, String opening, String sales, String closing, String primary) {
        org.junit.Assert.assertNotNull("no quantity dialog", quantity);
        ((EditText) quantity.findViewById(R.id.edt_opening)).setText(opening);
        ((EditText) quantity.findViewById(R.id.edt_sales)).setText(sales);
        ((EditText) quantity.findViewById(R.id.edt_closing)).setText(closing);
        ((EditText) quantity.findViewById(R.id.edt_primary)).setText(primary);
        quantity.findViewById(R.id.btn_done).performClick();
        assertTrue(!quantity.isShowing());
    }
}
