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
 * Contains the status information about the license.
 */
public enum NLicenseInfoStatus implements NEnum {

	/**
	 * Status unknown.
	 */
	UNKNOWN(0),
	/**
	 * License is valid.
	 */
	VALID(1),
	/**
	 * License is invalid.
	 */
	INVALID(2);

	static {
		// Binds this enum's native methods to the licensing library. It must run before any native
		// method here is called, and it also registers the enum's native type lookup.
		Native.register(NLicenseInfoStatus.class, NLicensing.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference pTypeHandle) {
				return NLicenseInfoStatusTypeOf(pTypeHandle);
			}
		}, NLicenseInfoStatus.class);
	}

	/**
	 * Returns a new NType wrapper on each call. On success typeHandle is null, so the finally
	 * block releases the handle only when fromHandle throws.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference pTypeHandle = new HNObjectByReference();
		NResult.check(NLicenseInfoStatusTypeOf(pTypeHandle));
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

	private static final Map<Integer, NLicenseInfoStatus> lookup = NTypes.getEnumMap(NLicenseInfoStatus.class);

	private int value;

	/**
	 * value is the native integer code; get maps such codes back through lookup.
	 */
	private NLicenseInfoStatus(int value) {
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
	public static NLicenseInfoStatus get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	private static native int NLicenseInfoStatusTypeOf(HNObjectByReference pTypeHandle);
}
