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

import java.util.Map;

/**
 * This enumerator contains status to get states that will be used to notify user on state.
 * 
 * @see NCamera
 */
public enum NCameraStatus implements NEnum {

	/** No status. */
	NONE(0),

	/** Operation is completed. */
	OK(1),
	/** Automatic focus unable focus on object located in front of camera. */
	AUTO_FOCUS_FAILURE(2),
	/** Lens closed. */
	LENS_CLOSED(3),
	/** Camera mirror is up. */
	MIRROR_UP(4),
	/** Sensor cleaning required. */
	SENSOR_CLEANING(5),
	/** Silent camera operation. */
	SILENT_OPERATION(6),
	/** Camera strobe is charging. */
	STROBO_CHARGE(7),
	/** Camera lens not found. */
	NO_LENS(8)
	;

	private static final Map<Integer, NCameraStatus> lookup = NTypes.getEnumMap(NCameraStatus.class);

	private int value;

	static {
		Native.register(NCameraStatus.class, NDevices.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference hType) {
				return NCameraStatusTypeOf(hType);
			}
		}, NCameraStatus.class);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference hType = new HNObjectByReference();
		NResult.check(NCameraStatusTypeOf(hType));
		HNObject hValue = hType.getValue();
		NType type;
		try {
			type = NObject.fromHandle(hValue, true, true, NType.class);
		} catch (Throwable e) {
			NObject.unref(hValue);
			throw e;
		}
		NObject.unref(null);
		return type;
	}

	/**
	 * Returns a NCameraStatus based on the constant int value mapped to a {@link NCameraStatus}.
	 * @param value Value mapped to a {@link NCameraStatus}.
	 * @return NCameraStatus based on the constant int value.
	 */
	public static NCameraStatus get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	private NCameraStatus(int value) {
		this.value = value;
	}

	@Override
	public int getValue() {
		return this.value;
	}

	private static native int NCameraStatusTypeOf(HNObjectByReference hType);
}
