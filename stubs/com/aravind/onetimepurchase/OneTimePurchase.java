// Stand-in for the private one-time purchase module: it sells nothing, so CompleteListener is never called.
package com.aravind.onetimepurchase;

import android.content.Context;

public final class OneTimePurchase {
    private OneTimePurchase() {
    }

    public interface CompleteListener {
        void onComplete(Context context);
    }
}
