package com.pelnenor.jna;

import com.sun.jna.IntegerType;
import com.sun.jna.Native;

/**
 * The native size_t: 4 bytes on 32-bit platforms, 8 bytes on 64-bit ones, unsigned.
 */
public class NativeSize extends IntegerType {

	private static final long serialVersionUID = 1L;

	public static final int SIZE = Native.SIZE_T_SIZE;

	public NativeSize() {
		this(0);
	}

	public NativeSize(long value) {
		super(SIZE, value, true);
	}

}
