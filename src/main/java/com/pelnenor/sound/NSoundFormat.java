package com.pelnenor.sound;

/**
 * A sound sample format, carried to native code as its int value.
 */
public final class NSoundFormat {

	private final int value;

	public NSoundFormat(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
