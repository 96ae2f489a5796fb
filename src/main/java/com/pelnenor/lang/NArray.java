/*
 * Wraps a native numeric array, copying a Java primitive array into native memory on creation and
 * copying the native data back out on request. fromArray picks a kind code from the element type,
 * writes the elements into a temporary buffer, and passes kind, buffer and count to the native
 * create call. toArray asks native code for kind, data pointer and count, then builds the matching
 * primitive array. The static block registers the class with the type map, so handles of this
 * native type come back as NArray.
 */
package com.pelnenor.lang;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.sun.jna.Memory;
import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

/**
 * A native array of numbers, made from and read back as a Java primitive array.
 */
public final class NArray extends NObject {

	/**
	 * Kind codes shared with the native create and get-data calls; fromArray and toArray must use
	 * the same numbers.
	 */
	private static final int KIND_BYTE = 1;
	private static final int KIND_SHORT = 2;
	private static final int KIND_INT = 3;
	private static final int KIND_LONG = 4;
	private static final int KIND_FLOAT = 5;
	private static final int KIND_DOUBLE = 6;

	static {
		Native.register(NArray.class, NCore.NATIVE_LIBRARY);
		// Ties the native type, found through NArrayTypeOf, to a factory. The factory passes
		// false, and NObject's constructor keeps the reference the handle carries either way.
		NTypeMap.add(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference phType) {
				return NArrayTypeOf(phType);
			}
		}, NArray.class, new FromHandle() {
			@Override
			public NObject fromHandle(HNObject handle) {
				return new NArray(handle, false);
			}
		});
	}

	private NArray(HNObject handle, boolean incRef) {
		super(handle, incRef);
	}

	/**
	 * A null array gives null.
	 */
	public static NArray fromArray(Object array) {
		if (array == null) {
			return null;
		}
		int kind;
		int count;
		Memory data;
		if (array instanceof byte[]) {
			byte[] values = (byte[]) array;
			kind = KIND_BYTE;
			count = values.length;
			// At least one byte is allocated because JNA's Memory rejects a zero size. count, not
			// the buffer size, tells native code how many elements there are.
			data = new Memory(Math.max(1, count));
			data.write(0, values, 0, count);
		} else if (array instanceof short[]) {
			short[] values = (short[]) array;
			kind = KIND_SHORT;
			count = values.length;
			// Sizes are computed as long, so 3 shorts give 6 bytes and a large count cannot
			// overflow int.
			data = new Memory(Math.max(1, count * 2L));
			data.write(0, values, 0, count);
		} else if (array instanceof int[]) {
			int[] values = (int[]) array;
			kind = KIND_INT;
			count = values.length;
			data = new Memory(Math.max(1, count * 4L));
			data.write(0, values, 0, count);
		} else if (array instanceof long[]) {
			long[] values = (long[]) array;
			kind = KIND_LONG;
			count = values.length;
			data = new Memory(Math.max(1, count * 8L));
			data.write(0, values, 0, count);
		} else if (array instanceof float[]) {
			float[] values = (float[]) array;
			kind = KIND_FLOAT;
			count = values.length;
			data = new Memory(Math.max(1, count * 4L));
			data.write(0, values, 0, count);
		} else if (array instanceof double[]) {
			double[] values = (double[]) array;
			kind = KIND_DOUBLE;
			count = values.length;
			data = new Memory(Math.max(1, count * 8L));
			data.write(0, values, 0, count);
		} else {
			// Boxed arrays such as Integer[], and char[] or boolean[], are rejected here.
			throw new IllegalArgumentException("Unsupported array type " + array.getClass().getName());
		}
		HNObjectByReference phArray = new HNObjectByReference();
		NResult.check(NArrayCreate(kind, data, count, phArray));
		// The two-argument fromHandle claims the reference that the create call returned and
		// caches the wrapper.
		return fromHandle(phArray.getValue(), NArray.class);
	}

	public Object toArray() {
		IntByReference pKind = new IntByReference();
		PointerByReference pData = new PointerByReference();
		IntByReference pCount = new IntByReference();
		NResult.check(NArrayGetData(getHandle(), pKind, pData, pCount));
		Pointer data = pData.getValue();
		int count = pCount.getValue();
		switch (pKind.getValue()) {
		case KIND_BYTE:
			// With count 0 the data pointer is never read, so a null pointer for an empty array
			// does no harm.
			return count == 0 ? new byte[0] : data.getByteArray(0, count);
		case KIND_SHORT:
			return count == 0 ? new short[0] : data.getShortArray(0, count);
		case KIND_INT:
			return count == 0 ? new int[0] : data.getIntArray(0, count);
		case KIND_LONG:
			return count == 0 ? new long[0] : data.getLongArray(0, count);
		case KIND_FLOAT:
			return count == 0 ? new float[0] : data.getFloatArray(0, count);
		case KIND_DOUBLE:
			return count == 0 ? new double[0] : data.getDoubleArray(0, count);
		default:
			// Any kind outside 1..6 throws rather than picking an element type.
			throw new IllegalStateException("Unknown array kind " + pKind.getValue());
		}
	}

	private static native int NArrayTypeOf(HNObjectByReference phType);

	private static native int NArrayCreate(int kind, Pointer data, int count, HNObjectByReference phArray);

	private static native int NArrayGetData(HNObject hArray, IntByReference pKind, PointerByReference pData, IntByReference pCount);

}
