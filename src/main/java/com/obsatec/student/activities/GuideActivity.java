package com.obsatec.student.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import com.obsatec.student.R;
import com.obsatec.student.adapter.GuideAdapter;

/**
 * 引导页：左右滑动浏览引导图，最后一页的按钮进入首页。
 */
public class GuideActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guide_layout);
        ViewPager pager = (ViewPager) findViewById(R.id.guide_pager);
        // SplashActivity starts the guide without the extra; the end button must show then too,
        // since it is the only way on to the menu.
        boolean isFirst = getIntent().getBooleanExtra("isFirst", true);
        pager.setAdapter(new GuideAdapter(getSupportFragmentManager(), isFirst));
    }
}
