package dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

import draw.cartoon.characters.R;

/**
 * Shown when the buyer cancels the purchase flow: it names what Premium gives; "Try again" goes
 * back to the premium screen, "No, thanks" leaves it.
 */
public class CancelledPurchaseDialog extends Dialog {
    private final Activity activity;
    private final int screenWidth;

    /**
     * screenWidth is in pixels; 1080 gives a dialog 972 wide (multiplied before the integer
     * divide).
     */
    public CancelledPurchaseDialog(Context context, Activity activity, int screenWidth) {
        super(context);
        this.activity = activity;
        this.screenWidth = screenWidth;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_cancelled_purchase);
        // Nine tenths of the screen's width.
        getWindow().setLayout(screenWidth * 9 / 10, ViewGroup.LayoutParams.WRAP_CONTENT);
        // "Try again" only dismisses, leaving the premium screen underneath.
        findViewById(R.id.cancelledTryAgain).setOnClickListener(v -> dismiss());
        findViewById(R.id.cancelledLeave).setOnClickListener(v -> {
            dismiss();
            // Leaving also finishes the activity the dialog was given.
            activity.finish();
        });
    }
}
