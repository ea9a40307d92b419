/*
 * Holds push messages in an in-memory list and shows each one as a row with its text, formatted
 * time and an unread marker. Callers replace, add, remove or clear messages through the mutators,
 * and each mutator notifies the list so it redraws. getView then binds the message at each
 * position through a ViewHolder stored in the row's tag.
 */
package com.obsatec.student.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obsatec.student.R;
import com.obsatec.student.greendao.PushMessage;
import com.obsatec.student.widget.AndroidDialogWidgets;

import java.util.ArrayList;
import java.util.List;

public class MessageListViewAdapter extends BaseAdapter {

	private ArrayList<PushMessage> messages;
	private Context mContext;

	public MessageListViewAdapter(Context context) {
		this.mContext = context;
		messages = new ArrayList<PushMessage>();
	}

	public void clear() {
		messages.clear();
		notifyDataSetChanged();
	}
	
	/**
	 * Replaces the contents rather than appending, and null leaves the list empty. Elements are
	 * added one by one into the adapter's own list, so later changes to the caller's list do not
	 * reach it.
	 */
	public void update(List<PushMessage> _messages) {
		messages.clear();
		if (_messages != null)
			messages.addAll(_messages);
		notifyDataSetChanged();
	}
	
	public void addMessage(PushMessage newMessage) {
		messages.add(newMessage);
		notifyDataSetChanged();
	}
	
	/**
	 * position must be in 0..getCount()-1, otherwise ArrayList throws IndexOutOfBoundsException.
	 */
	public void removeMessage(int position) {
		messages.remove(position);
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public Object getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * The type is not read: every row uses the same layout. An existing view is returned untouched
	 * with the holder it already carries.
	 */
	public View getItemViewByType(View convertView, PushMessage.MessageType type) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.tips_order_layout, null);
			ViewHolder holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}

		return convertView;
	}

	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PushMessage message = messages.get(position);
		// getItemViewType is not overridden here, so BaseAdapter's default of 0 selects the first
		// MessageType.
		convertView = getItemViewByType(convertView, PushMessage.MessageType.values()[getItemViewType(position)]);
		ViewHolder holder = (ViewHolder) convertView.getTag();
		
		holder.desc.setText(message.getAlertMessage());
		holder.desc.setTextSize(18);
		holder.date.setText(AndroidDialogWidgets.getSimpleDate3(message.getMessageTime()));
		holder.date.setTextSize(15);
		// INVISIBLE rather than GONE keeps the marker's space, so read and unread rows line up.
		holder.isRead.setVisibility(message.getIsRead() ? View.INVISIBLE : View.VISIBLE);
		
		return convertView;
	}

	private static class ViewHolder {
		private TextView desc;
		private TextView date;
		private ImageView isRead;

		public ViewHolder(View view) {
			desc = (TextView) view.findViewById(R.id.message_desc);
			date = (TextView) view.findViewById(R.id.message_date);
			isRead = (ImageView) view.findViewById(R.id.isRead);
		}
	}
}
