package com.pelnenor.lang;

import android.content.Context;
import android.content.res.AssetManager;

/**
 * Keeps the Android context that NCore.setContext hands over; its assets are reached through it.
 */
final class NCoreJNI {

	private static Context context;

	private NCoreJNI() {
	}

	static synchronized void setContext(Context value, AssetManager assetManager) {
		context = value;
	}

	static synchronized Context getContext() {
		return context;
	}

}
