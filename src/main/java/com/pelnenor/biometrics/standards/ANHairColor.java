/*
 * Holds a mutable pair of BDIFHairColor values, a hair colour and a bald value, as public fields,
 * and registers itself with the native library and type map in its static initializer so
 * nativeTypeOf can fetch its native type.
 */
package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.jna.ANHairColorData;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

public final class ANHairColor {

	static {
		Native.register(ANHairColor.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addStructure(new NCore.NativeTypeOf() {

			public int typeOf(HNObjectByReference slot) {
				return ANHairColorTypeOf(slot);
			}
		}, ANHairColor.class, ANHairColorData.class);
	}

	/**
	 * Both fields are public and written directly; the no-argument constructor sets each to
	 * UNSPECIFIED.
	 */
	public BDIFHairColor value;
	public BDIFHairColor baldValue;

	/**
	 * Gets native type.
	 *
	 * @return Native type.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference slot = new HNObjectByReference();
		int result = ANHairColorTypeOf(slot);
		NResult.check(result);
		HNObject handle = slot.getValue();
		try {
			NType type = NObject.fromHandle(handle, true, true, NType.class);
			// The returned type now owns the handle
			handle = null;
			return type;
		} finally {
			// Releases the handle only when fromHandle failed, since success sets it to null
			// first.
			NObject.unref(handle);
		}
	}

	private static native int ANHairColorTypeOf(HNObjectByReference slot);

	public ANHairColor() {
		this(BDIFHairColor.UNSPECIFIED, BDIFHairColor.UNSPECIFIED);
	}

	public ANHairColor(BDIFHairColor value, BDIFHairColor baldValue) {
		super();
		this.value = value;
		this.baldValue = baldValue;
	}
}
