package com.pelnenor.licensing;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NModule;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Native;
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
			Native.register(NLicensing.class, NATIVE_LIBRARY);
		} catch (Throwable th) {
			throw new ExceptionInInitializerError(th);
		}
	}

	private static native int NLicensingModuleOf(HNObjectByReference phModule);

	public static NModule nativeModuleOf() {
		HNObjectByReference phModule = new HNObjectByReference();
		NResult.check(NLicensingModuleOf(phModule));
		HNObject hModule = phModule.getValue();
		try {
			NModule result = NObject.fromHandle(hModule, true, true, NModule.class);
			hModule = null;
			return result;
		} finally {
			NObject.unref(hModule);
		}
	}

}
