/*
 * Loads, edits and resubmits an employee's personal profile. After a two-second delay,
 * showdesignation posts the stored user id to the server and parses the lookup lists and the saved
 * profile. On the UI thread, populateDesignation then fills the form and the spinners, and only
 * after that is the submit button enabled. Three image views open the permission check and then
 * ImagePickerActivity, and onActivityResult stores each chosen file path by request code. On
 * submit, UploadFileToServer sends the field values and any chosen images as one multipart POST,
 * and on HTTP 200 it moves on to Education_info.
 */
package com.app.abdullah.atlanticsurveyors.Activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.app.abdullah.atlanticsurveyors.AndroidMultiPartEntity;
import com.app.abdullah.atlanticsurveyors.FilePath;
import com.app.abdullah.atlanticsurveyors.Model.Designation;
import com.app.abdullah.atlanticsurveyors.Model.bank;
import com.app.abdullah.atlanticsurveyors.Model.department;
import com.app.abdullah.atlanticsurveyors.Model.marital_status;
import com.app.abdullah.atlanticsurveyors.Model.nationality;
import com.app.abdullah.atlanticsurveyors.Model.religion;
import com.app.abdullah.atlanticsurveyors.Model.sex;
import com.app.abdullah.atlanticsurveyors.Model.title;
import com.app.abdullah.atlanticsurveyors.R;
import com.app.abdullah.atlanticsurveyors.Services.JSONParser;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen that owns every form field as a String mirror (the s_ fields), which is filled from the
 * server on load, changed by pickers and spinner listeners, and read back by uploadFile on submit.
 */
public class Personal_info extends AppCompatActivity {

    /**
     * User id read from the "MyPrefs" preferences in onCreate; it is sent as "user_id" both when
     * fetching the profile and when uploading it, and it is empty when no id was saved.
     */
    String idholder;
    /**
     * Spinner label lists, one per lookup type; populateDesignation fills each with a first entry
     * for the current or placeholder value, followed by one "name [id]" entry for each server
     * item.
     */
    List<String> designation_name = new ArrayList<String>();
    List<String> department_name = new ArrayList<String>();
    List<String> nationality_name = new ArrayList<String>();
    List<String> sex_name = new ArrayList<String>();
    List<String> religion_name = new ArrayList<String>();
    List<String> title_name = new ArrayList<String>();
    List<String> bank_name = new ArrayList<String>();
    List<String> marital_status_name = new ArrayList<String>();
    public Spinner designation,spinnerdepartment;
    public EditText f_name,l_name,fathers_name,o_email,p_email,no_child,address,o_contact,p_contact,account,dob_txt,age,
            nic,pass_no,experience,reference,doj,whatsapp,skype,facebook,branch;
    public Spinner spinnertitle,spinnernationality,spinnerreligion,spinnersex,spinnerbank,spinnermarital_status;
    Button btn_ss,btn_b;
    JSONParser jsonParser = new JSONParser();
    public ImageView per_img,nic_image1,nic_image2;
    /**
     * Request codes that tie each ImagePickerActivity result to its image view and path holder:
     * 100 for the profile photo, 200 for the front card image and 300 for the back card image.
     */
    public static final int REQUEST_IMAGE = 100;
    private static final int REQUEST_IMAGE2 = 200;
    private static final int REQUEST_IMAGE3 = 300;
    /**
     * File paths of the picked images; uploadFile attaches a file part only for a holder that
     * onActivityResult has set, so an untouched image view sends no file.
     */
    String PathHolder_per = "", PathHolder_nic = "", PathHolder_nic1 = "";
    public DatePickerDialog picker;
    final Calendar myCalendar = Calendar.getInstance();
    /**
     * pDialog1 covers the initial fetch and pDialog2 covers the upload; each is created in its
     * task's onPreExecute and dismissed in its onPostExecute.
     */
    private ProgressDialog pDialog1;
    private ProgressDialog pDialog2;
    private static final String TAG = "Something";
    private ArrayList<Designation> designationlist;
    private ArrayList<department> departmentlist;
    private ArrayList<title> titlelist;
    private ArrayList<nationality> nationalitylist;
    private ArrayList<religion> religionlist;
    private ArrayList<sex> sexlist;
    private ArrayList<bank> banklist;
    private ArrayList<marital_status> marital_statuslist;
    /**
     * Endpoint that returns the lookup arrays and the saved profile for the posted user_id.
     */
    String HttpURLshowdata = "http://www.survey-portal.example/mobile_app/get_designation.php";
    /**
     * String mirrors of every form value. The fetch task writes them from the "Alls" array, the
     * text fields and pickers overwrite them, and uploadFile reads them. The _id variants only
     * decide whether a spinner starts on the saved value or on a placeholder.
     */
    String s_designation,s_department,s_title,s_nationality,s_religion,s_sex,s_bank,s_marital_status,s_designation_id,s_department_id,s_title_id,
            s_nationality_id,s_religion_id,s_sex_id,s_bank_id,s_marital_status_id,s_f_name,s_l_name,s_fathers_name,s_o_email,s_p_email,s_no_child,s_address,
            s_o_contact,s_p_contact,s_account,s_dob,s_age,s_nic,s_pass_no,s_experience,s_reference,s_doj,s_whatsapp,s_skype,s_facebook,
            s_branch,s_prf_img,s_cnic_b,s_cnic_f;
    /**
     * Byte length of the multipart body, set just before sending so the progress callback can turn
     * bytes sent into a percentage.
     */
    long totalSize = 0;
    /**
     * Binds the views, starts the delayed fetch and wires every listener. The submit button stays
     * disabled until the fetch task's onPostExecute has filled the form.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_info);
        designation = (Spinner) findViewById(R.id.edit3);
        spinnerdepartment = (Spinner) findViewById(R.id.edit4);
        btn_ss = (Button) findViewById(R.id.btn1);
        per_img = (ImageView) findViewById(R.id.per_img);
        nic_image1 = (ImageView) findViewById(R.id.nic_img);
        nic_image2 = (ImageView) findViewById(R.id.nic_img1);
        btn_b = (Button)findViewById(R.id.btn2);
        spinnertitle = (Spinner) findViewById(R.id.edit19);
        f_name = (EditText) findViewById(R.id.edit1);
        l_name = (EditText) findViewById(R.id.edit18);
        fathers_name = (EditText) findViewById(R.id.edit2);
        o_email = (EditText) findViewById(R.id.edit17);
        p_email = (EditText) findViewById(R.id.edit17_personal);
        spinnermarital_status = (Spinner) findViewById(R.id.edit5);
        no_child = (EditText) findViewById(R.id.edit6);
        address = (EditText) findViewById(R.id.edit7);
        o_contact = (EditText) findViewById(R.id.edit8);
        p_contact = (EditText) findViewById(R.id.edit8_personal);
        spinnersex = (Spinner) findViewById(R.id.edit9);
        dob_txt = (EditText) findViewById(R.id.edit10);
        doj = (EditText) findViewById(R.id.edit20);
        age = (EditText) findViewById(R.id.edit11);
        spinnernationality = (Spinner) findViewById(R.id.edit12);
        spinnerreligion = (Spinner) findViewById(R.id.edit13);
        nic = (EditText) findViewById(R.id.edit14);
        pass_no = (EditText) findViewById(R.id.edit14_pass);
        experience = (EditText) findViewById(R.id.edit15);
        reference = (EditText) findViewById(R.id.edit16);
        spinnerbank = (Spinner) findViewById(R.id.edit21);
        account = (EditText) findViewById(R.id.edit22);
        branch = (EditText) findViewById(R.id.edit23);
        whatsapp = (EditText) findViewById(R.id.e_contact_w);
        skype = (EditText) findViewById(R.id.edit_skype);
        facebook = (EditText) findViewById(R.id.edit_facebook);
        designationlist = new ArrayList<Designation>();
        departmentlist = new ArrayList<department>();
        titlelist = new ArrayList<title>();
        religionlist = new ArrayList<religion>();
        sexlist = new ArrayList<sex>();
        banklist = new ArrayList<bank>();
        marital_statuslist = new ArrayList<marital_status>();
        nationalitylist = new ArrayList<nationality>();
        // The fetch is posted 2000 ms later on the main thread. Because onCreate finishes first,
        // idholder below is already read by the time the task runs.
        final Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            public void run() {
                new showdesignation().execute();
            }
        };
        handler.postDelayed(runnable,2000);
        btn_ss.setEnabled(false);
        SharedPreferences sharedPreferences = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        idholder = sharedPreferences.getString("idKey", "");

        // The CNIC format is checked only when the field is tapped, and the result is shown only
        // as a toast. For example, "12345-1234567-1" matches: five digits, dash, seven digits,
        // dash, one digit. Submit does not check this pattern again.
        nic.setOnClickListener(v ->{
            String nic_pattern="^[0-9]{5}-[0-9]{7}-[0-9]{1}$";
          s_nic = String.valueOf(nic.getText());
            if (s_nic.matches(nic_pattern)) {
                Toast.makeText(Personal_info.this, "CNIC is valid", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(Personal_info.this, "Enter a valid CNIC", Toast.LENGTH_SHORT).show();
            }
        });


        // TYPE_NULL keeps the soft keyboard from opening, so age and date of birth are only set
        // through the date picker listener below.
        age.setInputType(InputType.TYPE_NULL);
        dob_txt.setInputType(InputType.TYPE_NULL);
        dob_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on today's date, and setMaxDate stops a birth date in the
                // future, which would give a negative age.
                final Calendar cal = Calendar.getInstance();
                int year = cal.get(Calendar.YEAR);
                int month = cal.get(Calendar.MONTH);
                int day = cal.get(Calendar.DAY_OF_MONTH);
                DatePickerDialog dialog = new DatePickerDialog(
                        v.getContext(), datePickerListener,
                        year, month, day);
                dialog.getDatePicker().setMaxDate(new Date().getTime());
                dialog.show();
            }
        });
        doj.setInputType(InputType.TYPE_NULL);
        // The joining date has no upper bound and is written as day/month/year without padding.
        // Month is zero-based in the callback, hence +1; picking day 5 of the third month of 2021
        // gives monthOfYear 2 and the text "5/3/2021".
        doj.setOnClickListener((view) -> {
            final Calendar cldr = Calendar.getInstance();
            int day = cldr.get(Calendar.DAY_OF_MONTH);
            int month = cldr.get(Calendar.MONTH);
            int year = cldr.get(Calendar.YEAR);
                // date picker dialog
                picker = new DatePickerDialog(Personal_info.this,
                        (view1, year1, monthOfYear, dayOfMonth) -> doj.setText(dayOfMonth
                                + "/" + (monthOfYear + 1) + "/" + year1), year, month, day);
                picker.show();
            });

        // Clears the image picker's cached files before any new pick.
        ImagePickerActivity.clearCache(this);
        // Each image view asks for camera and storage access first. The picker options open only
        // when all permissions are granted, and the settings dialog opens only when at least one
        // is permanently denied. A plain denial does neither.
        per_img.setOnClickListener(view -> Dexter.withActivity(this)
                .withPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        if (report.areAllPermissionsGranted()) {
                            showImagePickerOptions();
                        }  if (report.isAnyPermissionPermanentlyDenied()) {
                            // show alert dialog navigating to Settings
                            showSettingsDialog();
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        // Continues the request straight away without showing a rationale, so the
                        // system prompt appears again.
                        token.continuePermissionRequest();
                    }
                }).check());

        // Same permission flow as the profile photo, but it opens the picker that returns with
        // REQUEST_IMAGE2 for the front card image.
        nic_image1.setOnClickListener(view -> Dexter.withActivity(this)
                .withPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        if (report.areAllPermissionsGranted()) {

                            showImagePickerOptions1();
                        }  if (report.isAnyPermissionPermanentlyDenied()) {
                            // show alert dialog navigating to Settings
                            showSettingsDialog();
                        }

                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        token.continuePermissionRequest();
                    }
                }).check());

        // Same permission flow again, leading to REQUEST_IMAGE3 for the back card image.
        nic_image2.setOnClickListener(view -> Dexter.withActivity(this)
                .withPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        if (report.areAllPermissionsGranted()) {

                            showImagePickerOptions2();
                        } if (report.isAnyPermissionPermanentlyDenied()) {
                            // show alert dialog navigating to Settings
                            showSettingsDialog();
                        }

                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        token.continuePermissionRequest();
                    }
                }).check());
        // Copies every text field into its s_ mirror right before the upload. Spinner values are
        // not read here; they come from the selection listeners set in populateDesignation, and
        // age also comes from the date listener.
        btn_ss.setOnClickListener(view -> {
                    s_f_name = f_name.getText().toString();
                    s_l_name = l_name.getText().toString();
                    s_fathers_name = fathers_name.getText().toString();
                    s_o_email = o_email.getText().toString();
                    s_p_email = p_email.getText().toString();
                    s_no_child = no_child.getText().toString();
                    s_address = address.getText().toString();
                    s_o_contact = o_contact.getText().toString();
                    s_p_contact = p_contact.getText().toString();
                    s_account = account.getText().toString();
                    s_nic = nic.getText().toString();
                    s_pass_no = pass_no.getText().toString();
                    s_reference = reference.getText().toString();
                    s_doj = doj.getText().toString();
                    s_experience = experience.getText().toString();
                    s_dob = dob_txt.getText().toString();
                    s_age = age.getText().toString();
                    s_branch = branch.getText().toString();
                    s_whatsapp = whatsapp.getText().toString();
                    s_skype = skype.getText().toString();
                    s_facebook = facebook.getText().toString();

                    new UploadFileToServer().execute();
        });
        // Opens Select_action without finishing this screen.
        btn_b.setOnClickListener(view -> {
            startActivity(new Intent(Personal_info.this, Select_action.class));
        });

    }

    /**
     * Formats the chosen birth date as "dd MMM yyyy" for display. It computes the age from the
     * same Calendar and writes it both to the read-only age field and to s_age, so submit sends
     * the computed value.
     */
    private DatePickerDialog.OnDateSetListener datePickerListener
            = (view, selectedYear, selectedMonth, selectedDay) -> {

        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, selectedYear);
        cal.set(Calendar.MONTH, selectedMonth);
        cal.set(Calendar.DAY_OF_MONTH, selectedDay);
        SimpleDateFormat selectedDate = new SimpleDateFormat("dd MMM yyyy");
        String strDt = selectedDate.format(cal.getTime());

        dob_txt.setText(strDt);
        age.setText(Integer.toString(calculateAge(cal.getTimeInMillis())));
        s_age = Integer.toString(calculateAge(cal.getTimeInMillis()));
    };

    /**
     * Shows the camera-or-gallery choice for the profile photo and routes each choice to the
     * launcher that uses REQUEST_IMAGE.
     */
    final void showImagePickerOptions() {
        ImagePickerActivity.showImagePickerOptions(this, new ImagePickerActivity.PickerOptionListener() {
            @Override
            public void onTakeCameraSelected() {
                launchCameraIntent();
            }

            @Override
            public void onChooseGallerySelected() {
                launchGalleryIntent();
            }
        });
    }
    /**
     * Same choice dialog for the front card image, routed to the REQUEST_IMAGE2 launchers.
     */
    final void showImagePickerOptions1() {
        ImagePickerActivity.showImagePickerOptions1(this, new ImagePickerActivity.PickerOptionListener() {
            @Override
            public void onTakeCameraSelected() {
                launchCameraIntent1();
            }

            @Override
            public void onChooseGallerySelected() {
                launchGalleryIntent1();
            }
        });
    }
    /**
     * Same choice dialog for the back card image, routed to the REQUEST_IMAGE3 launchers.
     */
    final void showImagePickerOptions2() {
        ImagePickerActivity.showImagePickerOptions2(this, new ImagePickerActivity.PickerOptionListener() {
            @Override
            public void onTakeCameraSelected() {
                launchCameraIntent2();
            }

            @Override
            public void onChooseGallerySelected() {
                launchGalleryIntent2();
            }
        });
    }
    /**
     * Option 0 opens the camera path of ImagePickerActivity, with a locked 1:1 crop and the bitmap
     * capped at 1000 by 1000; the result comes back under REQUEST_IMAGE.
     */
    private void launchCameraIntent() {
        Intent intent = new Intent(Personal_info.this, ImagePickerActivity.class);
        intent.putExtra("image_picker_option", 0);
        // setting aspect ratio
        intent.putExtra("lock_aspect_ratio", true);
        intent.putExtra("aspect_ratio_x", 1);
        intent.putExtra("aspect_ratio_Y", 1);
        // setting maximum bitmap width and height
        intent.putExtra("set_bitmap_max_width_height", true);
        intent.putExtra("max_width", 1000);
        intent.putExtra("max_height", 1000);
        startActivityForResult(intent, REQUEST_IMAGE);
    }
    /**
     * Camera launch identical to launchCameraIntent except that the result returns under
     * REQUEST_IMAGE2.
     */
    private void launchCameraIntent1(){
        Intent intent = new Intent(Personal_info.this, ImagePickerActivity.class);
        intent.putExtra("image_picker_option", 0);
        // setting aspect ratio
        intent.putExtra("lock_aspect_ratio", true);
        intent.putExtra("aspect_ratio_x", 1);
        intent.putExtra("aspect_ratio_Y", 1);
        // setting maximum bitmap width and height
        intent.putExtra("set_bitmap_max_width_height", true);
        intent.putExtra("max_width", 1000);
        intent.putExtra("max_height", 1000);
        startActivityForResult(intent, REQUEST_IMAGE2);
    }
    /**
     * Camera launch identical to launchCameraIntent except that the result returns under
     * REQUEST_IMAGE3.
     */
    private void launchCameraIntent2(){
        Intent intent = new Intent(Personal_info.this, ImagePickerActivity.class);
        intent.putExtra("image_picker_option", 0);
        // setting aspect ratio
        intent.putExtra("lock_aspect_ratio", true);
        intent.putExtra("aspect_ratio_x", 1);
        intent.putExtra("aspect_ratio_Y", 1);
        // setting maximum bitmap width and height
        intent.putExtra("set_bitmap_max_width_height", true);
        intent.putExtra("max_width", 1000);
        intent.putExtra("max_height", 1000);
        startActivityForResult(intent, REQUEST_IMAGE3);
    }

        /**
         * Option 1 opens the gallery path with the same 1:1 crop but no size cap, unlike the
         * camera launchers.
         */
        private void launchGalleryIntent() {
            Intent intent = new Intent(Personal_info.this, ImagePickerActivity.class);
            intent.putExtra("image_picker_option", 1);
            // setting aspect ratio
            intent.putExtra("lock_aspect_ratio", true);
            intent.putExtra("aspect_ratio_x", 1);
            intent.putExtra("aspect_ratio_Y", 1);
            startActivityForResult(intent, REQUEST_IMAGE);
        }
    /**
     * Gallery launch whose result returns under REQUEST_IMAGE2.
     */
    private void launchGalleryIntent1() {
        Intent intent = new Intent(Personal_info.this, ImagePickerActivity.class);
        intent.putExtra("image_picker_option", 1);
        // setting aspect ratio
        intent.putExtra("lock_aspect_ratio", true);
        intent.putExtra("aspect_ratio_x", 1);
        intent.putExtra("aspect_ratio_Y", 1);
        startActivityForResult(intent, REQUEST_IMAGE2);
    }
    /**
     * Gallery launch whose result returns under REQUEST_IMAGE3.
     */
    private void launchGalleryIntent2() {
        Intent intent = new Intent(Personal_info.this, ImagePickerActivity.class);
        intent.putExtra("image_picker_option", 1);
        // setting aspect ratio
        intent.putExtra("lock_aspect_ratio", true);
        intent.putExtra("aspect_ratio_x", 1);
        intent.putExtra("aspect_ratio_Y", 1);
        startActivityForResult(intent, REQUEST_IMAGE3);
    }

    /**
     * Handles only successful results for the three image request codes. Each reads the "path" Uri
     * extra, resolves it to a file path for the upload and shows the bitmap as a preview. Results
     * for other codes, such as 101 from the settings screen, match none of the branches and are
     * ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (requestCode == REQUEST_IMAGE && resultCode == Activity.RESULT_OK) {
            Uri uri = data.getParcelableExtra("path");
            // The resolved path is what uploadFile later wraps in a FileBody; the Uri alone is
            // only used for the preview.
            PathHolder_per = FilePath.getPath(this, uri);
            try {
                // If decoding fails, the IOException is only printed, but the path has already
                // been stored, so the file can still be uploaded without a preview.
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                per_img.setImageBitmap(bitmap);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (requestCode == REQUEST_IMAGE2 && resultCode == Activity.RESULT_OK) {
            Uri uri = data.getParcelableExtra("path");
            PathHolder_nic = FilePath.getPath(this, uri);
            Log.e(TAG, "onActivityResult: " + uri);
            try {
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                nic_image1.setImageBitmap(bitmap);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (requestCode == REQUEST_IMAGE3 && resultCode == Activity.RESULT_OK) {
            Uri uri = data.getParcelableExtra("path");
            PathHolder_nic1 = FilePath.getPath(this, uri);
            try {
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                nic_image2.setImageBitmap(bitmap);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Offers a way out when a permission was permanently denied. "GOTO SETTINGS" closes the dialog
     * and opens this app's system settings page, and cancel just closes it.
     */
    final void showSettingsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Grant Permissions");
        builder.setMessage("This app needs permission to use this feature. You can grant them in app settings.");
        builder.setPositiveButton("GOTO SETTINGS", (dialog, which) -> {
            dialog.cancel();
            openSettings();
        });
        builder.setNegativeButton(getString(android.R.string.cancel), (dialog, which) -> dialog.cancel());
        builder.show();
    }

    // navigating user to app settings
    private void openSettings() {
        // The "package" Uri with this app's package name makes the settings screen open on this
        // app's details page.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivityForResult(intent, 101);
    }

    /**
     * Subtracts the birth year from the current year, then takes one away if this year's birthday
     * has not come yet. For example, a year difference of 34 in the same month, with today on day
     * 10 and the birthday on day 20, gives 33.
     */
    private int calculateAge(long date) {
        Calendar dob = Calendar.getInstance();
        dob.setTimeInMillis(date);
        Calendar today = Calendar.getInstance();
        int age = today.get(Calendar.YEAR) - dob.get(Calendar.YEAR);
        // birthday not reached yet this year
        if (today.get(Calendar.MONTH) < dob.get(Calendar.MONTH)
                || (today.get(Calendar.MONTH) == dob.get(Calendar.MONTH)
                && today.get(Calendar.DAY_OF_MONTH) < dob.get(Calendar.DAY_OF_MONTH))) {
            age--;
        }
        return age;
    }
    /**
     * Downloads the server-relative path fileUrl and shows it in iv. It must run off the UI
     * thread, because it is called from the fetch task's doInBackground. The view update is posted
     * with runOnUiThread because views may only be changed on the UI thread. It returns true after
     * a successful download and false after any exception.
     */
    public boolean loadImageFromURL1(String fileUrl, ImageView iv) {

        try {
            URL myFileUrl = new URL("http://www.survey-portal.example/mobile_app/" + fileUrl);
            HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
            conn.setDoInput(true);
            conn.connect();
            InputStream is = conn.getInputStream();
            // decodeStream returns null for data it cannot decode, and in that case the view is
            // given a null bitmap.
            Bitmap bitmap = BitmapFactory.decodeStream(is);
            is.close();
            conn.disconnect();
            runOnUiThread(() -> iv.setImageBitmap(bitmap));
            return true;
        } catch (MalformedURLException e) {
            e.printStackTrace();

        } catch (Exception e) {
            e.printStackTrace();

        }
        return false;
    }
    /**
     * Same download-and-show steps as loadImageFromURL1; the fetch task uses it for the front card
     * image.
     */
    public boolean loadImageFromURL2(String fileUrl, ImageView iv) {

        try {
            URL myFileUrl = new URL("http://www.survey-portal.example/mobile_app/" + fileUrl);
            HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
            conn.setDoInput(true);
            conn.connect();
            InputStream is = conn.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(is);
            is.close();
            conn.disconnect();
            runOnUiThread(() -> iv.setImageBitmap(bitmap));
            return true;
        } catch (MalformedURLException e) {
            e.printStackTrace();

        } catch (Exception e) {
            e.printStackTrace();

        }
        return false;
    }
    /**
     * Same download-and-show steps again; the fetch task uses it for the back card image.
     */
    public boolean loadImageFromURL3(String fileUrl, ImageView iv) {

        try {
            URL myFileUrl = new URL("http://www.survey-portal.example/mobile_app/" + fileUrl);
            HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
            conn.setDoInput(true);
            conn.connect();
            InputStream is = conn.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(is);
            is.close();
            conn.disconnect();
            runOnUiThread(() -> iv.setImageBitmap(bitmap));
            return true;
        } catch (MalformedURLException e) {
            e.printStackTrace();

        } catch (Exception e) {
            e.printStackTrace();

        }
        return false;
    }
    /**
     * Runs once from the fetch task's onPostExecute on the UI thread. It copies the fetched s_
     * values into the text fields, then builds each spinner's adapter and selection listener. The
     * label lists are only appended to, so another call would add a second set of entries.
     */
    private void populateDesignation() {

        f_name.setText(s_f_name);
        l_name.setText(s_l_name);
        fathers_name.setText(s_fathers_name);
        address.setText(s_address);
        o_email.setText(s_o_email);
        p_email.setText(s_p_email);
        o_contact.setText(s_o_contact);
        p_contact.setText(s_p_contact);
        dob_txt.setText(s_dob);
        doj.setText(s_doj);
        age.setText(s_age);
        nic.setText(s_nic);
        pass_no.setText(s_pass_no);
        no_child.setText(s_no_child);
        whatsapp.setText(s_whatsapp);
        skype.setText(s_skype);
        facebook.setText(s_facebook);
        branch.setText(s_branch);
        account.setText(s_account);
        experience.setText(s_experience);
        reference.setText(s_reference);

        // Index 0 holds the saved value as "name [id]" when the server gave an id, and otherwise a
        // "[0]" placeholder. The full server list follows, so the saved value also appears again
        // further down.
        if (designationlist != null) {
            try {
                if (s_designation_id != null) {
                designation_name.add(0, s_designation + " [" + s_designation_id + "]");
                } else {
                    designation_name.add(0, "Select Designation [0]");
                }
                for (int i = 0; i < designationlist.size(); i++) {
                    // Labels embed the id in brackets; a designation named "Surveyor" with id 3
                    // becomes "Surveyor [3]".
                    String idName = designationlist.get(i).getName() + " [" + String.valueOf(designationlist.get(i).getId()) + "]";
                    designation_name.add(idName);
                }
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, designation_name);
                designation.setAdapter(adapter);
            }catch (Exception e ){}
            // The listener stores the whole label, brackets and id included, and that is the exact
            // text uploaded as "Designation". The spinner also reports its first selection, so an
            // untouched spinner uploads its index-0 label.
            designation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    s_designation = designation.getSelectedItem().toString();
                }
                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        }
        // Department entries follow the same first-entry and label scheme; the choice between the
        // saved value and the placeholder depends on s_designation_id.
        if (departmentlist != null) {
            try {
                if (s_designation_id != null) {
                    department_name.add(0, s_department + " [" + s_department_id + "]");
                } else {
                department_name.add(0,"Select Department [0]");
                }
                for (int i = 0; i < departmentlist.size(); i++) {
                    String idName = departmentlist.get(i).getName() + " [" + String.valueOf(departmentlist.get(i).getId()) + "]";
                    department_name.add(idName);
                }
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, department_name);
                spinnerdepartment.setAdapter(adapter);
            }catch (Exception e ){}
            spinnerdepartment.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // The full department label, including its bracketed id, becomes the
                    // "department" part of the upload.
                    s_department = spinnerdepartment.getSelectedItem().toString();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        }
        // Title spinner built the same way; the saved title comes first when the server sent a
        // title id.
        if (titlelist != null) {
            try {
                if (s_title_id != null) {
                title_name.add(0, s_title + " [" + s_title_id + "]");
                } else {
                    title_name.add(0, "Select Title [0]");
                }
                for (int i = 0; i < titlelist.size(); i++) {
                    String idName = titlelist.get(i).getName() + " [" + String.valueOf(titlelist.get(i).getId()) + "]";
                    title_name.add(idName);
                }
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, title_name);
                spinnertitle.setAdapter(adapter);
            }catch (Exception e ){}
            spinnertitle.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    s_title = spinnertitle.getSelectedItem().toString();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        }
        // Nationality spinner built the same way, using the "Countries" items parsed by the fetch
        // task.
        if (nationalitylist != null) {
            try {
                if (s_nationality_id != null) {
                nationality_name.add(0, s_nationality + " [" + s_nationality_id + "]");
                } else {
                    nationality_name.add(0, "Select Nationality [0]");
                }
                for (int i = 0; i < nationalitylist.size(); i++) {
                    String idName = nationalitylist.get(i).getName() + " [" + String.valueOf(nationalitylist.get(i).getId()) + "]";
                    nationality_name.add(idName);
                }
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, nationality_name);
                spinnernationality.setAdapter(adapter);
            }catch (Exception e ){}
            spinnernationality.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    s_nationality= spinnernationality.getSelectedItem().toString();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        }
        // Religion spinner built the same way; its label is uploaded as "religion".
        if (religionlist != null) {
            try {
                if (s_religion_id != null) {
                    religion_name.add(0, s_religion + " [" + s_religion_id + "]");
                } else {
                    religion_name.add(0, "Select Religion [0]");
                }
                for (int i = 0; i < religionlist.size(); i++) {
                    String idName = religionlist.get(i).getName() + " [" + String.valueOf(religionlist.get(i).getId()) + "]";
                    religion_name.add(idName);
                }
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, religion_name);
                spinnerreligion.setAdapter(adapter);
            }catch (Exception e ){}
            spinnerreligion.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    s_religion = spinnerreligion.getSelectedItem().toString();
                }
                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        }
        // Gender spinner built from the "Sexs" items, with "Select Gender [0]" as the placeholder.
        if (sexlist != null) {
            try {
                if (s_sex_id != null) {
                    sex_name.add(0, s_sex + " [" + s_sex_id + "]");
                } else {
                    sex_name.add(0, "Select Gender [0]");
                }
                for (int i = 0; i < sexlist.size(); i++) {
                    String idName = sexlist.get(i).getName() + " [" + String.valueOf(sexlist.get(i).getId()) + "]";
                    sex_name.add(idName);
                }
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, sex_name);
                spinnersex.setAdapter(adapter);
            }catch (Exception e ){}
            spinnersex.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    s_sex = spinnersex.getSelectedItem().toString();
                }
                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        }
        // Bank spinner built the same way; its label is uploaded as "bank", next to the free-text
        // branch and account fields.
        if (banklist != null) {
            try {
                if (s_bank_id != null) {
                bank_name.add(0, s_bank + " [" + s_bank_id + "]");
                } else {
                    bank_name.add(0, "Select bank [0]");
                }
                for (int i = 0; i < banklist.size(); i++) {
                    String idName = banklist.get(i).getName() + " [" + String.valueOf(banklist.get(i).getId()) + "]";
                    bank_name.add(idName);
                }
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, bank_name);
                spinnerbank.setAdapter(adapter);
            }catch (Exception e ){}
            spinnerbank.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    s_bank = spinnerbank.getSelectedItem().toString();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        }
        // Marital status spinner built from the "Marital_Status" items, whose keys use the
        // "merital" spelling.
        if (marital_statuslist != null) {
            try {
                if (s_marital_status_id != null) {
                marital_status_name.add(0, s_marital_status + " [" + s_marital_status_id + "]");
                } else {
                    marital_status_name.add(0, "Select Marital Status [0]");
                }
                for (int i = 0; i < marital_statuslist.size(); i++) {
                    String idName = marital_statuslist.get(i).getName() + " [" + String.valueOf(marital_statuslist.get(i).getId()) + "]";
                    marital_status_name.add(idName);
                }
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, marital_status_name);
                spinnermarital_status.setAdapter(adapter);
            }catch (Exception e ){}
            spinnermarital_status.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    s_marital_status = spinnermarital_status.getSelectedItem().toString();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        }

}
    /**
     * Fetches the lookup lists and the saved profile in the background. onPostExecute then hands
     * them to populateDesignation and unlocks submit, and AsyncTask makes sure the fields written
     * in doInBackground are seen there.
     */
    class showdesignation extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is not cancelable, so the form cannot be used until the fetch ends.
            pDialog1 = new ProgressDialog(Personal_info.this);
            pDialog1.setMessage("Fetching data..");
            pDialog1.setCancelable(false);
            pDialog1.show();
        }

        @Override
        protected String doInBackground(String... args) {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("user_id", idholder));
            // Posts user_id and expects one JSON object holding all lookup arrays plus the "Alls"
            // profile array.
            JSONObject json = jsonParser.makeHttpRequest(HttpURLshowdata, "POST", params);
            if (json.toString() != null) {
                try {
                    JSONObject jsonObject = new JSONObject(json.toString());
                    // getJSONArray throws when a key is missing, which jumps to the catch below.
                    // That leaves every later list empty and every later s_ field unchanged, so
                    // their spinners show only the first entry.
                    JSONArray jsonArray = jsonObject.getJSONArray("Designations");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject1 = (JSONObject) jsonArray.get(i);
                        Designation designation = new Designation(
                                jsonObject1.getInt("designation_id"),
                                jsonObject1.getString("designation_name")
                        );
                        designationlist.add(designation);
                    }
                    JSONArray jsonArray1 = jsonObject.getJSONArray("Departments");
                    for (int i = 0; i < jsonArray1.length(); i++) {
                        JSONObject jsonObject2 = (JSONObject) jsonArray1.get(i);
                        department Department = new department(
                                jsonObject2.getInt("department_id"),
                                jsonObject2.getString("department_name")
                        );
                        departmentlist.add(Department);
                    }
                    // The marital status items are read with the "merital_status_id" and
                    // "merital_status_name" keys, spelled as the server sends them.
                    JSONArray jsonArray2= jsonObject.getJSONArray("Marital_Status");
                    for(int i = 0 ;i<jsonArray2.length(); i++){
                        JSONObject jsonObject3 =(JSONObject) jsonArray2.get(i);
                        marital_status marital_status = new marital_status(
                                jsonObject3.getInt("merital_status_id"),
                                jsonObject3.getString("merital_status_name")
                        );
                        marital_statuslist.add(marital_status);
                    }

                    JSONArray jsonArray3 = jsonObject.getJSONArray("Banks");
                    for (int i = 0; i < jsonArray3.length(); i++) {
                        JSONObject jsonObject4= (JSONObject) jsonArray3.get(i);
                        bank bank = new bank(
                                jsonObject4.getInt("bank_id"),
                                jsonObject4.getString("bank_name")
                        );
                        banklist.add(bank);
                    }

                    JSONArray jsonArray4 = jsonObject.getJSONArray("Titles");
                    for (int i = 0; i < jsonArray4.length(); i++) {
                        JSONObject jsonObject5 = (JSONObject) jsonArray4.get(i);
                        title title = new title(
                                jsonObject5.getInt("title_id"),
                                jsonObject5.getString("title_name")
                        );
                        titlelist.add(title);
                    }
                    JSONArray jsonArray5 = jsonObject.getJSONArray("Sexs");
                    for(int i=0; i<jsonArray5.length(); i++){
                        JSONObject jsonObject6 = (JSONObject) jsonArray5.get(i);
                        sex sex = new sex(
                                jsonObject6.getInt("sex_id"),
                                jsonObject6.getString("sex_name")
                        );
                        sexlist.add(sex);
                    }
                    JSONArray jsonArray6 = jsonObject.getJSONArray("Countries");
                    for(int i=0; i<jsonArray6.length(); i++){
                        JSONObject jsonObject7 = (JSONObject) jsonArray6.get(i);
                        nationality nationality = new nationality(
                                jsonObject7.getInt("countries_id"),
                                jsonObject7.getString("countries_name")
                        );
                        nationalitylist.add(nationality);
                    }
                    JSONArray jsonArray7 = jsonObject.getJSONArray("Religions");
                    for(int i=0; i<jsonArray7.length(); i++){
                        JSONObject jsonObject8 = (JSONObject) jsonArray7.get(i);
                        religion religion = new religion(
                                jsonObject8.getInt("religion_id"),
                                jsonObject8.getString("religion_name")
                        );
                        religionlist.add(religion);
                    }
                    // Each "Alls" entry overwrites all the s_ fields, so with several entries the
                    // last one wins. When the array is empty, the _id fields stay null and every
                    // spinner starts on its placeholder.
                    JSONArray jsonArray8 = jsonObject.getJSONArray("Alls");
                    for (int i = 0; i < jsonArray8.length(); i++){
                        JSONObject jsonObject9 = (JSONObject) jsonArray8.get(i);
                        s_title_id =jsonObject9.getString("title_id");
                        s_title =jsonObject9.getString("title");
                        s_f_name = jsonObject9.getString("first_name");
                        s_l_name= jsonObject9.getString("last_name");
                        s_fathers_name = jsonObject9.getString("father_name");
                        s_address = jsonObject9.getString("address");
                        s_p_email = jsonObject9.getString("personal_email");
                        s_o_email = jsonObject9.getString("official_email");
                        s_dob= jsonObject9.getString("date_of_birth");
                        s_age=jsonObject9.getString("age");
                        s_doj = jsonObject9.getString("date_of_join");
                        s_p_contact = jsonObject9.getString("personal_contact");
                        s_o_contact = jsonObject9.getString("official_contact");
                        s_marital_status_id = jsonObject9.getString("marital_status_id");
                        s_marital_status=jsonObject9.getString("marital_status");
                        s_no_child = jsonObject9.getString("no_of_child");
                        s_nationality_id = jsonObject9.getString("nationality_id");
                        s_nationality=jsonObject9.getString("nationality");
                        s_nic = jsonObject9.getString("cnic");
                        s_religion_id = jsonObject9.getString("religion_id");
                        s_religion=jsonObject9.getString("religion");
                        s_sex_id = jsonObject9.getString("gender_id");
                        s_sex=jsonObject9.getString("gender");
                        s_experience = jsonObject9.getString("experiance");
                        s_reference = jsonObject9.getString("reference");
                        s_bank_id = jsonObject9.getString("bank_id");
                        s_bank=jsonObject9.getString("bank_name");
                        s_branch = jsonObject9.getString("branch_name");
                        s_account = jsonObject9.getString("account_no");
                        s_facebook = jsonObject9.getString("facebook_id");
                        s_whatsapp = jsonObject9.getString("whatsapp_number");
                        s_skype = jsonObject9.getString("skype_id");
                        s_department_id = jsonObject9.getString("emp_department_id");
                        s_department=jsonObject9.getString("emp_department");
                        s_designation_id = jsonObject9.getString("emp_designation_id");
                        s_designation=jsonObject9.getString("emp_designation");
                        s_prf_img = jsonObject9.getString("prf_img");
                        s_cnic_f = jsonObject9.getString("cnic_f");
                        s_cnic_b=jsonObject9.getString("cnic_b");
                        // Each image download runs here, on the background thread, and blocks
                        // until it finishes, so the progress dialog stays up until all three
                        // images are done.
                        loadImageFromURL1(s_prf_img,per_img);
                        loadImageFromURL2(s_cnic_f,nic_image1);
                        loadImageFromURL3(s_cnic_b,nic_image2);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Log.e("JSON Data", "Didn't receive any data from server!");
            }
            return null;
        }

        /**
         * Dismisses the dialog, fills the form and only then enables submit. This way the upload
         * never runs before the s_ fields and spinner listeners are in place.
         */
        @Override
        protected void onPostExecute(String args) {
            super.onPostExecute(args);
            pDialog1.dismiss();
            populateDesignation();
            btn_ss.setEnabled(true);
        }
    }

    /**
     * Sends the form and any picked images as one multipart POST while showing byte progress. On
     * HTTP 200 it replaces this screen with Education_info, and in every case it shows the server
     * reply or the error text in a dialog.
     */
    private class UploadFileToServer extends AsyncTask<Void, Integer, String> {
        @Override
        protected void onPreExecute() {
            // setting progress bar to zero
            pDialog2 = new ProgressDialog(Personal_info.this);
            // The progress dialog starts at zero and becomes non-cancelable once shown.
            pDialog2.setProgress(0);
            pDialog2.show();
            pDialog2.setCancelable(false);
            super.onPreExecute();
        }

        @SuppressLint("SetTextI18n")
        @Override
        protected void onProgressUpdate(Integer... progress) {
            // updating progress bar value
            pDialog2.setProgress(progress[0]);
                // The percentage also appears as the dialog message, such as "25%".
                pDialog2.setMessage(progress[0] + "%");

        }

        @Override
        protected String doInBackground(Void... params) {
            return uploadFile();
        }
        /**
         * Builds the multipart body, measures it, sends it and turns the outcome into a String.
         * That String is the response body on 200, "Error occurred! Http Status Code: " plus the
         * code on any other status, or the exception text on a protocol or I/O failure.
         */
        private String uploadFile() {
            String responseString = null;
            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost("http://www.survey-portal.example/mobile_app/insert_data.php");
            try {
                AndroidMultiPartEntity entity = new AndroidMultiPartEntity(
                        new AndroidMultiPartEntity.ProgressListener() {
                            @Override
                            public void transferred(long num) {
                                // Progress is the bytes sent divided by totalSize; 250000 of
                                // 1000000 bytes gives 25. totalSize is set before execute, so
                                // every callback sees the final length.
                                publishProgress((int) ((num / (float) totalSize) * 100));
                            }
                        });
                // Only images picked in this session are attached; the images shown from the
                // server are not sent back.
                if (PathHolder_per != "") {
                    File sourceFile = new File(PathHolder_per);
                    entity.addPart("profile_image", new FileBody(sourceFile));
                }
                if (PathHolder_nic != "") {
                    File sourceFile = new File(PathHolder_nic);
                    entity.addPart("nic_image_front", new FileBody(sourceFile));
                }
                if (PathHolder_nic1 != "") {
                    File sourceFile = new File(PathHolder_nic1);
                    entity.addPart("nic_image_back", new FileBody(sourceFile));
                }
                // Text parts carry the raw s_ values; spinner parts hold whole labels like
                // "Surveyor [3]", not bare ids.
                entity.addPart("user_id", new StringBody(idholder));
                entity.addPart("first_name", new StringBody(s_f_name));
                entity.addPart("last_name", new StringBody(s_l_name));
                entity.addPart("fathers_name", new StringBody(s_fathers_name));
                entity.addPart("address", new StringBody(s_address));
                entity.addPart("personal_email", new StringBody(s_p_email));
                entity.addPart("official_email", new StringBody(s_o_email));
                entity.addPart("date_of_birth", new StringBody(s_dob));
                entity.addPart("age", new StringBody(s_age));
                entity.addPart("date_of_joining", new StringBody(s_doj));
                entity.addPart("personal_contact", new StringBody(s_p_contact));
                entity.addPart("official_contact", new StringBody(s_o_contact));
                entity.addPart("department", new StringBody(s_department));
                entity.addPart("Designation", new StringBody(s_designation));
                entity.addPart("marital_status", new StringBody(s_marital_status));
                entity.addPart("no_child", new StringBody(s_no_child));
                entity.addPart("nationality", new StringBody(s_nationality));
                entity.addPart("cnic", new StringBody(s_nic));
                entity.addPart("religion", new StringBody(s_religion));
                entity.addPart("sex", new StringBody(s_sex));
                entity.addPart("experience", new StringBody(s_experience));
                entity.addPart("reference", new StringBody(s_reference));
                entity.addPart("bank", new StringBody(s_bank));
                entity.addPart("account_number", new StringBody(s_account));
                entity.addPart("passport_number", new StringBody(s_pass_no));
                entity.addPart("whatsapp_number", new StringBody(s_whatsapp));
                entity.addPart("skype", new StringBody(s_skype));
                entity.addPart("facebook", new StringBody(s_facebook));
                entity.addPart("branch", new StringBody(s_branch));
                entity.addPart("title", new StringBody(s_title));


                // The length has to be measured before execute starts streaming, because the
                // progress callback divides by it.
                totalSize = entity.getContentLength();
                httppost.setEntity(entity);
                // Making server call
                HttpResponse response = httpclient.execute(httppost);
                HttpEntity r_entity = response.getEntity();
                int statusCode = response.getStatusLine().getStatusCode();
                // Only status 200 leads on to Education_info; the body is read after startActivity
                // and returned for the dialog.
                if (statusCode == 200) {
                Intent intent = new Intent(Personal_info.this,Education_info.class);
                finish();
                startActivity(intent);
                    responseString = EntityUtils.toString(r_entity);
                } else {
                    responseString = "Error occurred! Http Status Code: "
                            + statusCode;
                }

            } catch (ClientProtocolException e) {
                responseString = e.toString();
            }
            catch (IOException e) {
                responseString = e.toString();
            } finally {
                // Shuts down the connection manager on success, HTTP error and exception alike, so
                // each upload uses a new client.
                httpclient.getConnectionManager().shutdown();
            }
            return responseString;
        }

        /**
         * Logs the result, closes the progress dialog and shows the result text, whether it is a
         * response body, a status message or an exception.
         */
        @Override
        protected void onPostExecute(String result) {
            Log.e(TAG, "Response from server: " + result);
            // showing the server response in an alert dialog
            pDialog2.dismiss();
            showAlert(result);
            super.onPostExecute(result);
        }

        /**
         * Non-cancelable dialog whose OK button has no action of its own; pressing it just closes
         * the dialog.
         */
        private void showAlert(String message) {
            AlertDialog.Builder builder = new AlertDialog.Builder(Personal_info.this);
            builder.setMessage(message).setTitle("Response from Servers")
                    .setCancelable(false)
                    .setPositiveButton("OK",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                }
                            });
            AlertDialog alert = builder.create();
            alert.show();
        }
    }
}
