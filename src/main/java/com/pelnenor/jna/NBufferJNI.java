package com.pelnenor.jna;

import com.sun.jna.Native;
import com.sun.jna.Pointer;

/**
 * Gives native code the bytes of a Java array: a native copy made by getByteArrayElements, copied
 * back into the array and freed by releaseByteArrayElements.
 */
public final class NBufferJNI {

	private NBufferJNI() {
	}

	public static long getByteArrayElements(byte[] array) {
		long address = Native.malloc(Math.max(1, array.length));
		if (address == 0) {
			throw new OutOfMemoryError();
		}
		new Pointer(address).write(0, array, 0, array.length);
		return address;
	}

	public static void releaseByteArrayElements(byte[] array, long elements) {
		new Pointer(elements).read(0, array, 0, array.length);
		Native.free(elements);
	}

}
