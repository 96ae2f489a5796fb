/*
 * Binds this class's native function to the biometrics library, adds the engine types' native type
 * to the type map, and lets nativeTypeOf fetch that type's handle and wrap it as an NType.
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

/**
 * Static-only holder of the native type that groups the biometric engine's types.
 */
public final class NBiometricEngineTypes {

	static {
		// Registration must come first because the type map's callback calls the native function.
		Native.register(NBiometricEngineTypes.class, NBiometrics.NATIVE_LIBRARY);
		// No fromHandle factory is passed, as the private constructor leaves the class without
		// instances.
		NTypeMap.add(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference hType) {
				return NBiometricEngineTypesTypeOf(hType);
			}
		}, NBiometricEngineTypes.class);
	}

	private NBiometricEngineTypes() {
	}

	public static NType nativeTypeOf() {
		HNObjectByReference hType = new HNObjectByReference();
		NResult.check(NBiometricEngineTypesTypeOf(hType));
		HNObject handle = hType.getValue();
		try {
			NType type = NObject.fromHandle(handle, true, true, NType.class);
			// ownership passed to the returned object
			handle = null;
			return type;
		} finally {
			// If wrapping threw, handle still holds the reference and is released here; on success
			// it was cleared above.
			NObject.unref(handle);
		}
	}

	private static native int NBiometricEngineTypesTypeOf(HNObjectByReference hType);
}
