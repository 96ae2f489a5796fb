package com.pelnenor.biometrics;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.jna.ptr.HNStringByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.pelnenor.util.NExpandableObject;
import com.sun.jna.Native;
import com.sun.jna.ptr.IntByReference;

/**
 * The result of matching a subject against one subject of the gallery.
 */
public final class NMatchingResult extends NExpandableObject {

	static {
		// Binds the natives below before the type map can call the typeOf function.
		Native.register(NMatchingResult.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference phType) {
				return NMatchingResultTypeOf(phType);
			}
		}, NMatchingResult.class, new NObject.FromHandle() {
			@Override
			public NObject fromHandle(HNObject handle) {
				// Takes over the reference that comes with the handle.
				return new NMatchingResult(handle, false);
			}
		});
	}

	public static NType nativeTypeOf() {
		HNObjectByReference phType = new HNObjectByReference();
		NResult.check(NMatchingResultTypeOf(phType));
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

	private NMatchingResult(HNObject handle, boolean incRef) {
		super(handle, incRef);
	}

	/**
	 * Returns the id of the matched subject.
	 */
	public String getId() {
		HNStringByReference phValue = new HNStringByReference();
		NResult.check(NMatchingResultGetId(getHandle(), phValue));
		// The native string is freed even when the conversion throws.
		try {
			return NTypes.toString(phValue.getValue());
		} finally {
			NTypes.free(phValue.getValue());
		}
	}

	/**
	 * Returns the matching score; higher means more similar.
	 */
	public int getScore() {
		IntByReference pValue = new IntByReference();
		NResult.check(NMatchingResultGetScore(getHandle(), pValue));
		return pValue.getValue();
	}

	private static native int NMatchingResultTypeOf(HNObjectByReference phType);
	private static native int NMatchingResultGetId(HNObject hMatchingResult, HNStringByReference phValue);
	private static native int NMatchingResultGetScore(HNObject hMatchingResult, IntByReference pValue);
}
