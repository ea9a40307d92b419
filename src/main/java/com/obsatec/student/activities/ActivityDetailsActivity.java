/*
 * Shows one activity item's title, school name, creation time, HTML content and image, all taken
 * from the launching intent's extras. The isFromList extra decides in onStart whether the header
 * also gets a right button. That button opens ActivityListActivity.
 */
package com.obsatec.student.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.obsatec.student.R;
import com.obsatec.student.network.Tools;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class ActivityDetailsActivity extends HeaderActivity {
    private TextView tv_activity_details_activityTitle,tv_activity_details_schoolName,tv_activity_details_createTimeString,tv_activity_details_activityContent;
    private ImageView iv_activity_details;
    private SimpleImageLoadingListener animateFirstListener;
    private Intent intent;
    private Bundle bundle;
    /**
     * 1 means opened from the list; a missing extra defaults to 0, which shows both header
     * buttons.
     */
    private int isFromList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details_layout);
        intent = getIntent();
        isFromList = intent.getIntExtra("isFromList",0);
        bundle = intent.getExtras();
        initViews();
    }

    private void initViews()
    {
        tv_activity_details_activityTitle = (TextView)findViewById(R.id.tv_activity_details_activityTitle);
        // The title is read under the key "activityTile", so callers must use that spelling.
        tv_activity_details_activityTitle.setText(bundle.getString("activityTile"));
        tv_activity_details_schoolName = (TextView)findViewById(R.id.tv_activity_details_schoolName);
        tv_activity_details_schoolName.setText(bundle.getString("schoolName"));
        tv_activity_details_createTimeString = (TextView)findViewById(R.id.tv_activity_details_createTimeString);
        tv_activity_details_createTimeString.setText(bundle.getString("createTimeString"));
        tv_activity_details_activityContent = (TextView)findViewById(R.id.tv_activity_details_activityContent);
        // Html.fromHtml turns the content's markup into styled text. The activityContent extra
        // must be present for this call.
        tv_activity_details_activityContent.setText(Html.fromHtml(bundle.getString("activityContent")));
        iv_activity_details = (ImageView)findViewById(R.id.iv_activity_details);
        // animateFirstListener is not assigned anywhere in this class, so null is what gets passed
        // here.
        Tools.loadImageResource(bundle.getString("activityUrl"), iv_activity_details, animateFirstListener);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Coming from the list (1) shows only a back button. Any other value also shows the right
        // button, which leads to the full activity list.
        if(isFromList == 1){
            initHeaderStyle(HeaderActivity.HeaderStyle.LEFT, R.string.ActivityDetails_title);
        }else {
            initHeaderStyle(HeaderActivity.HeaderStyle.BOTH, R.string.ActivityDetails_title);
        }
    }

    @Override
    protected void initHeaderView() {
        super.initHeaderView();
        // Runs after the base header setup, replacing the right button's icon with the
        // more-activities image.
        right = (ImageButton) findViewById(R.id.right);
        right.setImageResource(R.drawable.more_activity);
    }

    @Override
    protected void onRightClick(View view) {
        super.onRightClick(view);
        Intent i_activity_list = new Intent(ActivityDetailsActivity.this,ActivityListActivity.class);
        startActivity(i_activity_list);
    }
}
