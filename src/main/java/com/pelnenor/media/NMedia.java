/*
 * Loads the NMedia native library through JNA, binds this class's native methods to it, and
 * exposes the library so other classes can register their own natives against it; nativeModuleOf
 * returns the library's module object wrapped as an NModule.
 */
package com.pelnenor.media;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NModule;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Native;
import com.sun.jna.NativeLibrary;

public final class NMedia {

	public static final String DLL_NAME = "NMedia";
	public static final NativeLibrary NATIVE_LIBRARY;

	private NMedia() {

	}

	static {
		try {
			NATIVE_LIBRARY = NativeLibrary.getInstance(DLL_NAME, NTypes.API_OPTIONS);
			Native.register(NMedia.class, NATIVE_LIBRARY);
		} catch (Throwable th) {
			throw new ExceptionInInitializerError(th);
		}
	}

	private static native int NMediaModuleOf(HNObjectByReference hModule);

	public static NModule nativeModuleOf() {
		HNObjectByReference refModule = new HNObjectByReference();
		NResult.check(NMediaModuleOf(refModule));
		HNObject hModule = refModule.getValue();
		try {
			// hModule is cleared only after wrapping succeeds, so the finally block hands the raw
			// handle to unref only when fromHandle throws.
			NModule result = NObject.fromHandle(hModule, true, true, NModule.class);
			hModule = null;
			return result;
		} finally {
			NObject.unref(hModule);
		}
	}
}
