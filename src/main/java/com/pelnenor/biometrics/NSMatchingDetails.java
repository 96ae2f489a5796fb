/*
 * Wraps a native matching-details object as a subclass of NXMatchingDetails. The static block
 * binds this class's native method to the biometrics library. It also registers the class in
 * NTypeMap together with a factory that turns raw handles into NSMatchingDetails instances.
 * nativeTypeOf gets the native type descriptor through the same check, wrap and release-on-failure
 * steps used by the other native types.
 */
package com.pelnenor.biometrics;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

public final class NSMatchingDetails extends NXMatchingDetails {

	static {
		Native.register(NSMatchingDetails.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference typeHandlePtr) {
				return NSMatchingDetailsTypeOf(typeHandlePtr);
			}
		}, NSMatchingDetails.class, new NObject.FromHandle() {
			@Override
			public NObject fromHandle(HNObject handle) {
				// The constructor is private, so instances come only from this registered factory,
				// which passes false for incRef.
				return new NSMatchingDetails(handle, false);
			}
		});
	}

	private native static int NSMatchingDetailsTypeOf(HNObjectByReference typeHandle);

	public static NType nativeTypeOf() {
		HNObjectByReference typeHandle = new HNObjectByReference();
		// If the native call reports failure, the check stops here before an empty handle can be
		// wrapped.
		NResult.check(NSMatchingDetailsTypeOf(typeHandle));
		HNObject value = typeHandle.getValue();
		NType type;
		try {
			type = NObject.fromHandle(value, true, true, NType.class);
			// The handle now belongs to the returned type; only release it on failure.
			value = null;
		} finally {
			NObject.unref(value);
		}
		return type;
	}

	private NSMatchingDetails(HNObject handle, boolean incRef) {
		super(handle, incRef);
	}
}
