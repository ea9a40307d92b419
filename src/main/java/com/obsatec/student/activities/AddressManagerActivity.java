/*
 * Lists the student's saved addresses, shows the current default above them, and lets the user add
 * one or choose a new default. The adapter pages the list on pull-down and pull-up and reports the
 * default address through onCallback. Tapping a row opens a confirm dialog whose OK button sends
 * the row id and student id to the set-default URL. On success the list reloads from the top. A
 * RESULT_OK from the add-address screen reloads it as well.
 */
package com.obsatec.student.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.obsatec.student.R;
import com.obsatec.student.adapter.AddressManagerListAdapter;
import com.obsatec.student.model.DefaultAddress;
import com.obsatec.student.model.Fields;
import com.obsatec.student.model.StudentAddress;
import com.obsatec.student.network.Interfaces;
import com.obsatec.student.widget.ProgressTips;
import com.obsatec.student.widget.Tools;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressManagerActivity extends HeaderActivity implements AddressManagerListAdapter.OnAddressNumberCallback,AdapterView.OnItemClickListener{
    /**
     * Tags the add-address request so onActivityResult reacts only to that screen's result.
     */
    private static final int REQUEST_ADDRESS_CODE = 1001;
    private TextView address_default;
    private PullToRefreshListView pullToRefreshListView;
    private List<StudentAddress> list_student_address;
    private AddressManagerListAdapter adapter;
    private DefaultAddress defaultAddress1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_address_manager);
        initViews();
        initEvents();
    }

    private void initViews(){
        address_default = (TextView) findViewById(R.id.default_address);
        // Placeholder text that stays until onCallback supplies the default address name.
        address_default.setText(R.string.address_manager_activity_default_address);
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.plv_address_manager_list);

        adapter = new AddressManagerListAdapter(this);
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
        // The adapter reports the default address back through onCallback on this activity.
        adapter.setOnAddressNumberCallback(this);
        pullToRefreshListView.setAdapter(adapter);
        // The add button's clicks go to this activity's onClick, which only defers to
        // HeaderActivity.
        findViewById(R.id.add_address_btn).setOnClickListener(this);
        pullToRefreshListView.setOnItemClickListener(this);
        Tools.initRefreshListView(this, pullToRefreshListView);
    }

    private void initEvents(){

    }

    @Override
    protected void onStart() {
        super.onStart();
        initHeaderStyle(HeaderActivity.HeaderStyle.LEFT,R.string.address_manager_activity_title);
    }

    @Override
    public void onCallback(DefaultAddress defaultAddress) {
        if(defaultAddress != null){
            address_default.setText(defaultAddress.addressName);
        }
    }

    @Override
    protected void onRightClick(View view) {
        super.onRightClick(view);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    public void performClick(View view) {
        super.performClick(view);
        Intent intent = new Intent(AddressManagerActivity.this,AddAddressActivity.class);
        // Starting for a result lets onActivityResult reload the list once the new address is
        // saved.
        startActivityForResult(intent,REQUEST_ADDRESS_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, or a cancelled result, leave the list as it is.
        if(requestCode == REQUEST_ADDRESS_CODE && resultCode == RESULT_OK){
            pullToRefreshListView.setRefreshing();
            // The served pull-to-refresh (2.1.1) only shows the spinner here; the reload ends it.
            adapter.refreshUp(pullToRefreshListView);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row is looked up through the adapter the list view holds, so the position is
        // resolved against that adapter rather than the field. A null item opens no dialog.
        StudentAddress studentAddress = (StudentAddress) (parent.getAdapter().getItem(position));
        if(studentAddress != null){
            showSetDefaultAddressDialog(studentAddress.id);
        }

    }

    /**
     * id is final so both click listeners can capture it; only the OK button sends it.
     */
    private void showSetDefaultAddressDialog(final int id){
        final  Dialog mDialog = new Dialog(this,R.style.dialog);
        final View contentView = LayoutInflater.from(this).inflate(R.layout.default_address_dailog_layout,null);
        mDialog.setContentView(contentView);
        contentView.findViewById(R.id.seting_default_sure_btn).setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
             // The dialog is dismissed first, so it is gone before the request's progress tip
             // appears.
             mDialog.dismiss();
             submitDefaultAddress(id);
         }
     });
        contentView.findViewById(R.id.seting_default_cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        mDialog.show();
    }
    /**
     * Sends id and studentId as GET query parameters. The progress tip is shown in onStart and
     * dismissed in onFinish, whatever the outcome.
     */
    private void submitDefaultAddress(int id) {
        RequestParams params = new RequestParams();
        params.put("id",id);
        params.put("studentId", Fields.STUDENTID);
        AsyncHttpClient httpClient = new AsyncHttpClient();
        Log.i("TAG", "URL:" + Interfaces.getSetDefaultAddressUrl()+"?"+params.toString());
        httpClient.get(this,Interfaces.getSetDefaultAddressUrl(), params, new JsonHttpResponseHandler(){
            @Override
            public void onStart() {
                super.onStart();
                ProgressTips.getInstance().show(AddressManagerActivity.this,"提交数据中...");
            }

            @Override
            public void onFinish() {
                super.onFinish();
                ProgressTips.getInstance().dismiss();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if(response != null){
                    try {
                        // The response must hold both "state" and "message". A missing key throws
                        // JSONException, which is printed, and no toast is shown.
                        boolean status = response.getBoolean("state");
                        String message = response.getString("message");
                        if(status){
                            // On success the list reloads from the top so the new default is
                            // shown. Both outcomes toast the server's message.
                            adapter.refreshUp(pullToRefreshListView);
                            Toast.makeText(AddressManagerActivity.this,message,Toast.LENGTH_SHORT).show();
                        }else{
                            Toast.makeText(AddressManagerActivity.this,message,Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                // Any HTTP or network failure shows a fixed server-error text through
                // handleRequestState.
                com.obsatec.student.network.Tools.handleRequestState(AddressManagerActivity.this, "服务器异常，请联系管理员");
            }

        });


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
