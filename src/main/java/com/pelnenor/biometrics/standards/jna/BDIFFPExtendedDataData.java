/*
 * Converts fingerprint extended data to and from a native structure holding a short code and a
 * handle to a native buffer object. Setting the object passes the code and the buffer's handle to
 * a native create function that fills this structure. Reading wraps the stored handle as an
 * NBuffer, and disposal passes the structure to the native dispose function.
 */
package com.pelnenor.biometrics.standards.jna;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.BDIFFPExtendedData;
import com.pelnenor.io.NBuffer;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.NStructure;
import com.pelnenor.lang.NResult;
import com.sun.jna.Native;
import com.sun.jna.Pointer;

public final class BDIFFPExtendedDataData extends NStructure<BDIFFPExtendedData> {

	static {
	    Native.register(BDIFFPExtendedDataData.class, NBiometrics.NATIVE_LIBRARY);
	}

	public static void dispose(Pointer instance) {
		NResult.check(BdifFPExtendedDataDispose(instance));
	}

	public BDIFFPExtendedDataData() {
		// Holds the short code at offset 0 with the buffer handle immediately after it at offset
		// 2, so the size is POINTER_SIZE + 2, for example 10 bytes with 8-byte pointers.
		super(Native.POINTER_SIZE + 2);
	}

	@Override
	protected void doDisposeContent() {
		dispose(this);
	}

	@Override
	protected BDIFFPExtendedData doGetObject() {
		// NBuffer.fromHandle builds the Java-side buffer from the handle read at offset 2.
		return new BDIFFPExtendedData(getShort(0), NBuffer.fromHandle(new HNObject(getPointer(2)), NBuffer.class));
	}

	@Override
	protected void doSetObject(BDIFFPExtendedData value) {
		if (value == null) throw new NullPointerException("value");
		if (value.data == null) throw new NullPointerException("data");
		// The short code is widened to int for the native call, and both null checks run before
		// the call, so a missing buffer never reaches native code.
		NResult.check(BdifFPExtendedDataCreateN(value.code, value.data.getHandle(), this));
	}

	private static native int BdifFPExtendedDataDispose(Pointer instance);

	private static native int BdifFPExtendedDataCreateN(int code, HNObject data, BDIFFPExtendedDataData instance);

}
