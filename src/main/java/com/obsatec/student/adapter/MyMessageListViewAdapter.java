/*
 * Shows push messages kept in a local list, not pages from the network. Callers fill the list
 * through update, addMessage, removeMessage and clear, and each one redraws the list. getCount and
 * getView read from this list instead of the base adapter's data. Each row shows the alert text, a
 * formatted time and an unread marker.
 */
package com.obsatec.student.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obsatec.student.R;
import com.obsatec.student.greendao.PushMessage;
import com.obsatec.student.model.Notice;
import com.obsatec.student.widget.AndroidDialogWidgets;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class MyMessageListViewAdapter extends ObsaTecListViewBaseAdapter<Notice> {
	
	private Context mContext;
	
	/**
	 * This is the adapter's real data source. Every mutator notifies the list view after changing
	 * it.
	 */
	private ArrayList<PushMessage> messages;

	public MyMessageListViewAdapter(Context context) {
		
		super(context);
		
		mContext = context;
		
		messages = new ArrayList<PushMessage>();
	}

	@Override
	protected String getRequestUrl(int page) {
		// There is no remote endpoint, so messages arrive only through the methods below.
		return null;
	}

	@Override
	protected List<Notice> parse(String json) {
		Gson gson = new Gson();
		return gson.fromJson(json, new TypeToken<List<Notice>>(){}.getType());
	}
	
	public void clear() {
		
		messages.clear();
		
		notifyDataSetChanged();
	}
	
	public void update(List<PushMessage> _messages) {
		
		messages.clear();
		// A null argument leaves the list empty instead of failing.
		if (_messages != null) 
			messages.addAll(_messages);

		notifyDataSetChanged();
	}
	
	public void addMessage(PushMessage message){
		
		messages.add(message);
		
		notifyDataSetChanged();
	}
	
	/**
	 * A position outside 0 to size minus 1 makes ArrayList throw IndexOutOfBoundsException.
	 */
	public void removeMessage(int position){
		messages.remove(position);
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		// Overridden so the row count follows messages and not the base adapter's data.
		return messages.size();
	}
	
	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	public View getItemViewByType(View convertView, PushMessage.MessageType type) {

		if (convertView == null) {
			
			View v = LayoutInflater.from(mContext).inflate(R.layout.tips_order_layout, null);
			
			ViewHolder holder = new ViewHolder(v);
			
			v.setTag(holder);
			
			convertView = v;
		}
			
		return convertView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		PushMessage message = messages.get(position);
		
		// The view type number is used as an index into MessageType.values(), so it must be below
		// the number of enum constants. The same layout is inflated whatever the type.
		PushMessage.MessageType type = PushMessage.MessageType.values()[getItemViewType(position)];
		
		View cv = getItemViewByType(convertView, type);
		
		ViewHolder holder = (ViewHolder) cv.getTag();
		holder.desc.setText(message.getAlertMessage());
		holder.desc.setTextSize(18);
		holder.date.setText(AndroidDialogWidgets.getSimpleDate3(message.getMessageTime()));
		holder.date.setTextSize(15);

		// The marker is hidden once a message is read. INVISIBLE keeps its space, so the row
		// layout does not shift.
		holder.isRead.setVisibility(message.getIsRead() ? View.INVISIBLE : View.VISIBLE);
		
		return cv;
	}
	
	private static class ViewHolder {

		private TextView desc;
		
		private TextView date;
		
		private ImageView isRead;
		

		public ViewHolder(View v) {

			desc = (TextView) v.findViewById(R.id.message_desc);
			date = (TextView) v.findViewById(R.id.message_date);
			isRead = (ImageView) v.findViewById(R.id.isRead);
			
		}
	}
}
