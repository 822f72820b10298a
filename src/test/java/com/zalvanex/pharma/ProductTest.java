/*
 * Robolectric tests of ProductActivity in the modes MainActivity's options menu starts. fromMenu
 * logs in, clicks a menu item and then builds ProductActivity from the intent MainActivity
 * started, so that intent's extras choose the mode. One test checks the row texts, the search box
 * narrowing and restoring the list, and the picture dialog. Another adds stock through
 * ProductAddDialogBox and waits for a new adapter to see the raised count. The last checks that
 * the loading dialog is closed after a failed load and after the screen is destroyed mid-load.
 */
package com.zalvanex.pharma;

import static com.zalvanex.pharma.TestSupport.login;
import static com.zalvanex.pharma.TestSupport.nextStarted;
import static com.zalvanex.pharma.TestSupport.rowView;
import static com.zalvanex.pharma.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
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
 * The products screen in the modes the main menu gives: the product list (with each product's
 * picture) and stock entry. (A client visit's product and sample picks: ClientVisitTest.)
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
        // The row is found by medicine name; its views then show the first letter, a fuller
        // display name, the code and a quantity.
        View row = row(products, "Amoxicillin 250");
        assertEquals("A", text(row, R.id.tv1));
        assertEquals("Amoxicillin 250mg", text(row, R.id.tv3));
        assertEquals("AX2402", text(row, R.id.tv4));
        assertEquals("60", text(row, R.id.tv5));
        // In the plain list mode the add button is hidden; the stock test below expects it shown
        // in the stock mode.
        assertEquals(View.GONE, row.findViewById(R.id.btn_add).getVisibility());

        final ListView list = products.findViewById(R.id.listview_product);
        ((EditText) products.findViewById(R.id.et_search)).setText("pantoprazole");
        // The filter answers later, so the test polls until exactly one product remains; typing in
        // lower case also shows the match ignores case.
        waitFor("the search", () -> list.getAdapter().getCount() == 1);
        assertEquals("Pantoprazole 40", ((ProductData) list.getAdapter().getItem(0)).getMedicine_name());
        ((EditText) products.findViewById(R.id.et_search)).setText("");
        // Waiting for more than one row, not an exact count, keeps the check from depending on how
        // many products the server holds.
        waitFor("the whole list", () -> list.getAdapter().getCount() > 1);

        row(products, "Amoxicillin 250").performClick();
        // Clicking a row opens ProductImageDialog, reached through ShadowDialog since the screen
        // keeps it.
        final ProductImageDialog picture = (ProductImageDialog) ShadowDialog.getLatestDialog();
        // Picasso's dispatcher batches a finished load for 200 ms of the (paused) clock: let it pass.
        waitFor("the picture", () -> {
            ShadowLooper.idleMainLooper(250, TimeUnit.MILLISECONDS);
            return ((ImageView) picture.findViewById(R.id.image_url)).getDrawable() != null;
        });
        // Done must close the picture dialog.
        picture.findViewById(R.id.btn_done).performClick();
        assertFalse(picture.isShowing());
    }

    @Test
    public void addedStockRaisesTheRemainingStock() throws Exception {
        ProductActivity products = fromMenu("ar1", R.id.menu_add_stock);
        View row = row(products, "Cetirizine 10");
        // The stock is read before the add, so the final check is relative and does not depend on
        // what earlier runs added.
        final long before = Long.parseLong(text(row, R.id.tv6));
        // The first adapter is kept so the reload can be detected by identity, since the screen
        // sets a new adapter when the list comes back.
        final ListAdapter first = ((ListView) products.findViewById(R.id.listview_product)).getAdapter();
        assertEquals(View.VISIBLE, row.findViewById(R.id.btn_add).getVisibility());
        row.findViewById(R.id.btn_add).performClick();
        ProductAddDialogBox add = (ProductAddDialogBox) ShadowDialog.getLatestDialog();
        ((EditText) add.findViewById(R.id.edt_quantity)).setText("7");
        add.findViewById(R.id.btn_done).performClick();
        // Polling on a new adapter object rather than on the text avoids reading tv6 from the old
        // rows before the reload.
        waitFor("the reloaded list", () -> ((ListView) products.findViewById(R.id.listview_product)).getAdapter() != first);
        assertEquals("Stock Added Successfully", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isShowing());
        // For example, a stock of 40 before adding 7 must now read 47.
        assertEquals(String.valueOf(before + 7), text(row(products, "Cetirizine 10"), R.id.tv6));
    }

    @Test
    public void failedLoadFreesTheScreenAndClosingWhileLoadingLeavesNoDialog() throws Exception {
        login("mr1");
        // The activity extra chooses the plain product list directly, without going through the
        // main menu.
        final Intent list = new Intent(RuntimeEnvironment.getApplication(), ProductActivity.class).putExtra("activity", "product_activity");
        TestSupport.offline(() -> {
            final ProductActivity products = Robolectric.buildActivity(ProductActivity.class, list).setup().get();
            // Inside offline the load fails, so the loading dialog must close and a toast must
            // tell of it.
            waitFor("the failed load to free the screen", () -> !products.alertDialog.isShowing());
            assertNotNull(ShadowToast.getLatestToast());
            return null;
        });
        // create() alone starts the load, and destroying at once is the case of closing the screen
        // while the request is out.
        ActivityController<ProductActivity> closed = Robolectric.buildActivity(ProductActivity.class, list).create();
        closed.destroy();
        assertFalse("closed while loading", closed.get().alertDialog.isShowing());
        // The answer still arrives after destroy and sets productAdapter; waiting for it keeps the
        // late answer inside this test.
        waitFor("the closed screen's answer", () -> closed.get().productAdapter != null);
    }

    /** The products screen as the main screen's options menu entry opens it. */
    private static ProductActivity fromMenu(String user, int item) throws Exception {
        login(user);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // clickMenuItem runs the menu handler, which starts ProductActivity, and nextStarted
        // returns that intent with its mode extras.
        shadowOf(main).clickMenuItem(item);
        return Robolectric.buildActivity(ProductActivity.class, nextStarted()).setup().get();
    }

    /** Waits for the product's row and returns its view as the list shows it. */
    private static View row(ProductActivity products, final String name) throws Exception {
        return rowView((ListView) products.findViewById(R.id.listview_product), (ProductData p) -> p.getMedicine_name().equals(name));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
