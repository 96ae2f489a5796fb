package com.pelnenor.biometrics.standards.jna;

import com.pelnenor.biometrics.standards.ANTimeIndex;
import com.pelnenor.jna.NStructure;
import com.pelnenor.lang.NTypes;

/**
 * Layout is the start at offset 0 and the end at offset 8, both as native durations, 16 bytes in
 * all.
 */
public final class ANTimeIndexData extends NStructure<ANTimeIndex> {

	public ANTimeIndexData() {
		super(8 + 8);
	}

	@Override
	protected ANTimeIndex doGetObject() {
		return new ANTimeIndex(NTypes.toDuration(getLong(0)), NTypes.toDuration(getLong(8)));
	}

	@Override
	protected void doSetObject(ANTimeIndex value) {
		setLong(0, NTypes.toNativeDuration(value.start));
		setLong(8, NTypes.toNativeDuration(value.end));
	}

}
