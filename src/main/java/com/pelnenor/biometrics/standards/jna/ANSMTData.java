/*
 * Converts a scar, mark or tattoo record to and from a native structure of three enum ints
 * followed by a description string handle. Setting the object checks all three enums, wraps the
 * description and calls a native create function that fills this structure. Reading decodes the
 * ints at 0, 4 and 8 and the handle at a padded offset. Disposal passes the structure to the
 * native dispose function.
 */
package com.pelnenor.biometrics.standards.jna;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.ANSMT;
import com.pelnenor.biometrics.standards.ANSMTSource;
import com.pelnenor.biometrics.standards.ANTattooClass;
import com.pelnenor.biometrics.standards.ANTattooSubclass;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NStringWrapper;
import com.pelnenor.jna.NStructure;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Native;
import com.sun.jna.Pointer;

public final class ANSMTData extends NStructure<ANSMT> {

	static {
	    Native.register(ANSMTData.class, NBiometrics.NATIVE_LIBRARY);
	}

	public static void dispose(Pointer instance) {
		NResult.check(ANSmtDispose(instance));
	}

	public ANSMTData() {
		// The modulo term aligns the handle after the three 4-byte ints. With 8-byte pointers (24
		// - 12) % 8 = 4, so the description sits at 16 in 24 bytes. With 4-byte pointers the term
		// is 0, giving offset 12 in 16 bytes.
		super((Native.POINTER_SIZE * 3 - 4 - 4 - 4) % Native.POINTER_SIZE + 12 + Native.POINTER_SIZE);
	}

	@Override
	protected void doDisposeContent() {
		dispose(this);
	}

	@Override
	protected ANSMT doGetObject() {
		return new ANSMT(
				ANSMTSource.get(getInt(0)),
				ANTattooClass.get(getInt(4)),
				ANTattooSubclass.get(getInt(8)),
				NTypes.toString(new HNString(getPointer((Native.POINTER_SIZE * 3 - 4 - 4 - 4) % Native.POINTER_SIZE + 12))));
	}

	@Override
	protected void doSetObject(ANSMT value) {
		// All three enums are checked before the description wrapper is created, so a failed check
		// allocates nothing that would need disposal.
		if (value.source == null) throw new NullPointerException("source is null");
		if (value.tattooClass == null) throw new NullPointerException("tattooClass is null");
		if (value.tattooSubclass == null) throw new NullPointerException("tattooSubclass is null");
		NStringWrapper description = new NStringWrapper(value.description);
		try {
			// The description wrapper is disposed in finally even when the create call or its
			// check throws.
			NResult.check(ANSmtCreateN(value.source.getValue(), value.tattooClass.getValue(), value.tattooSubclass.getValue(), description.getHandle(), this));
		} finally {
			description.dispose();
		}
	}

	private static native int ANSmtDispose(Pointer instance);

	private static native int ANSmtCreateN(int source, int tattooClass, int tattooSubclass, HNString description, ANSMTData instance);

}
