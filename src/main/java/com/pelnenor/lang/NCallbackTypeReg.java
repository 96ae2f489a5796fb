/*
 * Pairs a type registration from NTypeReg with the native callback that serves that type.
 */
package com.pelnenor.lang;

import com.pelnenor.jna.NCallback;

import java.util.Objects;

class NCallbackTypeReg extends NTypeReg {

	private NCallback callback;

	public NCallbackTypeReg(NCore.NativeTypeOf nativeTypeOf, Class<?> type, NCallback callback) {
		super(nativeTypeOf, type);
		// Null is rejected here, so getCallback never returns null.
		Objects.requireNonNull(callback, "callback");
		this.callback = callback;
	}

	public NCallback getCallback() {
		return callback;
	}

}
