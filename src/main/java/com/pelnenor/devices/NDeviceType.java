package com.pelnenor.devices;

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
 * Device kinds, as distinct bits; a device can be several kinds at once.
 */
public enum NDeviceType implements NEnum {

	NONE(0),
	CAPTURE_DEVICE(1),
	CAMERA(2),
	MICROPHONE(4),
	BIOMETRIC_DEVICE(8),
	F_SCANNER(16),
	FINGER_SCANNER(32),
	PALM_SCANNER(64),
	IRIS_SCANNER(128);

	private static final Map<Integer, NDeviceType> lookup = NTypes.getEnumMap(NDeviceType.class);

	static {
		// Must precede addEnum, because the callback calls the native method.
		Native.register(NDeviceType.class, NDevices.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference phType) {
				return NDeviceTypeTypeOf(phType);
			}
		}, NDeviceType.class);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference phType = new HNObjectByReference();
		NResult.check(NDeviceTypeTypeOf(phType));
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

	public static NDeviceType get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	public static EnumSet<NDeviceType> getSet(int value) {
		// The constants are distinct bits; a combined native value maps to the set of its bits.
		return NTypes.getEnumSet(value, lookup, NDeviceType.class);
	}

	private final int value;

	private NDeviceType(int value) {
		this.value = value;
	}

	@Override
	public int getValue() {
		return value;
	}

	private static native int NDeviceTypeTypeOf(HNObjectByReference phType);
}
