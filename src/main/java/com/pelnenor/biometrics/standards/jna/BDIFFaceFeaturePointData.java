/*
 * Packs a face feature point into a 20-byte native layout and back. The type int is at 0, the code
 * byte at 4, padding from 5 to 7, and the x, y and z ints at 8, 12 and 16.
 */
package com.pelnenor.biometrics.standards.jna;

import com.pelnenor.biometrics.standards.BDIFFaceFeaturePoint;
import com.pelnenor.biometrics.standards.BDIFFaceFeaturePointType;
import com.pelnenor.jna.NStructure;

public final class BDIFFaceFeaturePointData extends NStructure<BDIFFaceFeaturePoint> {

	public BDIFFaceFeaturePointData() {
		super(4 + 1 + 3 + 4 + 4 + 4);
	}

	@Override
	protected BDIFFaceFeaturePoint doGetObject() {
		return new BDIFFaceFeaturePoint(
				BDIFFaceFeaturePointType.get(getInt(0)),
				getByte(4),
				getInt(8),
				getInt(12),
				getInt(16));
	}

	@Override
	protected void doSetObject(BDIFFaceFeaturePoint value) {
		if (value.type == null) throw new NullPointerException("type");
		// Only x and y must be non-negative, and z is stored unchecked. All checks precede any
		// write.
		if (value.x < 0) throw new IllegalArgumentException("x is less than zero");
		if (value.y < 0) throw new IllegalArgumentException("y is less than zero");
		setInt(0, value.type.getValue());
		setByte(4, value.code);
		// Byte 5 is written as zero, but bytes 6 and 7 are left as they are.
		setByte(5, (byte)0);
		setInt(8, value.x);
		setInt(12, value.y);
		setInt(16, value.z);
	}

}
