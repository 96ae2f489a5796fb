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
 * A finger of a subject. Its image and position are set through NFrictionRidge.
 */
public final class NFinger extends NFrictionRidge {

	static {
		// Binds the natives below before the type map can call the typeOf function.
		Native.register(NFinger.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference phType) {
				return NFingerTypeOf(phType);
			}
		}, NFinger.class, new NObject.FromHandle() {
			@Override
			public NObject fromHandle(HNObject handle) {
				// Takes over the reference that comes with the handle.
				return new NFinger(handle, false);
			}
		});
	}

	public static NType nativeTypeOf() {
		HNObjectByReference phType = new HNObjectByReference();
		NResult.check(NFingerTypeOf(phType));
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

	private NFinger(HNObject handle, boolean incRef) {
		super(handle, incRef);
	}

	/**
	 * NResult.check throws on a failed native create, so no handle is returned then.
	 */
	private static HNObject create() {
		HNObjectByReference phFinger = new HNObjectByReference();
		NResult.check(NFingerCreate(phFinger));
		return phFinger.getValue();
	}

	/**
	 * Creates a new native finger.
	 */
	public NFinger() {
		this(create(), true);
	}

	private static native int NFingerTypeOf(HNObjectByReference phType);
	private static native int NFingerCreate(HNObjectByReference phFinger);
}
