/*
 * Stores durations as consecutive 8-byte native values, converting each through NTypes between the
 * Java long form and the native form on every write and read. Values can come from primitive or
 * boxed arrays, or an existing native block can be wrapped, disposed by default when needsDispose
 * is not given.
 */
package com.pelnenor.jna;

import com.pelnenor.lang.NTypes;
import com.sun.jna.Pointer;

import java.util.Objects;

public final class DurationArray extends NativeArray<Long> {

	public DurationArray(long[] array) {
		this(array != null ? array.length : 0);
		if (array != null) {
			write(array);
		}
	}

	public DurationArray(Long[] array) {
		this(array != null ? array.length : 0);
		if (array != null) {
			write(array);
		}
	}

	public DurationArray(int count) {
		super(Long.class, count, 8);
	}

	public DurationArray(Pointer ptr, int count) {
		this(ptr, count, true);
	}

	public DurationArray(Pointer ptr, int count, boolean needsDispose) {
		super(Long.class, ptr, count, needsDispose, 8);
	}

	/**
	 * Slot i is read at byte offset i * 8.
	 */
	private void read(long[] array, int count) {
		long off = 0;
		for (int i = 0; i < count; i++) {
			array[i] = NTypes.toDuration(getLong(off));
			off += 8;
		}
	}

	private void write(long[] array) {
		long off = 0;
		for (long value : array) {
			setLong(off, NTypes.toNativeDuration(value));
			off += 8;
		}
	}

	@Override
	protected void read(Long[] array, int count) {
		long off = 0;
		for (int i = 0; i < count; i++) {
			array[i] = NTypes.toDuration(getLong(off));
			off += 8;
		}
	}

	@Override
	protected void write(Long[] array) {
		long off = 0;
		for (Long value : array) {
			setLong(off, NTypes.toNativeDuration(value));
			off += 8;
		}
	}

	public long[] getLongArray() {
		return getLongArray(count);
	}

	/**
	 * Allocates a fresh array of length count and fills it slot by slot.
	 */
	public long[] getLongArray(int count) {
		long[] array = new long[count];
		read(array, count);
		return array;
	}

	/**
	 * Fills a caller-supplied array; count must not exceed either this instance's count or
	 * array.length, e.g. count 5 with 4 slots throws IllegalArgumentException.
	 */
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
