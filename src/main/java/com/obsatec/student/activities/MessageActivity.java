/*
 * Lists the stored push messages for the current client from PushMessageService. The list is
 * reloaded on create, on resume and when MESSAGE_BROADCAST_ACTION is broadcast. Two receivers
 * listen for that action: receiver, registered from onCreate to onDestroy, always reloads, while
 * messageReceiver, registered in onStart and unregistered in onStop, hands the PushMessage to
 * mHandler, which reloads only for PUBLIC_MESSAGE. Tapping a row opens OrderTipsActivity with that
 * message, and the long-press menu deletes it from both storage and the list.
 */
package com.obsatec.student.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obsatec.student.R;
import com.obsatec.student.UserApplication;
import com.obsatec.student.adapter.MessageListViewAdapter;
import com.obsatec.student.greendao.PushMessage;
import com.obsatec.student.greendao.PushMessageService;
import com.obsatec.student.model.Client;
import com.obsatec.student.model.Fields;

public class MessageActivity extends HeaderActivity implements AdapterView.OnItemClickListener
{
    private ListView messages;
    private MessageListViewAdapter adapter;
    private PushMessageService pushMessageService;
    
    private BroadcastReceiver messageReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // Only intents carrying a "Message" extra that deserializes to a non-null PushMessage
            // are forwarded to mHandler.
            if (intent.hasExtra("Message"))
            {
                PushMessage     messageEntity = (PushMessage) intent
                        .getSerializableExtra("Message");
                if (messageEntity != null)
                {
                    Message message = new Message();
                    message.obj = messageEntity;
                    mHandler.sendMessage(message);
                }
            }
        }
    };

    private Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            if (msg.obj != null)
            {
                PushMessage message = (PushMessage) msg.obj;
                // Only PUBLIC_MESSAGE triggers a reload; other message types are ignored by this
                // path.
                if (message.getMessageType().equals(Fields.PUBLIC_MESSAGE))
                    requestData();
            }
        }
    };

    private Handler    handler      = new Handler()
                                    {
                                        @Override
                                        public void handleMessage(Message msg)
                                        {
                                            adapter.addMessage((PushMessage) msg.obj);
                                        }
                                    };

    /**
     * Reloads on every matching broadcast without looking at the intent.
     */
    private BroadcastReceiver receiver     = new BroadcastReceiver()
                                           {
                                               @Override
                                               public void onReceive(Context context, Intent intent)
                                               {
                                                   requestData();
                                               }
                                           };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_fragment_layout);
        messages = (ListView) findViewById(R.id.messages);
        adapter = new MessageListViewAdapter(this);
        messages.setAdapter(adapter);
        messages.setOnItemClickListener(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(Fields.MESSAGE_BROADCAST_ACTION);
        // This registration lasts until onDestroy, so broadcasts that arrive while the screen is
        // stopped still reload the list.
        registerReceiver(receiver, filter);

        registerForContextMenu(messages);
        // Must be assigned before requestData, which reads it below and on every resume.
        pushMessageService = PushMessageService.getService(UserApplication.getInstance());
        requestData();
    }
    
    private void registerPushMessage()
    {
        IntentFilter intentFilter = new IntentFilter(Fields.MESSAGE_BROADCAST_ACTION);
        try
        {
            // Any exception from registering is swallowed so that onStart finishes normally.
            registerReceiver(messageReceiver, intentFilter);
        } catch (Exception e)
        {

        }
    }
    
    @Override
    protected void onStart()
    {
        super.onStart();
        initHeaderStyle(HeaderStyle.LEFT, R.string.my_message);
        registerPushMessage();
    }
    
    @Override
    protected void onStop()
    {
        super.onStop();
        // Matches the registration made in onStart.
        if (messageReceiver != null)
            unregisterReceiver(messageReceiver);
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
        requestData();
    }

    private void requestData()
    {
        Client client = UserApplication.getInstance().getClient();
        // Does nothing until a client is present; the adapter then receives the full message list
        // for client.id, replacing what it showed.
        if (adapter != null && client != null)
        {
            adapter.update(pushMessageService.getAllMessage(client.id));
        }
    }

    private void clearData()
    {
        if (adapter != null)
        {
            adapter.clear();
        }
    }
    
    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position,
            final long id)
    {
        UserApplication.backCount = 0;
        // The item at the tapped position is passed on as the serializable "Message" extra.
        PushMessage message = (PushMessage) adapter.getItem(position);
        Intent intent = new Intent(this, OrderTipsActivity.class);
        intent.putExtra("Message", message);
        startActivity(intent);
    }
    
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        unregisterReceiver(receiver);
        unregisterForContextMenu(messages);
    }
    
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
    {
        menu.setHeaderTitle("消息操作");
        // Adds a single item with id 1 in group 0; onContextItemSelected does not check the id.
        menu.add(0, 1, 0, "删除消息");
    }
    
    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        UserApplication.backCount = 0;
        AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        PushMessage message = (PushMessage) adapter.getItem(menuInfo.position);
        // Deletes the message from storage first, then removes the row at the same position, so
        // the list matches the store without a reload.
        pushMessageService.deleteMessage(message);
        adapter.removeMessage(menuInfo.position);
        return true;
    }
}
