/*
 * Tests the drawing canvas activity in Robolectric through its real views and window. start builds
 * the activity from an intent carrying a picture, made by CameraOverlayActivityTest.withPicture.
 * stroke drags a finger over the picture's centre through the decor view and reads back the stroke
 * stack of the DrawingView among the photo editor view's children. The tests use that stack, and
 * the views' alpha and scale, to check undo, redo, the eraser, the shape sheet, opacity, zoom and
 * a missing picture file.
 */
package com.ixnonor.crafts.drawing_overlay.canvas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.ixnonor.crafts.drawing_overlay.CameraOverlayActivityTest.touch;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BlendMode;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.ixnonor.crafts.drawing_overlay.CameraOverlayActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Stack;

import bottomsheet.ShapeBottomSheetFragment;
import draw.cartoon.characters.R;
import ja.burhanrashid52.photoeditor.DrawingView;
import ja.burhanrashid52.photoeditor.PhotoEditorView;
import ja.burhanrashid52.photoeditor.shape.OvalShape;
import ja.burhanrashid52.photoeditor.shape.ShapeAndPaint;

@RunWith(RobolectricTestRunner.class)
public class DrawCanvasActivityTest {

    private static DrawCanvasActivity start() throws Exception {
        DrawCanvasActivity activity = Robolectric.buildActivity(DrawCanvasActivity.class,
                CameraOverlayActivityTest.withPicture(DrawCanvasActivity.class)).setup().get();
        // setup() runs create, start and resume; idling the main looper afterwards lets work
        // posted during those steps finish before a test reads the views.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static DrawingView drawingView(DrawCanvasActivity activity) {
        ViewGroup editor = activity.findViewById(R.id.photoEditorView);
        // Only direct children are searched and the first DrawingView wins; if there is none the
        // test fails instead of getting null.
        for (int i = 0; i < editor.getChildCount(); i++) {
            if (editor.getChildAt(i) instanceof DrawingView) {
                return (DrawingView) editor.getChildAt(i);
            }
        }
        throw new AssertionError("no drawing view");
    }

    /** Draws one stroke with a finger over the picture, through the activity's window, and returns the strokes drawn so far. */
    private static Stack<ShapeAndPaint> stroke(DrawCanvasActivity activity) {
        View picture = activity.findViewById(R.id.sampleImageView);
        int[] at = new int[2];
        // Window coordinates are used because the events go to the decor view, which spans the
        // whole window; adding half the width and height gives the picture's centre.
        picture.getLocationInWindow(at);
        float x = at[0] + picture.getWidth() / 2f;
        float y = at[1] + picture.getHeight() / 2f;
        View window = activity.getWindow().getDecorView();
        long now = SystemClock.uptimeMillis();
        // The drag runs from 60 left and 40 above the centre to 60 right and 40 below, so a centre
        // at (200, 300) gives a down at (140, 260), moves to (200, 300) and (260, 340), and an up
        // at (260, 340), each 10 ms apart.
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x - 60, y - 40, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, x + 60, y + 40, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 30, MotionEvent.ACTION_UP, x + 60, y + 40, 0));
        // The first element of the drawing path pair is the stack of finished strokes, so its size
        // counts strokes and peek gives the newest.
        return drawingView(activity).getDrawingPath().first;
    }

    @Test
    public void drawsAndUndoesAndRedoesAndErases() throws Exception {
        DrawCanvasActivity activity = start();
        DrawingView drawing = drawingView(activity);
        assertEquals(1, stroke(activity).size());

        // Undo takes the only stroke off the stack and redo puts it back, so the size goes 1, 0,
        // 1.
        activity.findViewById(R.id.imgUndo).performClick();
        assertEquals(0, drawing.getDrawingPath().first.size());
        activity.findViewById(R.id.imgRedo).performClick();
        assertEquals(1, drawing.getDrawingPath().first.size());

        // With the eraser on, the next stroke's paint uses the CLEAR blend mode, which wipes
        // pixels rather than painting them.
        activity.findViewById(R.id.imgEraser).performClick();
        assertEquals(BlendMode.CLEAR, stroke(activity).peek().getPaint().getBlendMode());
    }

    @Test
    public void theSheetShownAtStartSetsTheShapeItsColourSizeAndOpacity() throws Exception {
        DrawCanvasActivity activity = start();
        ShapeBottomSheetFragment sheet = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ShapeBottomSheetFragment) {
                sheet = (ShapeBottomSheetFragment) fragment;
            }
        }
        assertNotNull(sheet);
        View view = sheet.requireView();
        // Choosing oval, the third colour swatch, opacity 128 and size 40 on the sheet sets the
        // paint and shape of the next stroke.
        view.findViewById(R.id.ovalRadioButton).performClick();
        ((ViewGroup) view.findViewById(R.id.shapeColors)).getChildAt(2).performClick();
        ((SeekBar) view.findViewById(R.id.shapeOpacity)).setProgress(128);
        ((SeekBar) view.findViewById(R.id.shapeSize)).setProgress(40);

        ShapeAndPaint shape = stroke(activity).peek();
        assertTrue(shape.getShape() instanceof OvalShape);
        int red = ContextCompat.getColor(activity, R.color.drawing_red);
        // Only the red, green and blue bytes are compared, because the paint's alpha comes from
        // the opacity slider and is checked on its own.
        assertEquals(red & 0xFFFFFF, shape.getPaint().getColor() & 0xFFFFFF);
        assertEquals(128, shape.getPaint().getAlpha());
        assertEquals(40f, shape.getPaint().getStrokeWidth(), 0.001f);
    }

    @Test
    public void showsThePictureAtTheSlidersOpacityAndZoomsItWithTheCanvasBySliderAndPinch() throws Exception {
        DrawCanvasActivity activity = start();
        ImageView picture = activity.findViewById(R.id.sampleImageView);
        PhotoEditorView editor = activity.findViewById(R.id.photoEditorView);
        assertNotNull(picture.getDrawable());
        // The opacity slider starts at 30 and the picture's alpha is 76, which is 30 percent of
        // 255 (76.5) with the fraction dropped; at 100 it becomes the full 255.
        assertEquals(30, ((SeekBar) activity.findViewById(R.id.drawingOpacity)).getProgress());
        assertEquals(76, picture.getImageAlpha());

        ((SeekBar) activity.findViewById(R.id.drawingOpacity)).setProgress(100);
        assertEquals(255, picture.getImageAlpha());
        ((SeekBar) activity.findViewById(R.id.drawingZoom)).setProgress(75);
        // Zoom progress 75 gives scale 2.0 to both the picture and the editor, so the drawing
        // stays lined up over the picture.
        assertEquals(2.0f, picture.getScaleX(), 0.001f);
        assertEquals(2.0f, editor.getScaleX(), 0.001f);

        // Two fingers spread apart over the canvas, through the activity's window.
        View window = activity.getWindow().getDecorView();
        window.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 110, 100));
        // The second finger goes down as pointer index 1, packed into the action's index bits; the
        // fingers start 100 pixels apart and spread to 200 and then 300, and both views end at
        // scale 3.0.
        window.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 110, 100, 210, 100));
        window.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 110, 100, 210, 100));
        window.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 60, 100, 260, 100));
        window.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 10, 100, 310, 100));
        assertEquals(3.0f, picture.getScaleX(), 0.001f);
        assertEquals(3.0f, editor.getScaleX(), 0.001f);
    }

    @Test
    public void opensWithoutThePictureWhenItsFileIsMissing() throws Exception {
        Intent intent = CameraOverlayActivityTest.withPicture(DrawCanvasActivity.class);
        // The file named by the "bitmap_uri" extra is deleted before the activity is built, so
        // there is no picture to load at start.
        new File(Uri.parse(intent.getStringExtra("bitmap_uri")).getPath()).delete();
        DrawCanvasActivity activity = Robolectric.buildActivity(DrawCanvasActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The image view still holds a BitmapDrawable but with no bitmap, and a stroke is still
        // recorded.
        assertNull(((BitmapDrawable) ((ImageView) activity.findViewById(R.id.sampleImageView)).getDrawable()).getBitmap());
        assertEquals(1, stroke(activity).size());
    }
}
