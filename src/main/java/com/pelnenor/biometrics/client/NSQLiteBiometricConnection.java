package com.pelnenor.biometrics.client;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

/**
 * A connection to an SQLite database gallery.
 */
public final class NSQLiteBiometricConnection extends NDatabaseBiometricConnection {

	static {
		// Binds the natives below before the type map can call the typeOf function.
		Native.register(NSQLiteBiometricConnection.class, NBiometricClient.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference phType) {
				return NSQLiteBiometricConnectionTypeOf(phType);
			}
		}, NSQLiteBiometricConnection.class, new NObject.FromHandle() {
			@Override
			public NObject fromHandle(HNObject handle) {
				// Takes over the reference that comes with the handle.
				return new NSQLiteBiometricConnection(handle, false);
			}
		});
	}

	public static NType nativeTypeOf() {
		HNObjectByReference phType = new HNObjectByReference();
		NResult.check(NSQLiteBiometricConnectionTypeOf(phType));
		HNObject hType = phType.getValue();
		try {
			NType type = fromHandle(hType, true, true, NType.class);
			// the returned type now owns the handle
			hType = null;
			return type;
		} finally {
			unref(hType);
		}
	}

	private NSQLiteBiometricConnection(HNObject handle, boolean incRef) {
		super(handle, incRef);
	}

	private static native int NSQLiteBiometricConnectionTypeOf(HNObjectByReference phType);
}
