/*
 * Shows Android long-duration toasts at the bottom of the screen while suppressing repeats: each
 * message text is timestamped in a static map, and the synchronized show methods skip any text
 * already shown within the last DURATION milliseconds.
 */
package com.pelnenor.licensing.gui;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

final class ToastManager {

	private static final int DURATION = 4000;
	private static final Map<Object, Long> sLastShown = new HashMap<Object, Long>();

	private ToastManager() {
		// prevent instantiation
	}

	private static boolean isRecent(Object key) {
		Long lastShown = sLastShown.get(key);
		if (lastShown == null) {
			return false;
		} else {
			long now = System.currentTimeMillis();
			// A message shown at t=1000 is suppressed when asked for again at t=4500
			// (1000+4000=5000 >= 4500) and is shown again from t=5001.
			return lastShown + DURATION >= now;
		}
	}

	public static synchronized void show(Context context, int id) {
		if (context == null) {
			throw new NullPointerException("context");
		}
		show(context, context.getString(id));
	}

	public static synchronized void show(Context context, String message) {
		if (context == null) {
			throw new NullPointerException("context");
		}
		if (!isRecent(message)) {
			Toast toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
			toast.setGravity(Gravity.BOTTOM, 10, 10);
			toast.show();
			sLastShown.put(message, System.currentTimeMillis());
		}
	}
}
