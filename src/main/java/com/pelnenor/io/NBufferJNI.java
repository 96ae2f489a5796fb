package com.pelnenor.io;

/**
 * Gives native code the bytes of a Java array, as com.pelnenor.jna.NBufferJNI does.
 */
final class NBufferJNI {

	private NBufferJNI() {
	}

	static long getByteArrayElements(byte[] array) {
		return com.pelnenor.jna.NBufferJNI.getByteArrayElements(array);
	}

	static void releaseByteArrayElements(byte[] array, long elements) {
		com.pelnenor.jna.NBufferJNI.releaseByteArrayElements(array, elements);
	}

}
