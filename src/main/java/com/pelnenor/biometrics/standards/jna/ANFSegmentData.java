/*
 * Packs a fingerprint segment into five consecutive ints: a position code followed by the left,
 * right, top and bottom bounds, read and written at the same 4-byte offsets.
 */
package com.pelnenor.biometrics.standards.jna;

import com.pelnenor.biometrics.standards.ANFSegment;
import com.pelnenor.biometrics.standards.BDIFFPPosition;
import com.pelnenor.jna.NStructure;

import java.util.Objects;

public final class ANFSegmentData extends NStructure<ANFSegment> {

	public ANFSegmentData() {
		// Five ints of 4 bytes: position at 0, left 4, right 8, top 12, bottom 16.
		super(20L);
	}

	@Override
	protected ANFSegment doGetObject() {
		int offset = 0;
		final BDIFFPPosition position = BDIFFPPosition.get(getInt(offset));
		offset += 4;
		final int left = getInt(offset);
		offset += 4;
		final int right = getInt(offset);
		offset += 4;
		final int top = getInt(offset);
		offset += 4;
		final int bottom = getInt(offset);
		return new ANFSegment(position, left, right, top, bottom);
	}

	@Override
	protected void doSetObject(ANFSegment obj) {
		int offset = 0;
		// Only the position is checked; the four bounds are stored unvalidated, so negative values
		// pass through as they are.
		Objects.requireNonNull(obj.position, "position");
		setInt(offset, obj.position.getValue());
		offset += 4;
		setInt(offset, obj.left);
		offset += 4;
		setInt(offset, obj.right);
		offset += 4;
		setInt(offset, obj.top);
		offset += 4;
		setInt(offset, obj.bottom);
	}

}
