/*
 * Copies an annotation between its Java object and an 8-byte native block. Each of its two enums
 * is turned into or read back from an int code.
 */
package com.pelnenor.biometrics.standards.jna;

import com.pelnenor.biometrics.standards.BDIFFPAnnotation;
import com.pelnenor.biometrics.standards.BDIFFPAnnotationCode;
import com.pelnenor.biometrics.standards.BDIFFPPosition;
import com.pelnenor.jna.NStructure;

import java.util.Objects;

/**
 * Layout is the position int at offset 0 and the annotation code int at offset 4, 8 bytes in all.
 */
public final class BDIFFPAnnotationData extends NStructure<BDIFFPAnnotation> {

	public BDIFFPAnnotationData() {
		super(8L);
	}

	@Override
	protected BDIFFPAnnotation doGetObject() {
		return new BDIFFPAnnotation(BDIFFPPosition.get(getInt(0)), BDIFFPAnnotationCode.get(getInt(4)));
	}

	@Override
	protected void doSetObject(BDIFFPAnnotation value) {
		// Both enums are checked first, so a null fails with a named NullPointerException before
		// any byte is written, and the block stays unchanged.
		Objects.requireNonNull(value.position, "position");
		Objects.requireNonNull(value.annotationCode, "annotationCode");
		setInt(0, value.position.getValue());
		setInt(4, value.annotationCode.getValue());
	}

}
