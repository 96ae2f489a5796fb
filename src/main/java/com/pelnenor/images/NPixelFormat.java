package com.pelnenor.images;

/**
 * A pixel format, carried to native code as its int value.
 */
public final class NPixelFormat {

	/** Red, green, blue and alpha, 8 bits each. */
	public static final NPixelFormat RGB_A_8U = new NPixelFormat(0x00080403);

	private final int value;

	public NPixelFormat(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
