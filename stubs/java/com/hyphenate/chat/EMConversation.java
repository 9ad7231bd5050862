// Stand-in for the Hyphenate chat SDK (com.hyphenate): the vendor's cloud and native SDK can't be had here.
// Only the members GoodCar calls: the messages exchanged with one peer, oldest first.
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {
	private final String id;
	private final List<EMMessage> messages = new ArrayList<EMMessage>();

	EMConversation(String id) {
		this.id = id;
	}

	/** The peer's user name. */
	public String conversationId() {
		return id;
	}

	public synchronized List<EMMessage> getAllMessages() {
		return new ArrayList<EMMessage>(messages);
	}

	/** The newest message, or null when there is none. */
	public synchronized EMMessage getLastMessage() {
		return messages.isEmpty() ? null : messages.get(messages.size() - 1);
	}

	synchronized void appendMessage(EMMessage message) {
		messages.add(message);
	}
}
