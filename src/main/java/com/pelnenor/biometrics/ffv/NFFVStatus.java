/*
 * Lists the status codes reported by the native enroll and verify calls and maps each one between
 * its constant and its native integer.
 */
package com.pelnenor.biometrics.ffv;

import com.pelnenor.biometrics.client.NBiometricClient;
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

public enum NFFVStatus implements NEnum {
	NONE(0),
	TEMPLATE_CREATED(1),
	NO_SCANNER(2),
	SCANNER_TIMEOUT(3),
	USER_CANCELLED(4),
	/**
	 * Values jump from 4 to 100, so lookups go by value rather than ordinal: QUALITY_CHECK_FAILED
	 * has ordinal 5 but value 100.
	 */
	QUALITY_CHECK_FAILED(100);

	/**
	 * Built after all six constants exist, since Java initializes enum constants before the other
	 * static fields.
	 */
	private static final Map<Integer, NFFVStatus> lookup = NTypes.getEnumMap(NFFVStatus.class);

	/**
	 * Returns the native type descriptor, adopting the handle into an NType or unreffing it if
	 * wrapping throws.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference typeRef = new HNObjectByReference();
		NResult.check(NffvStatusTypeOf(typeRef));
		HNObject typeHandle = typeRef.getValue();
		try {
			NType type = NObject.fromHandle(typeHandle, true, true, NType.class);
			typeHandle = null;
			return type;
		} finally {
			NObject.unref(typeHandle);
		}
	}

	public static NFFVStatus get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	private int value;

	@Override
	public int getValue() {
		return value;
	}

	private NFFVStatus(int value) {
		this.value = value;
	}

	private static native int NffvStatusTypeOf(HNObjectByReference type);

	static {
		Native.register(NFFVStatus.class, NBiometricClient.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference type) {
				return NffvStatusTypeOf(type);
			}
		}, NFFVStatus.class);
	}
}
