/*
 * Pointer-sized slot, nulled up front, that a native call fills with a string handle. If nothing
 * is written, getValue wraps null.
 */
package com.pelnenor.jna.ptr;

import com.pelnenor.jna.HNString;
import com.sun.jna.Native;
import com.sun.jna.ptr.ByReference;

/**
 * Out-parameter receiving a string handle.
 */
public class HNStringByReference extends ByReference {

	public HNStringByReference() {
		super(Native.POINTER_SIZE);
		getPointer().setPointer(0, null);
	}

	public HNString getValue() {
		return new HNString(getPointer().getPointer(0));
	}

}
