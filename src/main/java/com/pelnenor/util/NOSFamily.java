/*
 * Maps operating system families to the integer codes used by the native library, and asks that
 * library for the current family and for the enum's native type descriptor. Each constant holds a
 * distinct single-bit value, from 1 up to 512, so several families can be combined in one code.
 */
package com.pelnenor.util;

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

import java.util.EnumSet;
import java.util.Map;

public enum NOSFamily implements NEnum {

	WINDOWS(1),
	WINDOWS_CE(2),
	WINDOWS_PHONE(4),
	MAC_OS_X(8),
	IOS(16),
	LINUX(32),
	EMBEDDED_LINUX(64),
	ANDROID(128),
	UNIX(256),
	MOBILE(512),
	;

	static {
		// Binds the native methods declared below to the native library; since this runs in the
		// class initializer, it happens before getCurrent or nativeTypeOf can be called.
		Native.register(NOSFamily.class, NCore.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference ppType) {
				return NOSFamilyTypeOf(ppType);
			}
		}, NOSFamily.class);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference typeReference = new HNObjectByReference();
		NResult.check(NOSFamilyTypeOf(typeReference));
		NType type;
		HNObject hType = typeReference.getValue();
		// If wrapping the handle throws, the reference the native call handed back is released
		// here; once fromHandle succeeds, the returned NType owns it.
		boolean disposeType = true;
		try {
			type = NObject.fromHandle(hType, true, true, NType.class);
			disposeType = false;
		} finally {
			if (disposeType) {
				NObject.unref(hType);
			}
		}
		return type;
	}

	@SuppressWarnings("unchecked")
	public static EnumSet<NOSFamily> getSet(int code) {
		return NTypes.getEnumSet(code, lookup, NOSFamily.class);
	}

	public static NOSFamily get(int code) {
		return NTypes.getEnum(code, lookup);
	}

	/**
	 * Returns the family of the current operating system.
	 * 
	 * @return the family of the current operating system.
	 */
	public static NOSFamily getCurrent() {
		return get(NOSFamilyGetCurrent());
	}

	private int value;

	private static final Map<Integer, NOSFamily> lookup = NTypes.getEnumMap(NOSFamily.class);

	private NOSFamily(int value) {
		this.value = value;
	}

	/* (non-Javadoc)
	 * @see com.pelnenor.lang.NEnum#getValue()
	 */
	@Override
	public int getValue() {
		return value;
	}

	private static native int NOSFamilyGetCurrent();

	private static native int NOSFamilyTypeOf(HNObjectByReference ppType);

}
