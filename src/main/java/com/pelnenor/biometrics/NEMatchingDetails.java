/*
 * Binds NEMatchingDetails to its native type: the static initializer registers the native methods
 * with the biometrics library and maps the class to a type-of callback and a handle wrapper, and
 * nativeTypeOf fetches the native type handle and wraps it as an NType.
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

public final class NEMatchingDetails extends NXMatchingDetails {

	static {
		Class<?> clazz = NEMatchingDetails.class;
		Native.register(clazz, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference reference) {
				return NEMatchingDetailsTypeOf(reference);
			}
		}, clazz, new NObject.FromHandle() {
			@Override
			public NObject fromHandle(HNObject handle) {
				return new NEMatchingDetails(handle, false);
			}
		});
	}

	public static NType nativeTypeOf() {
		HNObjectByReference reference = new HNObjectByReference();
		int result = NEMatchingDetailsTypeOf(reference);
		NResult.check(result);
		HNObject handle = reference.getValue();
		try {
			NType value = fromHandle(handle, true, true, NType.class);
			// The returned object now owns the handle.
			handle = null;
			return value;
		} finally {
			// Handle is still non-null here only when fromHandle threw, so the reference from the
			// native call is released rather than leaked.
			unref(handle);
		}
	}

	private static native int NEMatchingDetailsTypeOf(HNObjectByReference type);

	private NEMatchingDetails(HNObject handle, boolean incrementRef) {
		super(handle, false);
	}

}
