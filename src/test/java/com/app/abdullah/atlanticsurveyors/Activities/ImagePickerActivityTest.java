/*
 * Runs ImagePickerActivity under Robolectric, where no other app answers its camera or gallery
 * intent. Each test reads the intent the picker started, feeds a result back with receiveResult,
 * and then checks the result the picker set and the file it wrote.
 */
package com.app.abdullah.atlanticsurveyors.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.OutputStream;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class ImagePickerActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * setClass makes the intent explicit, and setup runs onCreate, which starts the camera or
     * gallery intent at once.
     */
    private ImagePickerActivity start(Intent intent) {
        return Robolectric.buildActivity(ImagePickerActivity.class, intent.setClass(app, ImagePickerActivity.class))
                .setup().get();
    }

    /**
     * Asserts that the picker finished with RESULT_OK, then turns its "path" Uri extra into the
     * saved file.
     */
    private static File result(ImagePickerActivity picker) {
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Uri path = shadowOf(picker).getResultIntent().getParcelableExtra("path");
        return new File(path.getPath());
    }

    /**
     * A 3000x2000 photo cropped to 1:2 gives 1000x2000, and the limits of 300 and 500 scale it by
     * 0.25 to 250x500.
     */
    @Test
    public void galleryPictureIsCroppedAndScaledIntoTheCache() throws Exception {
        File photo = new File(app.getFilesDir(), "photo.jpg");
        ImageIO.write(new BufferedImage(3000, 2000, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        ImagePickerActivity picker = start(new Intent().putExtra("image_picker_option", 1)
                .putExtra("lock_aspect_ratio", true).putExtra("aspect_ratio_x", 1).putExtra("aspect_ratio_Y", 2)
                .putExtra("set_bitmap_max_width_height", true).putExtra("max_width", 300).putExtra("max_height", 500));
        Intent gallery = shadowOf(picker).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        shadowOf(picker).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        File saved = result(picker);
        // The result lies in the camera folder of the cache, which is the folder clearCache
        // empties below.
        assertEquals(new File(app.getCacheDir(), "camera"), saved.getParentFile());
        BufferedImage image = ImageIO.read(saved);
        assertEquals(250, image.getWidth());
        assertEquals(500, image.getHeight());
        ImagePickerActivity.clearCache(app);
        assertFalse(saved.exists());
    }

    @Test
    public void cameraPictureIsTakenThroughAContentUri() throws Exception {
        // Without crop or size extras the picture keeps its size, so the width shows that the
        // captured file was the one read.
        ImagePickerActivity picker = start(new Intent().putExtra("image_picker_option", 0));
        Intent camera = shadowOf(picker).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", output.getScheme());
        // Writing through the content resolver reaches the capture file behind the FileProvider
        // Uri, doing what the camera app would do.
        try (OutputStream out = app.getContentResolver().openOutputStream(output)) {
            ImageIO.write(new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB), "jpg", out);
        }
        // Null data is enough here, because a camera result is read from the capture file and not
        // from the intent.
        shadowOf(picker).receiveResult(camera, Activity.RESULT_OK, null);

        assertEquals(640, ImageIO.read(result(picker)).getWidth());
    }

    @Test
    public void cancelReturnsCanceled() {
        // The picker never calls setResult on a cancelled pick, so its result stays
        // RESULT_CANCELED.
        ImagePickerActivity picker = start(new Intent().putExtra("image_picker_option", 1));
        shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
    }
}
