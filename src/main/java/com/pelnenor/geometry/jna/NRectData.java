package com.pelnenor.geometry.jna;

import android.graphics.Rect;

import com.pelnenor.jna.NStructure;

/**
 * Layout is four ints, x, y, width and height, for 16 bytes.
 */
public final class NRectData extends NStructure<Rect> {

	public NRectData() {
		super(16L);
	}

	@Override
	protected Rect doGetObject() {
		int x = getInt(0);
		int y = getInt(4);
		return new Rect(x, y, x + getInt(8), y + getInt(12));
	}

	@Override
	protected void doSetObject(Rect value) {
		setInt(0, value.left);
		setInt(4, value.top);
		setInt(8, value.right - value.left);
		setInt(12, value.bottom - value.top);
	}

}
