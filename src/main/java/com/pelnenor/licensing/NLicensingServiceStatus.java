package com.pelnenor.licensing;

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
 * Provides licensing service status information.
 *
 */
public enum NLicensingServiceStatus implements NEnum {
	/**
	 * Service is not installed.
	 */
	NOT_INSTALLED(0),
	/**
	 * Service is stopped.
	 */
	STOPPED(1),
	/**
	 * Service is starting.
	 */
	START_PENDING(2),
	/**
	 * Service is stopping.
	 */
	STOP_PENDING(3),
	/**
	 * Service is running.
	 */
	RUNNING(4),
	/**
	 * Service continue is pending.
	 */
	CONTINUE_PENDING(5),
	/**
	 * Service pause is pending.
	 */
	PAUSE_PENDING(6),
	/**
	 * Service is paused.
	 */
	PAUSED(7),
	/**
	 * New constants go above this semicolon. The trailing comma before it lets a constant be added
	 * without editing the previous line.
	 */
	;

	static {
		// Binds the native type function to the licensing library and registers the enum with
		// NTypeMap, before nativeTypeOf or get is used.
		Native.register(NLicensingServiceStatus.class, NLicensing.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference pTypeHandle) {
				return NLicensingServiceStatusTypeOf(pTypeHandle);
			}
		}, NLicensingServiceStatus.class);
	}

	/**
	 * Each call yields a fresh NType. The finally block releases typeHandle only when fromHandle
	 * throws, since it is nulled on success.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference pTypeHandle = new HNObjectByReference();
		NResult.check(NLicensingServiceStatusTypeOf(pTypeHandle));
		HNObject typeHandle = pTypeHandle.getValue();
		try {
			NType type = NObject.fromHandle(typeHandle, true, true, NType.class);
			// ownership of the handle passes to the returned object
			typeHandle = null;
			return type;
		} finally {
			NObject.unref(typeHandle);
		}
	}

	private static final Map<Integer, NLicensingServiceStatus> lookup = NTypes.getEnumMap(NLicensingServiceStatus.class);

	private int value;

	/**
	 * Codes 0 to 7 are the native status values; get maps them back to constants through lookup.
	 */
	private NLicensingServiceStatus(int value) {
		this.value = value;
	}

	@Override
	public int getValue() {
		return value;
	}

	/**
	 * Returns the enum corresponding to value.
	 *
	 * @param value value
	 * @return the status.
	 */
	public static NLicensingServiceStatus get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	private static native int NLicensingServiceStatusTypeOf(HNObjectByReference pTypeHandle);
}
