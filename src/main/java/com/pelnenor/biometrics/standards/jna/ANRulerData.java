/*
 * Converts a ruler description to and from a native structure made of a units int and three string
 * handles: make, model and form number. Writes pass the units value and wrapped strings to a
 * native create function that fills this structure. Reads turn each handle back into a Java
 * string, and disposal passes the structure to the native dispose function.
 */
package com.pelnenor.biometrics.standards.jna;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.ANMeasurementUnits;
import com.pelnenor.biometrics.standards.ANRuler;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NStringWrapper;
import com.pelnenor.jna.NStructure;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Native;
import com.sun.jna.Pointer;

public final class ANRulerData extends NStructure<ANRuler> {

	static {
	    Native.register(ANRulerData.class, NBiometrics.NATIVE_LIBRARY);
	}

	public static void dispose(Pointer instance) {
		NResult.check(ANRulerDispose(instance));
	}

	public ANRulerData() {
		// The expression POINTER_SIZE - 4 + 4 pads the units int at offset 0 to a full pointer
		// slot. The three handles follow one slot apart, so with 8-byte pointers they sit at 8, 16
		// and 24 in 32 bytes.
		super(Native.POINTER_SIZE - 4 + 4 + Native.POINTER_SIZE + Native.POINTER_SIZE + Native.POINTER_SIZE);
	}

	@Override
	protected void doDisposeContent() {
		dispose(this);
	}

	@Override
	protected ANRuler doGetObject() {
		return new ANRuler(ANMeasurementUnits.get(getInt(0)),
				NTypes.toString(new HNString(getPointer(Native.POINTER_SIZE - 4 + 4))),
				NTypes.toString(new HNString(getPointer(Native.POINTER_SIZE - 4 + 4 + Native.POINTER_SIZE))),
						NTypes.toString(new HNString(getPointer(Native.POINTER_SIZE - 4 + 4 + Native.POINTER_SIZE + Native.POINTER_SIZE))));
	}

	@Override
	protected void doSetObject(ANRuler value) {
		NStringWrapper make = new NStringWrapper(value.make);
		// The three nested try blocks make sure every wrapper created so far is disposed, in
		// reverse order, even if a later wrapper's construction or the create call throws.
		try {
			NStringWrapper model = new NStringWrapper(value.model);
			try {
				NStringWrapper fpFormNumber = new NStringWrapper(value.fpFormNumber);
				try {
					// This structure is passed as the output argument, so the native side writes
					// the fields that doGetObject later reads.
					NResult.check(ANRulerCreateN(value.units.getValue(), make.getHandle(), model.getHandle(), fpFormNumber.getHandle(), this));
				} finally {
					fpFormNumber.dispose();
				}
			} finally {
				model.dispose();
			}
		} finally {
			make.dispose();
		}
	}

	private static native int ANRulerDispose(Pointer instance);

	private static native int ANRulerCreateN(int units, HNString make, HNString model, HNString fpFormNumber, ANRulerData instance);

}
