/*
 * Gives each image compression choice a fixed native int code. The static block binds the native
 * type query to the biometrics library and registers the enum with the type map. get turns a code
 * back into its constant through a map built from all the constants.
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
 * Compression of a friction ridge image.
 */
public enum FIRImageCompressionAlgorithm implements NEnum {
	UNCOMPRESSED_NO_BIT_PACKING(0),
	UNCOMPRESSED_BIT_PACKED(1),
	COMPRESSED_WSQ(2),
	COMPRESSED_JPEG(3),
	COMPRESSED_JPEG2000(4),
	COMPRESSED_PNG(5);

	/**
	 * Built after the constants exist, so get(3) yields COMPRESSED_JPEG. Because lookup goes by
	 * value rather than ordinal, the codes stay the same if the constants are reordered.
	 */
	private static final Map<Integer, FIRImageCompressionAlgorithm> lookup = NTypes.getEnumMap(FIRImageCompressionAlgorithm.class);

	static {
		// Binds the native method before the enum is mapped to its native type.
		Native.register(FIRImageCompressionAlgorithm.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference pHType) {
				return FirImageCompressionAlgorithmTypeOf(pHType);
			}
		}, FIRImageCompressionAlgorithm.class);
	}

	/**
	 * Looks up by native code rather than ordinal.
	 */
	public static FIRImageCompressionAlgorithm get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	private int value;

	private FIRImageCompressionAlgorithm(int value) {
		this.value = value;
	}

	@Override
	public int getValue() {
		return value;
	}

	private static native int FirImageCompressionAlgorithmTypeOf(HNObjectByReference phType);
}
