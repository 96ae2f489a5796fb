/*
 * Packs an amputation entry into 8 bytes, the position code at offset 0 and the amputation type
 * code at offset 4, and rebuilds ANFAmputation from those two ints.
 */
package com.pelnenor.biometrics.standards.jna;

import com.pelnenor.biometrics.standards.ANFAmputation;
import com.pelnenor.biometrics.standards.ANFAmputationType;
import com.pelnenor.biometrics.standards.BDIFFPPosition;
import com.pelnenor.jna.NStructure;

import java.util.Objects;

public final class ANFAmputationData extends NStructure<ANFAmputation> {

	public ANFAmputationData() {
		// Two 4-byte ints.
		super(8L);
	}

	@Override
	protected ANFAmputation doGetObject() {
		int offset = 0;
		return new ANFAmputation(BDIFFPPosition.get(getInt(offset)), ANFAmputationType.get(getInt(4)));
	}

	@Override
	protected void doSetObject(ANFAmputation obj) {
		// Both enum fields are required; a null in either throws before any bytes change, so a
		// failed call leaves the block as it was.
		Objects.requireNonNull(obj.position, "position");
		Objects.requireNonNull(obj.type, "type");
		int offset = 0;
		setInt(offset, obj.position.getValue());
		setInt(4, obj.type.getValue());
	}

}
