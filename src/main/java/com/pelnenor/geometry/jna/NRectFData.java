/*
 * Converts a RectF to and from its native form, which stores a width and height instead of the
 * right and bottom edges.
 */
package com.pelnenor.geometry.jna;

import android.graphics.RectF;

import com.pelnenor.jna.NStructure;

/**
 * Layout is four floats, x, y, width and height, for 16 bytes.
 */
public final class NRectFData extends NStructure<RectF> {

	public NRectFData() {
		super(16L);
	}

	@Override
	protected RectF doGetObject() {
		float x = getFloat(0);
		float y = getFloat(4);
		// Right and bottom are rebuilt from the size: x 2.5 with width 4 gives right 6.5.
		return new RectF(x, y, x + getFloat(8), y + getFloat(12));
	}

	@Override
	protected void doSetObject(RectF value) {
		setFloat(0, value.left);
		setFloat(4, value.top);
		setFloat(8, value.right - value.left);
		setFloat(12, value.bottom - value.top);
	}

}
