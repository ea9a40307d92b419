/*
 * Reservation-order screen under the shared header. Its pull-to-refresh list passes both pull
 * gestures to HistoryReservationListAdapter, and two image buttons lead elsewhere: the buy button
 * opens ReservationPurchaseActivity, and the launch button opens LaunchReservationActivity with
 * reserveType "3". initViews looks up every view before initEvents attaches listeners to them, so
 * the two calls must stay in this order.
 */
package com.obsatec.student.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.obsatec.student.R;
import com.obsatec.student.adapter.HistoryReservationListAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * Description:
 * 预约订单
 */
public class HistoryReservationActivity extends HeaderActivity {

    private PullToRefreshListView pullToRefreshListView;    // 列表
    private HistoryReservationListAdapter adapter;  // Adapter
    private ImageView iv_history_reservation_reservation_buy;   // 预约购买
    private ImageView iv_history_reservation_launch_reservation;    // 发起预约

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.history_reservation_layout);
        initViews();
        initEvents();
    }

    private void initViews() {
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.plv_history_reservation_list);
        adapter = new HistoryReservationListAdapter(this);
        iv_history_reservation_reservation_buy =
                (ImageView) findViewById(R.id.iv_history_reservation_reservation_buy);
        iv_history_reservation_launch_reservation =
                (ImageView) findViewById(R.id.iv_history_reservation_launch_reservation);
    }

    private void initEvents() {
        // Mode.BOTH routes a pull from the top to refreshUp and a pull from the bottom to
        // refreshDown; each call receives the list view through the final copy.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        final PullToRefreshListView finalPlv = pullToRefreshListView;
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
                adapter.refreshUp(finalPlv);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
                adapter.refreshDown(finalPlv);
            }
        });
        pullToRefreshListView.setAdapter(adapter);

        // The activity itself is the click listener, and it handles these two ids in performClick.
        iv_history_reservation_reservation_buy.setOnClickListener(this);
        iv_history_reservation_launch_reservation.setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The header shows only its left button, with the title taken from a string resource.
        initHeaderStyle(HeaderStyle.LEFT, R.string.HistoryReservationActivity_title);
    }

    @Override
    public void performClick(View view) {
        // The base class sees the click first. After that, the two button ids open their screens
        // and any other id does nothing here.
        super.performClick(view);
        switch (view.getId()) {
            case R.id.iv_history_reservation_reservation_buy:
                Intent i_booking_purchase = new Intent(HistoryReservationActivity.this, ReservationPurchaseActivity.class);
                startActivity(i_booking_purchase);
                break;
            case R.id.iv_history_reservation_launch_reservation:
                Intent i_to_launch_reservation = new Intent(HistoryReservationActivity.this, LaunchReservationActivity.class);
                // reserveType is sent as the String "3", not an int, so the receiving screen must
                // read it as a String extra.
                i_to_launch_reservation.putExtra("reserveType", "3");
                startActivity(i_to_launch_reservation);
                break;
        }
    }
}
