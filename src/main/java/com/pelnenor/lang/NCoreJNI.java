package com.pelnenor.lang;

import android.content.Context;
import android.content.res.AssetManager;

/**
 * Keeps the Android context (and its assets) that NCore.setContext hands over.
 */
final class NCoreJNI {

	private static Context context;
	private static AssetManager assets;

	private NCoreJNI() {
	}

	static synchronized void setContext(Context value, AssetManager assetManager) {
		context = value;
		assets = assetManager;
	}

	static synchronized Context getContext() {
		return context;
	}

}
