/*
 * Loads the native library at class initialization; any failure is rethrown as
 * ExceptionInInitializerError, so the classes that register their natives against it cannot
 * initialize.
 */
package com.pelnenor.biometrics;

import com.pelnenor.lang.NTypes;
import com.sun.jna.NativeLibrary;

/**
 * The biometrics library: templates, engine and standards records.
 */
public final class NBiometrics {

	public static final String DLL_NAME = "NBiometrics";
	public static final NativeLibrary NATIVE_LIBRARY;

	private NBiometrics() {
	}

	static {
		try {
			NATIVE_LIBRARY = NativeLibrary.getInstance(DLL_NAME, NTypes.API_OPTIONS);
		} catch (Throwable th) {
			throw new ExceptionInInitializerError(th);
		}
	}

}
