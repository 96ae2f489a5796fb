/*
 * Maps an NFMinutia to and from a 12-byte native block. x and y are stored as shorts at offsets 0
 * and 2, and the type's int value at 4. Angle, quality, curvature and g take one byte each at
 * offsets 8 to 11. Every check in doSetObject runs before the first write, so a rejected minutia
 * leaves the block unchanged.
 */
package com.pelnenor.biometrics.jna;

import com.pelnenor.biometrics.NFMinutia;
import com.pelnenor.biometrics.NFMinutiaType;
import com.pelnenor.jna.NStructure;

public final class NFMinutiaData extends NStructure<NFMinutia> {

	public NFMinutiaData() {
		super(12L);
	}

	@Override
	protected NFMinutia doGetObject() {
		// Masking with 0xFF reads curvature and g as unsigned, so a stored byte 0xC8 comes back as
		// 200 rather than -56.
		return new NFMinutia(getShort(0L), getShort(2L), NFMinutiaType.get(getInt(4L)), getByte(8L), getByte(9L), (short) (0xFF & getByte(10L)), (short) (0xFF & getByte(11L)));
	}

	@Override
	protected void doSetObject(NFMinutia object) {
		if (object.x < 0) {
			throw new IllegalArgumentException("x is less than zero");
		}
		if (object.y < 0) {
			throw new IllegalArgumentException("y is less than zero");
		}

		if (object.type == null) {
			throw new NullPointerException("type");
		}

		if (object.quality < 0) {
			throw new IllegalArgumentException("quality is less than zero");
		}

		if (object.g < 0 || object.g > 255) {
			throw new IllegalArgumentException("g must be in range [0..255].");
		}

		if (object.curvature < 0 || object.curvature > 255) {
			throw new IllegalArgumentException("curvature must be in range [0..255].");
		}

		setShort(0L, object.x);
		setShort(2L, object.y);
		setInt(4L, object.type.getValue());
		setByte(8L, object.angle);
		setByte(9L, object.quality);
		setByte(10L, (byte) object.curvature);
		setByte(11L, (byte) object.g);
	}
}
