/*
 * Stands in for the device (not part of the app): the start command
 *     mvn test -Dtest=Start -Duser=mr1 -Dpassword=pass123
 * runs this class under Robolectric against the stand-in backend. It plays the phone: grants the
 * location permissions, gives a last known location, answers the camera and the gallery with a
 * small image. It logs in through LoginActivity, goes on to the day dashboard and, tapping it, to
 * the main screen (its tabs and every options-menu entry), saving a screenshot of each screen it
 * reaches under target/screens/ and printing the texts shown on it. Surefire's default includes
 * (*Test, Test*, *Tests, *TestCase) leave it out of a plain `mvn test`.
 */
package com.zalvanex.pharma;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.method.PasswordTransformationMethod;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.squareup.picasso.PicassoProvider;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * NATIVE graphics mode makes View.draw paint real pixels into the bitmaps that screen saves. The
 * qualifiers fix a 360 by 640 dp screen at xhdpi, whose density factor of 2 gives 720 by 1280
 * pixels.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {
    /**
     * A relative path, so it is resolved against the working directory of the test process.
     */
    private final File dir = new File("target/screens");
    /**
     * Counts every call to screen and gives each screenshot its order number; it is not reset
     * during the run.
     */
    private int shots;
    /**
     * Set at the start of start(); every helper reads it, so none may run before that.
     */
    private Application app;

    /**
     * The whole walk is one test. It returns early, and so passes, when login starts no activity
     * or the first screen is not the day dashboard.
     */
    @Test
    public void start() throws Exception {
        // mkdirs comes first because listFiles returns null for a missing directory and the loop
        // would then throw. The loop clears last run's shots so the numbering does not mix.
        dir.mkdirs();
        for (File old : dir.listFiles()) {
            old.delete();
        }
        // device() runs before LoginActivity is built, so permissions, location and the provider
        // already exist when the activity is created.
        app = RuntimeEnvironment.getApplication();
        device();

        // setup() takes the activity through create, start and resume and makes it visible, so its
        // views are laid out for the screenshot.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_username)).setText(System.getProperty("user"));
        ((EditText) login.findViewById(R.id.et_password)).setText(System.getProperty("password"));
        // The shot is taken after both fields are filled; texts prints the password as asterisks.
        screen("LoginActivity", login.getWindow().getDecorView());
        // The login answer arrives asynchronously, so follow polls for the activity it starts.
        login.findViewById(R.id.btn_login).performClick();

        // A null here is read as a refusal, and the latest toast gives the reason; it prints null
        // if no toast was shown.
        Activity dashboard = follow();
        if (dashboard == null) {
            System.out.println("login refused: " + ShadowToast.getTextOfLatestToast());
            return;
        }
        // Any other first screen has already been captured by follow, and the walk stops there.
        if (!(dashboard instanceof WorkDayInformationActivity)) {
            return;
        }
        // Clicking mainlinear is what starts MainActivity; the cast expects it to be the next
        // started activity.
        dashboard.findViewById(R.id.mainlinear).performClick();
        MainActivity main = (MainActivity) follow();
        // The dialog is handled only if the latest one is a WorkDayDialog that is still showing.
        // Then btnheadquater is pressed, with 1.5 s for its reply.
        Dialog workDay = ShadowDialog.getLatestDialog();
        if (workDay instanceof WorkDayDialog && workDay.isShowing()) {
            screen("WorkDayDialog", workDay.getWindow().getDecorView());
            workDay.findViewById(R.id.btnheadquater).performClick();
            settle(1500);
        }

        // Starts at 1 because tab 0 is open on launch and is captured after the photo change. Each
        // tab gets 2 s for its data to arrive.
        TabLayout tabs = main.findViewById(R.id.tabLayout);
        for (int i = 1; i < tabs.getTabCount(); i++) {
            tabs.getTabAt(i).select();
            settle(2000);
            screen("MainActivity-tab" + i, main.getWindow().getDecorView());
        }
        // Profile tab: change the photo with the camera, which this device answers.
        main.findViewById(R.id.emp_photo).performClick();
        // Gives the click time to post the choice dialog.
        settle(300);
        // The latest dialog is expected to be the support-library AlertDialog with the photo
        // choice; its positive button leads to the camera request answered below.
        Dialog choice = ShadowDialog.getLatestDialog();
        screen("FragmentProfile-photo", choice.getWindow().getDecorView());
        ((android.support.v7.app.AlertDialog) choice).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(300);
        // Must follow the click that started the activity for result; if nothing is pending it
        // does nothing.
        answerImageRequests(main);
        // Two seconds for whatever handling the photo result sets off, network answers included.
        settle(2000);
        screen("MainActivity-tab2-photo", main.getWindow().getDecorView());
        tabs.getTabAt(0).select();
        settle(500);
        screen("MainActivity-tab0", main.getWindow().getDecorView());

        // A throwaway PopupMenu supplies a real Menu that onCreateOptionsMenu can inflate into
        // without an action bar.
        Menu menu = new PopupMenu(main, main.getWindow().getDecorView()).getMenu();
        main.onCreateOptionsMenu(menu);
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            System.out.println("-- menu: " + item.getTitle());
            // Intents left from earlier steps are discarded, so the peek below sees only what this
            // item starts. The dialog count is taken so a new dialog shows as growth of the list.
            drainStarted();
            int dialogs = ShadowDialog.getShownDialogs().size();
            main.onOptionsItemSelected(item);
            settle(500);
            // An activity is checked first, so if an item both starts one and shows a dialog, only
            // the activity is followed. peek leaves the intent queued for follow to take.
            if (shadowOf(app).peekNextStartedActivity() != null) {
                follow();
            } else if (ShadowDialog.getShownDialogs().size() > dialogs) {
                Dialog d = ShadowDialog.getLatestDialog();
                screen(d.getClass().getSimpleName() + "-" + item.getTitle(), d.getWindow().getDecorView());
                confirm(d);
                settle(500);
                if (shadowOf(app).peekNextStartedActivity() != null) {
                    follow();
                }
                if (d.isShowing()) {
                    d.dismiss();
                }
            } else {
                // Neither an activity nor a new dialog appeared within half a second.
                System.out.println("   (nothing opened)");
            }
        }
    }

    /**
     * Permissions, a last known location (Jaipur), and the content provider Picasso's library
     * manifest declares (installed by the device, not by Robolectric).
     */
    private void device() {
        // Creates the provider and registers it under the package name plus
        // ".com.squareup.picasso", as the manifest entry would on a device.
        Robolectric.setupContentProvider(PicassoProvider.class, app.getPackageName() + ".com.squareup.picasso");
        ShadowApplication shadowApp = shadowOf(app);
        // Both permissions are granted, so a check for either one passes.
        shadowApp.grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        ShadowLocationManager shadowLm = shadowOf(lm);
        // GPS and network providers are both enabled with the same fix, 10 m accurate and timed
        // now, so whichever one the app asks gives a last known location.
        for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            Location location = new Location(provider);
            location.setLatitude(26.9124);
            location.setLongitude(75.7873);
            location.setAccuracy(10);
            location.setTime(System.currentTimeMillis());
            shadowLm.setProviderEnabled(provider, true);
            shadowLm.setLastKnownLocation(provider, location);
        }
    }

    /** The camera answers a 64x64 thumbnail in "data"; the gallery answers a content Uri of a PNG. */
    private void answerImageRequests(Activity activity) {
        ShadowActivity shadow = shadowOf(activity);
        // peek leaves the request queued; with no pending request for result there is nothing to
        // answer.
        ShadowActivity.IntentForResult request = shadow.peekNextStartedActivityForResult();
        if (request == null) {
            return;
        }
        String action = request.intent.getAction();
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(1, 143, 156));
        Intent data = new Intent();
        // A capture intent gets the thumbnail bitmap itself in the "data" extra.
        if (MediaStore.ACTION_IMAGE_CAPTURE.equals(action)) {
            data.putExtra("data", bitmap);
        } else if (Intent.ACTION_PICK.equals(action) || Intent.ACTION_GET_CONTENT.equals(action)) {
            // A pick gets a fixed content Uri. The supplier hands out a new stream over the same
            // PNG bytes on every open of that Uri.
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
            final byte[] bytes = png.toByteArray();
            Uri uri = Uri.parse("content://media/external/images/media/1");
            shadowOf(app.getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(bytes));
            data.setData(uri);
        } else {
            // Any other action is left pending and unanswered.
            return;
        }
        // Both queues are popped, the activity's results queue and the application's started list,
        // so follow and the menu loop don't take the camera or gallery intent for a new screen.
        shadow.getNextStartedActivityForResult();
        shadowOf(app).getNextStartedActivity();
        System.out.println("   (device answered " + action + " with a 64x64 image)");
        // Delivers RESULT_OK and the data to onActivityResult, under the request code used for
        // that intent.
        shadow.receiveResult(request.intent, Activity.RESULT_OK, data);
    }

    /** Presses what confirms a dialog: an AlertDialog's positive button, or a "btn_done" view. */
    private void confirm(Dialog d) {
        // Only android.app.AlertDialog matches. A support-library AlertDialog extends neither, so
        // it goes to the btn_done branch.
        if (d instanceof AlertDialog) {
            Button ok = ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE);
            // A missing or hidden positive button means nothing is pressed.
            if (ok != null && ok.getVisibility() == View.VISIBLE) {
                ok.performClick();
            }
        } else if (d.findViewById(R.id.btn_done) != null) {
            d.findViewById(R.id.btn_done).performClick();
        }
    }

    /** Opens the next started activity (waiting up to 10 s for it), shows and prints it. */
    private Activity follow() throws Exception {
        Intent next = null;
        // At most 200 rounds of 50 ms, about 10 s. Each round first runs queued main-thread tasks,
        // so a posted startActivity has a chance to happen.
        for (int i = 0; i < 200 && next == null; i++) {
            ShadowLooper.idleMainLooper();
            next = shadowOf(app).getNextStartedActivity();
            if (next == null) {
                Thread.sleep(50);
            }
        }
        if (next == null) {
            return null;
        }
        // Takes the class from the intent's component and loads it by name. A class that cannot be
        // found is printed and gives null.
        String name = next.getComponent().getClassName();
        Class<? extends Activity> cls;
        try {
            cls = Class.forName(name).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            System.out.println("== " + name + ": not in this build");
            return null;
        }
        // Built with the received intent so the activity's getIntent() carries its extras.
        Activity activity = Robolectric.buildActivity(cls, next).setup().get();
        settle(2000);
        // The "activity" extra, when present, is added to the shot name, which tells apart
        // launches of the same class.
        String extra = next.getStringExtra("activity");
        screen(cls.getSimpleName() + (extra == null ? "" : "-" + extra), activity.getWindow().getDecorView());
        return activity;
    }

    /**
     * Pops and discards every queued started intent; the loop body is empty because the condition
     * does the popping.
     */
    private void drainStarted() {
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
    }

    /** Lets the network answers arrive and the main thread handle them. */
    private void settle(long millis) throws InterruptedException {
        // Runs at least one idle-and-sleep round even for 0 ms; settle(500) runs about ten. The
        // last idle handles what arrived during the final sleep.
        long end = System.currentTimeMillis() + millis;
        do {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        } while (System.currentTimeMillis() < end);
        ShadowLooper.idleMainLooper();
    }

    /** Saves a PNG of the window and prints its texts (and the latest toast). */
    private void screen(String name, View root) throws Exception {
        // Counted even when no image is saved, so numbers stay in step with the printed lines.
        shots++;
        // Each run of disallowed characters becomes one underscore: shot 3 named "Dialog-Log out"
        // gives "03-Dialog-Log_out.png". From 100 on the prefix has three digits.
        String file = String.format("%02d-%s.png", shots, name.replaceAll("[^A-Za-z0-9_-]+", "_"));
        System.out.println("== " + name + "  [target/screens/" + file + "]");
        // A view with zero width or height gets no file, since a bitmap cannot be created with
        // zero size, but its name is still printed.
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            // White fill keeps areas the window does not paint from being transparent in the PNG.
            bitmap.eraseColor(Color.WHITE);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(new File(dir, file))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        StringBuilder texts = new StringBuilder();
        texts(root, texts);
        System.out.print(texts);
        // Printed once, then reset, so the same toast is not repeated under the next screen.
        CharSequence toast = ShadowToast.getTextOfLatestToast();
        if (toast != null) {
            System.out.println("   toast: " + toast);
            ShadowToast.reset();
        }
    }

    private static void texts(View v, StringBuilder out) {
        // An invisible or gone view is skipped with its whole subtree.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            TextView tv = (TextView) v;
            // Line breaks are flattened so each view prints on one line.
            String text = tv.getText().toString().trim().replace('\n', ' ');
            // An empty field shows its hint in brackets. A non-empty password field shows one
            // asterisk per character, so "pass123" prints as seven asterisks.
            if (text.isEmpty() && tv.getHint() != null) {
                text = "[" + tv.getHint() + "]";
            } else if (tv.getTransformationMethod() instanceof PasswordTransformationMethod) {
                text = text.replaceAll(".", "*");
            }
            if (!text.isEmpty()) {
                out.append("   ").append(text).append('\n');
            }
        }
        // Children are visited in order, depth first; Buttons are TextViews and print too.
        if (v instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) v;
            for (int i = 0; i < group.getChildCount(); i++) {
                // of a pager's pages only the one in view
                if (group instanceof ViewPager && group.getChildAt(i).getLeft() != group.getScrollX()) {
                    continue;
                }
                texts(group.getChildAt(i), out);
            }
        }
    }
}
