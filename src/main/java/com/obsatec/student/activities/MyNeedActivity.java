/*
 * Shows the student's published needs with their counters and handles buying and publishing the
 * custom-order service. A MyNeedListAdapter loads the list into the pull-to-refresh view and
 * reports counts back through onCallback, which stores the remaining custom-order uses in times.
 * When the publish-personality image is tapped, times is checked: with no uses left a dialog
 * offers to buy one, otherwise a server check decides whether publishing is allowed. The header's
 * right button runs the same server check before buying. Purchases open ConfirmPersonInfoActivity
 * with a bundle holding price, product name, pay type, count, order number and payment URL.
 */
package com.obsatec.student.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dr.pay.common.OnPayListener;
import com.obsatec.student.R;
import com.obsatec.student.UserApplication;
import com.obsatec.student.adapter.MyNeedListAdapter;
import com.obsatec.student.model.Config;
import com.obsatec.student.model.Fields;
import com.obsatec.student.model.IsRegisteration;
import com.obsatec.student.network.Interfaces;
import com.obsatec.student.network.NetworkRequest;
import com.obsatec.student.pay.MobilePay;
import com.obsatec.student.pay.WeChatProductS;
import com.obsatec.student.widget.NumberSeekBar;
import com.obsatec.student.widget.ProgressTips;
import com.obsatec.student.widget.Tools;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.math.BigDecimal;

/**
 * Implements OnNeedNumberCallback so the adapter can push counters into this screen, and
 * OnPayListener so the WeChat payment flow can report back to onPayState.
 */
public class MyNeedActivity extends HeaderActivity implements MyNeedListAdapter.OnNeedNumberCallback, OnPayListener {
    /**
     * Last registration status parsed from the server; isPublishPersonality and canNotPublish each
     * overwrite it before reading it.
     */
    private IsRegisteration isRegisteration;
    private TextView tv_my_need_requirementCount, tv_my_need_customizationCount;
    private ImageView iv_my_need_publish_requirement, iv_my_need_publish_personality;
    private PullToRefreshListView pullToRefreshListView;
    private MyNeedListAdapter adapter;
    private TextView tv_my_need_cusReleaseCount;
    /**
     * Remaining custom-order uses, clamped at zero in onCallback; it stays 0 until the adapter
     * first reports, so an early tap on publish shows the buy dialog.
     */
    private int times;
    private NumberSeekBar weight;
    private NumberSeekBar weight1;
    private ImageView iv_buy_requirement_time_cancel, iv_buy_requirement_time_sure;
    private int requirement_times;
    /**
     * Number of custom-order uses being bought: set from the seek bar in buyTimes, forced to 1 in
     * buyPersonality, and sent as the attach count by the WeChat button in popDialog.
     */
    private int personality_times;
    /**
     * Dialogs are kept in fields so that their own click listeners can dismiss them.
     */
    private Dialog dialog_share;
    private Dialog dialog_third_pay;
    private Dialog dialog_personality_times;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_need_layout);
        initViews();
        initEvents();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the list each time the screen returns to the front, so counters reflect
        // purchases or publications made in other screens.
        adapter.refreshUp(pullToRefreshListView);
    }

    private void initViews() {
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.plv_need_list);
        adapter = new MyNeedListAdapter(this);
        // BOTH enables pull-down, routed to refreshUp, and pull-up, routed to refreshDown, by the
        // listener below.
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
        // Registered before the adapter is attached so that the counts from the first load reach
        // onCallback.
        adapter.setOnNeedNumberCallback(this);
        pullToRefreshListView.setAdapter(adapter);
        Tools.initRefreshListView(this, pullToRefreshListView);
        tv_my_need_requirementCount = (TextView) findViewById(R.id.tv_my_need_requirementCount);
        tv_my_need_customizationCount = (TextView) findViewById(R.id.tv_my_need_customizationCount);
        iv_my_need_publish_requirement = (ImageView) findViewById(R.id.iv_my_need_publish_requirement);
        iv_my_need_publish_personality = (ImageView) findViewById(R.id.iv_my_need_publish_personality);
        tv_my_need_cusReleaseCount = (TextView) findViewById(R.id.tv_my_need_cusReleaseCount);
    }

    private void initEvents() {
        // The activity itself is the click listener; performClick below switches on these two view
        // ids.
        iv_my_need_publish_requirement.setOnClickListener(this);
        iv_my_need_publish_personality.setOnClickListener(this);
    }

    /**
     * Builds a dialog with two seek bars; only the second one, weight1, decides how many uses are
     * bought on confirm.
     */
    private void buyTimes() {
        final Dialog dialog = new AlertDialog.Builder(MyNeedActivity.this).create();
        LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.buy_time_dialog_layout, null);
        weight = (NumberSeekBar) layout.findViewById(R.id.weight);
        weight1 = (NumberSeekBar) layout.findViewById(R.id.weight1);
        requirement_times = weight.getProgress();
        iv_buy_requirement_time_sure = (ImageView) layout.findViewById(R.id.iv_buy_requirement_time_sure);//确认
        iv_buy_requirement_time_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                personality_times = weight1.getProgress();
                // A count of zero is rejected with a toast asking for a count, and the dialog
                // stays open so the user can pick again.
                if(personality_times==0){
                    Toast.makeText(MyNeedActivity.this, "请选择次数！！！", Toast.LENGTH_SHORT).show();
                } else {
                    Intent i_confirm_personal_info = new Intent(MyNeedActivity.this, ConfirmPersonInfoActivity.class);
                    Bundle bundle = new Bundle();
                    // If the application has no config loaded yet, a fresh Config is used so the
                    // price multiplication does not dereference null.
                    Config config = UserApplication.getInstance().getConfig();
                    if (config == null) {
                        config = new Config();
                    }
                    // Price is count times unit price, rounded half-up to cents through
                    // BigDecimal; e.g. 3 × 0.125 = 0.375 becomes 0.38. new BigDecimal(double)
                    // takes the exact binary value, so a product that is not exactly representable
                    // can land on the lower cent.
                    double totalPrice = personality_times * config.price;
                    double roundedPrice = new BigDecimal(totalPrice)
                            .setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                    bundle.putDouble("productPrice", roundedPrice);
                    bundle.putString("productName", "私人订制");
                    bundle.putString("payType", "2");
                    bundle.putInt("times", personality_times);
                    bundle.putString("outTraceNo", ConfirmPersonInfoActivity
                            .getOutTradeNo(0, 0, Fields.STUDENTID, 0, 2));
                    bundle.putString("url", Interfaces.PAY_URL + "/api/wechat/payment/student");
                    i_confirm_personal_info.putExtras(bundle);
                    startActivity(i_confirm_personal_info);
                    // Dismissed only on the success path, after the confirm screen has been
                    // started.
                    dialog.dismiss();

                }
            }
        });
        iv_buy_requirement_time_cancel = (ImageView) layout.findViewById(R.id.iv_buy_requirement_time_cancel);//取消
        iv_buy_requirement_time_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // show() comes before setting the window content because AlertDialog installs its own
        // layout when first shown, which would replace content set earlier.
        dialog.show();
        dialog.getWindow().setContentView(layout);
    }




    /**
     * Payment-method dialog: the WeChat button starts a payment for personality_times uses, cancel
     * closes it, and the third button opens a share-layout dialog on top without closing this one.
     */
    private void popDialog(){
        dialog_third_pay = new AlertDialog.Builder(MyNeedActivity.this).create();
        LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.confirm_select_pay_type,null);
        ImageView imageView_wechat = (ImageView) layout.findViewById(R.id.iv_third_pay_dialog_weChat);
        imageView_wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closed before the payment starts; the outcome arrives later through onPayState.
                dialog_third_pay.dismiss();
                WeChatProductS weChatProductS = new WeChatProductS();
                weChatProductS.setServerUrl(Interfaces.PAY_URL+"/api/wechat/payment");
                weChatProductS.setOutTraceNoTime(Fields.STUDENTID,2);
                // Only the fourth attach argument varies, carrying personality_times, so that
                // field must already hold the chosen count when this button is tapped.
                weChatProductS.setAttach(0,0,1,personality_times,0);
                MobilePay.wechat(MyNeedActivity.this,weChatProductS,MyNeedActivity.this);

            }
        });
        ImageView imageView_cancel = (ImageView) layout.findViewById(R.id.iv_third_pay_dialog_cancel);
        imageView_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_third_pay.dismiss();
            }
        });
        ImageView iv_third_pay_dialog_pay = (ImageView) layout.findViewById(R.id.iv_third_pay_dialog_pay);
        iv_third_pay_dialog_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_share = new AlertDialog.Builder(MyNeedActivity.this).create();
                LinearLayout layout = (LinearLayout) LayoutInflater.from(MyNeedActivity.this).inflate(R.layout.share,null);
                dialog_share.show();
                dialog_share.getWindow().setContentView(layout);
            }
        });
        dialog_third_pay.show();
        // Not cancelable, so back presses and outside taps do not close it; only the cancel and
        // WeChat buttons dismiss it.
        dialog_third_pay.setCancelable(false);
        dialog_third_pay.getWindow().setContentView(layout);
    }

    /**
     * The header's right button, which shows the buy-time icon set in initHeaderView, buys one use
     * only after canNotPublish confirms with the server that the student is not registered.
     */
    @Override
    protected void onRightClick(View view) {
        super.onRightClick(view);
        canNotPublish();
    }

    /**
     * Opens the confirm screen for exactly one use; the bundle matches the one built in buyTimes
     * except for the count, so keys and values must be changed in both places together. With a
     * unit price of 0.125, productPrice is 0.13.
     */
    private void buyPersonality() {
        personality_times = 1;
        Intent i_confirm_personal_info = new Intent(MyNeedActivity.this, ConfirmPersonInfoActivity.class);
        Bundle bundle = new Bundle();
        Config config = UserApplication.getInstance().getConfig();
        if (config == null) {
            config = new Config();
        }
        double totalPrice = personality_times * config.price;
        double roundedPrice = new BigDecimal(totalPrice)
                .setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        bundle.putDouble("productPrice", roundedPrice);
        bundle.putString("productName", "私人订制");
        bundle.putString("payType", "2");
        bundle.putInt("times", personality_times);
        bundle.putString("outTraceNo", ConfirmPersonInfoActivity
                .getOutTradeNo(0, 0, Fields.STUDENTID, 0, 2));
        bundle.putString("url", Interfaces.PAY_URL + "/api/wechat/payment/student");
        i_confirm_personal_info.putExtras(bundle);
        startActivity(i_confirm_personal_info);
    }

    @Override
    public void performClick(View view) {
        super.performClick(view);
        switch (view.getId()) {
            case R.id.iv_my_need_publish_requirement:
                Intent i_to_publish_requirement = new Intent(this, PublishRequirementActivity.class);
                // Request code 1110; onActivityResult reloads the list whatever the request or
                // result code.
                startActivityForResult(i_to_publish_requirement,1110);
                break;
            case R.id.iv_my_need_publish_personality:
                verification();
                break;
        }

    }

    /**
     * Every returning child activity, whether it succeeded or not, triggers a reload from the top
     * of the list.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        adapter.refreshUp(pullToRefreshListView);
    }

    /**
     * Chooses the publish path from the locally cached times: at zero or below, a confirm dialog
     * appears whose OK buys one use through buyPersonality; otherwise the server is asked whether
     * publishing is allowed.
     */
    private void verification() {
        if (times<=0){
            dialog_personality_times = new AlertDialog.Builder(MyNeedActivity.this).create();
            LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.personality_time_not_enough_sure_dialog,null);
            TextView textView_cancel = (TextView) layout.findViewById(R.id.student_times_cancel);
            textView_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog_personality_times.dismiss();
                }
            });
            TextView textView_sure = (TextView) layout.findViewById(R.id.student_times_sure);
            textView_sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog_personality_times.dismiss();
                    buyPersonality();
                }
            });
            dialog_personality_times.show();
            dialog_personality_times.getWindow().setContentView(layout);
        }else {
            isPublishPersonality();
        }
    }

    /**
     * GET request with a loading message; if the response says registration is true, a toast
     * blocks publishing, otherwise PublishPersonalityActivity opens.
     */
    private void isPublishPersonality() {
        NetworkRequest.requestByGet(this
                , "正在加载..."
                , Interfaces.isPublishPersonality(Fields.STUDENTID)
                , new NetworkRequest.OnNetworkResponseHandler() {
            @Override
            public void onResponse(String responseBody) {
                Gson gson = new Gson();
                // The response body is parsed fresh on each call, and only its registration flag
                // is read.
                isRegisteration = gson.fromJson(responseBody, IsRegisteration.class);
                if (isRegisteration.registration == true) {
                    Toast.makeText(MyNeedActivity.this, "您已经报名，不能再发私人订制！！！", Toast.LENGTH_SHORT).show();
                } else {
                    Intent i_to_publish_personality = new Intent(MyNeedActivity.this, PublishPersonalityActivity.class);
                    startActivity(i_to_publish_personality);

                }
            }
        });

    }

    /**
     * Sends the same request as isPublishPersonality, but a false registration leads to buying one
     * use instead of publishing; the two methods differ only in the toast text and that branch.
     */
    private void canNotPublish() {
        NetworkRequest.requestByGet(this
                , "正在加载..."
                , Interfaces.isPublishPersonality(Fields.STUDENTID)
                , new NetworkRequest.OnNetworkResponseHandler() {
            @Override
            public void onResponse(String responseBody) {
                Gson gson = new Gson();
                isRegisteration = gson.fromJson(responseBody, IsRegisteration.class);
                if (isRegisteration.registration == true) {
                    Toast.makeText(MyNeedActivity.this, "您已经报名，不能再购买私人订制次数！！！", Toast.LENGTH_SHORT).show();
                } else {
                    buyPersonality();
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reapplied on every start, with the same title string that purchases use as productName.
        initHeaderStyle(HeaderStyle.BOTH, "私人订制");
    }

    @Override
    protected void initHeaderView() {
        super.initHeaderView();
        // Swaps the right header button's image for the buy-time icon; taps on it reach
        // onRightClick.
        right = (ImageButton) findViewById(R.id.right);
        right.setImageResource(R.drawable.buy_time);
    }

    /**
     * needCount fills the requirement counter and makeCount fills the released counter; needTotal
     * is not displayed. A makeTotal below zero is clamped, so -2 is shown and stored as 0, which
     * sends the next publish tap to the buy dialog.
     */
    @Override
    public void onCallback(int needCount, int needTotal, int makeCount, int makeTotal) {
        tv_my_need_requirementCount.setText("" + needCount);
        times = makeTotal<0?0:makeTotal;
        tv_my_need_customizationCount.setText(""+times);
        tv_my_need_cusReleaseCount.setText("" + makeCount);
    }

    /**
     * Whatever state the payment reports, only the progress indicator is dismissed; the list
     * reloads later in onResume.
     */
    @Override
    public void onPayState(int state) {
        ProgressTips.getInstance().dismiss();
    }


}
