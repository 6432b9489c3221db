/*
 * Shows a picked picture as a see-through overlay under a drawing canvas, so brush shapes can be
 * drawn over it. onCreate builds a PhotoEditor on the canvas view, loads the picture from the
 * "bitmap_uri" extra, and wires the undo, redo, brush and eraser buttons and the opacity and zoom
 * sliders. The zoom slider, a pinch gesture caught in dispatchTouchEvent and a drag handled in
 * onTouchEvent each apply the same scale or translation to both the overlay and the canvas, so
 * strokes stay aligned with the picture. Shape settings from the bottom sheet and the shape
 * selector all flow through one ShapeBuilder that startShapeMode creates and hands to the editor.
 */
package com.ixnonor.crafts.drawing_overlay.canvas;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.activity.EdgeToEdge;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.io.IOException;
import java.io.InputStream;

import ja.burhanrashid52.photoeditor.PhotoEditorView;

import kotlin.ranges.RangesKt;

import draw.cartoon.characters.R;

import ja.burhanrashid52.photoeditor.PhotoEditor;
import ja.burhanrashid52.photoeditor.OnPhotoEditorListener;
import ja.burhanrashid52.photoeditor.ViewType;

import ja.burhanrashid52.photoeditor.shape.ShapeBuilder;
import ja.burhanrashid52.photoeditor.shape.ShapeType;

import bottomsheet.ShapeBottomSheetFragment;
import bottomsheet.ShapeSelectorFragment;

/**
 * The activity is the listener for the editor, the shape selector and the shape bottom sheet, so
 * all their callbacks arrive in the methods below.
 */
public final class DrawCanvasActivity extends AppCompatActivity implements View.OnClickListener,
        OnPhotoEditorListener, ShapeSelectorFragment.ShapeOptionListener, ShapeBottomSheetFragment.ShapeBottomSheetListener {

    /**
     * Current zoom, shared by the zoom slider and the pinch gesture. It starts at 1.0, the value
     * the slider's starting progress of 25 maps to. A pinch multiplies it, while the slider
     * overwrites it from its progress.
     */
    private float scaleFactor = 1.0f;
    private ShapeBottomSheetFragment shapeBottomSheetFragment;
    /**
     * Replaced on every startShapeMode call. The shape callbacks read it, so they rely on
     * startShapeMode having run first, which onCreate does.
     */
    private ShapeBuilder shapeBuilder;
    private ShapeSelectorFragment shapeSelectorFragment;
    /**
     * Accumulated pan offset applied to both the overlay and the canvas; onTouchEvent adds each
     * move delta to it.
     */
    private float translationX;
    private float translationY;
    public final PhotoEditor getPhotoEditor() {
        return this.photoEditor;
    }





    private ImageView brushImageView, eraserImageView,overlayImageView;
    private ImageView undoImageView, redoImageView;
    private SeekBar opacitySeekBar, zoomSeekBar;

    /**
     * Pointer position of the last DOWN or MOVE seen by onTouchEvent, used as the base for the
     * next move delta.
     */
    private float lastTouchX = 0f;
    private float lastTouchY = 0f;
    private ScaleGestureDetector scaleGestureDetector;
    private PhotoEditorView photoEditorView;
    public PhotoEditor photoEditor;


    /**
     * The insets are returned unconsumed, so dispatch continues to the child views.
     */
    private static WindowInsetsCompat applyWindowInsets(
            final View v, @NonNull WindowInsetsCompat insets) {
        Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
        // Apply the insets as padding to the view.
        v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);

        // You can also consume the insets if no further processing is needed.
        return insets;
    }

    /**
     * These button helpers take the activity as a parameter; the lambdas in onCreate pass this.
     */
    private static void onUndoClick(DrawCanvasActivity activity, View view) {
        activity.getPhotoEditor().undo();
    }

    private static void onRedoClick(DrawCanvasActivity activity, View view) {
        activity.getPhotoEditor().redo();
    }

    private static void onBrushClick(DrawCanvasActivity activity, View view) {
        activity.startShapeMode();
    }

    /**
     * Switches the editor to erasing; the brush button leaves that mode again through
     * startShapeMode.
     */
    private static void onEraserClick(DrawCanvasActivity activity, View view) {
        activity.getPhotoEditor().brushEraser();
    }

    /**
     * Needs the editor to be set and the bottom sheet fragment to exist, which onCreate arranges
     * before calling it. A new ShapeBuilder on each call drops earlier type, color, opacity and
     * size choices, so the editor goes back to the builder's defaults.
     */
    private void startShapeMode() {

        getPhotoEditor().setBrushDrawingMode(true);
        this.shapeBuilder = new ShapeBuilder();
        this.getPhotoEditor().setShape(this.shapeBuilder);
        this.showBottomSheet(this.shapeBottomSheetFragment);
    }


    private  void showBottomSheet(BottomSheetDialogFragment fragment) {
        // Shows the sheet only when a fragment exists and is not already added.
        if (fragment != null && !fragment.isAdded()) {
            fragment.show(this.getSupportFragmentManager(), fragment.getTag());
        }
    }


    @Override
    public void onTouchSourceImage(MotionEvent event) {
    }


    /**
     * Each shape callback updates the shared builder and passes the result to setShape again, so
     * the next stroke uses the new setting.
     */
    @Override
    public void onShapePicked(ShapeType shapeType) {
        this.getPhotoEditor().setShape(this.shapeBuilder.withShapeType(shapeType));
    }


    @Override
    public void onAddViewListener(ViewType viewType, int viewCount) {
    }


    @Override
    public void onColorChanged(int colorCode) {
        this.getPhotoEditor().setShape(this.shapeBuilder.withShapeColor(colorCode));
    }


    @Override
    public void onOpacityChanged(int opacity) {
        this.getPhotoEditor().setShape(this.shapeBuilder.withShapeOpacity(opacity));
    }


    @Override
    public void onShapeSizeChanged(int shapeSize) {
        this.getPhotoEditor().setShape(this.shapeBuilder.withShapeSize(shapeSize));
    }


    @Override
    public void onStartViewChangeListener(ViewType viewType) {
    }

    public final void setPhotoEditor(@NonNull PhotoEditor photoEditor) {
        this.photoEditor = photoEditor;
    }

    /**
     * Handles undo and redo by view id; a null view or any other id returns without action.
     * Afterwards the pressed button is enabled only when undo or redo returned true, so a false
     * from redo disables redoImageView. The other button's state is left unchanged.
     */
    @Override
    public void onClick(View view) {
        Integer viewId;
        if (view != null) {
            viewId = view.getId();
        } else {
            viewId = null;
        }

        boolean cannotRedo;
        boolean canUnDo = false;
        int targetId = R.id.imgUndo;
        if (viewId == null || viewId != targetId) {
            targetId = R.id.imgRedo;
            if (viewId == null || viewId != targetId) {
                return;
            }
            if (!getPhotoEditor().redo()) {
                cannotRedo = true;
            } else {
                cannotRedo = false;
            }
            redoImageView.setEnabled(!cannotRedo);
        } else {
            if (getPhotoEditor().undo()) {
                canUnDo = true;
            }
            undoImageView.setEnabled(canUnDo);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_draw_canvas);
        View rootView = findViewById(R.id.main);
        ViewCompat.setOnApplyWindowInsetsListener(rootView, (v, insets) -> {
            return applyWindowInsets(v, insets);
        });
        shapeSelectorFragment  = new ShapeSelectorFragment();
        shapeSelectorFragment.setOptionListener(this);


        shapeBottomSheetFragment = new ShapeBottomSheetFragment();
        shapeBottomSheetFragment.setBottomSheetListener(this);


        this.opacitySeekBar = this.findViewById(R.id.drawingOpacity);
        this.zoomSeekBar = this.findViewById(R.id.drawingZoom);
        this.photoEditorView = this.findViewById(R.id.photoEditorView);
        this.undoImageView = this.findViewById(R.id.imgUndo);
        this.undoImageView.setOnClickListener((view) -> {
            onUndoClick(this, view);
        });

        this.redoImageView = this.findViewById(R.id.imgRedo);
        this.redoImageView.setOnClickListener((view) -> {
            onRedoClick(this, view);
        });

        // Built before the listener registration and the startShapeMode call below, since both go
        // through getPhotoEditor. The source bitmap is set in a posted task because width and
        // height are 0 before layout, and createBitmap rejects a zero size.
        this.setPhotoEditor(new PhotoEditor.Builder(this, this.photoEditorView).build());
        // The editor lays its drawing view over its own source image, so a transparent source of
        // the canvas's size lets strokes cover the whole canvas over the picture.
        this.photoEditorView.post(() -> this.photoEditorView.getSource().setImageBitmap(Bitmap.createBitmap(
                this.photoEditorView.getWidth(), this.photoEditorView.getHeight(), Bitmap.Config.ARGB_8888)));
        this.getPhotoEditor().setOnPhotoEditorListener(this);
        this.overlayImageView = this.findViewById(R.id.sampleImageView);
        // Because this runs here, the shape bottom sheet opens as soon as the screen is created.
        startShapeMode();
        this.brushImageView = this.findViewById(R.id.imgBrush);
        this.brushImageView.setOnClickListener((view) -> {
            onBrushClick(this, view);
        });

        this.eraserImageView = this.findViewById(R.id.imgEraser);
        this.eraserImageView.setOnClickListener((view) -> {
            onEraserClick(this, view);
        });

        // Without the extra, no picture is loaded and the overlay stays as the layout set it up.
        String bitmapUriString = this.getIntent().getStringExtra("bitmap_uri");
        if (bitmapUriString != null) {
            Uri bitmapUri = Uri.parse(bitmapUriString);
            Bitmap bitmap;
            // The stream comes from the content resolver for the URI passed in the "bitmap_uri"
            // extra, and is closed once decoded.
            try (InputStream stream = this.getContentResolver().openInputStream(bitmapUri)) {
                // decodeStream gives null for data it cannot decode, which, like a read failure,
                // leaves the overlay empty.
                bitmap = BitmapFactory.decodeStream(stream);
            } catch (IOException e) {
                // A missing or unreadable picture opens the canvas without an overlay.
                bitmap = null;
            }
            this.overlayImageView.setImageBitmap(bitmap);
        }

        // The listener is attached after this call, so the overlay's alpha is set to this
        // starting value here: 30 gives (int)(0.30 * 255) = 76.
        this.opacitySeekBar.setProgress(30);
        this.overlayImageView.setImageAlpha((int)(0.30 * 255));
        this.opacitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress maps to alpha as progress / 100 * 255, truncated: 50 gives 127.5, which
                // is set as 127.
                double alpha = progress / 100.0;
                overlayImageView.setImageAlpha((int)(alpha * 255));
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // Set up zoom SeekBar listener with initial progress at 25%
        int initialZoomProgress = (int)(25 * 1.0f);
        // Set before the listener is attached, so no callback fires here; scaleFactor already
        // starts at 1.0, matching progress 25.
        this.zoomSeekBar.setProgress(initialZoomProgress);

        this.zoomSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(@Nullable SeekBar seekBar, int progress, boolean fromUser) {

                // Progress 0 gives 0.5, 25 gives 1.0 and 100 gives 2.5. The slider's value
                // replaces any pinch zoom, and pinching does not move the slider.
                scaleFactor = ((float)progress / 100) * 2.0f + 0.5f;
                overlayImageView.setScaleX(scaleFactor);
                overlayImageView.setScaleY(scaleFactor);
                photoEditorView.setScaleX(scaleFactor);
                photoEditorView.setScaleY(scaleFactor);
            }

            public void onStartTrackingTouch(@Nullable SeekBar seekBar) {
            }

            public void onStopTrackingTouch(@Nullable SeekBar seekBar) {
            }
        });



        // Pinch-to-Zoom Scale Gesture Detector
        ScaleGestureDetector.SimpleOnScaleGestureListener scaleListener = new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(@NonNull ScaleGestureDetector detector) {
                // Multiplies by the gesture's per-step factor, then clamps to 0.5 through 3.0: for
                // example, 2.8 times 1.2 gives 3.36, which is kept at 3.0. The upper bound is
                // above the slider's top value of 2.5.
                scaleFactor *= detector.getScaleFactor();
                scaleFactor = RangesKt.coerceIn(scaleFactor, 0.5f, 3.0f);
                overlayImageView.setScaleX(scaleFactor);
                overlayImageView.setScaleY(scaleFactor);
                photoEditorView.setScaleX(scaleFactor);
                photoEditorView.setScaleY(scaleFactor);

                return true;
            }
        };
        // Created last in onCreate; dispatchTouchEvent feeds it every touch from then on.
        scaleGestureDetector = new ScaleGestureDetector(this, scaleListener);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The drawing view takes the touches on the canvas, so the pinch detector gets every
        // touch here, before the window hands it to the views.
        scaleGestureDetector.onTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }

    /**
     * Reached only for touches that no view consumed. It pans the overlay and the canvas together
     * by the pointer's movement: with lastTouchX at 100, a move to 130 adds 30 to translationX.
     */
    @Override
    public boolean onTouchEvent( MotionEvent event) {
        // A null event is reported as not handled, and the stored touch point stays unchanged.
        if (event == null) {
            return false;
        } else {
            // DOWN only records the start point, so a new drag never jumps from the last drag's end
            // point. Any other action than DOWN and MOVE returns early and leaves the stored point
            // unchanged.
            switch(event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    break;
                case MotionEvent.ACTION_MOVE:
                    float deltaX = event.getX() - lastTouchX;
                    float deltaY = event.getY() - lastTouchY;
                    translationX = this.translationX + deltaX;
                    translationY = this.translationY + deltaY;
                    overlayImageView.setTranslationX(translationX);
                    overlayImageView.setTranslationY(translationY);
                    photoEditorView.setTranslationX(translationX);
                    photoEditorView.setTranslationY(translationY);
                    break;
                default:
                    return true;
            }

            lastTouchX = event.getX();
            lastTouchY = event.getY();
            return true;
        }
    }

    /**
     * Empty editor callback; removing a view changes none of this activity's fields.
     */
    @Override
    public void onRemoveViewListener(ViewType viewType, int viewCount) {
    }


    @Override
    public void onStopViewChangeListener(ViewType viewType) {
    }

    @Override
    public void onEditTextChangeListener(View rootView, String text, int colorCode) {
    }

}
