// Stand-in for the Hyphenate chat SDK (com.hyphenate): the vendor's cloud and native SDK can't be had here.
// Only the members GoodCar calls: text messages between two users.
package com.hyphenate.chat;

import org.json.JSONObject;

public class EMMessage {

	public enum Status {
		CREATE, SUCCESS, FAIL
	}

	private final String from;
	private final String to;
	private final EMTextMessageBody body;
	private long msgTime;
	private Status status;

	EMMessage(String from, String to, String text, long msgTime, Status status) {
		this.from = from;
		this.to = to;
		this.body = new EMTextMessageBody(text);
		this.msgTime = msgTime;
		this.status = status;
	}

	/** A text message from the signed-in user to {@code to}, not sent yet. */
	public static EMMessage createTxtSendMessage(String text, String to) {
		return new EMMessage(EMClient.getInstance().getCurrentUser(), to, text, System.currentTimeMillis(), Status.CREATE);
	}

	/** A message as the chat server lists it: {id, from, to, text, time}. */
	static EMMessage fromJson(JSONObject jo) {
		return new EMMessage(jo.optString("from"), jo.optString("to"), jo.optString("text"), jo.optLong("time"), Status.SUCCESS);
	}

	public String getFrom() {
		return from;
	}

	public String getTo() {
		return to;
	}

	public long getMsgTime() {
		return msgTime;
	}

	public EMTextMessageBody getBody() {
		return body;
	}

	/** CREATE until sent; SUCCESS once the server took it (or for loaded messages); FAIL when sending failed. */
	public Status status() {
		return status;
	}

	void setSent(long time) {
		msgTime = time;
		status = Status.SUCCESS;
	}

	void setFailed() {
		status = Status.FAIL;
	}
}
