/*
 * Provides the shape radio choices both as a standalone fragment and, through the static
 * bindShapeChoices, inside ShapeBottomSheetFragment. Checking a button maps its id to a ShapeType
 * in shapeFor and hands that to the listener given at binding time.
 */
package bottomsheet;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import ja.burhanrashid52.photoeditor.shape.ShapeType;

import draw.cartoon.characters.R;

/**
 * The shape choices (brush, line, oval, rectangle, arrow) as radio buttons; a choice is handed to
 * the option listener.
 */
public class ShapeSelectorFragment extends Fragment {

    public interface ShapeOptionListener {
        void onShapePicked(ShapeType shapeType);
    }

    /**
     * Must be set before onViewCreated, because the binding captures the listener held at that
     * moment.
     */
    private ShapeOptionListener optionListener;

    public void setOptionListener(ShapeOptionListener optionListener) {
        this.optionListener = optionListener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.shape_choices, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The same static binding is shared with the bottom sheet, so both places map shapes
        // alike.
        bindShapeChoices(view, optionListener);
    }

    /** Hands each checked radio button of the shape_choices layout under root to the listener. */
    static void bindShapeChoices(View root, ShapeOptionListener listener) {
        RadioGroup shapes = root.findViewById(R.id.shapeRadioGroup);
        // Also fires when the selection is cleared, with checkedId -1.
        shapes.setOnCheckedChangeListener((group, checkedId) -> {
            if (listener != null) {
                listener.onShapePicked(shapeFor(checkedId));
            }
        });
    }

    /**
     * Any id not matched here, including -1 from a cleared group, gives Brush.
     */
    private static ShapeType shapeFor(int checkedId) {
        if (checkedId == R.id.lineRadioButton) {
            return ShapeType.Line.INSTANCE;
        } else if (checkedId == R.id.ovalRadioButton) {
            return ShapeType.Oval.INSTANCE;
        } else if (checkedId == R.id.rectangleRadioButton) {
            return ShapeType.Rectangle.INSTANCE;
        } else if (checkedId == R.id.arrowRadioButton) {
            // Arrow is created anew on each pick, while the other shapes are shared single
            // instances.
            return new ShapeType.Arrow();
        }
        return ShapeType.Brush.INSTANCE;
    }
}
