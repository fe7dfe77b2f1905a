/*
 * Offers a camera-or-gallery choice through showImagePickerOptions, and the caller's listener then
 * starts this activity with its extras. onCreate launches the camera or the gallery at once, and
 * onActivityResult turns the returned picture into the saved file. The camera writes into a fixed
 * capture file in the cache folder, which is read back afterwards, while the gallery's Uri comes
 * in the result intent. The activity finishes after its one result and sets RESULT_OK only when
 * the file was written.
 */
package com.app.abdullah.atlanticsurveyors.Activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

// Takes a picture with the camera (extra image_picker_option 0) or picks one from the gallery (1),
// crops and scales it as the extras ask, saves it in the app's cache and returns its Uri in extra "path".
public class ImagePickerActivity extends AppCompatActivity {

    /**
     * The request codes double as the values of the image_picker_option extra, so onCreate
     * compares that extra to REQUEST_IMAGE_CAPTURE.
     */
    private static final int REQUEST_IMAGE_CAPTURE = 0;
    private static final int REQUEST_GALLERY_IMAGE = 1;
    private static final String TAG = "ImagePickerActivity";

    public interface PickerOptionListener {
        void onTakeCameraSelected();

        void onChooseGallerySelected();
    }

    /**
     * Item 0 calls onTakeCameraSelected and any other item calls onChooseGallerySelected; the
     * listener runs only on a tap, so dismissing the dialog calls neither.
     */
    public static void showImagePickerOptions(Context context, PickerOptionListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Set a picture");
        String[] options = {"Take a picture", "Choose from gallery"};
        builder.setItems(options, (dialog, which) -> {
            if (which == 0) {
                listener.onTakeCameraSelected();
            } else {
                listener.onChooseGallerySelected();
            }
        });
        builder.create().show();
    }

    /**
     * Both variants only forward to showImagePickerOptions, so they show the same dialog.
     */
    public static void showImagePickerOptions1(Context context, PickerOptionListener listener) {
        showImagePickerOptions(context, listener);
    }

    public static void showImagePickerOptions2(Context context, PickerOptionListener listener) {
        showImagePickerOptions(context, listener);
    }

    // empties the cache folder that the pictures are saved in
    public static void clearCache(Context context) {
        // Goes through cacheFolder, which creates the folder if needed, so listFiles has a
        // directory to list; this removes the capture file and every saved result alike.
        for (File file : cacheFolder(context).listFiles()) {
            file.delete();
        }
    }

    private static File cacheFolder(Context context) {
        File folder = new File(context.getCacheDir(), "camera");
        folder.mkdirs();
        return folder;
    }

    /**
     * Every capture uses the same name, so each photo overwrites the last; onActivityResult copies
     * it into its own file before returning.
     */
    private File captureFile() {
        return new File(cacheFolder(this), "capture.jpg");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra reads as -1, so any value but 0, including no extra, opens the gallery.
        if (getIntent().getIntExtra("image_picker_option", -1) == REQUEST_IMAGE_CAPTURE) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The camera app gets a content Uri from the FileProvider registered under the package
            // name plus ".provider", with write permission, because it cannot write to the app's
            // private cache by a file path.
            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                    FileProvider.getUriForFile(this, getPackageName() + ".provider", captureFile()));
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            startActivityForResult(intent, REQUEST_IMAGE_CAPTURE);
        } else {
            startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
                    REQUEST_GALLERY_IMAGE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // A camera result carries no Uri of its own, so the capture file is read; for the
            // gallery, data.getData() is the picked picture.
            Uri source = requestCode == REQUEST_IMAGE_CAPTURE ? Uri.fromFile(captureFile()) : data.getData();
            // Each result is named from the current time in milliseconds, so earlier results stay
            // until clearCache.
            File result = new File(cacheFolder(this), System.currentTimeMillis() + ".jpg");
            try (InputStream in = getContentResolver().openInputStream(source);
                 OutputStream out = new FileOutputStream(result)) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                Intent intent = getIntent();
                if (intent.getBooleanExtra("lock_aspect_ratio", false)) {
                    // The y value is read under "aspect_ratio_Y" with a capital Y, and a caller's
                    // extra must match that key exactly; the defaults of 1 give a square.
                    int x = intent.getIntExtra("aspect_ratio_x", 1), y = intent.getIntExtra("aspect_ratio_Y", 1);
                    // Keeps the largest centred region of ratio x:y, using integer arithmetic; for
                    // 3000x2000 with x=1, y=2: width = min(3000, 2000*1/2) = 1000, height =
                    // min(2000, 3000*2/1) = 2000, cut from left 1000, top 0.
                    int width = Math.min(bitmap.getWidth(), bitmap.getHeight() * x / y);
                    int height = Math.min(bitmap.getHeight(), bitmap.getWidth() * y / x);
                    bitmap = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - width) / 2,
                            (bitmap.getHeight() - height) / 2, width, height);
                }
                if (intent.getBooleanExtra("set_bitmap_max_width_height", false)) {
                    // Takes the smaller of max_width/width and max_height/height, capped at 1 so
                    // the picture is never enlarged; the 1000x2000 crop with limits 300 and 500
                    // gets min(0.3, 0.25) = 0.25 and becomes 250x500.
                    float scale = Math.min(1f, Math.min(intent.getIntExtra("max_width", 1000) / (float) bitmap.getWidth(),
                            intent.getIntExtra("max_height", 1000) / (float) bitmap.getHeight()));
                    bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                            Math.round(bitmap.getHeight() * scale), true);
                }
                // The output is always JPEG at quality 90, whatever format the source had.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                // Without this call, as on a cancelled pick or an IOException, the caller receives
                // RESULT_CANCELED.
                setResult(RESULT_OK, new Intent().putExtra("path", Uri.fromFile(result)));
            } catch (IOException e) {
                Log.e(TAG, "onActivityResult: " + e);
            }
        }
        // Finishing on every path hands control back to the caller right after its one pick.
        finish();
    }
}
