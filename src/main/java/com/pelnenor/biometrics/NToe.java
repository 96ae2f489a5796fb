/*
 * Wraps a native toe object as an NFrictionRidge. The public constructor asks the library for a
 * new handle and owns it. The private constructor is reached through the factory registered with
 * NTypeMap, and it wraps an existing handle without taking ownership. The static block binds the
 * natives before registering, so that the type callback and the factory can call into the library.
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

final class NToe extends NFrictionRidge {

	private static HNObject create() {
		HNObjectByReference phToe = new HNObjectByReference();
		// The result code is checked before the handle is read, so a failed create never reaches
		// the constructor.
		NResult.check(NToeCreate(phToe));
		return phToe.getValue();
	}

	public static NType nativeTypeOf() {
		final HNObjectByReference phType = new HNObjectByReference();
		NResult.check(NToeTypeOf(phType));
		HNObject hType = phType.getValue();
		try {
			NType type = fromHandle(hType, true, true, NType.class);
			// Nulling the local variable hands the handle to the returned NType, leaving nothing
			// for the finally block to release.
			hType = null;
			return type;
		} finally {
			unref(hType);
		}
	}

	public NToe() {
		this(create(), true);
	}

	private NToe(HNObject handle, boolean takeOwnership) {
		super(handle, takeOwnership);
	}

	private static native int NToeCreate(HNObjectByReference phToe);
	private static native int NToeTypeOf(HNObjectByReference phType);
	
	static {
		Native.register(NToe.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference phType) {
				return NToeTypeOf(phType);
			}
		}, NToe.class, new NObject.FromHandle() {
			@Override
			public NObject fromHandle(HNObject handle) {
				// Handles handed in by the type map are wrapped without ownership.
				return new NToe(handle, false);
			}
		});
	}
}
