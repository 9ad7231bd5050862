// Stand-in for the Hyphenate chat SDK (com.hyphenate): the vendor's cloud and native SDK can't be had here.
// Only the members GoodCar calls. GoodCar has no chat groups.
package com.hyphenate.chat;

public class EMGroupManager {

	EMGroupManager() {
	}

	/** There are no groups: nothing to load. */
	public void loadAllGroups() {
	}
}
