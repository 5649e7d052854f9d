// Stand-in for the Google Play licence verification library's checker (not available here): there
// is no licence server, so every check is refused as not licensed. No key, policy or setting
// changes that.
package com.google.android.vending.licensing;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class LicenseChecker {
	private final Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * Ignores all three arguments; the library's checker validates the key.
	 */
	public LicenseChecker(final Context context, final Policy policy, final String encodedPublicKey) {
	}

	/** Answers on the main thread, always with dontAllow(Policy.NOT_LICENSED). */
	public synchronized void checkAccess(final LicenseCheckerCallback callback) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				callback.dontAllow(Policy.NOT_LICENSED);
			}
		});
	}

	public synchronized void onDestroy() {
		handler.removeCallbacksAndMessages(null);
	}
}
