/*
 * Stores raw native addresses in an array of Native.POINTER_SIZE slots. Reads rebuild a Pointer
 * from each slot, and writes store each Pointer's address, rejecting null elements and, on 4-byte
 * pointer platforms, addresses outside 32 bits.
 */
package com.pelnenor.jna;

import com.sun.jna.Native;
import com.sun.jna.Pointer;

import java.util.Objects;

public final class PointerArray extends NativeArray<Pointer> {

	public PointerArray(Pointer[] array) {
		// A null array gives an empty array, and nothing is written.
		this(array != null ? array.length : 0);
		if (array != null) {
			write(array);
		}
	}

	public PointerArray(int count) {
		super(Pointer.class, count, Native.POINTER_SIZE);
	}

	public PointerArray(Pointer ptr, int count) {
		this(ptr, count, true);
	}

	public PointerArray(Pointer ptr, int count, boolean ownsPointer) {
		super(Pointer.class, ptr, count, ownsPointer, Native.POINTER_SIZE);
	}

	@Override
	protected void read(Pointer[] array, int count) {
		for (int i = 0; i < count; i++) {
			long pointer;
			if (Native.POINTER_SIZE == 4) {
				// getInt sign-extends, so on 4-byte platforms addresses at or above 0x80000000
				// come back as negative values. For example, 0x80000000 becomes -2147483648.
				pointer = getInt(Native.POINTER_SIZE * i);
			} else {
				pointer = getLong(Native.POINTER_SIZE * i);
			}
			array[i] = new Pointer(pointer);
		}
	}

	@Override
	protected void write(Pointer[] array) {
		long position = 0;
		for (Pointer pointer : array) {

			pointer = Objects.requireNonNull(pointer, "One of values elements is NULL");

			long value = Pointer.nativeValue(pointer);

			if (Native.POINTER_SIZE == 4) {
				// With 4-byte pointers, only addresses that fit 32 bits (signed or unsigned) can be stored.
				if (value < Integer.MIN_VALUE || value > 0xFFFFFFFFL) {
					throw new IllegalArgumentException("One of values elements is less than minimal or greater than maximal value");
				}
				// The cast keeps the low 32 bits, so an unsigned address such as 0xFFFFFFFF is
				// stored with the same bits as -1.
				setInt(position, (int) value);
			} else {
				setLong(position, value);
			}

			position += Native.POINTER_SIZE;
		}
	}

}
