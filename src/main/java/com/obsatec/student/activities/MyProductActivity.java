/*
 * Shows the student's purchased products as swipeable pages, with a row of filter tabs kept in
 * step with the pager. Each tab is a Types.MyProductListTypes constant whose ordinal is its page
 * index. Tapping a tab moves the pager, and a page change reselects the matching tab and refreshes
 * that page. While the screen is started, a broadcast receiver forwards push messages to a
 * handler, which refreshes the current page when an order state changes. The header's right button
 * opens a popup whose choice filters the current page.
 */
package com.obsatec.student.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.obsatec.student.R;
import com.obsatec.student.adapter.MyProductFilterViewpagerAdapter;
import com.obsatec.student.greendao.PushMessage;
import com.obsatec.student.model.Fields;
import com.obsatec.student.model.Types;

import java.util.ArrayList;
import java.util.List;

public class MyProductActivity extends HeaderActivity implements ViewPager.OnPageChangeListener, RegionPopWindowActivity.OnRegionSelector {
    private MyProductFilterViewpagerAdapter adapter;
    private LinearLayout filterLayout;
    private ViewPager pager;
    private List<String> list_product;
    /**
     * UI更新Handler
     */
    private Handler mHandler = new Handler() {
        // Runs on the thread whose looper the handler was created with, the one constructing the
        // activity, so it may touch the adapter; messages without an obj are ignored.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.obj != null) {
                PushMessage message = (PushMessage) msg.obj;
                if (message.getMessageType().equals(Fields.PRODUCT_ORDER_STATE_CHANGE)) {
                    adapter.refresh(pager.getCurrentItem());
                }
            }
        }
    };
    /**
     * Only broadcasts carrying a non-null serializable "Message" extra are forwarded; the
     * PushMessage is wrapped in a Message and posted to mHandler.
     */
    private BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.hasExtra("Message")) {
                PushMessage messageEntity = (PushMessage) intent.getSerializableExtra("Message");
                if (messageEntity != null) {
                    Message message = new Message();
                    message.obj = messageEntity;
                    mHandler.sendMessage(message);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_product);
        initView();
    }

    private void registerPushMessage() {
        IntentFilter intentFilter = new IntentFilter(Fields.MESSAGE_BROADCAST_ACTION);
        // Registration errors are swallowed, so the screen still works, just without live
        // refreshes.
        try {
            registerReceiver(messageReceiver, intentFilter);
        } catch (Exception ignored) {
        }
    }

    private void initView() {
        filterLayout = (LinearLayout) findViewById(R.id.filters_my_product);
        for (Types.MyProductListTypes type : Types.MyProductListTypes.values()) {
            // Each tab constant puts its view into filterLayout with this activity, so tab taps
            // arrive in performClick.
            type.init(filterLayout, this);
        }
        pager = (ViewPager) findViewById(R.id.viewpager_my_product);
        adapter = new MyProductFilterViewpagerAdapter(this);
        pager.setOnPageChangeListener(this);
        pager.setAdapter(adapter);
        // 4dp is converted to pixels for this device; e.g. at density 2.0 the gap between pages is
        // 8px.
        int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        pager.setPageMargin(pageMargin);
        Types.MyProductListTypes.MY_PRODUCT_LIST_PACKAGE.select(filterLayout);
    }

    private void selectFilter(Types.MyProductListTypes tab) {
        tab.select(filterLayout);
        // Changing the current item fires onPageSelected, which selects the tab again and
        // refreshes that page.
        pager.setCurrentItem(tab.ordinal());
    }

    @Override
    protected void onRightClick(View view) {
        super.onRightClick(view);
        // The list is rebuilt on each tap with two choices, used and unused, and the popup reports
        // the picked string back through select.
        list_product = new ArrayList<>();
        list_product.add("已使用");
        list_product.add("未使用");
        RegionPopWindowActivity regionPopWindowActivity = new RegionPopWindowActivity(MyProductActivity.this,
                list_product,MyProductActivity.this);
        regionPopWindowActivity.showPopupWindow(view);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // The page index must stay within the enum's constants, because it indexes values()
        // directly.
        Types.MyProductListTypes.values()[position].select(filterLayout);
        adapter.refresh(pager.getCurrentItem());
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void performClick(View view) {
        super.performClick(view);
        int id = view.getId();
        // Defaults to the package tab, so a view id that matches no tab falls back to it; if
        // several tabs matched, the last one in enum order would win.
        Types.MyProductListTypes clickedTab = Types.MyProductListTypes.MY_PRODUCT_LIST_PACKAGE;
        for (Types.MyProductListTypes tab : Types.MyProductListTypes.values()) {
            if (tab.id == id) {
                clickedTab = tab;
            }
        }
        selectFilter(clickedTab);
    }

    @Override
    protected void initHeaderView() {
        super.initHeaderView();
        right = (ImageButton) findViewById(R.id.right);
        right.setImageResource(R.drawable.screening_product_details);
    }

    @Override
    protected void onStart() {
        super.onStart();
        initHeaderStyle(HeaderStyle.BOTH, R.string.MyProductActivity_title);
        // Registered in onStart and unregistered in onStop, so push-driven refreshes happen only
        // while the screen is visible.
        registerPushMessage();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (messageReceiver != null)
            unregisterReceiver(messageReceiver);
    }


    @Override
    public void select(String region) {
        // The chosen label is passed with the current page index, so only the visible page's list
        // is filtered.
        adapter.myProductSelect(region,pager.getCurrentItem());
    }
}
