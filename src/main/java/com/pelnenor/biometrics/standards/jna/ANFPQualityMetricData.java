/*
 * Packs a fingerprint quality metric into 12 bytes and unpacks it again: the position code, then a
 * one-byte score, a padding byte, and the vendor and product identifiers as shorts.
 */
package com.pelnenor.biometrics.standards.jna;

import com.pelnenor.biometrics.standards.ANFPQualityMetric;
import com.pelnenor.biometrics.standards.BDIFFPPosition;
import com.pelnenor.jna.NStructure;

import java.util.Objects;

public final class ANFPQualityMetricData extends NStructure<ANFPQualityMetric> {

	public ANFPQualityMetricData() {
		// Offsets are position 0, score 4, padding 5, vendor id 6, product id 8; bytes 10 and 11
		// are neither read nor written by this class.
		super(12L);
	}

	@Override
	protected ANFPQualityMetric doGetObject() {
		int offset = 0;
		final BDIFFPPosition position = BDIFFPPosition.get(getInt(offset));
		offset += 4;
		final byte score = getByte(offset);
		offset++;
		// skip padding byte
		offset++;
		final short algorithmVendorId = getShort(offset);
		offset += 2;
		final short algorithmProductId = getShort(offset);
		return new ANFPQualityMetric(position, score, algorithmVendorId, algorithmProductId);
	}

	@Override
	protected void doSetObject(ANFPQualityMetric obj) {
		int offset = 0;
		Objects.requireNonNull(obj.position, "position");
		// The score may be negative only when it is -1 or -2; any other negative value, such as
		// -3, is rejected before anything is written.
		if (obj.score < 0 && obj.score != -1 && obj.score != -2) throw new IllegalArgumentException("score is less than zero");
		setInt(offset, obj.position.getValue());
		offset += 4;
		setByte(offset, obj.score);
		offset++;
		// padding byte
		setByte(offset, (byte)0);
		offset++;
		setShort(offset, obj.algorithmVendorId);
		offset += 2;
		// The product id goes at offset 8, the last field written.
		setShort(offset, obj.algorithmProductId);
	}
}
