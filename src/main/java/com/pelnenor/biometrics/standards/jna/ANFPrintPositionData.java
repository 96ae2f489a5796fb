/*
 * Packs a print position into six consecutive ints: the finger view and segment codes, followed by
 * the left, right, top and bottom coordinates. Read and write use the same order and 4-byte step.
 */
package com.pelnenor.biometrics.standards.jna;

import com.pelnenor.biometrics.standards.ANFMajorCase;
import com.pelnenor.biometrics.standards.ANFPrintPosition;
import com.pelnenor.jna.NStructure;

import java.util.Objects;

public final class ANFPrintPositionData extends NStructure<ANFPrintPosition> {

	public ANFPrintPositionData() {
		// Six ints of 4 bytes each, at offsets 0, 4, 8, 12, 16 and 20.
		super(24L);
	}

	@Override
	protected ANFPrintPosition doGetObject() {
		int offset = 0;
		final ANFMajorCase fingerView = ANFMajorCase.get(getInt(offset));
		offset += 4;
		final ANFMajorCase segment = ANFMajorCase.get(getInt(offset));
		offset += 4;
		final int left = getInt(offset);
		offset += 4;
		final int right = getInt(offset);
		offset += 4;
		final int top = getInt(offset);
		offset += 4;
		final int bottom = getInt(offset);
		return new ANFPrintPosition(fingerView, segment, left, right, top, bottom);
	}

	@Override
	protected void doSetObject(ANFPrintPosition obj) {
		int offset = 0;
		// Only the two enum fields are checked; the four coordinates are written as given, with no
		// range check.
		Objects.requireNonNull(obj.fingerView, "fingerView");
		Objects.requireNonNull(obj.segment, "segment");
		setInt(offset, obj.fingerView.getValue());
		offset += 4;
		setInt(offset, obj.segment.getValue());
		offset += 4;
		// The coordinates go in the order left, right, top, bottom, which differs from the order
		// x, y, width, height; left lands at offset 8 and bottom at 20.
		setInt(offset, obj.left);
		offset += 4;
		setInt(offset, obj.right);
		offset += 4;
		setInt(offset, obj.top);
		offset += 4;
		setInt(offset, obj.bottom);
	}
}
