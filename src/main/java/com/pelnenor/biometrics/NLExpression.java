/*
 * Maps native facial-expression codes, 0 through 3, to Java constants and registers the enum with
 * the type map. The native typeOf function is bound at class initialization before the type map is
 * given a callback that calls it.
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
 * Facial expressions.
 */
public enum NLExpression implements NEnum {

	UNSPECIFIED(0),
	NEUTRAL(1),
	SMILE(2),
	OTHER(3);

	private static final Map<Integer, NLExpression> lookup = NTypes.getEnumMap(NLExpression.class);

	static {
		// Must precede addEnum, because the callback calls the native method.
		Native.register(NLExpression.class, NBiometrics.NATIVE_LIBRARY);
		// The callback only forwards the out-reference to the native typeOf function and returns
		// its status code.
		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference phType) {
				return NLExpressionTypeOf(phType);
			}
		}, NLExpression.class);
	}

	/**
	 * On success hType is set to null, so the finally block releases the handle only when
	 * fromHandle throws.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference phType = new HNObjectByReference();
		NResult.check(NLExpressionTypeOf(phType));
		HNObject hType = phType.getValue();
		try {
			NType type = NObject.fromHandle(hType, true, true, NType.class);
			// the returned type now owns the handle
			hType = null;
			return type;
		} finally {
			NObject.unref(hType);
		}
	}

	public static NLExpression get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	private final int value;

	private NLExpression(int value) {
		this.value = value;
	}

	@Override
	public int getValue() {
		return value;
	}

	private static native int NLExpressionTypeOf(HNObjectByReference phType);
}
