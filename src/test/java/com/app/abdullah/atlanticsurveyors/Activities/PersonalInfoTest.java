package com.app.abdullah.atlanticsurveyors.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.karumi.dexter.DexterActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.time.Duration;
import java.util.Calendar;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import portal.SurveyPortal;

@RunWith(RobolectricTestRunner.class)
public class PersonalInfoTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set only by the test that starts SurveyPortal and null elsewhere, which stopServer allows
     * for.
     */
    private HttpServer server;

    @After
    public void stopServer() {
        if (server != null) {
            // Stopping with no delay frees port 80 for the next test that starts the portal.
            server.stop(0);
        }
    }

    // the launcher screen, started as the manifest names it
    private Personal_info start() {
        // getLaunchIntentForPackage gives the intent from the manifest's launcher entry, so the
        // form sees the intent it gets when opened from the launcher.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(Personal_info.class, launcher).setup().get();
    }

    // the launcher screen once its timer has loaded the form
    private Personal_info openForm() throws InterruptedException {
        Personal_info form = start();
        // Moving the main looper's clock two seconds ahead lets delayed posts due in that time
        // run; the loaded lists are then awaited by checking that designation has an adapter.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor(() -> form.designation.getAdapter() != null);
        return form;
    }

    /**
     * Polls up to 200 rounds of 50 ms, about 10 seconds: the real sleep lets other threads work,
     * and each idle runs what they posted to the main thread. The final assert fails the test if
     * the condition never holds.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    // the "Response from Servers" dialog, once Save has had its answer
    private static AlertDialog serverReply() throws InterruptedException {
        // The latest dialog can be another one, such as the picture choice, so its title is
        // checked as well.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "Response from Servers".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static Spinner[] lists(Personal_info form) {
        // The order matters, because the save test selects and compares the lists by index across
        // two instances of the form.
        return new Spinner[]{form.designation, form.spinnerdepartment, form.spinnertitle, form.spinnernationality,
                form.spinnerreligion, form.spinnersex, form.spinnerbank, form.spinnermarital_status};
    }

    // the text fields that the saved record fills again (the passport number is not among them)
    private static EditText[] fields(Personal_info form) {
        // Each field gets "value " plus its index, so a reload that puts a value into the wrong
        // field fails at that index.
        return new EditText[]{form.f_name, form.l_name, form.fathers_name, form.o_email, form.p_email, form.no_child,
                form.address, form.o_contact, form.p_contact, form.account, form.dob_txt, form.age, form.nic,
                form.experience, form.reference, form.doj, form.whatsapp, form.skype, form.facebook, form.branch};
    }

    private static void pickDate(EditText field, int year, int month, int day) {
        // The tap opens a DatePickerDialog, taken here as the latest dialog; the positive button
        // delivers the chosen date, and idling runs what the form posts in response.
        field.performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private File image(int width, int height) throws Exception {
        // Naming the file by its size gives each size its own file, and the distinct widths later
        // show which picture ended up where.
        File file = new File(app.getFilesDir(), width + "x" + height + ".jpg");
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", file);
        return file;
    }

    // taps the picture, chooses the gallery and picks the image there, as the permissions were granted
    private static void attach(Personal_info form, ImageView picture, File image) {
        // Idling lets the permission check finish and the choice dialog appear, where item 1 is
        // the gallery. This only works once camera and storage permissions have been granted,
        // since otherwise the Dexter screen is started instead.
        picture.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent pickerIntent = shadowOf(form).getNextStartedActivity();
        // The form's intent is run by hand, and the picker's result code and intent are passed
        // back to the form as its own result.
        ImagePickerActivity picker = Robolectric.buildActivity(ImagePickerActivity.class, pickerIntent).setup().get();
        Intent gallery = shadowOf(picker).getNextStartedActivity();
        shadowOf(picker).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        shadowOf(form).receiveResult(pickerIntent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    @Test
    public void cnicIsCheckedOnTap() {
        Personal_info form = start();
        // Five, seven and one digits separated by dashes pass; the same pattern with six middle
        // digits is rejected.
        form.nic.setText("12345-1234567-1");
        form.nic.performClick();
        assertEquals("CNIC is valid", ShadowToast.getTextOfLatestToast());
        form.nic.setText("12345-123456-1");
        form.nic.performClick();
        assertEquals("Enter a valid CNIC", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void dateOfBirthIsCappedAtTodayAndFillsTheAge() {
        Personal_info form = start();
        form.dob_txt.performClick();
        // The cap is the current moment, so the picker's maximum date lies within the last minute.
        long maxDate = ((DatePickerDialog) ShadowDialog.getLatestDialog()).getDatePicker().getMaxDate();
        assertTrue(maxDate <= System.currentTimeMillis() && maxDate > System.currentTimeMillis() - 60_000);
        pickDate(form.dob_txt, 2000, Calendar.JANUARY, 5);
        // The 5th of January 2000 shows as "05 Jan 2000": the day is zero-padded and the month
        // abbreviated.
        assertEquals("05 Jan 2000", form.dob_txt.getText().toString());

        Calendar birthday = Calendar.getInstance();
        birthday.add(Calendar.YEAR, -30);
        // A birthday exactly 30 years ago gives 30 and one a day later gives 29, so the age counts
        // only birthdays already reached.
        pickDate(form.dob_txt, birthday.get(Calendar.YEAR), birthday.get(Calendar.MONTH), birthday.get(Calendar.DAY_OF_MONTH));
        assertEquals("30", form.age.getText().toString());
        birthday.add(Calendar.DAY_OF_MONTH, 1);
        pickDate(form.dob_txt, birthday.get(Calendar.YEAR), birthday.get(Calendar.MONTH), birthday.get(Calendar.DAY_OF_MONTH));
        assertEquals("29", form.age.getText().toString());
    }

    @Test
    public void dateOfJoiningShowsDayMonthYear() {
        Personal_info form = start();
        pickDate(form.doj, 2020, Calendar.JANUARY, 5);
        // January is 0 in Calendar but shows as 1, with the day first and no leading zeros.
        assertEquals("5/1/2020", form.doj.getText().toString());
    }

    @Test
    public void backOpensSelectAction() {
        Personal_info form = start();
        // Back starts Select_action, whose title "Select Action" is checked by creating that
        // activity.
        form.btn_b.performClick();
        Intent started = shadowOf(form).getNextStartedActivity();
        assertEquals(Select_action.class.getName(), started.getComponent().getClassName());
        assertEquals("Select Action", Robolectric.buildActivity(Select_action.class, started).setup().get().getTitle());
    }

    @Test
    public void eachPictureIsShownAndItsFileKept() throws Exception {
        // Granting both permissions lets each tap go straight to the choice dialog instead of
        // Dexter.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Personal_info form = start();
        attach(form, form.per_img, image(300, 300));
        attach(form, form.nic_image1, image(400, 400));
        attach(form, form.nic_image2, image(500, 500));

        for (ImageView picture : new ImageView[]{form.per_img, form.nic_image1, form.nic_image2}) {
            assertNotNull(((BitmapDrawable) picture.getDrawable()).getBitmap());
        }
        // Each PathHolder field holds the path of a file with the width that was picked for it, so
        // every picture's file is kept separately.
        assertEquals(300, BitmapFactory.decodeFile(form.PathHolder_per).getWidth());
        assertEquals(400, BitmapFactory.decodeFile(form.PathHolder_nic).getWidth());
        assertEquals(500, BitmapFactory.decodeFile(form.PathHolder_nic1).getWidth());
    }

    @Test
    public void permanentlyDeniedPermissionsLeadToTheAppSettings() {
        Personal_info form = start();
        // With no permissions granted, the tap starts DexterActivity, which is built here by hand.
        // Denying both requested permissions makes the form show its "Grant Permissions" dialog,
        // whose positive button opens the app's details page in the system settings.
        form.nic_image1.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent dexterIntent = shadowOf(form).getNextStartedActivity();
        DexterActivity dexter = Robolectric.buildActivity(DexterActivity.class, dexterIntent).setup().get();
        shadowOf(dexter).getNextStartedActivity(); // the system's permission request
        ShadowActivity.PermissionsRequest request = shadowOf(dexter).getLastRequestedPermission();
        // The results array has two entries, one for each of the two permissions the form asks
        // for.
        dexter.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Grant Permissions", shadowOf(dialog).getTitle());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(form).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
    }

    @Test
    public void saveSendsTheFormAndOpeningItAgainShowsIt() throws Exception {
        // start reads stubs/lists.json relative to the working directory, so the test must run
        // from the project folder.
        server = new SurveyPortal().start();
        // The form takes the user id from the "idKey" entry of the "MyPrefs" preferences, and the
        // portal keeps saved records under that id.
        app.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit().putString("idKey", "7").commit();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Personal_info form = openForm();
        // Item 0 of each list is a placeholder in the form "Name [id]"; position 2 is a real entry
        // from the portal's lists.
        assertEquals("Select Designation [0]", form.designation.getItemAtPosition(0));
        String[] chosen = new String[8];
        for (int i = 0; i < 8; i++) {
            lists(form)[i].setSelection(2);
            chosen[i] = (String) lists(form)[i].getItemAtPosition(2);
        }
        for (int i = 0; i < fields(form).length; i++) {
            fields(form)[i].setText("value " + i);
        }
        attach(form, form.per_img, image(300, 300));
        attach(form, form.nic_image1, image(400, 400));
        attach(form, form.nic_image2, image(500, 500));
        form.btn_ss.performClick();
        // The dialog shows the server's reply text, and after it the form finishes and starts
        // Education_info.
        assertEquals("Personal information saved", shadowOf(serverReply()).getMessage());
        assertTrue(form.isFinishing());
        assertEquals(Education_info.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());

        // An exception on a background thread is printed to standard error instead of failing the
        // test, so stderr is captured while the form reloads.
        PrintStream stderr = System.err;
        ByteArrayOutputStream errors = new ByteArrayOutputStream();
        System.setErr(new PrintStream(errors, true));
        Personal_info again = openForm();
        System.setErr(stderr);
        assertFalse(errors.toString().contains("CalledFromWrongThreadException")); // pictures are shown on the main thread
        for (int i = 0; i < 8; i++) {
            // On reload, each saved choice is the first item of its list and every field holds its
            // saved text; the pictures come back from the portal with their original widths.
            assertEquals(chosen[i], lists(again)[i].getItemAtPosition(0));
        }
        for (int i = 0; i < fields(again).length; i++) {
            assertEquals("value " + i, fields(again)[i].getText().toString());
        }
        assertEquals(300, ((BitmapDrawable) again.per_img.getDrawable()).getBitmap().getWidth());
        assertEquals(400, ((BitmapDrawable) again.nic_image1.getDrawable()).getBitmap().getWidth());
        assertEquals(500, ((BitmapDrawable) again.nic_image2.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void withTheServerDownTheFormOpensAndSaveShowsTheError() throws Exception {
        // No portal is started here, so connections are refused; the lists still load with only
        // their placeholder item, and Save becomes enabled.
        assertFalse(start().btn_ss.isEnabled()); // Save waits until the form has loaded
        Personal_info form = openForm();
        for (Spinner list : lists(form)) {
            assertEquals(1, list.getCount());
        }
        assertTrue(form.btn_ss.isEnabled());
        form.btn_ss.performClick();
        // The connection error reaches the reply dialog, and the form starts no other screen.
        assertTrue(shadowOf(serverReply()).getMessage().toString().contains("Connection refused"));
        assertNull(shadowOf(form).getNextStartedActivity());
    }
}
