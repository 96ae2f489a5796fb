/*
 * Size_t-wide slot, zeroed up front, that a native call fills. getValue reads it back at the
 * platform width.
 */
package com.pelnenor.jna.ptr;

import com.pelnenor.jna.NativeSize;
import com.sun.jna.ptr.ByReference;

/**
 * Out-parameter receiving a size_t.
 */
public class NativeSizeByReference extends ByReference {

	public NativeSizeByReference() {
		super(NativeSize.SIZE);
		getPointer().clear(NativeSize.SIZE);
	}

	public NativeSize getValue() {
		// On 4-byte platforms the int is masked, so 0xFFFFFFFF reads as 4294967295 rather than -1.
		return new NativeSize(NativeSize.SIZE == 8 ? getPointer().getLong(0) : getPointer().getInt(0) & 0xFFFFFFFFL);
	}

}
