/*
 * Robolectric tests of MainActivity's Profile tab. profile() builds MainActivity, moves the pager
 * to item 2 and waits for the gender text as the sign that the profile answer came. The photo
 * tests go through answer(), which plays back the camera or gallery reply with a 64x64 bitmap.
 * They then compare the stored image URL, fetched from the server by imageOfZm1, before and after
 * the upload and against the session. The Aadhar test enters a number in AadharDialogBox and
 * rebuilds the tab to see it shown.
 */
package com.zalvanex.pharma;

import static com.zalvanex.pharma.TestSupport.login;
import static com.zalvanex.pharma.TestSupport.post;
import static com.zalvanex.pharma.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The Profile tab of MainActivity (FragmentProfile): the employee's data, a new photo, the Aadhar number. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    @Before
    public void device() {
        // Installs Picasso's provider before each test, as ProductTest does.
        TestSupport.installPicasso();
    }

    /**
     * Set by each profile() call, so a test can take the last built activity through pause, stop
     * and destroy.
     */
    private static ActivityController<MainActivity> screen;

    /** MainActivity on its Profile tab, once the profile's answer has come. */
    private static MainActivity profile() throws Exception {
        screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = screen.get();
        // Idling the main looper after the page change lets the pager attach the fragment before
        // the wait starts.
        main.viewPager.setCurrentItem(2);
        ShadowLooper.idleMainLooper();
        // Gender serves as the loaded marker because it stays empty until the answer fills the
        // fields.
        waitFor("the profile", () -> text(main, R.id.gender).length() > 0);
        return main;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String imageOfZm1() throws Exception {
        // Reads the stored photo URL for employee 2 as ZM straight from the server, apart from the
        // screen, so a test sees what an upload changed.
        return new JSONArray(post("selectprofilephoto", "empid", "2", "emptype", "ZM")).getJSONObject(0).getString("col_image_url");
    }

    /** Answers the photo request (see answer) and waits for the upload. */
    private static void newPhoto(MainActivity main, int button) throws Exception {
        answer(main, button);
        // ShadowToast was reset in answer(), so this toast can only come from this upload.
        waitFor("the upload", () -> "Profile successfully uploaded.".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Taps the photo, chooses Camera or Gallery, and answers the request as the phone would, with a small image. */
    private static void answer(MainActivity main, int button) throws Exception {
        // Clears earlier toasts so a previous upload's message cannot end the next wait.
        ShadowToast.reset();
        main.findViewById(R.id.emp_photo).performClick();
        AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button asks for the camera and the negative one for the gallery, as the
        // action checks below confirm.
        choice.getButton(button).performClick();
        // Idling runs the click's handler so its startActivityForResult is recorded before it is
        // read.
        ShadowLooper.idleMainLooper();
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        Intent data = new Intent();
        if (button == DialogInterface.BUTTON_POSITIVE) {
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.intent.getAction());
            // The camera reply carries the bitmap itself in the data extra.
            data.putExtra("data", bitmap);
        } else {
            assertEquals(Intent.ACTION_PICK, request.intent.getAction());
            assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, request.intent.getData());
            // The gallery reply carries only a content URI, so a PNG of the bitmap is served from
            // that URI through the shadow content resolver for the screen to read.
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
            Uri picked = Uri.parse("content://media/external/images/media/7");
            // The supplier builds a new stream each time, so the image can be opened more than
            // once.
            shadowOf(main.getContentResolver()).registerInputStreamSupplier(picked, () -> new ByteArrayInputStream(png.toByteArray()));
            data.setData(picked);
        }
        // receiveResult hands RESULT_OK and the data to the activity's result handler for that
        // request, as a returning camera or gallery app would.
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, data);
    }

    @Test
    public void profileShowsTheEmployeeAndTakesANewPhotoFromCameraOrGallery() throws Exception {
        login("zm1");
        MainActivity main = profile();
        assertEquals("Zoya Malik", text(main, R.id.emp_name));
        assertEquals("Zonal Sales Manager", text(main, R.id.emp_type));
        assertEquals("Delhi main road", text(main, R.id.emp_city));
        assertEquals("9876543202", text(main, R.id.mobile));
        assertEquals("Female", text(main, R.id.gender));

        String before = imageOfZm1();
        newPhoto(main, DialogInterface.BUTTON_POSITIVE);
        String camera = imageOfZm1();
        // The upload must change the stored URL, and the session must then hold the new one.
        assertNotEquals(before, camera);
        assertEquals(camera, MainActivity.session.getUserImage());

        // Keeps the two uploads a few milliseconds apart before the gallery upload, whose stored
        // URL must differ from the camera one.
        Thread.sleep(5);
        newPhoto(main, DialogInterface.BUTTON_NEGATIVE);
        assertNotEquals(camera, imageOfZm1());
        assertEquals(imageOfZm1(), MainActivity.session.getUserImage());
    }

    @Test
    public void photosAnswerAfterLeavingTheScreenIsTakenQuietly() throws Exception {
        login("zm1");
        MainActivity main = profile();
        String before = imageOfZm1();
        answer(main, DialogInterface.BUTTON_POSITIVE);
        // Ending the activity right after the result leaves the upload's answer with no screen, so
        // the test waits on the server and the session instead of a toast.
        screen.pause().stop().destroy();
        waitFor("the upload", () -> !before.equals(imageOfZm1()));
        waitFor("the answer", () -> imageOfZm1().equals(MainActivity.session.getUserImage()));
    }

    @Test
    public void newAadharShowsOnTheNextProfile() throws Exception {
        login("zm1");
        MainActivity main = profile();
        // While nanoTime is not negative this gives 12 digits: 100000000000 plus a remainder below
        // 899999999999, so a remainder of 5 gives 100000000005.
        String aadhar = String.valueOf(100000000000L + System.nanoTime() % 899999999999L);
        // Guards against the new number already being shown, which would let the final check pass
        // without an update.
        assertNotEquals(aadhar, text(main, R.id.aadhar));
        ShadowToast.reset();
        main.findViewById(R.id.emp_edit).performClick();
        // The Aadhar dialog reuses the edt_quantity id for its input.
        AadharDialogBox dialog = (AadharDialogBox) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edt_quantity)).setText(aadhar);
        dialog.findViewById(R.id.btn_done).performClick();
        waitFor("the answer", () -> "Aadhar Updated Successfully".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(dialog.isShowing());

        // profile() builds a fresh MainActivity, so the number is read from a new load, not from
        // what the dialog set.
        assertEquals(aadhar, text(profile(), R.id.aadhar));
    }
}
