package com.ixnonor.crafts.fragment.aerobic;

import android.os.Bundle;

import draw.cartoon.characters.R;
import f.b_2;

/**
 * Host activity whose only job is to place an AerobicsFragment into its fragment container.
 */
public class AerobicActivity extends b_2 {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aerobic);

        // Add Fragment programmatically
        AerobicsFragment fragment = new AerobicsFragment();
        x().l()
                .p(R.id.fragment_container, fragment)
                .i();
    }
}
