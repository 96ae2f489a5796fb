/*
 * Wraps a native record object behind a Java class whose constructors get a handle from a native
 * create function and pass it to the ANBinaryRecord superclass. The static block binds the native
 * methods below to the biometrics library. It also registers, in NTypeMap, a type lookup and a
 * factory that wraps an existing handle with ref set to false. Every native call returns a status
 * code that goes through NResult.check before the output handle is read.
 */
package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.util.NVersion;
import com.sun.jna.Native;

public final class ANType7Record extends ANBinaryRecord {

	public static final int FIELD_UDF = 999;

	static {
		// This must run before any native method below is called, because JNA gives those
		// declarations their bodies only when they are registered.
		Native.register(ANType7Record.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {
			@Override public int typeOf(HNObjectByReference handle) { return ANType7RecordTypeOf(handle); }
		}, ANType7Record.class, new NObject.FromHandle() {
			@Override public NObject fromHandle(HNObject handle) { return new ANType7Record(handle, false); }
		});
	}

	private static HNObject create(NVersion version, int idc, int udf) {
		HNObjectByReference handle = new HNObjectByReference();
		// The native function fills handle as an out parameter, and the value read from it is then
		// passed to the superclass with ref true.
		NResult.check(ANType7RecordCreate(version.getValue(), idc, udf, handle));
		return handle.getValue();
	}

	private static HNObject create(int recordIndex) {
		HNObjectByReference handle = new HNObjectByReference();
		NResult.check(ANType7RecordCreateEx(recordIndex, handle));
		return handle.getValue();
	}

	public static NType nativeTypeOf() {
		HNObjectByReference handle = new HNObjectByReference();
		NResult.check(ANType7RecordTypeOf(handle));
		HNObject value = handle.getValue();
		NType type;
		try {
			type = fromHandle(value, true, true, NType.class);
		} catch (Throwable e) {
			// The handle is released only if wrapping it failed
			unref(value);
			throw e;
		}
		unref(null);
		return type;
	}

	private ANType7Record(HNObject handle, boolean ref) {
		super(handle, ref);
	}

	@Deprecated
	public ANType7Record(NVersion version, int idc) {
		// Same as the three-argument form with udf set to 0.
		super(create(version, idc, 0), true);
	}

	@Deprecated
	public ANType7Record(NVersion version, int idc, int udf) {
		super(create(version, idc, udf), true);
	}

	@Deprecated
	public ANType7Record() {
		// Uses the record-index create with index 0.
		super(create(0), true);
	}

	@Deprecated
	public ANType7Record(int recordIndex) {
		super(create(recordIndex), true);
	}

	private static native int ANType7RecordCreate(short version, int idc, int udf, HNObjectByReference recordHandle);
	private static native int ANType7RecordCreateEx(int version, HNObjectByReference recordHandle);
	private static native int ANType7RecordTypeOf(HNObjectByReference type);

}
