/*
 * Wraps native licence product objects. The static initializer binds the natives to the licensing
 * library and registers the class with its factory, so handles of this native type are wrapped as
 * NLicenseProductInfo.
 */
package com.pelnenor.licensing;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

/**
 * A product that a licence covers.
 */
public final class NLicenseProductInfo extends NObject {

	static {
		Native.register(NLicenseProductInfo.class, NLicensing.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference phType) {
				return NLicenseProductInfoTypeOf(phType);
			}
		}, NLicenseProductInfo.class, new FromHandle() {
			@Override
			public NObject fromHandle(HNObject handle) {
				return new NLicenseProductInfo(handle, false);
			}
		});
	}

	private NLicenseProductInfo(HNObject handle, boolean incRef) {
		super(handle, incRef);
	}

	private static native int NLicenseProductInfoTypeOf(HNObjectByReference phType);

}
