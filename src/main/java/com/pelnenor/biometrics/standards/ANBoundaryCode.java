/*
 * Maps the four boundary shape codes, from UNSPECIFIED at 0 to POLYGON at 3, to Java constants and
 * registers the enum's native type. The static block binds the native type-of method and adds the
 * enum to the type map when the class loads. get converts a stored code back to its constant by
 * map lookup, and nativeTypeOf returns the library's type wrapped as an NType.
 */
package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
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

public enum ANBoundaryCode implements NEnum {
	UNSPECIFIED(0),
	CIRCLE(1),
	ELLIPSE(2),
	POLYGON(3);

	private static final Map<Integer, ANBoundaryCode> lookup = NTypes.getEnumMap(ANBoundaryCode.class);
	public static NType nativeTypeOf() {
		HNObjectByReference pHType = new HNObjectByReference();
		NResult.check(ANBoundaryCodeTypeOf(pHType));
		HNObject hType = pHType.getValue();
		try {
			NType type = NObject.fromHandle(hType, true, true, NType.class);
			// The returned type now owns the handle
			hType = null;
			return type;
		} finally {
			// Non-null only if fromHandle failed, in which case the unwrapped handle is released
			// here.
			NObject.unref(hType);
		}
	}
	public static ANBoundaryCode get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	private int value;

	static {
		Native.register(ANBoundaryCode.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference pHType) {
				return ANBoundaryCodeTypeOf(pHType);
			}
		}, ANBoundaryCode.class);
	}

	private ANBoundaryCode(int value) {
		this.value = value;
	}

	@Override
	public int getValue() {
		return this.value;
	}

	private static native int ANBoundaryCodeTypeOf(HNObjectByReference phType);
}
