/*
 * Converts a segment to and from a native structure holding a position byte and an
 * internal-file-pointer string handle. Writes call a native create function that fills this
 * structure from the byte and a wrapped string. Reads decode the byte and the handle, and disposal
 * passes the structure to the native dispose function.
 */
package com.pelnenor.biometrics.standards.jna;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.ANSegment;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NStringWrapper;
import com.pelnenor.jna.NStructure;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Native;
import com.sun.jna.Pointer;

public final class ANSegmentData extends NStructure<ANSegment> {

	static {
	    Native.register(ANSegmentData.class, NBiometrics.NATIVE_LIBRARY);
	}

	public static void dispose(Pointer instance) {
		NResult.check(ANSegmentDispose(instance));
	}

	public ANSegmentData() {
		// POINTER_SIZE - 1 + 1 pads the byte at offset 0 to a full pointer slot. The string handle
		// then follows at POINTER_SIZE, giving 16 bytes with 8-byte pointers or 8 with 4-byte
		// ones.
		super(Native.POINTER_SIZE - 1 + 1 + Native.POINTER_SIZE);
	}

	@Override
	protected void doDisposeContent() {
		dispose(this);
	}

	@Override
	protected ANSegment doGetObject() {
		return new ANSegment(getByte(0), NTypes.toString(new HNString(getPointer(Native.POINTER_SIZE - 1 + 1))));
	}

	@Override
	protected void doSetObject(ANSegment value) {
		NStringWrapper internalFilePointer = new NStringWrapper(value.internalFilePointer);
		// The segment position is passed through as a byte without a range check, and the string
		// wrapper is disposed in finally whether or not the call throws.
		try {
			NResult.check(ANSegmentCreateN(value.segmentPosition, internalFilePointer.getHandle(), this));
		} finally {
			internalFilePointer.dispose();
		}
	}

	private static native int ANSegmentDispose(Pointer instance);

	private static native int ANSegmentCreateN(byte segmentPosition, HNString internalFilePointer, ANSegmentData instance);

}
