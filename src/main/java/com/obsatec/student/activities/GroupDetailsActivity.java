package com.obsatec.student.activities;

import android.os.Bundle;
import android.widget.ImageButton;

import com.obsatec.student.R;

public class GroupDetailsActivity extends HeaderActivity {


    @Override
    protected void onStart() {
        super.onStart();
        // The layout is set in onStart, before initHeaderStyle looks up its title bar, so it is
        // inflated again every time the screen starts.
        setContentView(R.layout.group_details);
        initHeaderStyle(HeaderStyle.BOTH, R.string.GroupDetailsActivity_title);
    }

    @Override
    protected void initHeaderView() {
        super.initHeaderView();
        // left and right are reassigned to this layout's own buttons before their icons are set.
        left = (ImageButton) findViewById(R.id.back);
        left.setImageResource(R.drawable.arrow_back);
        right = (ImageButton) findViewById(R.id.right);
        right.setImageResource(R.drawable.check_group_list);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
