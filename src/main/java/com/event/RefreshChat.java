package com.event;

/** EventBus event: with ref true, the message list refreshes. */
public class RefreshChat {
	private final boolean ref;

	public RefreshChat(boolean ref) {
		this.ref = ref;
	}

	public boolean isRef() {
		return ref;
	}
}
