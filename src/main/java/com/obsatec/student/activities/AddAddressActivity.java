/*
 * Collects a new delivery address name and checks that it is not empty when the title bar's
 * confirm button is tapped. It then sends the name as a GET request with the student id and, when
 * the app has a located position, that position's longitude and latitude. A progress tip covers
 * the request and the server's message is shown as a toast. A true state finishes the screen with
 * RESULT_OK; a false state keeps it open so the user can change the input.
 */
package com.obsatec.student.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.obsatec.student.R;
import com.obsatec.student.UserApplication;
import com.obsatec.student.model.CurrentAddress;
import com.obsatec.student.model.Fields;
import com.obsatec.student.network.Interfaces;
import com.obsatec.student.network.Tools;
import com.obsatec.student.widget.ProgressTips;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新增收货地址：提交成功后以RESULT_OK返回，地址管理页据此刷新列表。
 */
public class AddAddressActivity extends HeaderActivity {
    private EditText et_add_address_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_address_layout);
        et_add_address_name = (EditText) findViewById(R.id.et_add_address_name);
    }

    @Override
    protected void initHeaderView() {
        super.initHeaderView();
        // Runs from initHeaderStyle in onStart; super must come first because it is what looks up
        // the right view.
        right.setImageResource(R.drawable.modify_sure);
    }

    @Override
    protected void onRightClick(View view) {
        super.onRightClick(view);
        // Trimmed, so input of only spaces counts as empty and is rejected before any request is
        // built.
        String addressName = et_add_address_name.getText().toString().trim();
        if (TextUtils.isEmpty(addressName)) {
            Toast.makeText(this, "请输入地址信息！", Toast.LENGTH_SHORT).show();
            return;
        }
        submitAddress(addressName);
    }

    /**
     * 提交地址，带上当前定位的经纬度（若已定位）
     */
    private void submitAddress(String addressName) {
        RequestParams params = new RequestParams();
        params.put("studentId", Fields.STUDENTID);
        params.put("addressName", addressName);
        CurrentAddress current = UserApplication.getInstance().currentAddress;
        // Coordinates are optional: with no current address or no position yet, the request
        // carries only studentId and addressName.
        if (current != null && current.latLng != null) {
            params.put("longitude", String.valueOf(current.latLng.getLongitude()));
            params.put("latitude", String.valueOf(current.latLng.getLatitude()));
        }
        AsyncHttpClient httpClient = new AsyncHttpClient();
        Log.i("TAG", "URL:" + Interfaces.getAddAddressUrl() + "?" + params.toString());
        httpClient.get(this, Interfaces.getAddAddressUrl(), params, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                ProgressTips.getInstance().show(AddAddressActivity.this, "提交数据中...");
            }

            @Override
            public void onFinish() {
                super.onFinish();
                ProgressTips.getInstance().dismiss();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (response != null) {
                    try {
                        // getBoolean and getString throw JSONException when state or message is
                        // missing; then no toast is shown and the screen stays open.
                        boolean status = response.getBoolean("state");
                        String message = response.getString("message");
                        Toast.makeText(AddAddressActivity.this, message, Toast.LENGTH_SHORT).show();
                        if (status) {
                            // Only a true state closes the screen, so the caller sees RESULT_OK
                            // only after the server accepted the address.
                            setResult(RESULT_OK);
                            finish();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                // HTTP or network errors go to the shared handler with a fixed message; onFinish
                // still runs afterwards and dismisses the progress tip.
                Tools.handleRequestState(AddAddressActivity.this, "服务器异常，请联系管理员");
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // BOTH makes the right button visible, and that button is the only way to submit.
        initHeaderStyle(HeaderStyle.BOTH, R.string.add_address_title);
    }
}
