package com.pelnenor.util;

/**
 * A version with a major and a minor number, each 0 to 255, packed in a short as major * 256 +
 * minor.
 */
public final class NVersion {

	private final int major;
	private final int minor;

	public NVersion(int major, int minor) {
		if (major < 0 || major > 255) {
			throw new IllegalArgumentException("major is less than zero or greater than 255");
		}
		if (minor < 0 || minor > 255) {
			throw new IllegalArgumentException("minor is less than zero or greater than 255");
		}
		this.major = major;
		this.minor = minor;
	}

	public NVersion(short value) {
		this((value >> 8) & 0xFF, value & 0xFF);
	}

	public int getMajor() {
		return major;
	}

	public int getMinor() {
		return minor;
	}

	public short getValue() {
		return (short) ((major << 8) | minor);
	}

}
