/*
 * Loads the licensing native library once, with the core library's options, for the licensing
 * classes to bind their native methods to.
 */
package com.pelnenor.licensing;

import com.pelnenor.lang.NTypes;
import com.sun.jna.NativeLibrary;

/**
 * The licensing library: obtaining, releasing and managing licences.
 */
public final class NLicensing {

	public static final String DLL_NAME = "NLicensing";
	public static final NativeLibrary NATIVE_LIBRARY;

	private NLicensing() {
	}

	static {
		try {
			NATIVE_LIBRARY = NativeLibrary.getInstance(DLL_NAME, NTypes.API_OPTIONS);
		} catch (Throwable th) {
			// A loading failure surfaces as a class initialization error.
			throw new ExceptionInInitializerError(th);
		}
	}

}
