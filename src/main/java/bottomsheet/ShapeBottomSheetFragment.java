/*
 * Inflates the sheet and wires its controls in onViewCreated. The shape radio group is bound
 * through ShapeSelectorFragment's shared helper, each colour swatch gets a click, and both sliders
 * share one change listener. Every control reports to the single bottomSheetListener, which must
 * be set before the view is created, because the shape binding captures the value held at that
 * moment.
 */
package bottomsheet;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import draw.cartoon.characters.R;

/**
 * The brush sheet: shape choices, a row of colours, and opacity (paint alpha, 0 to 255) and size
 * sliders, each handed to the sheet listener as it changes.
 */
public class ShapeBottomSheetFragment extends BottomSheetDialogFragment {

    /**
     * Extends the shape option listener, so the one sheet listener also receives shape choices.
     */
    public interface ShapeBottomSheetListener extends ShapeSelectorFragment.ShapeOptionListener {
        void onColorChanged(int colorCode);

        void onOpacityChanged(int opacity);

        void onShapeSizeChanged(int shapeSize);
    }

    /**
     * May be null; every callback checks it at event time, but the shape binding keeps the value
     * it had in onViewCreated.
     */
    private ShapeBottomSheetListener bottomSheetListener;

    public void setBottomSheetListener(ShapeBottomSheetListener bottomSheetListener) {
        this.bottomSheetListener = bottomSheetListener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_shape_sheet, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        ShapeSelectorFragment.bindShapeChoices(view, bottomSheetListener);
        ViewGroup colors = view.findViewById(R.id.shapeColors);
        // Every direct child of shapeColors is taken as a swatch.
        for (int i = 0; i < colors.getChildCount(); i++) {
            View swatch = colors.getChildAt(i);
            swatch.setOnClickListener(v -> {
                if (bottomSheetListener != null) {
                    // Reads the colour from the swatch's background at tap time, so each swatch
                    // must have a plain colour background, or the cast throws.
                    bottomSheetListener.onColorChanged(((ColorDrawable) v.getBackground()).getColor());
                }
            });
        }
        // Shared by both sliders and told apart by view id: any slider other than shapeOpacity is
        // reported as a size change.
        SeekBar.OnSeekBarChangeListener sliders = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (bottomSheetListener == null) {
                    return;
                }
                if (seekBar.getId() == R.id.shapeOpacity) {
                    // The raw progress is passed on. fromUser is ignored, so changes made from
                    // code are reported too.
                    bottomSheetListener.onOpacityChanged(progress);
                } else {
                    bottomSheetListener.onShapeSizeChanged(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        };
        ((SeekBar) view.findViewById(R.id.shapeOpacity)).setOnSeekBarChangeListener(sliders);
        ((SeekBar) view.findViewById(R.id.shapeSize)).setOnSeekBarChangeListener(sliders);
    }
}
