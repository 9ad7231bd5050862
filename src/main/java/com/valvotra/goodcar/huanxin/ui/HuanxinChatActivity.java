/*
 * Shows one chat with the peer named by the "userId" extra and sends it text messages through the
 * Hyphenate chat SDK. Each onResume loads all conversations on a worker thread, then posts
 * showConversation to the main thread through handler; showConversation copies that peer's
 * messages into the list the adapter reads and scrolls to the end. send builds a text message and
 * blocks on sendMessage on another thread. Back on the main thread it re-enables the button and
 * either clears the box and redraws, or shows a failure toast.
 */
package com.valvotra.goodcar.huanxin.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.event.RefreshChat;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.valvotra.goodcar.R;
import com.valvotra.goodcar.adapter.MyBaseAdapt;
import com.valvotra.goodcar.util.Helper;
import com.valvotra.goodcar.util.Hint;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * A chat with one user (extras "userId", "nickname"): the conversation's messages and a text box to send more.
 */
public class HuanxinChatActivity extends Activity implements View.OnClickListener {
	/**
	 * Bound to the main looper so that callbacks from the worker threads touch views only on the
	 * UI thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private String userId;
	private final List<EMMessage> messages = new ArrayList<EMMessage>();
	private MessageAdapter adapter;
	private ListView lv_messages;
	private EditText et_message;
	private Button btn_send;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_huanxin_chat);
		userId = getIntent().getStringExtra("userId");
		String nickname = getIntent().getStringExtra("nickname");
		Helper.blockTopper(this, nickname, true);

		lv_messages = (ListView) findViewById(R.id.lv_messages);
		et_message = (EditText) findViewById(R.id.et_message);
		btn_send = (Button) findViewById(R.id.btn_send);
		adapter = new MessageAdapter();
		lv_messages.setAdapter(adapter);
		btn_send.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		loadMessages();
	}

	private void loadMessages() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Conversations are loaded off the main thread; getConversation in
				// showConversation sees the messages only after this has run.
				EMClient.getInstance().chatManager().loadAllConversations();
				handler.post(new Runnable() {
					@Override
					public void run() {
						showConversation();
					}
				});
			}
		}).start();
	}

	private void showConversation() {
		EMConversation conversation = EMClient.getInstance().chatManager().getConversation(userId);
		messages.clear();
		if (conversation != null) {
			messages.addAll(conversation.getAllMessages());
		}
		adapter.notifyDataSetChanged();
		// Selecting the last index keeps the newest message in view after each reload.
		lv_messages.setSelection(messages.size() - 1);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_send) {
			String text = et_message.getText().toString().trim();
			// The text is trimmed first, so input made only of spaces is refused with a toast and
			// nothing is sent.
			if (text.length() == 0) {
				Hint.Short(this, "消息内容不能为空");
				return;
			}
			send(text);
		}
	}

	private void send(String text) {
		final EMMessage message = EMMessage.createTxtSendMessage(text, userId);
		// The button stays disabled until the send finishes, so repeated taps cannot queue the
		// same text twice.
		btn_send.setEnabled(false);
		new Thread(new Runnable() {
			@Override
			public void run() {
				EMClient.getInstance().chatManager().sendMessage(message);
				handler.post(new Runnable() {
					@Override
					public void run() {
						btn_send.setEnabled(true);
						// sendMessage has already returned here, so status holds the outcome; any
						// status other than SUCCESS keeps the typed text so it can be sent again.
						if (message.status() == EMMessage.Status.SUCCESS) {
							et_message.setText("");
							showConversation();
							// Posts RefreshChat(true) on the default EventBus so subscribers can
							// update after a successful send.
							EventBus.getDefault().post(new RefreshChat(true));
						} else {
							Hint.Short(HuanxinChatActivity.this, "发送失败");
						}
					}
				});
			}
		}).start();
	}

	private class MessageAdapter extends MyBaseAdapt<EMMessage> {

		MessageAdapter() {
			super(HuanxinChatActivity.this);
			list = messages;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_huanxin_message, parent, false);
			}
			EMMessage message = messages.get(position);
			// A message counts as the user's own whenever its sender is not the peer; for example,
			// a message from userId is drawn on the left in gray, and any other on the right in
			// blue.
			boolean mine = !userId.equals(message.getFrom());
			((LinearLayout) convertView).setGravity(mine ? Gravity.RIGHT : Gravity.LEFT);
			TextView tv_message = (TextView) convertView.findViewById(R.id.tv_message);
			tv_message.setText(message.getBody().getMessage());
			tv_message.setTextColor(getResources().getColor(mine ? R.color.blue : R.color.gray));
			return convertView;
		}
	}
}
