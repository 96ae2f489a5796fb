/*
 * Maps the two BER tag encodings to int codes 0 and 1, registered with the type map through its
 * native typeOf function; get looks a code up in the map.
 */
package com.pelnenor.smartcards;

import com.pelnenor.media.NMedia;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NEnum;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Native;

import java.util.Map;

/**
 * Whether a BER data object is primitive or constructed.
 */
public enum BERTagEncoding implements NEnum {
	PRIMITIVE(0),
	/**
	 * In BER, bit 0x20 of the first tag byte picks the encoding: 0x61 has it set, so it is
	 * CONSTRUCTED (1).
	 */
	CONSTRUCTED(1);

	private static final Map<Integer, BERTagEncoding> lookup = NTypes.getEnumMap(BERTagEncoding.class);

	static {
		// Binding comes before addEnum, so the native function exists before the type map can call
		// typeOf.
		Native.register(BERTagEncoding.class, NMedia.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference pHType) {
				return BerTagEncodingTypeOf(pHType);
			}
		}, BERTagEncoding.class);
	}

	public static BERTagEncoding get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	private int value;

	private BERTagEncoding(int value) {
		this.value = value;
	}

	@Override
	public int getValue() {
		return value;
	}

	private static native int BerTagEncodingTypeOf(HNObjectByReference phType);
}
