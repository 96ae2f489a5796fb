/*
 * Loads the NMediaProc native library when the class initializes; any load failure surfaces as
 * ExceptionInInitializerError.
 */
package com.pelnenor.media.processing;

import com.pelnenor.lang.NTypes;
import com.sun.jna.NativeLibrary;

/**
 * The media processing library: image processing.
 */
public final class NMediaProc {

	public static final String DLL_NAME = "NMediaProc";
	public static final NativeLibrary NATIVE_LIBRARY;

	private NMediaProc() {
	}

	static {
		try {
			NATIVE_LIBRARY = NativeLibrary.getInstance(DLL_NAME, NTypes.API_OPTIONS);
		} catch (Throwable th) {
			throw new ExceptionInInitializerError(th);
		}
	}

}
