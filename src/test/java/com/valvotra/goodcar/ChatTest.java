/*
 * Signs users in to the app and to the chat client against the stub server, then checks friends,
 * conversations and the secretary page. Between them the tests send a message and see it on both
 * sides, order conversations newest first with saved nicknames, open chats and web pages from the
 * secretary page's JavaScript bridge, and refuse a blank message.
 */
package com.valvotra.goodcar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.event.RefreshChat;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.domain.EaseUser;
import com.valvotra.goodcar.activity.LoginActivity;
import com.valvotra.goodcar.activity.MainActivity;
import com.valvotra.goodcar.activity.WebActivity;
import com.valvotra.goodcar.huanxin.ui.HuanxinChatActivity;
import com.valvotra.goodcar.util.Tools;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.net.URL;
import java.util.Arrays;
import java.util.concurrent.Callable;

public class ChatTest extends AppTestBase {

	/**
	 * Stores the user with password "s3cr3t0" plus the id, and logs the chat client in with the
	 * mobile number and 123456; a login error throws an AssertionError from the callback.
	 */
	private static void signIn(String id, String mobile) {
		MyApplication.setUser(id, mobile, "s3cr3t0" + id);
		EMClient.getInstance().login(mobile, "123456", new EMCallBack() {
			public void onSuccess() {
			}

			public void onError(int code, String message) {
				throw new AssertionError(message);
			}

			public void onProgress(int progress, String status) {
			}
		});
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static MainActivity openMessages() {
		MainActivity main = launch(MainActivity.class, null);
		main.findViewById(R.id.tab_xiaoxi).performClick();
		idle();
		return main;
	}

	/** Waits until 私聊 shows these texts (nickname, last message, ...), in this order. */
	private static void privateChatsShow(final MainActivity main, final String... expected) {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return texts(main.findViewById(R.id.lv_conversation)).equals(Arrays.asList(expected));
			}
		});
	}

	private static void waitForCount(final ListView list, final int count) {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getCount() == count;
			}
		});
	}

	/** Another user sends 张三 a message, straight through the chat server. */
	private void messageFrom(String mobile, String text) throws Exception {
		// Calls the stub chat server's send endpoint directly, skipping the app; the text goes
		// into the query as given.
		new URL(server.url() + "chat/send?from=" + mobile + "&to=13800000001&text=" + text).openStream().close();
	}

	@Test
	public void friendSeesSentMessageAfterSigningIn() {
		signIn("1", "13800000001");
		MainActivity main = launch(MainActivity.class, null);
		main.findViewById(R.id.tab_haoyou).performClick();
		idle();
		ListView friends = ((PullToRefreshListView) main.findViewById(R.id.lv_huanxin_contact)).getRefreshableView();
		// Waits for two entries in the friend list before clicking position 1.
		waitForCount(friends, 2);
		friends.performItemClick(null, 1, 0);
		// The chat screen is launched by hand with the intent the friend list started.
		HuanxinChatActivity chat = launch(HuanxinChatActivity.class, shadowOf(main).getNextStartedActivity());
		ListView history = (ListView) chat.findViewById(R.id.lv_messages);
		// The conversation already holds one message from the stub server before anything is sent.
		waitForCount(history, 1);
		((EditText) chat.findViewById(R.id.et_message)).setText("明天来看车");
		chat.findViewById(R.id.btn_send).performClick();
		waitForCount(history, 2);
		assertEquals(Arrays.asList("你好，这台车还在吗？", "明天来看车"), texts(history));
		main.findViewById(R.id.tab_xiaoxi).performClick();
		idle();
		// The sender's conversation list names the friend by nickname and shows the message just
		// sent.
		privateChatsShow(main, "李四", "明天来看车");

		MyApplication.removeUser();
		// After signing out, user 13800000002 logs in, and login must lead to MainActivity.
		LoginActivity login = LoginTest.typeIn("13800000002", "123456");
		assertEquals(MainActivity.class.getName(), waitForStart(login).getComponent().getClassName());
		// The receiver sees the sender listed by mobile number, with the same last message.
		privateChatsShow(openMessages(), "13800000001", "明天来看车");
	}

	@Test
	public void messagesTabOpensChatsAndSecretaryPage() throws Exception {
		signIn("1", "13800000001");
		MainActivity main = openMessages();
		ViewGroup pager = (ViewGroup) main.findViewById(R.id.llTabSwipPager);
		ViewGroup tabs = (ViewGroup) pager.getChildAt(0);
		// The messages tab has two sub-tabs, 私聊 and 好车小秘书, in that order.
		assertEquals(Arrays.asList("私聊", "好车小秘书"), texts(tabs));
		privateChatsShow(main, "13800000002", "你好，这台车还在吗？");
		ListView chats = (ListView) main.findViewById(R.id.lv_conversation);
		chats.performItemClick(null, 0, 0);
		Intent chat = shadowOf(main).getNextStartedActivity();
		assertEquals(HuanxinChatActivity.class.getName(), chat.getComponent().getClassName());
		// With no saved nickname, both extras carry the mobile number.
		assertEquals("13800000002", chat.getStringExtra("userId"));
		assertEquals("13800000002", chat.getStringExtra("nickname"));

		tabs.getChildAt(1).performClick();
		idle();
		WebView page = (WebView) main.findViewById(R.id.ll_webView);
		// The second sub-tab loads the secretary page from the server in a WebView.
		assertEquals(server.url() + "ucenter/system", shadowOf(page).getLastLoadedUrl());
		// The page's JavaScript bridge is registered as "obj" and is called by reflection as the
		// page would; setAccessible lets the call through even if the bridge's class is not
		// public.
		Object bridge = shadowOf(page).getJavascriptInterface("obj");
		Method more = bridge.getClass().getMethod("goviewmore", String.class);
		more.setAccessible(true);
		more.invoke(bridge, server.url() + "ucenter/system_art");
		Intent web = shadowOf(main).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
		assertEquals(server.url() + "ucenter/system_art", web.getStringExtra("url"));
		Method talk = bridge.getClass().getMethod("setliaotian", String.class, String.class, String.class);
		talk.setAccessible(true);
		// setliaotian takes a user id, a nickname and an avatar path, and opens a chat with that
		// id and nickname.
		talk.invoke(bridge, "13800000003", "Wang", "public/img/avatar.png");
		chat = shadowOf(main).getNextStartedActivity();
		assertEquals(HuanxinChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("13800000003", chat.getStringExtra("userId"));
		assertEquals("Wang", chat.getStringExtra("nickname"));
	}

	@Test
	public void listRefreshesNewestFirstWithSavedNicknames() throws Exception {
		signIn("1", "13800000001");
		MainActivity main = openMessages();
		privateChatsShow(main, "13800000002", "你好，这台车还在吗？");
		messageFrom("13800000003", "hello");
		EaseUser wang = new EaseUser("13800000003");
		wang.setNick("Wang");
		// The nickname is saved before the refresh event, so the new conversation shows Wang
		// instead of the mobile number.
		Tools.saveNickAndHeadImg("13800000003", wang);
		// Posting RefreshChat reloads the list without leaving the tab; the newest conversation
		// comes first.
		EventBus.getDefault().post(new RefreshChat(true));
		privateChatsShow(main, "Wang", "hello", "13800000002", "你好，这台车还在吗？");

		messageFrom("13800000002", "still");
		main.findViewById(R.id.tab_home).performClick();
		idle();
		// Leaving the tab and coming back also reloads the list, now with 13800000002 on top after
		// its newer message.
		main.findViewById(R.id.tab_xiaoxi).performClick();
		privateChatsShow(main, "13800000002", "still", "Wang", "hello");
	}

	@Test
	public void emptyTextIsNotSent() {
		signIn("1", "13800000001");
		Intent intent = new Intent().putExtra("userId", "13800000002").putExtra("nickname", "李四");
		HuanxinChatActivity chat = launch(HuanxinChatActivity.class, intent);
		ListView history = (ListView) chat.findViewById(R.id.lv_messages);
		waitForCount(history, 1);
		((EditText) chat.findViewById(R.id.et_message)).setText("   ");
		chat.findViewById(R.id.btn_send).performClick();
		// A text of spaces only gives this toast.
		assertEquals("消息内容不能为空", ShadowToast.getTextOfLatestToast());
		chat.finish();
		// Reopening the chat still shows one message, so the blank text was not sent or stored.
		waitForCount((ListView) launch(HuanxinChatActivity.class, intent).findViewById(R.id.lv_messages), 1);
	}
}
