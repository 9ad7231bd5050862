/*
 * Lists the user's chat conversations, newest first, and opens HuanxinChatActivity for the tapped
 * peer. refresh loads the conversations on a worker thread and builds Row snapshots in loadRows,
 * taking nicknames from the saved contacts. It then hands them to the main thread, where they
 * replace rows only if no newer refresh has started. show redraws the adapter and toggles the
 * empty text; it returns early when no view exists, so refresh can run before onCreateView or
 * after onDestroyView and still update rows.
 */
package com.valvotra.goodcar.huanxin.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.domain.EaseUser;
import com.valvotra.goodcar.MyApplication;
import com.valvotra.goodcar.R;
import com.valvotra.goodcar.adapter.MyBaseAdapt;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * 私聊: the chat conversations, newest first, each with the peer's saved nickname and the last message.
 */
public class HuanxinConversationListFragment extends Fragment {
	/**
	 * Bound to the main looper so that loaded rows are swapped in on the UI thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<Row> rows = new ArrayList<Row>();
	private ConversationAdapter adapter;
	private TextView tv_empty;
	/** Only the newest refresh shows its result. */
	private int generation;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_huanxin_conversation, container, false);
		ListView lv_conversation = (ListView) view.findViewById(R.id.lv_conversation);
		tv_empty = (TextView) view.findViewById(R.id.tv_empty);
		adapter = new ConversationAdapter();
		lv_conversation.setAdapter(adapter);
		lv_conversation.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// The position maps straight into rows because the adapter reads this same list.
				Row row = rows.get(position);
				Intent intent = new Intent(getActivity(), HuanxinChatActivity.class);
				intent.putExtra("userId", row.peer);
				intent.putExtra("nickname", row.nickname);
				startActivity(intent);
			}
		});
		// show runs first so the empty label reflects any rows kept from an earlier view while the
		// new load is still running.
		show();
		refresh();
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Nulling these makes show skip redraws while there is no view; rows still receive results
		// and are shown when the view is created again.
		adapter = null;
		tv_empty = null;
	}

	/** Reloads the conversations from the chat service in the background; safe before the view exists. */
	public void refresh() {
		// Each call takes a new number. For example, two calls take 1 and then 2; if the first
		// load finishes last, its callback sees 1 != 2 and drops its rows, so older data never
		// overwrites newer data.
		final int current = ++generation;
		new Thread(new Runnable() {
			@Override
			public void run() {
				EMClient.getInstance().chatManager().loadAllConversations();
				final List<Row> loaded = loadRows();
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (current == generation) {
							rows.clear();
							rows.addAll(loaded);
							show();
						}
					}
				});
			}
		}).start();
	}

	private static List<Row> loadRows() {
		Map<String, EaseUser> contacts = MyApplication.dao.getContactList();
		List<Row> loaded = new ArrayList<Row>();
		for (EMConversation conversation : EMClient.getInstance().chatManager().getAllConversations().values()) {
			EMMessage last = conversation.getLastMessage();
			// Conversations that have no message are left out of the list.
			if (last == null) {
				continue;
			}
			Row row = new Row();
			row.peer = conversation.conversationId();
			EaseUser user = contacts.get(row.peer);
			// Falls back to the peer id when there is no contact entry or the contact's nickname
			// is null or empty.
			row.nickname = user != null && user.getNick() != null && user.getNick().length() > 0 ? user.getNick() : row.peer;
			row.message = last.getBody().getMessage();
			row.time = last.getMsgTime();
			loaded.add(row);
		}
		Collections.sort(loaded, new Comparator<Row>() {
			@Override
			public int compare(Row a, Row b) {
				// The arguments are swapped so larger timestamps sort first, putting the newest
				// conversation at the top.
				return Long.compare(b.time, a.time);
			}
		});
		return loaded;
	}

	private void show() {
		if (adapter == null) {
			return;
		}
		adapter.notifyDataSetChanged();
		tv_empty.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
	}

	private static class Row {
		String peer;
		String nickname;
		String message;
		long time;
	}

	private class ConversationAdapter extends MyBaseAdapt<Row> {

		ConversationAdapter() {
			super(getActivity());
			list = rows;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_huanxin_conversation, parent, false);
			}
			Row row = rows.get(position);
			((TextView) convertView.findViewById(R.id.tv_name)).setText(row.nickname);
			((TextView) convertView.findViewById(R.id.tv_message)).setText(row.message);
			return convertView;
		}
	}
}
