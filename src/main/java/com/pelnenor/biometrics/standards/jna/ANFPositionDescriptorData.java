/*
 * Packs a fingerprint position descriptor into 8 bytes, the position code at offset 0 and the
 * major case portion code at offset 4, and rebuilds the descriptor from those two ints in the same
 * order.
 */
package com.pelnenor.biometrics.standards.jna;

import com.pelnenor.biometrics.standards.ANFMajorCase;
import com.pelnenor.biometrics.standards.ANFPositionDescriptor;
import com.pelnenor.biometrics.standards.BDIFFPPosition;
import com.pelnenor.jna.NStructure;

import java.util.Objects;

public final class ANFPositionDescriptorData extends NStructure<ANFPositionDescriptor> {

	public ANFPositionDescriptorData() {
		// Two 4-byte ints.
		super(8L);
	}

	@Override
	protected ANFPositionDescriptor doGetObject() {
		int offset = 0;
		final BDIFFPPosition position = BDIFFPPosition.get(getInt(offset));
		offset += 4;
		final ANFMajorCase portion = ANFMajorCase.get(getInt(offset));
		return new ANFPositionDescriptor(position, portion);
	}

	@Override
	protected void doSetObject(ANFPositionDescriptor obj) {
		int offset = 0;
		// Both fields are checked before the first write, so a null position or portion throws a
		// NullPointerException with that field's name and leaves the memory untouched.
		Objects.requireNonNull(obj.position, "position");
		Objects.requireNonNull(obj.portion, "portion");
		setInt(offset, obj.position.getValue());
		offset += 4;
		setInt(offset, obj.portion.getValue());
	}

}
