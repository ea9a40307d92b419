/*
 * Lists the student's saved addresses as swipeable rows; each row's revealed delete button removes
 * the address on the server and then locally. The shared swipe base adapter calls getRequestUrl
 * and parse to load pages, and parse also reports the default address to an optional callback.
 * generateView inflates a row and fillValues binds it, while deleteSubmit sends the delete request
 * and changes data only after the server confirms.
 */
package com.obsatec.student.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.swipe.SwipeLayout;
import com.obsatec.student.R;
import com.obsatec.student.model.DefaultAddress;
import com.obsatec.student.model.Fields;
import com.obsatec.student.model.StudentAddress;
import com.obsatec.student.network.Interfaces;
import com.obsatec.student.network.Tools;
import com.obsatec.student.widget.ProgressTips;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *  地址管理列表
 * */
public class AddressManagerListAdapter extends BaseObsaTecListViewSwipeAdapter<StudentAddress> {

	public AddressManagerListAdapter(Context context) {
		// The fetch starts during construction. A callback registered after a response has been
		// parsed does not receive that response's default address.
		super(context);
		request();
	}
	@Override 
	protected String getRequestUrl(int page) {
		// Scopes the list to the student in Fields.STUDENTID, using the page number and
		// Fields.PAGE_COUNT as the page size.
		return Interfaces.AddressManageList(Fields.STUDENTID,page, Fields.PAGE_COUNT);
	}

	/**
	 * Receives the default address parsed from each list response, before that response's rows are
	 * returned.
	 */
	public interface OnAddressNumberCallback {
		public void onCallback(DefaultAddress defaultAddress);
	}
	private  OnAddressNumberCallback onAddressNumberCallback;

	public void setOnAddressNumberCallback(
			OnAddressNumberCallback onAddressNumberCallback) {
		this.onAddressNumberCallback = onAddressNumberCallback;
	}
	@Override
	protected List<StudentAddress> parse(String resp) {
		// The defaultAddress part is parsed only when a listener is registered. Either way, the
		// returned rows come from the addressList part of the same response.
		if (null != onAddressNumberCallback) {
			final String defaultAddress = Interfaces.getJson(resp, "defaultAddress");
			Gson gson = new Gson();
			final DefaultAddress defaultAddressObj = gson.<DefaultAddress>fromJson(
					defaultAddress, DefaultAddress.class);
			onAddressNumberCallback.onCallback(defaultAddressObj);
		}
		final String addressList = Interfaces.getJson(resp, "addressList");
		Gson gson = new Gson();
		return gson.<List<StudentAddress>>fromJson(addressList,
				new TypeToken<List<StudentAddress>>() {
				}.getType());
	}
	@Override
	public int getSwipeLayoutResourceId(int position) {
		return R.id.swipe_layout;
	}

	@Override
	public View generateView(int position, ViewGroup parent) {
		return LayoutInflater.from(mContext).inflate(
				R.layout.listview_address_manage_item, null);
	}
	
	@Override
	public void fillValues(int position, View convertView) {
        final StudentAddress address = getItem(position);
        // The swipe layout is looked up on each bind so that the delete handler can close the open
        // row before the request is sent.
        final SwipeLayout swipeLayout = (SwipeLayout) convertView.findViewById(getSwipeLayoutResourceId(position));
        // set Listeners
      	convertView.findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				swipeLayout.close();
				// position is the index captured when this row was bound, and deleteSubmit later
				// removes that index from data.
				deleteSubmit(address.id,position);
			}
		});
      	final TextView tv_address_content = (TextView) convertView.findViewById(R.id.tv_address_content);
      	tv_address_content.setText(address.addressName);
    
	}
 
	/**
	 * 删除地址
	 * */
	private void deleteSubmit(int id,final int position){
		RequestParams params = new RequestParams();   
		params.put("id", id);
		AsyncHttpClient requestClient=new AsyncHttpClient();
		Log.i("TAG", "URL:"+Interfaces.getAddressDeleteUrl()+"?"+params.toString());
		requestClient.get(mContext, Interfaces.getAddressDeleteUrl(), params, new JsonHttpResponseHandler(){
			@Override
			public void onStart() {
				super.onStart();
				// ProgressTips shows "submitting data..." from the start until onFinish dismisses
				// it, whether the request succeeds or fails.
				ProgressTips.getInstance().show(mContext, "提交数据中...");
			}
			@Override
			public void onFinish() {
				super.onFinish();
				ProgressTips.getInstance().dismiss();							
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				if(response!=null){
					boolean status;
					try {
						// The reply must hold a boolean state and a message. If either is missing,
						// the JSONException is only printed, so no row is removed and no toast
						// appears.
						status = response.getBoolean("state");
						String message=response.getString("message");
						if(status){//提交成功	
							// Local removal happens only after the server reports success. A
							// refused delete leaves the list unchanged but still shows the
							// server's message.
							data.remove(position);
							AddressManagerListAdapter.this.notifyDataSetChanged();
							Toast.makeText(mContext,message, Toast.LENGTH_SHORT).show();
							
						}else{
							Toast.makeText(mContext,message, Toast.LENGTH_SHORT).show();
						}	
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				// Transport or HTTP failures show a fixed message, "server error, please contact
				// the administrator", through Tools.handleRequestState instead of any server text.
				Tools.handleRequestState(mContext, "服务器异常，请联系管理员");
			}
		});
	}
}
