/*
 * Feeds a pager one guide fragment per image in a fixed array, in array order. Each fragment
 * receives its image, whether it is the last page and the isFirst flag given to the constructor.
 */
package com.obsatec.student.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.obsatec.student.R;
import com.obsatec.student.fragments.GuideFragment;

public class GuideAdapter extends FragmentPagerAdapter {
    private static int[] guides = new int[]{R.drawable.new_one, R.drawable.app_guide_2,R.drawable.app_guide_3,R.drawable.new_b,R.drawable.app_guide_5};
    private boolean isFirst;
    public GuideAdapter(FragmentManager fm, boolean isFirst) {
        super(fm);
        this.isFirst = isFirst;
    }
    @Override
    public Fragment getItem(int position) {
        GuideFragment guideFragment = new GuideFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("image", guides[position]);
        // True only for the last index, so with five images only position 4 gets true.
        bundle.putBoolean("isEnd",position == guides.length - 1);
        bundle.putBoolean("isFirst",isFirst);

        guideFragment.setArguments(bundle);
        return guideFragment;
    }
    @Override
    public int getCount() {
        return guides.length;
    }
}
