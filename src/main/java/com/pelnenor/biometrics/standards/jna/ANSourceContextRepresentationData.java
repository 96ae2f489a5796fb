package com.pelnenor.biometrics.standards.jna;

import com.pelnenor.biometrics.standards.ANSourceContextRepresentation;
import com.pelnenor.jna.NStructure;

/**
 * Layout is the reference number int at offset 0 and the segment position byte at offset 4,
 * padded to 8 bytes.
 */
public final class ANSourceContextRepresentationData extends NStructure<ANSourceContextRepresentation> {

	public ANSourceContextRepresentationData() {
		super(4 + 1 + 3);
	}

	@Override
	protected ANSourceContextRepresentation doGetObject() {
		return new ANSourceContextRepresentation(getInt(0), getByte(4));
	}

	@Override
	protected void doSetObject(ANSourceContextRepresentation value) {
		setInt(0, value.referenceNumber);
		setByte(4, value.segmentPosition);
	}

}
