/*
 * Tests the camera overlay screen, which draws a picture from a file URI over a camera preview,
 * with sliders and gestures for opacity, zoom and position. withPicture writes a small PNG into
 * the cache directory and passes its URI as the "bitmap_uri" extra. touch builds multi-pointer
 * MotionEvents that are dispatched through the activity's decor view. Camera startup is driven by
 * calling surfaceCreated and the permission callback directly, then reading the activity's camera
 * field by reflection.
 */
package com.ixnonor.crafts.drawing_overlay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.appcompat.app.AlertDialog;
import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import draw.cartoon.characters.R;

@RunWith(RobolectricTestRunner.class)
public class CameraOverlayActivityTest {

    /** A picture written to a file, passed as the "bitmap_uri" extra. */
    public static Intent withPicture(Class<?> screen) throws Exception {
        android.content.Context context = RuntimeEnvironment.getApplication();
        // The same file name is overwritten on each call, so each test gets a fresh 40 by 20
        // picture.
        File file = new File(context.getCacheDir(), "picture.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The extra carries the file-scheme URI as a string, not a Uri parcelable.
        return new Intent(context, screen).putExtra("bitmap_uri", Uri.fromFile(file).toString());
    }

    private static CameraOverlayActivity start() throws Exception {
        return Robolectric.buildActivity(CameraOverlayActivity.class, withPicture(CameraOverlayActivity.class)).setup().get();
    }

    /**
     * Takes x and y pairs, one per pointer, with pointer ids 0, 1 and so on. A trailing odd value
     * is dropped by the integer division. Down time and event time are both now.
     */
    public static MotionEvent touch(int action, float... xy) {
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        // The trailing arguments are meta state, button state, x and y precision, device id, edge
        // flags, source and flags. All are 0 except the two precisions, which are 1.
        return MotionEvent.obtain(now, now, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void showsThePictureAtTheSlidersOpacityAndTheSliderChangesIt() throws Exception {
        CameraOverlayActivity activity = start();
        ImageView overlay = activity.findViewById(R.id.overlay_image);
        SeekBar opacity = activity.findViewById(R.id.opacity_seekbar);
        // The drawable appears some time after setup, so the loop waits up to 100 rounds of 20 ms,
        // idling the main looper each round.
        for (int i = 0; i < 100 && overlay.getDrawable() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(overlay.getDrawable());
        assertEquals(30, opacity.getProgress());
        // Opacity 30 percent maps to alpha 30 * 255 / 100 = 76.5, truncated to 76. Likewise 50
        // gives 127.5, so 127.
        assertEquals(76, overlay.getImageAlpha());

        opacity.setProgress(50);
        assertEquals(127, overlay.getImageAlpha());
    }

    @Test
    public void zoomsByTheSliderAndByPinchMovesByDragAndLockStopsSliderDragAndPinch() throws Exception {
        CameraOverlayActivity activity = start();
        ImageView overlay = activity.findViewById(R.id.overlay_image);
        SeekBar zoom = activity.findViewById(R.id.zoom_seekbar);

        // Touches go through the activity's window.
        View window = activity.getWindow().getDecorView();
        // The zoom slider at full progress gives scale 2.5.
        zoom.setProgress(100);
        assertEquals(2.5f, overlay.getScaleX(), 0.001f);

        window.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
        // The second finger goes down at pointer index 1. The span between the fingers then grows
        // from 300 to 600 to 1200 pixels, a fourfold spread from 2.5 that ends at 3.0 rather than
        // 10.0.
        window.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 400, 100));
        window.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 100, 100, 700, 100));
        window.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 100, 100, 1300, 100));
        assertEquals(3.0f, overlay.getScaleX(), 0.001f);

        // A single-finger drag from (10, 10) to (40, 30) moves the image by the same 30 and 20.
        window.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, 10));
        window.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 40, 30));
        assertEquals(30f, overlay.getTranslationX(), 0.001f);
        assertEquals(20f, overlay.getTranslationY(), 0.001f);

        // Locking disables the zoom slider. The slider change, drag and inward pinch from 1200 to
        // 300 that follow must leave scale 3.0 and translation 30 as they were.
        activity.findViewById(R.id.lockImageView).performClick();
        assertFalse(zoom.isEnabled());
        zoom.setProgress(0);
        window.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 90, 90));
        window.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
        window.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 1300, 100));
        window.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 100, 100, 1000, 100));
        window.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 100, 100, 400, 100));
        assertEquals(3.0f, overlay.getScaleX(), 0.001f);
        assertEquals(30f, overlay.getTranslationX(), 0.001f);
    }

    @Test
    public void opensWithoutThePictureWhenItsFileIsMissing() throws Exception {
        Intent intent = withPicture(CameraOverlayActivity.class);
        // With the file deleted, the image stays empty while the opacity slider keeps its default
        // of 30.
        new File(Uri.parse(intent.getStringExtra("bitmap_uri")).getPath()).delete();
        CameraOverlayActivity activity = Robolectric.buildActivity(CameraOverlayActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(((ImageView) activity.findViewById(R.id.overlay_image)).getDrawable());
        assertEquals(30, ((SeekBar) activity.findViewById(R.id.opacity_seekbar)).getProgress());
    }

    @Test
    public void backAsksFirstAndExitFinishes() throws Exception {
        CameraOverlayActivity activity = start();
        // Back only shows the confirmation dialog. The activity finishes after that dialog's
        // positive button is clicked.
        activity.getOnBackPressedDispatcher().onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertFalse(activity.isFinishing());

        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void asksForTheCameraAndStartsItsPreviewOnceGranted() throws Exception {
        CameraOverlayActivity activity = start();
        SurfaceView preview = activity.findViewById(R.id.camera_preview);
        // surfaceCreated is called directly, and without the camera permission it requests it with
        // request code 100.
        activity.surfaceCreated(preview.getHolder());
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(100, request.requestCode);
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Result 0 is PackageManager.PERMISSION_GRANTED, so the callback opens the camera and
        // starts its preview.
        activity.onRequestPermissionsResult(100, request.requestedPermissions, new int[]{0});
        // The camera is a private field, read by reflection to reach its shadow.
        Field field = CameraOverlayActivity.class.getDeclaredField("camera");
        field.setAccessible(true);
        ShadowCamera camera = shadowOf((Camera) field.get(activity));
        assertTrue(camera.isPreviewing());
        // The preview is expected rotated 90 degrees and drawn into the preview surface's holder.
        assertEquals(90, camera.getDisplayOrientation());
        assertEquals(preview.getHolder(), camera.getPreviewDisplay());
    }
}
