/*
 * Packs a fingerprint alternate segment position into a single 4-byte int field and reads it back
 * as a BDIFFPPosition.
 */
package com.pelnenor.biometrics.standards.jna;

import com.pelnenor.biometrics.standards.ANFAlternateSegment;
import com.pelnenor.biometrics.standards.BDIFFPPosition;
import com.pelnenor.jna.NStructure;

import java.util.Objects;

public final class ANFAlternateSegmentData extends NStructure<ANFAlternateSegment> {

	public ANFAlternateSegmentData() {
		super(4L);
	}

	@Override
	protected ANFAlternateSegment doGetObject() {
		return new ANFAlternateSegment(BDIFFPPosition.get(getInt(0)));
	}

	@Override
	protected void doSetObject(ANFAlternateSegment obj) {
		// A missing position fails here with a NullPointerException named "position", before
		// anything is written.
		Objects.requireNonNull(obj.position, "position");
		setInt(0, obj.position.getValue());
	}
}
