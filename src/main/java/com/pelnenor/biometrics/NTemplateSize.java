/*
 * Maps four native template-size codes to Java enum constants and exposes the native type
 * descriptor for them. The static block binds the native library to this class first, so that
 * nativeTypeOf and the callback registered with NTypeMap can reach NTemplateSizeTypeOf. get(int)
 * resolves a code through a map that is built once from the constants.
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

public enum NTemplateSize implements NEnum {

	COMPACT (0x00000000),
	SMALL (0x00000040),
	MEDIUM (0x00000080),
	LARGE (0x00000100)
	;

	private int value;
	
	public static NType nativeTypeOf() {
		final HNObjectByReference phType = new HNObjectByReference();
		NResult.check(NTemplateSizeTypeOf(phType));
		HNObject hType = phType.getValue();
		try {
			NType type = NObject.fromHandle(hType, true, true, NType.class);
			// hType is cleared once the NType wrapper holds it, so the finally block passes the
			// raw handle to unref only when fromHandle failed.
			hType = null;
			return type;
		} finally {
			NObject.unref(hType);
		}
	}
	
	/**
	 * Built once during class initialisation from the four constants and shared by every call to
	 * get.
	 */
	private static final Map<Integer, NTemplateSize> lookup = NTypes.getEnumMap(NTemplateSize.class);
	
	public static NTemplateSize get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	NTemplateSize(int value) {
		this.value = value;
	}

	@Override
	public int getValue() {
		return this.value;
	}
	
	private static native int NTemplateSizeTypeOf(HNObjectByReference phType);
	
	static {
		// Registration must come before any native method is called, including the typeOf callback
		// handed to NTypeMap just below.
		Native.register(NTemplateSize.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference phType) {
				return NTemplateSizeTypeOf(phType);
			}
		}, NTemplateSize.class);
	}
}
