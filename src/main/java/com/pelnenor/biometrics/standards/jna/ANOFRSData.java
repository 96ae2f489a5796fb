/*
 * Converts an ANOFRS object to and from a native structure that holds a name string handle, a
 * method int and an equipment string handle. Writes go through a native create function that fills
 * this structure, reads decode the handles back into Java strings, and disposal hands the
 * structure to the native dispose function.
 */
package com.pelnenor.biometrics.standards.jna;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.ANFPMinutiaeMethod;
import com.pelnenor.biometrics.standards.ANOFRS;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NStringWrapper;
import com.pelnenor.jna.NStructure;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Native;
import com.sun.jna.Pointer;

public final class ANOFRSData extends NStructure<ANOFRS> {

	static {
	    // Binds the native methods declared below to the biometrics library once, when the class
	    // loads, before any create or dispose call.
	    Native.register(ANOFRSData.class, NBiometrics.NATIVE_LIBRARY);
	}

	public static void dispose(Pointer instance) {
		NResult.check(ANOfrsDispose(instance));
	}

	public ANOFRSData() {
		// The size is three pointer-sized slots: name at 0, method at POINTER_SIZE followed by 4
		// padding bytes, and equipment at 2*POINTER_SIZE. With 8-byte pointers that is offsets 0,
		// 8 and 16 in 24 bytes.
		super(Native.POINTER_SIZE + 4 + (Native.POINTER_SIZE - 4) + Native.POINTER_SIZE);
	}

	@Override
	protected void doDisposeContent() {
		dispose(this);
	}

	@Override
	protected ANOFRS doGetObject() {
		return new ANOFRS(NTypes.toString(new HNString(getPointer(0))), ANFPMinutiaeMethod.get(getInt(Native.POINTER_SIZE)),
				NTypes.toString(new HNString(getPointer(Native.POINTER_SIZE + 4 + (Native.POINTER_SIZE - 4)))));
	}

	@Override
	protected void doSetObject(ANOFRS value) {
		// Method is checked before any wrapper exists, so this path has nothing to dispose.
		if (value.method == null) throw new NullPointerException("method is null");
		NStringWrapper name = new NStringWrapper(value.name);
		// Each wrapper is disposed in its own finally block, in reverse order of creation, whether
		// or not the create call or its check throws.
		try {
			NStringWrapper equipment = new NStringWrapper(value.equipment);
			try {
				NResult.check(ANOfrsCreateN(name.getHandle(), value.method.getValue(), equipment.getHandle(), this));
			} finally {
				equipment.dispose();
			}
		} finally {
			name.dispose();
		}
	}

	private static native int ANOfrsDispose(Pointer instance);

	private static native int ANOfrsCreateN(HNString name, int method, HNString equipment, ANOFRSData instance);

}
