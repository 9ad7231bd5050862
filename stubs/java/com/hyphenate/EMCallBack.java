// Stand-in for the Hyphenate chat SDK (com.hyphenate): the vendor's cloud and native SDK can't be had here.
// Only the members GoodCar calls. Callbacks run on the caller's thread.
package com.hyphenate;

public interface EMCallBack {
	void onSuccess();

	void onError(int code, String message);

	void onProgress(int progress, String status);
}
