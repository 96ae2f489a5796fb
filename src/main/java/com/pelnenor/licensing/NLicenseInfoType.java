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
 * Represents license or feature type.
 */
public enum NLicenseInfoType implements NEnum {

	/**
	 * Type unknown.
	 */
	UNKNOWN(0),
	/**
	 * Serial number.
	 */
	SERIAL_NUMBER(1),
	/**
	 * Hardware ID.
	 */
	HARDWARE_ID(2),
	/**
	 * License.
	 */
	LICENSE(3),
	/**
	 * Company file license.
	 */
	COMPANY_FILE_LICENSE(4),
	/**
	 * Internet license.
	 */
	INTERNET_LICENSE(5),
	/**
	 * Parametric license
	 */
	PARAMETRIC_LICENSE(6),
	/**
	 * Parametric hardware ID.
	 */
	PARAMETRIC_HARDWARE_ID(7),
	/**
	 * Parametric serial number.
	 */
	PARAMETRIC_SERIAL(8),
	/**
	 * New constants go above this line. The lone semicolon after the trailing comma ends the
	 * constant list.
	 */
	;

	static {
		// Binds the native method below to the licensing library and registers the enum with
		// NTypeMap. This must happen before nativeTypeOf calls into native code.
		Native.register(NLicenseInfoType.class, NLicensing.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference pTypeHandle) {
				return NLicenseInfoTypeTypeOf(pTypeHandle);
			}
		}, NLicenseInfoType.class);
	}

	/**
	 * After fromHandle succeeds, typeHandle is set to null, so the finally block only releases a
	 * handle that was never wrapped.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference pTypeHandle = new HNObjectByReference();
		NResult.check(NLicenseInfoTypeTypeOf(pTypeHandle));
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

	private static final Map<Integer, NLicenseInfoType> lookup = NTypes.getEnumMap(NLicenseInfoType.class);

	private int value;

	/**
	 * The numbers given to the constants are native codes that get and getValue exchange, so they
	 * must stay in step with the library.
	 */
	private NLicenseInfoType(int value) {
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
	 * @return the licensing information type.
	 */
	public static NLicenseInfoType get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	private static native int NLicenseInfoTypeTypeOf(HNObjectByReference pTypeHandle);
}
