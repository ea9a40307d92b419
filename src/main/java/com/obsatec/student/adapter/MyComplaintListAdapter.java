/*
 * Lists the student's complaints page by page and lets the student withdraw one. getRequestUrl and
 * parse give the base adapter each page's address and turn the JSON into Complaint objects. Each
 * row's cancel icon opens a confirm dialog. Confirming sends a GET request, and on its response
 * the dialog closes, a success dialog appears for about a second, and the complaint is removed
 * from the list.
 */
package com.obsatec.student.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obsatec.student.R;
import com.obsatec.student.model.Complaint;
import com.obsatec.student.model.Fields;
import com.obsatec.student.network.Interfaces;
import com.obsatec.student.network.NetworkRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class MyComplaintListAdapter extends ObsaTecListViewBaseAdapter<Complaint> {

	public MyComplaintListAdapter(Context context) {
		// No request is started here, unlike the comment adapters, so this adapter does not load
		// its first page on its own.
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
				
		LayoutInflater inflater = LayoutInflater.from(mContext);
		ViewHolder viewHolder;
		
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.my_complaint_listview_item,null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Complaint complaint = getItem(position);
		viewHolder.init(complaint);
		return convertView;
}

	@Override
	protected String getRequestUrl(int page) {
		return Interfaces.myComplaintList(Fields.STUDENTID, page, Fields.PAGE_COUNT);
	}

	@Override
	protected List<Complaint> parse(String json) {
		Gson gson = new Gson();
		return gson.fromJson(json, new TypeToken<List<Complaint>>(){}.getType());
	}
	
	private class ViewHolder  {
		public TextView tv_my_complaint_complaintObject;
		public TextView tv_my_complaint_complaintTime;
		public TextView tv_my_complaint_complaintContent;
		public TextView tv_my_complaint_complaintType;
		public ImageView iv_my_complaint_cancel;
		public int complaintId;
		public String complaintType;
		private Dialog dialog_sure;
		private Dialog dialog_cancel_complaint;
      
		public ViewHolder(View view) {
			tv_my_complaint_complaintObject = (TextView) view.findViewById(R.id.tv_my_complaint_complaintObject);
			tv_my_complaint_complaintTime = (TextView) view.findViewById(R.id.tv_my_complaint_complaintTime);
			tv_my_complaint_complaintContent = (TextView) view.findViewById(R.id.tv_my_complaint_complaintContent);	
			tv_my_complaint_complaintType = (TextView) view.findViewById(R.id.tv_my_complaint_complaintType);
			iv_my_complaint_cancel = (ImageView) view.findViewById(R.id.iv_my_complaint_cancel);
		}

		public void init(final Complaint complaint) {
			// Only "2" shows the school label. Every other value shows the coach label.
			if (complaint.complaintType.equals("2")) {
				tv_my_complaint_complaintType.setText(R.string.complaint_school);
			}else {
				tv_my_complaint_complaintType.setText(R.string.complaint_coach);
			}
			
			// Replaced on every bind. The closure captures this bind's complaint, which is the
			// object removed from the list later.
			iv_my_complaint_cancel.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// A new dialog is built on each tap and kept in a field, so the "no" button
					// and the network response can both dismiss it.
					dialog_sure = new AlertDialog.Builder(mContext).create();
					LinearLayout layout_sure = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.my_complaint_iscancel_layout, null);
					ImageView imageView_sure = (ImageView) layout_sure.findViewById(R.id.iv_complaint_sure_yes);
					ImageView imageView_no = (ImageView) layout_sure.findViewById(R.id.iv_complaint_sure_no);
					imageView_sure.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							cancelComplaint(complaint);
						}
					});
					
					imageView_no.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							dialog_sure.dismiss();
						}
					});
					
					// The custom layout is set after show() because AlertDialog installs its own
					// layout when first shown, which would replace content set earlier.
					dialog_sure.show();
					dialog_sure.getWindow().setContentView(layout_sure);
				}
			});
			
			tv_my_complaint_complaintObject.setText(complaint.complaintObject);
			tv_my_complaint_complaintTime.setText(complaint.complaintTime);
			tv_my_complaint_complaintContent.setText(complaint.complaintContent);
			complaintId = complaint.complaintId;
			complaintType = complaint.complaintType;
		}

		private void cancelComplaint(final Complaint complaint) {
			// The cancel address uses the holder's complaintId and complaintType fields, which
			// init copies from the bound complaint.
			NetworkRequest.requestByGet(mContext, "正在取消投诉", Interfaces.complaintListCancel(complaintId, complaintType), new NetworkRequest.OnNetworkResponseHandler() {
				
				@Override
				public void onResponse(String result) {
					// The confirm dialog stays open until the response arrives and closes only
					// then.
					dialog_sure.dismiss();
					Log.i("cancel",Interfaces.complaintListCancel(complaintId, complaintType));
					dialog_cancel_complaint = new AlertDialog.Builder(mContext).create();
					LinearLayout layout_cancel_success = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.complaint_cancel_success, null);

					dialog_cancel_complaint.show();
					dialog_cancel_complaint.getWindow().setContentView(layout_cancel_success);
					// Starts the timer that later dismisses the success dialog shown above.
					welHandler();
					
					// Removes the complaint from the base adapter's list and redraws, so the row
					// disappears without a reload.
					data.remove(complaint);
					notifyDataSetChanged();
				}
			});
		}
		
		/**
		 * The Handler is tied to the Looper of the thread that builds the holder, which is the UI
		 * thread since holders are made in getView. handleMessage can therefore dismiss the
		 * dialog.
		 */
		private Handler welhandler = new Handler() {   
		     
			public void handleMessage(Message msg) {    
			      super.handleMessage(msg);
			      dialog_cancel_complaint.dismiss();
		    }   
		};

		// Closes the success dialog after one second.
		private void welHandler() {
			// The sleep runs off the UI thread, so the list stays responsive. The message carries
			// no data, and its arrival alone triggers the dismiss.
			new Thread(new Runnable(){ 
				   public void run() { 
				    try { 
				     Thread.sleep(1000); 
				     Message message = new Message(); 
				     welhandler.sendMessage(message); 
				    } catch (InterruptedException e) { 
				     e.printStackTrace(); 
				    } 
				   } 
				  }).start(); 
			
		}
	}
}
