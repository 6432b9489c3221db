/*
 * Shows the live camera preview with a picture from the starting intent laid over it. Two sliders
 * set the overlay's opacity and size, and pinch gestures also set its size. Dragging anywhere
 * moves it, and the lock button stops slider zoom, drag and pinch. Scale and offset live in fields
 * shared by the zoom listener, the scale detector and onTouchEvent, so each change builds on the
 * current value. The camera is opened only once the preview surface exists and permission is held.
 * surfaceCreated and onRequestPermissionsResult hand off to each other through the stored holder,
 * and surfaceDestroyed releases the camera.
 */
package com.ixnonor.crafts.drawing_overlay;

import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import java.io.IOException;
import java.io.InputStream;

import draw.cartoon.characters.R;

import androidx.core.math.MathUtils;

public final class CameraOverlayActivity extends AppCompatActivity implements SurfaceHolder.Callback {

    private Animation popdownAnimation;
    private ScaleGestureDetector scaleDetector;
    private LinearLayout seekbarLayout;
    private SeekBar zoomSeekBar;
    private Bitmap finalBitmap;
    private Camera camera;
    private SurfaceHolder surfaceHolder;
    private SurfaceView surfaceView;
    private ImageView overlayImageView;
    private SeekBar opacitySeekBar;
    private RelativeLayout cameraPreviewLayout;
    private ImageView lockImageView;
    private ImageView arrowImageView;
    /**
     * Accumulated drag offset of the overlay in pixels. Each MOVE adds its delta here, and the
     * view's translation is set from these totals.
     */
    private float overlayTranslationX = 0.0f;
    private float overlayTranslationY = 0.0f;
    private boolean bitmapLoaded = false;

    private Animation popupAnimation;
    /**
     * Current overlay scale, where 1.0 is the view's natural size. The zoom slider sets it
     * outright, while pinch gestures multiply it.
     */
    private float overlayScale = 1.0f;
    private boolean locked = false;
    /**
     * Pointer position from the last DOWN or MOVE, used as the base for the next MOVE's delta.
     */
    private float lastTouchX;
    private float lastTouchY;
    /**
     * The panel starts shown, and togglePanel flips this flag after starting each animation.
     */
    private boolean seekbarExpanded = true;
    /**
     * Both are filled after the first layout pass by the post in onCreate. Until then both are 0,
     * so collapsing would slide the panel by nothing.
     */
    private float seekbarTravel = 0f;
    private float seekbarStartY = 0f;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        final CameraOverlayActivity activity = this;
        super.onCreate(savedInstanceState);
        setContentView(draw.cartoon.characters.R.layout.activity_camera_overlay);
        cameraPreviewLayout = findViewById(R.id.cameraPreviewLayout);
        lockImageView = findViewById(R.id.lockImageView);
        arrowImageView = findViewById(R.id.arrowImageView);
        seekbarLayout = findViewById(R.id.seekbarLayout);
        popupAnimation = AnimationUtils.loadAnimation(this, draw.cartoon.characters.R.anim.popup_animation);
        popdownAnimation = AnimationUtils.loadAnimation(this, draw.cartoon.characters.R.anim.popdown_animation);

        // 56dp converted to pixels, which is the strip of the panel left on screen when it is
        // collapsed. For example, this is 112px at density 2.
        float collapsedVisiblePx = 56 * getResources().getDisplayMetrics().density;
        // Posted so that getY and getHeight are read after layout, since in onCreate they are
        // still 0. For a panel at y=1500 with height 300 and 112px kept visible, travel is
        // 1500+300-112=1688.
        seekbarLayout.post(() -> {
            seekbarStartY = seekbarLayout.getY();
            seekbarTravel = seekbarStartY + seekbarLayout.getHeight() - collapsedVisiblePx;
        });

        // Click the arrow to toggle the seekbar panel
        arrowImageView.setOnClickListener(v -> togglePanel());

        lockImageView.setOnClickListener(v -> {
            // Locking stops zoom slider changes, drag moves and pinch scaling.
            if (locked) {
                locked = false;
                lockImageView.setImageResource(R.drawable.lock_keyhole_open);
                zoomSeekBar.setEnabled(true);
                return;
            }
            locked = true;
            lockImageView.setImageResource(R.drawable.lock_keyhole);
            zoomSeekBar.setEnabled(false);
        });

        surfaceView = findViewById(R.id.camera_preview);
        overlayImageView = findViewById(R.id.overlay_image);
        opacitySeekBar = findViewById(R.id.opacity_seekbar);
        zoomSeekBar = findViewById(R.id.zoom_seekbar);
        String bitmapUri = getIntent().getStringExtra("bitmap_uri");
        // Without the extra, or with a picture that cannot be read, finalBitmap stays null and
        // Glide is given a null model. The stream is closed once decoded.
        if (bitmapUri != null) {
            try (InputStream stream = getContentResolver().openInputStream(Uri.parse(bitmapUri))) {
                activity.finalBitmap = BitmapFactory.decodeStream(stream);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        activity.bitmapLoaded = true;
        // fitCenter scales the picture to fit inside the overlay view while keeping its aspect
        // ratio. Zoom and drag then act on the view itself, not on this fit.
        RequestBuilder<Drawable> request = Glide.with(activity).load(activity.finalBitmap).fitCenter();
        request.into(overlayImageView);
        // 30% opacity, (int)(255 * 0.30) = 76, to match the slider's starting progress of 30: the
        // opacity listener below is attached after that progress is set, so it does not set it.
        overlayImageView.setImageAlpha((int) (255 * 0.30));
        // Registers this activity for surface callbacks, so surfaceCreated runs and opens the
        // camera once the preview surface exists.
        surfaceView.getHolder().addCallback(activity);
        // 30% opacity, the alpha of 76 set above.
        opacitySeekBar.setProgress(30);
        opacitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Maps progress to alpha with truncation: progress 50 gives (int)127.5 = 127.
                overlayImageView.setImageAlpha((int) (255 * (progress / 100.0)));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // This is 25, set before the listener is attached, so the listener does not fire for it.
        // By the listener's formula, 25 maps to 0.5 + 0.25*2 = 1.0, which matches overlayScale's
        // starting value.
        int initialZoomProgress = (int) (100 * 0.25);
        zoomSeekBar.setProgress(initialZoomProgress);
        zoomSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // While locked, slider moves are ignored and the scale keeps its value.
                if (!locked) {
                    // Linear map from progress to scale: 0 gives 0.5, 50 gives 1.5 and 100 gives
                    // 2.5. It overwrites any pinch scale rather than combining with it.
                    overlayScale = 0.5f + ((progress / 100.0f) * 2.0f);
                    overlayImageView.setScaleX(overlayScale);
                    overlayImageView.setScaleY(overlayScale);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        activity.scaleDetector = new ScaleGestureDetector(activity, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector scaleGestureDetector) {
                // Pinch scales relative to the current value and is then held within 0.5..3.0. At
                // 2.8, a factor of 1.2 gives 3.36, which is clamped to 3.0. The zoom slider's
                // position is not moved to match.
                activity.overlayScale *= scaleGestureDetector.getScaleFactor();
                activity.overlayScale = MathUtils.clamp(activity.overlayScale, 0.5f, 3.0f);
                overlayImageView.setScaleX(activity.overlayScale);
                overlayImageView.setScaleY(activity.overlayScale);
                return true;
            }
        });
        // Back presses open a confirmation dialog instead of finishing at once. The callback is
        // created enabled.
        activity.getOnBackPressedDispatcher().addCallback(activity, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                CameraOverlayActivity.this.showExitDialog();
            }
        });
    }

    private void togglePanel() {
        // Collapsing moves the panel by seekbarTravel - seekbarStartY, which is its height minus
        // the visible strip (1688-1500=188 in the onCreate example). This works because
        // translationY is relative to the laid-out position. Expanding sets translationY back to
        // 0. The arrow turns to 270 degrees when collapsed and 90 when expanded, over the same
        // 200ms.
        if (seekbarExpanded) {
            // Hide (pop down)
            seekbarLayout.startAnimation(popdownAnimation);

            // Slide down to hide remaining
            ObjectAnimator slide = ObjectAnimator.ofFloat(seekbarLayout, "translationY", seekbarTravel - seekbarStartY);
            slide.setDuration(200);
            slide.start();

            // Rotate arrow to 270 degrees
            arrowImageView.animate().rotation(270f).setDuration(200).start();
        } else {
            // Show (pop up)
            seekbarLayout.startAnimation(popupAnimation);

            // Slide back to original position
            ObjectAnimator slide = ObjectAnimator.ofFloat(seekbarLayout, "translationY", 0f);
            slide.setDuration(200);
            slide.start();

            // Rotate arrow back to 90 degrees
            arrowImageView.animate().rotation(90f).setDuration(200).start();
        }
        seekbarExpanded = !seekbarExpanded;
    }

    /**
     * Opens the system details page for this app's package, where the camera permission can be
     * granted by hand.
     */
    private static void openAppSettings(CameraOverlayActivity activity, DialogInterface dialogInterface, int which) {
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }

    /**
     * Exit finishes the activity, while Cancel only dismisses the dialog and leaves the overlay as
     * it is.
     */
    private final void showExitDialog() {
        CameraOverlayActivity activity = this;
        new AlertDialog.Builder(this).setTitle("Exit Confirmation").setMessage("Are you sure? You will lose your current progress.").setPositiveButton("Exit", (dialog, which) -> {
            finishActivity(activity, dialog, which);
        }).setNegativeButton("Cancel", (dialog, which) -> {
            dismissDialog(dialog, which);
        }).show();
    }

    private static void finishActivity(CameraOverlayActivity activity, DialogInterface dialogInterface, int which) {
        activity.finish();
    }

    private static void dismissDialog(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }

    /**
     * Asks for the camera permission with request code 100, the code that
     * onRequestPermissionsResult checks. This serves as the OK action of the rationale dialog.
     */
    private static void requestCameraPermission(CameraOverlayActivity activity, DialogInterface dialogInterface, int which) {
        ActivityCompat.requestPermissions(activity, new String[]{"android.permission.CAMERA"}, 100);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 100) {
            // An empty result array means the request was cancelled. On a grant, the camera setup
            // in surfaceCreated is rerun with the stored holder.
            if (!(grantResults.length == 0) && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                surfaceCreated(this.surfaceHolder);
                return;
            }
            // When no rationale is due after a denial, the system no longer shows the request, so
            // the user is pointed to settings. Otherwise nothing more happens until the surface is
            // created again.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.CAMERA")) {
                CameraOverlayActivity cameraOverlayActivity = this;
                new AlertDialog.Builder(this).setTitle("Camera Permission Denied").setMessage("You have denied camera permission permanently. Please enable it in settings.").setPositiveButton("Open Settings", (dialogInterface, which) -> {
                    openAppSettings(cameraOverlayActivity, dialogInterface, which);
                }).setNegativeButton("Cancel", null).show();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // Activity-level touch handling receives only the events that no view consumed.
        if (motionEvent == null) {
            return false;
        }
        // Returning false while locked also keeps events away from the scale detector, which stops
        // pinch scaling.
        if (locked) {
            return false;
        }
        // Every event reaches the scale detector first. A two-finger pinch can therefore both
        // scale the overlay and drag it through its MOVE events, which use the first pointer's
        // position.
        scaleDetector.onTouchEvent(motionEvent);
        // DOWN only records the start point, so the first MOVE does not jump by the distance from
        // the previous gesture.
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            // The offset grows by the pointer's movement since the last recorded point. Moving
            // from (100,200) to (110,195) adds 10 to X and -5 to Y.
            case MotionEvent.ACTION_MOVE:
                float deltaX = motionEvent.getX() - lastTouchX;
                float deltaY = motionEvent.getY() - lastTouchY;
                overlayTranslationX += deltaX;
                overlayTranslationY += deltaY;
                overlayImageView.setTranslationX(this.overlayTranslationX);
                overlayImageView.setTranslationY(this.overlayTranslationY);
                break;
            // Other actions, such as UP, return before the last point is updated.
            default:
                return true;
        }
        this.lastTouchX = motionEvent.getX();
        this.lastTouchY = motionEvent.getY();
        return true;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        this.surfaceHolder = holder;
        Log.d("cameraPermission", "cam accepted: " + ContextCompat.checkSelfPermission(this, "android.permission.CAMERA"));
        // Without the permission, the camera is not opened; setup resumes from
        // onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, "android.permission.CAMERA") != PackageManager.PERMISSION_GRANTED) {
            // When a rationale is due, a dialog explains first and its OK button makes the
            // request. Otherwise the request is made at once. Both paths use code 100.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.CAMERA")) {
                CameraOverlayActivity cameraOverlayActivity = this;
                new AlertDialog.Builder(this).setTitle("Camera Permission Needed").setMessage("This app requires camera access to function properly.").setPositiveButton("OK", (dialogInterface, which) -> {
                    requestCameraPermission(cameraOverlayActivity, dialogInterface, which);
                }).setNegativeButton("Cancel", null).show();
                return;
            } else {
                ActivityCompat.requestPermissions(this, new String[]{"android.permission.CAMERA"}, 100);
                return;
            }
        }
        // Camera.open() opens the first back-facing camera and returns null when there is none,
        // which is why the steps below guard against null.
        this.camera = Camera.open();
        if (camera != null) {
            // Turns the preview by a fixed 90 degrees for display, rather than a value read from
            // the device's current rotation.
            camera.setDisplayOrientation(90);
        }
        Camera.Parameters parameters = camera != null ? camera.getParameters() : null;
        // Focus choice: continuous-picture if supported, otherwise auto if supported, otherwise
        // the camera's default is left as is.
        if ((parameters != null ? parameters.getSupportedFocusModes() : null) == null || !parameters.getSupportedFocusModes().contains("continuous-picture")) {
            if (parameters != null && parameters.getSupportedFocusModes() != null && parameters.getSupportedFocusModes().contains("auto")) {
                parameters.setFocusMode("auto");
            }
        } else {
            parameters.setFocusMode("continuous-picture");
        }
        if (camera != null) {
            camera.setParameters(parameters);
        }
        if (camera != null) {
            try {
                camera.setPreviewDisplay(holder);
            } catch (IOException e) {
                // A failure to attach the surface is rethrown unchecked, which ends surfaceCreated
                // before startPreview runs.
                throw sneakyThrow(e);
            }
        }
        if (camera != null) {
            camera.startPreview();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Frees the camera when the preview surface goes away. surfaceCreated opens a camera again
        // if the surface comes back.
        if (camera != null) {
            camera.release();
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the checked exception leaves unchanged while
        // callers infer T as RuntimeException. The return type only lets callers write throw
        // sneakyThrow(e).
        throw (T) thrown;
    }
}
