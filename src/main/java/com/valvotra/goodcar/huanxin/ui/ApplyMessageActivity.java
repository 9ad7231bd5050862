/*
 * Shows the friend requests sent to the user and lets each one be accepted. onCreate sets the
 * title, sends a local broadcast with a fixed action, binds ApplyAdapter to the list and calls
 * loadList, which fills applyList from ucenter/apply_list. The adapter reads that same list
 * object, so each reload works by clearing and refilling it and then calling notifyDataSetChanged.
 * Tapping a row's button calls agree, which sends the request id to ucenter/agree_friend, shows
 * the server's text and reloads the list.
 */
package com.valvotra.goodcar.huanxin.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.valvotra.goodcar.R;
import com.valvotra.goodcar.adapter.MyBaseAdapt;
import com.valvotra.goodcar.network.AmyJsonListener;
import com.valvotra.goodcar.network.AmyRequest;
import com.valvotra.goodcar.util.Helper;
import com.valvotra.goodcar.util.Hint;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Friend requests sent to the user (ucenter/apply_list); each row can be accepted (ucenter/agree_friend).
 * Opening the screen hides the request badge on the friends tab.
 */
public class ApplyMessageActivity extends Activity {

	private List<JSONObject> applyList = new ArrayList<JSONObject>();
	private ApplyAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_apply_message);
		Helper.blockTopper(this, "好友申请", true);
		LocalBroadcastManager.getInstance(this)
				.sendBroadcast(new Intent("android.intent.action.CART_BROADCAST_INVISIBLE"));
		ListView lvApplyMessage = (ListView) findViewById(R.id.lv_apply_message);
		adapter = new ApplyAdapter();
		lvApplyMessage.setAdapter(adapter);
		loadList();
	}

	private void loadList() {
		AmyRequest.from(this)
				.get("ucenter/apply_list")
				.submit(new AmyJsonListener() {
					@Override
					public void onResponse(JSONObject result) throws JSONException {
						// The list is cleared before result is checked, so a response with result
						// false empties the screen instead of keeping the old rows.
						applyList.clear();
						if (result.getBoolean("result")) {
							JSONArray array = result.getJSONArray("data");
							for (int i = 0; i < array.length(); i++) {
								applyList.add(array.getJSONObject(i));
							}
						}
						adapter.notifyDataSetChanged();
					}
				});
	}

	private void agree(String id) {
		AmyRequest.from(this)
				.get("ucenter/agree_friend")
				.param("id", id)
				.submit(new AmyJsonListener() {
					@Override
					public void onResponse(JSONObject result) throws JSONException {
						Hint.Short(ApplyMessageActivity.this, result.getString("data"));
						loadList();
					}
				});
	}

	private class ApplyAdapter extends MyBaseAdapt<JSONObject> {

		ApplyAdapter() {
			super(ApplyMessageActivity.this);
			// The adapter holds applyList by reference; if applyList were replaced by a new list,
			// the adapter would keep showing the old one.
			list = applyList;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(ApplyMessageActivity.this, R.layout.item_apply_message, null);
			}
			// The listener is set again on every bind because convertView is recycled; capturing
			// this row's final JSONObject makes a click accept the request shown, not the one the
			// view first held.
			final JSONObject apply = applyList.get(position);
			((TextView) convertView.findViewById(R.id.tv_apply_name)).setText(apply.optString("name"));
			((TextView) convertView.findViewById(R.id.tv_apply_mobile)).setText(apply.optString("mobile"));
			Button btnAgree = (Button) convertView.findViewById(R.id.btn_apply_agree);
			btnAgree.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					agree(apply.optString("id"));
				}
			});
			return convertView;
		}
	}
}
