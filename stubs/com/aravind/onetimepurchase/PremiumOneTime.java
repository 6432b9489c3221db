// Stand-in for the private one-time purchase module's offer screen: a plain Activity that shows the offer
// and a Close button; it grants nothing, and leaving it asks the app to schedule its offer reminder.
package com.aravind.onetimepurchase;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PremiumOneTime extends Activity {
    static OneTimeNotificationListener notificationListener;

    public interface OneTimeNotificationListener {
        void sendOneTimeNotification();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView offer = new TextView(this);
        offer.setText("One-time offer: Premium at a discount.");
        Button close = new Button(this);
        close.setText("Close");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        layout.addView(offer);
        layout.addView(close);
        setContentView(layout);
    }

    /** Leaving the offer unbought: the app's listener (given to register) schedules the reminder, once. */
    @Override
    public void finish() {
        OneTimeNotificationListener listener = notificationListener;
        notificationListener = null;
        if (listener != null) {
            listener.sendOneTimeNotification();
        }
        super.finish();
    }
}
