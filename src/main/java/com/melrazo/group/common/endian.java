package com.melrazo.group.common;

/**
 * Base of the byte-order readers and writers (BE): the helpers that do not depend on the order.
 */
public class endian {

	/**
	 * A copy of Len bytes of Buff starting at pos.
	 */
	public static byte[] SubArray(byte[] Buff, int pos, int Len) {
		byte[] ret = new byte[Len];
		System.arraycopy(Buff, pos, ret, 0, Len);
		return ret;
	}
}
