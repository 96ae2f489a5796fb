/*
 * Converts an ANMakeModelSerialNumber to and from a native buffer of three string handles. Reading
 * turns the handles at 0, POINTER_SIZE and twice POINTER_SIZE into Java strings. Writing wraps the
 * three strings, lets the native create function fill this buffer, and then releases the wrappers.
 */
package com.pelnenor.biometrics.standards.jna;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.ANMakeModelSerialNumber;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NStringWrapper;
import com.pelnenor.jna.NStructure;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Native;
import com.sun.jna.Pointer;

/**
 * Layout is the make, model and serial number string handles, one pointer each.
 */
public final class ANMakeModelSerialNumberData extends NStructure<ANMakeModelSerialNumber> {

	static {
		Native.register(ANMakeModelSerialNumberData.class, NBiometrics.NATIVE_LIBRARY);
	}

	public ANMakeModelSerialNumberData() {
		// This is 24 bytes with 8-byte pointers and 12 bytes with 4-byte pointers.
		super(Native.POINTER_SIZE * 3);
	}

	public static void dispose(Pointer data) {
		NResult.check(ANMakeModelSerialNumberDispose(data));
	}

	@Override
	protected void doDisposeContent() {
		dispose(this);
	}

	@Override
	protected ANMakeModelSerialNumber doGetObject() {
		return new ANMakeModelSerialNumber(NTypes.toString(new HNString(getPointer(0))),
				NTypes.toString(new HNString(getPointer(Native.POINTER_SIZE))),
				NTypes.toString(new HNString(getPointer(Native.POINTER_SIZE * 2))));
	}

	@Override
	protected void doSetObject(ANMakeModelSerialNumber value) {
		// The nested try blocks release the wrappers in reverse order of creation, and if a later
		// wrapper's constructor throws, only the ones already built are disposed.
		NStringWrapper make = new NStringWrapper(value.make);
		try {
			NStringWrapper model = new NStringWrapper(value.model);
			try {
				NStringWrapper serialNumber = new NStringWrapper(value.serialNumber);
				try {
					// This structure is passed as retVal, so the native call writes the three
					// handles into this buffer.
					NResult.check(ANMakeModelSerialNumberCreateN(make.getHandle(), model.getHandle(), serialNumber.getHandle(), this));
				} finally {
					serialNumber.dispose();
				}
			} finally {
				model.dispose();
			}
		} finally {
			make.dispose();
		}
	}

	private static native int ANMakeModelSerialNumberDispose(Pointer data);
	private static native int ANMakeModelSerialNumberCreateN(HNString make, HNString model, HNString serialNumber, ANMakeModelSerialNumberData retVal);
}
