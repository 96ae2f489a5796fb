package com.pelnenor.biometrics.standards.jna;

import com.pelnenor.biometrics.standards.ANHairColor;
import com.pelnenor.biometrics.standards.BDIFHairColor;
import com.pelnenor.jna.NStructure;

import java.util.Objects;

/**
 * Layout is the hair colour int at offset 0 and the bald hair colour int at offset 4, 8 bytes in
 * all.
 */
public final class ANHairColorData extends NStructure<ANHairColor> {

	public ANHairColorData() {
		super(8L);
	}

	@Override
	protected ANHairColor doGetObject() {
		return new ANHairColor(BDIFHairColor.get(getInt(0)), BDIFHairColor.get(getInt(4)));
	}

	@Override
	protected void doSetObject(ANHairColor value) {
		// Both fields are checked before any write, so a null leaves the buffer unchanged.
		Objects.requireNonNull(value.value, "value");
		Objects.requireNonNull(value.baldValue, "baldValue");
		setInt(0, value.value.getValue());
		setInt(4, value.baldValue.getValue());
	}

}
