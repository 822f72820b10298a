package com.zalvanex.pharma;

import static com.zalvanex.pharma.TestSupport.approvedClient;
import static com.zalvanex.pharma.TestSupport.login;
import static com.zalvanex.pharma.TestSupport.nextStarted;
import static com.zalvanex.pharma.TestSupport.post;
import static com.zalvanex.pharma.TestSupport.unique;
import static com.zalvanex.pharma.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;


import java.util.concurrent.TimeUnit;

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

/**
 * The products screen in the modes its callers give: the main menu's product list (with each
 * product's picture) and stock entry, and the product and sample picks of a client visit.
 */
@RunWith(RobolectricTestRunner.class)
public class ProductTest {

    /** Picasso's provider, which the device installs from the library's manifest and Robolectric does not. */
    @Before
    public void picasso() {
        TestSupport.installPicasso();
    }

    @Test
    public void productListShowsAndSearchesProductsAndShowsTheirPicture() throws Exception {
        ProductActivity products = fromMenu("mr1", R.id.menu_products);
        View row = row(products, "Amoxicillin 250");
        assertEquals("A", text(row, R.id.tv1));
        assertEquals("Amoxicillin 250mg", text(row, R.id.tv3));
        assertEquals("AX2402", text(row, R.id.tv4));
        assertEquals("60", text(row, R.id.tv5));
        assertEquals(View.GONE, row.findViewById(R.id.btn_add).getVisibility());

        final ListView list = products.findViewById(R.id.listview_product);
        ((EditText) products.findViewById(R.id.et_search)).setText("pantoprazole");
        waitFor("the search", () -> list.getAdapter().getCount() == 1);
        assertEquals("Pantoprazole 40", ((ProductData) list.getAdapter().getItem(0)).getMedicine_name());
        ((EditText) products.findViewById(R.id.et_search)).setText("");
        waitFor("the whole list", () -> list.getAdapter().getCount() > 1);

        row(products, "Amoxicillin 250").performClick();
        final ProductImageDialog picture = (ProductImageDialog) ShadowDialog.getLatestDialog();
        // Picasso's dispatcher batches a finished load for 200 ms of the (paused) clock: let it pass.
        waitFor("the picture", () -> {
            ShadowLooper.idleMainLooper(250, TimeUnit.MILLISECONDS);
            return ((ImageView) picture.findViewById(R.id.image_url)).getDrawable() != null;
        });
        picture.findViewById(R.id.btn_done).performClick();
        assertFalse(picture.isShowing());
    }

    @Test
    public void addedStockRaisesTheRemainingStock() throws Exception {
        ProductActivity products = fromMenu("ar1", R.id.menu_add_stock);
        View row = row(products, "Cetirizine 10");
        final long before = Long.parseLong(text(row, R.id.tv6));
        final ListAdapter first = ((ListView) products.findViewById(R.id.listview_product)).getAdapter();
        assertEquals(View.VISIBLE, row.findViewById(R.id.btn_add).getVisibility());
        row.findViewById(R.id.btn_add).performClick();
        ProductAddDialogBox add = (ProductAddDialogBox) ShadowDialog.getLatestDialog();
        ((EditText) add.findViewById(R.id.edt_quantity)).setText("7");
        add.findViewById(R.id.btn_done).performClick();
        waitFor("the reloaded list", () -> ((ListView) products.findViewById(R.id.listview_product)).getAdapter() != first);
        assertEquals("Stock Added Successfully", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isShowing());
        assertEquals(String.valueOf(before + 7), text(row(products, "Cetirizine 10"), R.id.tv6));
    }

    @Test
    public void visitTakesTheSampleAndTheProductPicked() throws Exception {
        login("mr2");
        String name = unique("Dr Kapoor");
        String clientId = approvedClient("6", name, "2", "0");
        ClientVisitActivity visit = visitScreen(clientId, name);
        TextView product = visit.findViewById(R.id.select_product), sample = visit.findViewById(R.id.select_sample);

        sample.performClick();
        pick(nextStarted(), "sample_visit", "Paracetamol 500", "3");
        assertEquals("Add More Samples", sample.getText().toString());
        assertEquals("Select Product", product.getText().toString());

        ((android.widget.CheckBox) visit.findViewById(R.id.chechbox_pob)).setChecked(true);
        product.performClick();
        pick(nextStarted(), "client_visit", "Amoxicillin 250", "9");
        assertEquals("Add More Product", product.getText().toString());
        assertEquals("2", ((TextView) visit.findViewById(R.id.tv_item_quantity)).getText().toString());
        ListView chosen = visit.findViewById(R.id.product_listview);
        View line = chosen.getAdapter().getView(1, null, chosen);
        assertEquals("Amoxicillin 250", text(line, R.id.product_name));
        assertEquals("9", text(line, R.id.product_quantity));
        assertEquals("Sales", text(line, R.id.product_sell_type));
        assertEquals("Sample", text(chosen.getAdapter().getView(0, null, chosen), R.id.product_sell_type));

        visit.findViewById(R.id.image_check).performClick();
        waitFor("the visit saved", () -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog
                && "Visit Done".equals(((SweetAlertDialog) ShadowDialog.getLatestDialog()).getTitleText()));
        // The POB list (sales lines of mr2's visits) holds the product, not the sample.
        JSONArray pob = new JSONArray(post("getsecondarylist", "empid", "6"));
        int lines = 0;
        for (int i = 0; i < pob.length(); i++) {
            JSONObject l = pob.getJSONObject(i);
            if (l.getString("client_name").equals(name)) {
                lines++;
                assertEquals("Amoxicillin 250", l.getString("medicine_name"));
                assertEquals("9", l.getString("number_sold"));
            }
        }
        assertEquals(1, lines);
    }

    /** The products screen as the main screen's options menu entry opens it. */
    private static ProductActivity fromMenu(String user, int item) throws Exception {
        login(user);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(item);
        return Robolectric.buildActivity(ProductActivity.class, nextStarted()).setup().get();
    }

    /** The visit screen as a doctor row of the client lists opens it, on a phone that knows where it is. */
    private static ClientVisitActivity visitScreen(String clientId, String name) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(26.9124);
        here.setLongitude(75.7873);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
        Intent intent = new Intent(app, ClientVisitActivity.class).putExtra("client_id", clientId).putExtra("emp_id", "6")
                .putExtra("client_name", name).putExtra("client_type", "2").putExtra("client_creator", "6")
                .putExtra("client_email", "").putExtra("client_mobile", "9000000001").putExtra("client_city", "Jaipur")
                .putExtra("cl_type", "2");
        return Robolectric.buildActivity(ClientVisitActivity.class, intent).setup().get();
    }

    /** In the products screen the visit opened: taps the product and enters the quantity. */
    private static void pick(Intent intent, String mode, String product, String quantity) throws Exception {
        assertEquals(mode, intent.getStringExtra("activity"));
        ProductActivity products = Robolectric.buildActivity(ProductActivity.class, intent).setup().get();
        row(products, product).performClick();
        ProductQuantity_DialogBox dialog = (ProductQuantity_DialogBox) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edt_quantity)).setText(quantity);
        dialog.findViewById(R.id.btn_done).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(products.isFinishing());
    }

    /** Waits for the product's row and returns its view as the list shows it. */
    static View row(ProductActivity products, final String name) throws Exception {
        final ListView list = products.findViewById(R.id.listview_product);
        final int[] at = {-1};
        waitFor(name + " in the products", () -> {
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                if (((ProductData) list.getAdapter().getItem(i)).getMedicine_name().equals(name)) {
                    at[0] = i;
                    return true;
                }
            }
            return false;
        });
        return list.getAdapter().getView(at[0], null, list);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
