/*
 * Maps native iris image type codes to Java enum constants. Each constant stores its integer code,
 * and get turns a code back into a constant through a map built from the constants. The static
 * block binds the native type query to the biometrics library and registers the enum with
 * NTypeMap.
 */
package com.pelnenor.biometrics;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NEnum;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Native;

import java.util.Map;

/**
 * Specifies how iris data is stored in the source image.
 */
public enum NEImageType implements NEnum {

	UNCROPPED(1),

	VGA(2),

	CROPPED(3),

	/**
	 * The codes are not contiguous: after 3 this constant uses 7, so codes 4 to 6 have no
	 * constant.
	 */
	CROPPED_AND_MASKED(7);

	// ===========================================================
	// Static initializer
	// ===========================================================

	static {
		Native.register(NEImageType.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference refObject) {
				return NEImageTypeTypeOf(refObject);
			}
		}, NEImageType.class);
	}

	// ===========================================================
	// Native library methods
	// ===========================================================

	private static native int NEImageTypeTypeOf(HNObjectByReference typeHandle);

	// ===========================================================
	// Static methods
	// ===========================================================

	public static NType nativeTypeOf() {
		HNObjectByReference typeRef = new HNObjectByReference();
		NResult.check(NEImageTypeTypeOf(typeRef));
		HNObject type = typeRef.getValue();
		try {
			// Ownership of the type handle passes to the returned NType; the handle is unreffed in
			// finally only if wrapping throws.
			NType value = NObject.fromHandle(type, true, true, NType.class);
			// ownership has passed to the returned object
			type = null;
			return value;
		} finally {
			NObject.unref(type);
		}
	}

	public static NEImageType get(int value) {
		// Resolves a native code through lookup, for example get(7) gives CROPPED_AND_MASKED.
		// Because lookup is initialized after the static block in textual order, get must not be
		// called from inside that block.
		return NTypes.getEnum(value, lookup);
	}

	// ===========================================================
	// Fields
	// ===========================================================

	private static final Map<Integer, NEImageType> lookup = NTypes.getEnumMap(NEImageType.class);

	private int value;

	// ===========================================================
	// Instance constructor
	// ===========================================================

	private NEImageType(int value) {
		this.value = value;
	}

	// ===========================================================
	// Instance methods
	// ===========================================================

	@Override
	public int getValue() {
		return value;
	}

}
