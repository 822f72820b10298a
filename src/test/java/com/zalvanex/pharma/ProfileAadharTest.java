package com.zalvanex.pharma;

import static com.zalvanex.pharma.TestSupport.login;
import static com.zalvanex.pharma.TestSupport.showing;
import static com.zalvanex.pharma.TestSupport.waitFor;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The Aadhar number edited from the Profile tab (AadharDialogBox) is what the profile then shows.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileAadharTest {

    private static MainActivity profileTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.viewPager.setCurrentItem(2);
        ShadowLooper.idleMainLooper();
        return main;
    }

    @Test
    public void aadharEditedFromTheProfileShowsThere() throws Exception {
        login("rm1");
        TestSupport.installPicasso();
        profileTab().findViewById(R.id.emp_edit).performClick();
        AadharDialogBox dialog = showing(AadharDialogBox.class);
        String number = String.valueOf(100000000000L + System.nanoTime() % 800000000000L);
        ((EditText) dialog.findViewById(R.id.edt_quantity)).setText(number);
        dialog.btn_done.performClick();
        waitFor("the answer", () -> "Aadhar Updated Successfully".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(dialog.isShowing());

        MainActivity again = profileTab();
        waitFor("the new number", () -> number.equals(((TextView) again.findViewById(R.id.aadhar)).getText().toString()));
    }
}
