/*
 * Wraps a native license-information object in a Java NObject. The static block binds the native
 * functions to this class and registers a type-of callback and a handle factory with NTypeMap,
 * together with the two related enum classes. Each getter passes the wrapper's handle and an
 * out-reference to a native function, checks the returned code with NResult.check, and then
 * converts the filled value. getLicenses turns a native array of handles into NLicenseProductInfo
 * wrappers and releases the native array on both the success and failure paths.
 */
package com.pelnenor.licensing;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.NObjectArray;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.jna.ptr.HNStringByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

public final class NLicenseInfo extends NObject {

	static {
		Native.register(NLicenseInfo.class, NLicensing.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference typeHandle) {
				return NLicenseInfoTypeOf(typeHandle);
			}
		}, NLicenseInfo.class, new FromHandle() {
			@Override
			public NObject fromHandle(HNObject handle) {
				// The constructor is private, so this registered factory is the only code here
				// that creates instances; it passes false for incRef.
				return new NLicenseInfo(handle, false);
			}
		}, NLicenseInfoType.class, NLicenseInfoSourceType.class);
	}

	/**
	 * The success flag is set only after fromHandle returns, so the type handle from native code
	 * is unreferenced only when wrapping it throws.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference handle = new HNObjectByReference();
		NResult.check(NLicenseInfoTypeOf(handle));
		HNObject hType = handle.getValue();
		boolean success = false;
		try {
			NType type = NObject.fromHandle(hType, true, true, NType.class);
			success = true;
			return type;
		} finally {
			if (!success && hType != null) {
				NObject.unref(hType);
			}
		}
	}

	private NLicenseInfo(HNObject handle, boolean incRef) {
		super(handle, incRef);
	}

	/**
	 * Type of the information.
	 *
	 * @return the info type.
	 */
	public NLicenseInfoType getType() {
		IntByReference result = new IntByReference();
		// NResult.check runs before the int is read, so a failing native call throws and is never
		// mapped to an enum constant.
		NResult.check(NLicenseInfoGetType(getHandle(), result));
		return NLicenseInfoType.get(result.getValue());
	}

	/**
	 * Status of the information.
	 *
	 * @return the status.
	 */
	public NLicenseInfoStatus getStatus() {
		IntByReference result = new IntByReference();
		NResult.check(NLicenseInfoGetStatus(getHandle(), result));
		return NLicenseInfoStatus.get(result.getValue());
	}

	/**
	 * Source type of the information.
	 *
	 * @return the source type.
	 */
	public NLicenseInfoSourceType getSourceType() {
		IntByReference result = new IntByReference();
		NResult.check(NLicenseInfoGetSourceType(getHandle(), result));
		return NLicenseInfoSourceType.get(result.getValue());
	}

	/**
	 * License ID.
	 *
	 * @return the license ID.
	 */
	public String getLicenseID() {
		HNStringByReference rHValue = new HNStringByReference();
		// The check is outside the try, so a failed call never reaches free. Once the call
		// succeeds, the native string is freed in finally whether or not the conversion throws.
		NResult.check(NLicenseInfoGetLicenseId(getHandle(), rHValue));
		try {
			return NTypes.toString(rHValue.getValue());
		} finally {
			NTypes.free(rHValue.getValue());
		}
	}

	/**
	 * Distributor ID.
	 *
	 * @return the distributor ID.
	 */
	public int getDistributorID() {
		IntByReference reference = new IntByReference();
		NResult.check(NLicenseInfoGetDistributorId(getHandle(), reference));
		return reference.getValue();
	}

	/**
	 * Sequence ID.
	 *
	 * @return the sequence ID.
	 */
	public int getSequenceID() {
		IntByReference reference = new IntByReference();
		// The sequence ID comes from the native sequence-number accessor.
		NResult.check(NLicenseInfoGetSequenceNumber(getHandle(), reference));
		return reference.getValue();
	}

	/**
	 * List of obtained licenses.
	 *
	 * @return the obtained licenses.
	 */
	public NLicenseProductInfo[] getLicenses() {
		PointerByReference reference = new PointerByReference();
		IntByReference count = new IntByReference();
		// The native call fills both a pointer to the handle array and its element count. For
		// example, a count of 3 means three handles starting at that pointer.
		NResult.check(NLicenseInfoGetLicenses(getHandle(), reference, count));

		Pointer pointer = reference.getValue();
		int countValue = count.getValue();

		// array stays null unless the NObjectArray constructor returns, which lets the finally
		// block choose a cleanup path.
		NObjectArray<NLicenseProductInfo> array = null;
		try {
			array = new NObjectArray<>(NLicenseProductInfo.class, pointer, countValue);
			return array.getObjectArray();
		} finally {
			if (array == null) {
				// The constructor threw, so the elements are released directly by pointer and
				// count.
				unrefArray(pointer, countValue);
			} else {
				// The wrapper was built, so it is disposed once getObjectArray has produced the
				// Java array.
				array.dispose();
			}
		}
	}

	// ===========================================================
	// Native methods
	// ===========================================================

	private static native int NLicenseInfoTypeOf(HNObjectByReference type);

	private static native int NLicenseInfoGetStatus(HNObject handle, IntByReference result);

	private static native int NLicenseInfoGetType(HNObject handle, IntByReference result);

	private static native int NLicenseInfoGetSourceType(HNObject handle, IntByReference result);

	private static native int NLicenseInfoGetLicenseId(HNObject handle, HNStringByReference result);

	private static native int NLicenseInfoGetDistributorId(HNObject handle, IntByReference result);

	private static native int NLicenseInfoGetSequenceNumber(HNObject handle, IntByReference result);

	private static native int NLicenseInfoGetLicenses(HNObject handle, PointerByReference result, IntByReference count);

}
