/*
 * Hosts the tabbed fragment screen. On creation it starts push delivery, hands itself to the
 * FragmentConstants singleton and opens the product tab, starts a one-shot location fix, listens
 * for push-message broadcasts and fetches the remote config. Title-bar clicks and pushed messages
 * go to whichever fragment FragmentConstants reports as current. Back either pops that fragment
 * stack or, on the last fragment, counts presses in the shared UserApplication.backCount so that a
 * second press exits.
 */
package com.obsatec.student;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.services.core.LatLonPoint;
import com.baidu.android.pushservice.PushManager;
import com.obsatec.student.fragments.ObsaTecFragment;
import com.obsatec.student.fragments.FragmentConstants;
import com.obsatec.student.greendao.PushMessageService;
import com.obsatec.student.map.MapLocationProxy;
import com.obsatec.student.model.Config;
import com.obsatec.student.model.Fields;
import com.obsatec.student.network.Interfaces;
import com.obsatec.student.network.NetworkRequest;
import com.obsatec.student.push.Utils;
import com.google.gson.Gson;

public class MainActivity extends FragmentActivity implements FragmentConstants.FragmentChangeListener, View.OnClickListener, MapLocationProxy.OnLocateListener {
    private PushMessageService pushMessageService;
    private MapLocationProxy locationProxy;
    private TextView tv_attentionState;
    /**
     * Forwards any MESSAGE_BROADCAST_ACTION broadcast to the fragment currently on top of the stack.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            ObsaTecFragment fragment = FragmentConstants.getInstances().getCurrentFragment();
            fragment.handlePushMessage();
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ehouse_fragment_layout);
        PushManager.startWork(getApplicationContext(), 0, Utils.getMetaValue(this, "api_key"));
        FragmentConstants.getInstances().initFragmentActivity(this);
        FragmentConstants.getInstances().setOnFragmentChangeListener(this);
        FragmentConstants.getInstances().changeTab(FragmentConstants.Tab.TAB_PRODUCT);
        locationProxy = new MapLocationProxy(this);
        // The listener is added before activate so the first fix reaches onLocationChanged, which
        // then stops further updates.
        locationProxy.addLocateListener(this);
        locationProxy.activate();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Fields.MESSAGE_BROADCAST_ACTION);
        // Registered here and unregistered in onDestroy, so the two calls must stay paired.
        registerReceiver(receiver, filter);
        pushMessageService = PushMessageService.getService(UserApplication.getInstance());
        getConfig();
    }

    private void getConfig() {
        NetworkRequest.requestByGet(this, "", Interfaces.getConfigUrl(), new NetworkRequest.OnNetworkResponseHandler() {

            @Override
            public void onResponse(String responseBody) {
                // An empty body leaves any earlier config in place, and UserApplication.getConfig
                // supplies a default Config if none was ever set.
                if (!TextUtils.isEmpty(responseBody)) {
                    Gson gson = new Gson();
                    Config config = gson.fromJson(responseBody, Config.class);
                    UserApplication.getInstance().setConfig(config);
                }


            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void changeFragment(FragmentConstants.Tab tab, ObsaTecFragment fragment) {
        // Any fragment change restarts the double-back count, so an earlier Back press never
        // counts toward exiting.
        UserApplication.backCount = 0;
    }


    /**
     * 底部 tab 响应 onclick 事件
     */
    public void onFragmentTab(View view) {
        UserApplication.backCount = 0;
        FragmentConstants.Tab clickedTab = null;
        int id = view.getId();
        // Matches the clicked view id against each Tab's id. The last match wins, and when none
        // matches, changeTab is given null.
        for (FragmentConstants.Tab tab : FragmentConstants.Tab.values()) {
            if (tab.id == id) {
                clickedTab = tab;
            }
        }
        FragmentConstants.getInstances().changeTab(clickedTab);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
        // Pairs with initFragmentActivity in onCreate.
        FragmentConstants.getInstances().reset();
    }

    @Override
    public void onBackPressed() {
        // With one fragment left, the first Back makes backCount 1 and shows the toast, and the
        // second makes it 2 and closes the activity. With more fragments, Back only pops.
        if (FragmentConstants.getInstances().getFragmentStackSize() == 1) {
            UserApplication.backCount++;
            if (UserApplication.backCount == 2) {
                super.onBackPressed();
            } else {
                Toast.makeText(this, "再按一次退出",
                        Toast.LENGTH_SHORT).show();
            }
        } else {
            FragmentConstants.getInstances().popBackFragment();
        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the right and back title buttons are routed; other ids are ignored.
        switch (id) {
            case R.id.right:
                FragmentConstants.getInstances().getCurrentFragment().onRightClick(v);
                break;

            case R.id.back:
                FragmentConstants.getInstances().getCurrentFragment().onLeftClick(v);
                break;
        }
    }


    /**
     * 定位回调
     */
    @Override
    public void onLocationChanged(AMapLocation location) {
        // Deactivated on the first callback, so only one fix is stored per onCreate.
        locationProxy.deactivate();
        UserApplication.getInstance().setCurrentAddress(new LatLonPoint(location.getLatitude(), location.getLongitude()));
    }
}
