/*
 * Converts between the two iris image transformation constants and their native int codes. Loading
 * the class binds the native type lookup and registers it with the type map.
 */
package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NEnum;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Native;

import java.util.Map;

/**
 * Transformation applied to an iris image.
 */
public enum IIRImageTransformation implements NEnum {
	UNDEFINED(0),
	STANDARD(1);

	/**
	 * get resolves a native code through this map rather than by ordinal.
	 */
	private static final Map<Integer, IIRImageTransformation> lookup = NTypes.getEnumMap(IIRImageTransformation.class);

	static {
		Native.register(IIRImageTransformation.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference pHType) {
				return IirImageTransformationTypeOf(pHType);
			}
		}, IIRImageTransformation.class);
	}

	public static IIRImageTransformation get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	/**
	 * Code passed to native code through getValue. Here 0 and 1 happen to equal the ordinals, but
	 * nothing may rely on that.
	 */
	private int value;

	private IIRImageTransformation(int value) {
		this.value = value;
	}

	@Override
	public int getValue() {
		return value;
	}

	private static native int IirImageTransformationTypeOf(HNObjectByReference phType);
}
