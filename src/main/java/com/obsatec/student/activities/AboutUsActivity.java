/*
 * Shows the static about-us layout under the shared title bar with only the back button; the bar
 * is set up in onStart, once onCreate has set the layout the bar's views are looked up in.
 */
package com.obsatec.student.activities;

import android.os.Bundle;

import com.obsatec.student.R;

/**
 * 关于我们
 */
public class AboutUsActivity extends HeaderActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_us_layout);
    }

    @Override
    protected void onStart() {
        super.onStart();
        initHeaderStyle(HeaderStyle.LEFT, R.string.about_us_title);
    }
}
