/*
 * Subclass of NFScanner with no behavior beyond its own native type query. The static block
 * registers that type, so handles of it are wrapped as NFingerScanner objects.
 */
package com.pelnenor.devices;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

public final class NFingerScanner extends NFScanner {

	public static NType nativeTypeOf() {
		HNObjectByReference typeRef = new HNObjectByReference();
		NResult.check(NFingerScannerTypeOf(typeRef));
		HNObject handle = typeRef.getValue();
		try {
			NType type = fromHandle(handle, true, true, NType.class);
			handle = null;
			return type;
		} finally {
			unref(handle);
		}
	}

	/**
	 * Private, so instances come only from the registered factory, which passes incRef false.
	 */
	private NFingerScanner(HNObject handle, boolean incRef) {
		super(handle, incRef);
	}

	private static native int NFingerScannerTypeOf(HNObjectByReference value);

	static {
		// Binds the native first, because the typeOf callback registered next calls
		// NFingerScannerTypeOf.
		Native.register(NFingerScanner.class, NDevices.NATIVE_LIBRARY);

		NTypeMap.add(new NCore.NativeTypeOf() {

			public int typeOf(HNObjectByReference value) {
				return NFingerScannerTypeOf(value);
			}

		}, NFingerScanner.class, new NObject.FromHandle() {

			public NObject fromHandle(HNObject handle) {
				return new NFingerScanner(handle, false);
			}

		});
	}

}
