/*
 * Converts an ANPatternedInjury to and from a native buffer of two string handles: the code and
 * the descriptive text. Reading converts both handles to Java strings. Writing wraps the two
 * strings, has the native create function fill this buffer, and then releases the wrappers in
 * reverse order.
 */
package com.pelnenor.biometrics.standards.jna;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.ANPatternedInjury;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NStringWrapper;
import com.pelnenor.jna.NStructure;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Native;
import com.sun.jna.Pointer;

/**
 * Layout is the code string handle at offset 0 and the descriptive text handle at POINTER_SIZE.
 */
public final class ANPatternedInjuryData extends NStructure<ANPatternedInjury> {

	static {
		Native.register(ANPatternedInjuryData.class, NBiometrics.NATIVE_LIBRARY);
	}

	public ANPatternedInjuryData() {
		// This is 16 bytes with 8-byte pointers and 8 bytes with 4-byte pointers.
		super(Native.POINTER_SIZE * 2);
	}

	public static void dispose(Pointer data) {
		NResult.check(ANPatternedInjuryDispose(data));
	}

	@Override
	protected void doDisposeContent() {
		dispose(this);
	}

	@Override
	protected ANPatternedInjury doGetObject() {
		return new ANPatternedInjury(NTypes.toString(new HNString(getPointer(0))),
				NTypes.toString(new HNString(getPointer(Native.POINTER_SIZE))));
	}

	@Override
	protected void doSetObject(ANPatternedInjury value) {
		// If the descriptiveText wrapper's constructor throws, the outer finally still disposes
		// the code wrapper.
		NStringWrapper code = new NStringWrapper(value.code);
		try {
			NStringWrapper descriptiveText = new NStringWrapper(value.descriptiveText);
			try {
				// The native call fills this structure from the two handles.
				NResult.check(ANPatternedInjuryCreateN(code.getHandle(), descriptiveText.getHandle(), this));
			} finally {
				descriptiveText.dispose();
			}
		} finally {
			code.dispose();
		}
	}

	private static native int ANPatternedInjuryDispose(Pointer data);
	private static native int ANPatternedInjuryCreateN(HNString code, HNString descriptiveText, ANPatternedInjuryData retVal);
}
