/*
 * Wraps native dongle objects. The static initializer binds the native methods to the licensing
 * library and registers the class, so handles of its native type become NLicManDongle.
 */
package com.pelnenor.licensing;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

/**
 * A licence dongle attached to this computer.
 */
public final class NLicManDongle extends NObject {

	static {
		// Referencing NLicensing loads that library first if it is not loaded yet.
		Native.register(NLicManDongle.class, NLicensing.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference phType) {
				return NLicManDongleTypeOf(phType);
			}
		}, NLicManDongle.class, new FromHandle() {
			@Override
			public NObject fromHandle(HNObject handle) {
				return new NLicManDongle(handle, false);
			}
		});
	}

	private NLicManDongle(HNObject handle, boolean incRef) {
		super(handle, incRef);
	}

	private static native int NLicManDongleTypeOf(HNObjectByReference phType);

}
