/*
 * Maps the four BER tag classes to int codes 0 to 3; loading the enum binds its native typeOf
 * function, registers it with the type map, and get turns a code back into its constant through
 * the lookup map.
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
 * Class of a BER tag, as the number in the top two bits of the first tag byte.
 */
public enum BERTagClass implements NEnum {
	/**
	 * For example, first tag byte 0x61 has top bits 01, so its class is APPLICATION (1).
	 */
	UNIVERSAL(0),
	APPLICATION(1),
	CONTEXT_SPECIFIC(2),
	PRIVATE(3);

	private static final Map<Integer, BERTagClass> lookup = NTypes.getEnumMap(BERTagClass.class);

	static {
		Native.register(BERTagClass.class, NMedia.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference pHType) {
				return BerTagClassTypeOf(pHType);
			}
		}, BERTagClass.class);
	}

	public static BERTagClass get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	private int value;

	private BERTagClass(int value) {
		this.value = value;
	}

	@Override
	public int getValue() {
		return value;
	}

	private static native int BerTagClassTypeOf(HNObjectByReference phType);
}
