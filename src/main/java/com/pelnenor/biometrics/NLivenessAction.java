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

import java.util.EnumSet;
import java.util.Map;

/**
 * Specifies actions for active liveness detection.
 */
public enum NLivenessAction implements NEnum {

	/**
	 * Active liveness action 'keep still'.
	 */
	KEEP_STILL(1),

	/**
	 * Active liveness action 'blink'.
	 */
	BLINK(2),

	/**
	 * Active liveness action 'rotate yaw'.
	 */
	ROTATE_YAW(0x4),

	/**
	 * Active liveness action 'keep rotating yaw'.
	 */
	KEEP_ROTATING_YAW(0x8),

	/**
	 * Active liveness action 'turn to center'.
	 */
	TURN_TO_CENTER(0x10),

	/**
	 * Active liveness action 'turn left'.
	 */
	TURN_LEFT(0x20),

	/**
	 * Active liveness action 'turn right'.
	 */
	TURN_RIGHT(0x40),

	/**
	 * Active liveness action 'turn up'.
	 */
	TURN_UP(0x80),

	/**
	 * Active liveness action 'turn down'.
	 */
	TURN_DOWN(0x100);

	private static final Map<Integer, NLivenessAction> lookup = NTypes.getEnumMap(NLivenessAction.class);
	private int value;

	static {
		// Binds the native method below to the biometrics library. This must happen before
		// nativeTypeOf or the registered type callback can call it.
		Native.register(NLivenessAction.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference typeRef) {
				return NLivenessActionTypeOf(typeRef);
			}
		}, NLivenessAction.class);
	}
	
	private NLivenessAction(int value) {
		this.value = value;
	}

	@Override
	public int getValue() {
		return value;
	}

	public static NType nativeTypeOf() {
		HNObjectByReference typeRef = new HNObjectByReference();
		NResult.check(NLivenessActionTypeOf(typeRef));
		HNObject type = typeRef.getValue();
		try {
			NType result = NObject.fromHandle(type, true, true, NType.class);
			// Ownership has passed to the returned object.
			type = null;
			return result;
		} finally {
			// Releases the handle only if fromHandle threw; on success it was cleared above.
			NObject.unref(type);
		}
	}

	public static NLivenessAction get(int value) {
		return NTypes.getEnum(value, lookup);
	}
	
	public static EnumSet<NLivenessAction> getSet(int mask) {
		return NTypes.getEnumSet(mask, lookup, NLivenessAction.class);
	}

	private static native int NLivenessActionTypeOf(HNObjectByReference typeRef);
}
