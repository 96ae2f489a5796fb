/*
 * Packs a fingerprint minutia into a 12-byte native layout and back. The x and y shorts are at 0
 * and 2, the type int at 4, the angle and quality bytes at 8 and 9, and two trailing bytes are not
 * written.
 */
package com.pelnenor.biometrics.standards.jna;

import com.pelnenor.biometrics.standards.BDIFFPMinutiaType;
import com.pelnenor.biometrics.standards.FMRMinutia;
import com.pelnenor.jna.NStructure;

public final class FMRMinutiaData extends NStructure<FMRMinutia> {

	public FMRMinutiaData() {
		super(8 + 1 + 1 + 2);
	}

	@Override
	protected FMRMinutia doGetObject() {
		return new FMRMinutia(getShort(0), getShort(2), BDIFFPMinutiaType.get(getInt(4)), getByte(8), getByte(9));
	}

	@Override
	protected void doSetObject(FMRMinutia value) {
		// x, y and quality must be non-negative, while angle is stored unchecked. All checks
		// finish before the first write.
		if (value.x < 0) throw new IllegalArgumentException("x is less than zero");
		if (value.y < 0) throw new IllegalArgumentException("y is less than zero");
		if (value.type == null) throw new NullPointerException("type");
		if (value.quality < 0) throw new IllegalArgumentException("quality is less than zero");
		setShort(0, value.x);
		setShort(2, value.y);
		setInt(4, value.type.getValue());
		setByte(8, value.angle);
		setByte(9, value.quality);
	}

}
