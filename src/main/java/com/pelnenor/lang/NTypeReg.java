package com.pelnenor.lang;

import com.pelnenor.jna.ptr.HNObjectByReference;
import com.sun.jna.Pointer;

import java.util.Objects;

/**
 * One registration in NTypeMap: a Java class and the native function that gives its native type.
 * The native type is asked for once, on first need; a type the library refuses stays null.
 */
abstract class NTypeReg {

	private final NCore.NativeTypeOf nativeTypeOf;
	private final Class<?> type;
	private boolean nativeTypeObtained;
	private Pointer nativeType;

	protected NTypeReg(NCore.NativeTypeOf nativeTypeOf, Class<?> type) {
		Objects.requireNonNull(nativeTypeOf, "nativeTypeOf");
		Objects.requireNonNull(type, "type");
		this.nativeTypeOf = nativeTypeOf;
		this.type = type;
	}

	public Class<?> getType() {
		return type;
	}

	/**
	 * The native type object, kept referenced for the life of the process.
	 */
	public synchronized Pointer getNativeType() {
		if (!nativeTypeObtained) {
			HNObjectByReference phType = new HNObjectByReference();
			if (nativeTypeOf.typeOf(phType) >= 0) {
				nativeType = phType.getValue().getPointer();
			}
			nativeTypeObtained = true;
		}
		return nativeType;
	}

}
