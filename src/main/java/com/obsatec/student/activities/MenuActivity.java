/*
 * Home screen with an auto-rotating banner, a grid of tiles that open other screens, a dial
 * action, a share action and a two-press back exit. On creation it starts location updates, stores
 * the first fix in UserApplication and then stops. It also fetches a Config over GET for the share
 * tile. The personalized-needs and complaint tiles go through checkLogin, which opens
 * LoginActivity while Fields.STUDENTID is still 0. UserApplication.backCount is reset on creation
 * and on every click, so only back presses with no click in between count toward exiting.
 */
package com.obsatec.student.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.services.core.LatLonPoint;
import com.obsatec.student.R;
import com.obsatec.student.ShareTools;
import com.obsatec.student.UserApplication;
import com.obsatec.student.adapter.BannerAdapter;
import com.obsatec.student.map.MapLocationProxy;
import com.obsatec.student.model.Config;
import com.obsatec.student.model.Fields;
import com.obsatec.student.network.Interfaces;
import com.obsatec.student.network.NetworkRequest;
import com.google.gson.Gson;
import com.viewpagerindicator.CirclePageIndicator;

/**
 * 首页的控制器，处理首页所有的点击操作以及跳转
 * 
 */
public class MenuActivity extends Activity implements View.OnClickListener, MapLocationProxy.OnLocateListener
{
    private MapLocationProxy locationProxy;
    /**
     * AUTO_MSG moves the banner forward and schedules itself again; HANDLE_MSG only schedules the
     * next AUTO_MSG without changing the page.
     */
    private final int AUTO_MSG = 1;
    private final int HANDLE_MSG = 2;
    /**
     * Delay in milliseconds between banner pages.
     */
    private static final int PHOTO_CHANGE_TIME = 3000;
    private int index = 0;
    private ViewPager pager;
    private Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(final Message msg)
        {
            switch (msg.what)
            {
                case AUTO_MSG:
                    // The post-increment shows the current index and then advances it. After page
                    // 4 the index reaches 5 and is reset, so the rotation cycles through positions
                    // 0 to 4.
                    pager.setCurrentItem(index++);
                    // Rescheduling on every tick keeps the rotation running for as long as
                    // messages are handled.
                    mHandler.sendEmptyMessageDelayed(AUTO_MSG, PHOTO_CHANGE_TIME);
                    if (index == 5)
                        index = 0;
                    break;
                case HANDLE_MSG:
                    mHandler.sendEmptyMessageDelayed(AUTO_MSG, PHOTO_CHANGE_TIME);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_layout);
        // Clears any back presses counted before this screen was created.
        UserApplication.backCount = 0;
        locationProxy = new MapLocationProxy(this); // 初始化定位代理类
        locationProxy.addLocateListener(this); // 设置定位到点
        // Starts location updates; onLocationChanged turns them off after the first fix.
        locationProxy.activate();
        
        CirclePageIndicator titleIndicator = (CirclePageIndicator) findViewById(R.id.circle);
        pager = (ViewPager) findViewById(R.id.pager);
        BannerAdapter adapter = new BannerAdapter(this);
        pager.setAdapter(adapter);
        titleIndicator.setViewPager(pager);
        // The first banner change happens three seconds after creation.
        mHandler.sendEmptyMessageDelayed(AUTO_MSG, PHOTO_CHANGE_TIME);

        findViewById(R.id.select_drive).setOnClickListener(this);
        findViewById(R.id.plate_my_complaint).setOnClickListener(this);
        findViewById(R.id.plate_first_study).setOnClickListener(this);
        findViewById(R.id.plate_first_pay).setOnClickListener(this);
        findViewById(R.id.plate_find_coach).setOnClickListener(this);
        findViewById(R.id.plate_personality).setOnClickListener(this);
        findViewById(R.id.plate_mine).setOnClickListener(this);
        findViewById(R.id.plate_my_reservation).setOnClickListener(this);
        findViewById(R.id.plate_stage).setOnClickListener(this);
        findViewById(R.id.plate_train_space).setOnClickListener(this);
        findViewById(R.id.operator).setOnClickListener(this);
        findViewById(R.id.share).setOnClickListener(this);
        findViewById(R.id.help).setOnClickListener(this);
        findViewById(R.id.insurance).setOnClickListener(this);
        // Config is fetched on each creation and replaces the one held by UserApplication.
        getConfig();
    }

    private void getConfig()
    {
        NetworkRequest.requestByGet(this, "", Interfaces.getConfigUrl(),
                new NetworkRequest.OnNetworkResponseHandler()
        {

            @Override
            public void onResponse(String responseBody)
            {
                // An empty body returns early and leaves the previously stored Config in place.
                if (TextUtils.isEmpty(responseBody))
                    return;
                Gson gson = new Gson();
                Config config = gson.fromJson(responseBody, Config.class);
                UserApplication.getInstance().setConfig(config);
            }
        });
    }

    @Override
    public void onClick(View v)
    {
        // Any click resets the back counter. For example, back, then a tile click, then back shows
        // the toast again instead of exiting.
        UserApplication.backCount = 0;
        // One shared Intent serves most cases; only the dial case replaces it.
        Intent intent = new Intent();
        switch (v.getId())
        {
            case R.id.select_drive:
                intent.setClass(this, FindSchoolActivity.class);
                startActivity(intent);
                break;
            case R.id.plate_train_space:
                intent.setClass(this, FindAddressActivity.class);
                startActivity(intent);
                break;
            case R.id.plate_first_study:
                intent.setClass(this, FindProductActivity.class);
                startActivity(intent);
                break;
            case R.id.plate_first_pay:
                intent.setClass(this, FindProductActivityTwo.class);
                startActivity(intent);
                break;
            case R.id.plate_my_reservation:
                Toast.makeText(this, "即将开放，敬请期待！", Toast.LENGTH_SHORT).show();
                break;
            case R.id.plate_find_coach:
                intent.setClass(this, FindCoachActivity.class);
                startActivity(intent);
                break;
            case R.id.operator:
                intent.setClass(this, OperationActivity.class);
                startActivity(intent);
                break;
            case R.id.plate_mine:
                intent.setClass(this, MineActivity.class);
                startActivity(intent);
                break;

            case R.id.plate_personality:
                intent.setClass(this, MyNeedActivity.class);
                checkLogin(intent);
                break;
            case R.id.share:
                // Uses the Config stored by getConfig, passing its title, content and url to
                // ShareTools along with the window's decor view.
                Config config = UserApplication.getInstance().getConfig();
                Log.i("MenuActivity: ", "==================title: " + config.title
                        + "=====content: " + config.content + "============url: " + config.url);
                ShareTools.shareSdk(this, this.getWindow().getDecorView(), config.title,
                        config.content, config.url);
                break;
            case R.id.help:
                Intent intent_my_help = new Intent(this, MyHelpActivity.class);
                // The help screen receives isFromHome with the value 2.
                intent_my_help.putExtra("isFromHome", 2);
                startActivity(intent_my_help);
                break;
            case R.id.plate_stage:
                // ACTION_DIAL opens the dialer with the number filled in but does not place the
                // call.
                intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + "4000123456"));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            case R.id.plate_my_complaint:
                intent.setClass(this, MyComplaintActivity.class);
                checkLogin(intent);
                break;
            case R.id.insurance:
                Toast.makeText(this, "即将开放，敬请期待！", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * 验证是否已经登陆
     * 
     * @param intent
     */
    private void checkLogin(Intent intent)
    {
        // Zero means no login has finished in this process. After the login screen closes, the
        // requested screen is not opened automatically, so the user has to tap the tile again.
        if (Fields.STUDENTID == 0)
        {
            Intent i_login = new Intent(this, LoginActivity.class);
            startActivity(i_login);
        }
        else
        {
            startActivity(intent);
        }
    }

    @Override
    public void onBackPressed()
    {
        // First press counts 1 and shows the toast; a second press counts 2 and lets the default
        // back handling close the screen.
        UserApplication.backCount++;
        if (UserApplication.backCount == 2)
        {
            super.onBackPressed();
        }
        else
        {
            Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onLocationChanged(AMapLocation location)
    {
        // Updates are turned off before the point is stored, so only the first fix is kept.
        locationProxy.deactivate();
        UserApplication.getInstance().setCurrentAddress(
                new LatLonPoint(location.getLatitude(), location.getLongitude()));
    }
}
