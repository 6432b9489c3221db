/*
 * Shows the course-select layout and places a new DietListFragment into fragment_container,
 * replacing any fragment already there. The fragment then loads and shows the plan list itself.
 */
package com.ixnonor.crafts.diet_list;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import draw.cartoon.characters.R;

public class CourseSelectActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_select);
        //load course list
        DietListFragment dietListFragment=new DietListFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container,
                dietListFragment).commit();
    }
}
