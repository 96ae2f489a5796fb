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
 * Contains the status information about obtaining the license.
 */
public enum NLicenseObtainedStatus implements NEnum {

	/**
	 * Status unknown.
	 */
	UNKNOWN(0),
	/**
	 * License obtained.
	 */
	LICENSE_OBTAINED(1),
	/**
	 * License not obtained.
	 */
	LICENSE_NOT_OBTAINED(2),
	/**
	 * Server offline.
	 */
	SERVER_OFFLINE(3);

	static {
		// Binds the native type function to the licensing library and registers this enum with
		// NTypeMap before any lookup by native type.
		Native.register(NLicenseObtainedStatus.class, NLicensing.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference pTypeHandle) {
				return NLicenseObtainedStatusTypeOf(pTypeHandle);
			}
		}, NLicenseObtainedStatus.class);
	}

	/**
	 * Ownership moves to the returned NType. typeHandle is nulled afterwards, so unref in finally
	 * acts only if fromHandle fails.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference pTypeHandle = new HNObjectByReference();
		NResult.check(NLicenseObtainedStatusTypeOf(pTypeHandle));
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

	/**
	 * Built from the constants above; get depends on it to turn native codes into constants.
	 */
	private static final Map<Integer, NLicenseObtainedStatus> lookup = NTypes.getEnumMap(NLicenseObtainedStatus.class);

	private int value;

	/**
	 * Stores the native code for the constant. Codes 0 to 3 must match the library's values.
	 */
	private NLicenseObtainedStatus(int value) {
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
	 * @return the licensing status.
	 */
	public static NLicenseObtainedStatus get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	private static native int NLicenseObtainedStatusTypeOf(HNObjectByReference pTypeHandle);
}
