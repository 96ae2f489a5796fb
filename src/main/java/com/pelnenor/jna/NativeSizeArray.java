/*
 * Holds a native array of size_t-like values whose width, NativeSize.SIZE, is checked against 4 at
 * each access, with 4 meaning 32-bit values and anything else meaning 64-bit. Each read and write
 * checks the range using the isUnsigned flag. Reads throw ArithmeticException when a stored value
 * cannot fit the Java type, and writes throw IllegalArgumentException when a value cannot fit the
 * native slot. The int[] and long[] views go through private overloads, while NativeSize[] goes
 * through the NativeArray read/write hooks.
 */
package com.pelnenor.jna;

import com.sun.jna.Pointer;

import java.util.Objects;

public final class NativeSizeArray extends NativeArray<NativeSize> {

	/**
	 * Sets how the native bits are read: as unsigned, so the full 32-bit range maps to a
	 * non-negative long, or as signed.
	 */
	private boolean isUnsigned;

	/**
	 * Allocates exactly array.length elements and fills them. A null array yields an empty array.
	 */
	public NativeSizeArray(int[] array, boolean isUnsigned) {
		this(array != null ? array.length : 0, isUnsigned);
		if (array != null) {
			write(array);
		}
	}

	public NativeSizeArray(long[] array, boolean isUnsigned) {
		this(array != null ? array.length : 0, isUnsigned);
		if (array != null) {
			write(array);
		}
	}

	public NativeSizeArray(NativeSize[] array, boolean isUnsigned) {
		this(array != null ? array.length : 0, isUnsigned);
		if (array != null) {
			write(array);
		}
	}

	public NativeSizeArray(int count, boolean isUnsigned) {
		super(NativeSize.class, count, NativeSize.SIZE);
		this.isUnsigned = isUnsigned;
	}

	public NativeSizeArray(Pointer ptr, int count, boolean isUnsigned) {
		this(ptr, count, true, isUnsigned);
	}

	public NativeSizeArray(Pointer ptr, int count, boolean ownsPtr, boolean isUnsigned) {
		super(NativeSize.class, ptr, count, ownsPtr, NativeSize.SIZE);
		this.isUnsigned = isUnsigned;
	}

	private void read(int[] array, int count) {
		for (int i = 0; i < count; i++) {
			if (NativeSize.SIZE == 4) {
				array[i] = getInt(NativeSize.SIZE * i);
				// An unsigned 32-bit value of 2^31 or more reads back as a negative int. For
				// example, 0x80000000 reads as -2147483648, which int cannot represent as
				// unsigned, so it is rejected.
				if (isUnsigned && array[i] < 0) {
					throw new ArithmeticException();
				}
			} else {
				long l = getLong(NativeSize.SIZE * i);
				// For 64-bit slots, the value must fit int. When unsigned it must be in
				// 0..2147483647, and when signed it must be in
				// Integer.MIN_VALUE..Integer.MAX_VALUE.
				if ((isUnsigned ? l < 0 : l < Integer.MIN_VALUE) || l > Integer.MAX_VALUE) {
					throw new ArithmeticException();
				}
				array[i] = (int) l;
			}
		}
	}

	private void read(long[] array, int count) {
		for (int i = 0; i < count; i++) {
			if (NativeSize.SIZE == 4) {
				array[i] = (long) getInt(NativeSize.SIZE * i);
				// The mask zero-extends for unsigned values and leaves them unchanged for signed
				// ones. For example, the bits 0xFFFFFFFF become 4294967295 when unsigned but stay
				// -1 when signed.
				array[i] &= isUnsigned ? 0xFFFFFFFFL : -1L;
			} else {
				array[i] = getLong(NativeSize.SIZE * i);
			}

			// For 64-bit slots, an unsigned value of 2^63 or more shows up as a negative long,
			// which long cannot represent, so it is rejected.
			if (isUnsigned && (array[i] < 0)) {
				throw new ArithmeticException();
			}
		}
	}

	private void write(int[] array) {
		long position = 0;
		for (int value : array) {
			if (isUnsigned && value < 0) {
				throw new IllegalArgumentException("One of values elements is less than zero");
			}

			if (NativeSize.SIZE == 4) {
				setInt(position, value);
			} else {
				// setLong on an int value sign-extends it. Unsigned negatives were already
				// rejected above, so unsigned values keep their meaning.
				setLong(position, value);
			}

			position += NativeSize.SIZE;
		}
	}

	private void write(long[] array) {
		long position = 0;
		for (long value : array) {
			if (NativeSize.SIZE == 4) {
				// An unsigned 32-bit slot accepts 0..4294967295, and the (int) cast keeps the low
				// 32 bits. For example, 4294967295L is stored as the bit pattern of -1.
				if ((isUnsigned ? value < 0 : value < Integer.MIN_VALUE) || value > (isUnsigned ? 4294967295L : Integer.MAX_VALUE)) {
					throw new IllegalArgumentException("One of values elements is less than minimal or greater than maximal value");
				}
				setInt(position, (int) value);
			} else {
				if (isUnsigned && value < 0) {
					throw new IllegalArgumentException("One of values elements is less than zero");
				}
				setLong(position, value);
			}

			position += NativeSize.SIZE;
		}
	}

	@Override
	protected void read(NativeSize[] array, int count) {
		for (int i = 0; i < count; i++) {
			long value;
			if (NativeSize.SIZE == 4) {
				value = (long) getInt(NativeSize.SIZE * i);
				// The same zero-extension as in the long[] read, so an unsigned NativeSize never
				// receives a sign-extended negative value.
				value &= isUnsigned ? 0xFFFFFFFFL : -1L;
			} else {
				value = getLong(NativeSize.SIZE * i);
			}

			if (isUnsigned && (value < 0)) {
				throw new ArithmeticException();
			}

			array[i] = new NativeSize(value);
		}
	}

	@Override
	protected void write(NativeSize[] array) {
		long position = 0;
		for (NativeSize nativeSize : array) {

			// A null element aborts the write with a NullPointerException. Slots before it have
			// already been written.
			nativeSize = Objects.requireNonNull(nativeSize, "One of values elements is NULL");

			long value = nativeSize.longValue();

			if (NativeSize.SIZE == 4) {
				// This uses the same range rule as write(long[]), applied to the element's
				// longValue.
				if ((isUnsigned ? value < 0 : value < Integer.MIN_VALUE) || value > (isUnsigned ? 4294967295L : Integer.MAX_VALUE)) {
					throw new IllegalArgumentException("One of values elements is less than minimal or greater than maximal value");
				}
				setInt(position, (int) value);
			} else {
				if (isUnsigned && value < 0) {
					throw new IllegalArgumentException("One of values elements is less than zero");
				}
				setLong(position, value);
			}

			position += NativeSize.SIZE;
		}
	}

	public int[] getIntArray() {
		return getIntArray(count);
	}

	public int[] getIntArray(int count) {
		int[] array = new int[count];
		read(array, count);
		return array;
	}

	public void getIntArray(int[] array, int count) {

		Objects.requireNonNull(array, "array");

		if (this.count < count) {
			throw new IllegalArgumentException("count is greater than instance count");
		}
		if (array.length < count) {
			throw new IllegalArgumentException("array.length is less than count");
		}

		read(array, count);
	}

	public long[] getLongArray() {
		return getLongArray(count);
	}

	public long[] getLongArray(int count) {
		long[] array = new long[count];
		read(array, count);
		return array;
	}

	public void getLongArray(long[] array, int count) {

		Objects.requireNonNull(array, "array");

		if (this.count < count) {
			throw new IllegalArgumentException("count is greater than instance count");
		}
		if (array.length < count) {
			throw new IllegalArgumentException("array.length is less than count");
		}

		read(array, count);
	}

}
