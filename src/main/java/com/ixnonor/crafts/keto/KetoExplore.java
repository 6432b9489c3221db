package com.ixnonor.crafts.keto;

import com.ixnonor.crafts.diet_list.DietExploreActivity;

/**
 * The keto recipe explorer of the settings screen: the app's diet explorer under the name the
 * settings screen opens.
 */
public class KetoExplore extends DietExploreActivity {
}
