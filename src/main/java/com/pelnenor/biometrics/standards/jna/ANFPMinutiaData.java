/*
 * Packs a fingerprint minutia into a fixed 16-byte layout and unpacks it again, with read and
 * write walking the same offsets in the same order. The writer checks value ranges before touching
 * memory.
 */
package com.pelnenor.biometrics.standards.jna;

import com.pelnenor.biometrics.standards.ANFPMinutia;
import com.pelnenor.biometrics.standards.BDIFFPMinutiaType;
import com.pelnenor.jna.NStructure;

import java.util.Objects;

public final class ANFPMinutiaData extends NStructure<ANFPMinutia> {

	public ANFPMinutiaData() {
		// Layout: x at 0, y at 4, theta as a short at 8, quality as a byte at 10, one padding byte
		// at 11, type code at 12, for 16 bytes in total.
		super(16L);
	}

	@Override
	protected ANFPMinutia doGetObject() {
		int offset = 0;
		final int x = getInt(offset);
		offset += 4;
		final int y = getInt(offset);
		offset += 4;
		final short theta = getShort(offset);
		offset += 2;
		final byte quality = getByte(offset);
		offset++;
		// skip padding byte
		offset++;
		// The type code sits at offset 12, after the padding byte that aligns it to 4 bytes.
		final BDIFFPMinutiaType type = BDIFFPMinutiaType.get(getInt(offset));
		return new ANFPMinutia(x, y, theta, quality, type);
	}

	@Override
	protected void doSetObject(ANFPMinutia obj) {
		int offset = 0;
		if (obj.x < 0) throw new IllegalArgumentException("x is less than zero");
		if (obj.y < 0) throw new IllegalArgumentException("y is less than zero");
		// All checks run before the first write, so a rejected minutia leaves the memory
		// unchanged.
		if (obj.theta < 0) throw new IllegalArgumentException("theta is less than zero");
		// Quality must be zero or more, except that -1 is let through; for example -1 passes while
		// -2 throws.
		if (obj.quality < 0 && obj.quality != -1) throw new IllegalArgumentException("quality is less than zero");
		Objects.requireNonNull(obj.type, "type");
		setInt(offset, obj.x);
		offset += 4;
		setInt(offset, obj.y);
		offset += 4;
		setShort(offset, obj.theta);
		offset += 2;
		setByte(offset, obj.quality);
		offset++;
		// padding byte
		setByte(offset, (byte)0);
		offset++;
		setInt(offset, obj.type.getValue());
	}
}
