package com.pelnenor.jna;

import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

import java.lang.reflect.Array;
import java.util.Objects;

/**
 * Allocates native array which elements has fixed size and deallocates it on
 * disposing.
 *
 * @param <E> Type of the array elements.
 */
public abstract class NativeArray<E> extends NMemory {

	protected final Class<E> elementClass;

	protected int count;

	protected final int elementSize;

	/**
	 * Negative counts and zero-size elements are rejected. The long product avoids int overflow:
	 * 1,000,000 elements of 4096 bytes is 4,096,000,000 bytes.
	 */
	private static long size(int count, int elementSize) {
		if (count < 0) {
			throw new IllegalArgumentException("count is less than zero");
		}
		if (elementSize < 1) {
			throw new IllegalArgumentException("elementSize is less than one");
		}
		return (long) count * (long) elementSize;
	}

	public NativeArray(Class<E> elementClass, int count, int elementSize) {
		super(size(count, elementSize));

		// This can only run after the superclass call, because the size has to be computed inside
		// that call.
		Objects.requireNonNull(elementClass, "elementClass");

		this.elementClass = elementClass;
		this.count = count;
		this.elementSize = elementSize;
	}

	public NativeArray(Class<E> elementClass, Pointer ptr, int count, boolean ownsPtr, int elementSize) {
		super(ptr, size(count, elementSize), ownsPtr);

		Objects.requireNonNull(elementClass, "elementClass");

		this.elementClass = elementClass;
		this.count = count;
		this.elementSize = elementSize;
	}

	/**
	 * Detaches pointer to array from this instance and returns it. This method
	 * resets attributes to zero.
	 *
	 * @return The pointer to the array.
	 */
	public Pointer release() {
		// Only a non-owned, non-zero pointer is refused. An already released array, with peer 0,
		// can be released again and returns a zero-address pointer.
		if (!ownsPtr && peer != 0L) {
			throw new UnsupportedOperationException("NativeArray does not own ptr");
		}
		Pointer ptr = new Pointer(peer);
		peer = 0L;
		ownsPtr = false;
		// Once count and size are zeroed, length() and getObjectArray() report an empty array
		// afterwards.
		count = 0;
		size = 0L;
		return ptr;
	}

	/**
	 * Returns pointer to array and its length. Returned pointer
	 * needs to dispose manually to free allocated memory.
	 *
	 * @param rValues The pointer to the array.
	 * @param rCount The specified length.
	 */
	public void detach(PointerByReference rValues, IntByReference rCount) {
		Objects.requireNonNull(rValues, "rValues");
		Objects.requireNonNull(rCount, "rCount");

		// The count is read before release(), because release() sets it to zero.
		rCount.setValue(count);
		rValues.setValue(release());
	}

	protected abstract void read(E[] array, int count);

	/**
	 * Returns Object array with values from native array with length
	 * equals to instance count.
	 *
	 * @return New instance of specified Object array.
	 */
	public final E[] getObjectArray() {
		return getObjectArray(count);
	}

	/**
	 * Returns Object array with values from native array with specified
	 * length.
	 *
	 * @param count Specified length of Object array.
	 * @return New instance of specified Object array.
	 */
	public E[] getObjectArray(int count) {
		if (this.count < count) {
			throw new IllegalArgumentException("count is greater than instance count");
		}
		@SuppressWarnings("unchecked")
		E[] array = (E[]) Array.newInstance(elementClass, count);
		read(array, count);
		return array;
	}

	/**
	 * Fills Object array with values from native array for first
	 * specified length items.
	 *
	 * @param array Specified Object array.
	 * @param count Specified output length.
	 */
	public final void getObjectArray(E[] array, int count) {

		Objects.requireNonNull(array, "array");

		if (this.count < count) {
			throw new IllegalArgumentException("count is greater than instance count");
		}
		if (array.length < count) {
			throw new IllegalArgumentException("array.length is less than count");
		}

		read(array, count);
	}

	protected abstract void write(E[] array);

	/**
	 * Writes specified Object array to native array. Nothing is written if the
	 * array is null or empty or instance pointer is zero. Length of passed
	 * array should be less or equals to instance count.
	 *
	 * @param array Specified Object array.
	 * @return Length of specified Object array, or zero if it is null.
	 */
	public final int setObjectArray(E[] array) {
		int count = array == null ? 0 : array.length;
		// With no native address, the length is reported and nothing is written.
		if (peer == 0) {
			return count;
		}
		if (count != 0) {
			// An array longer than the instance is rejected before any element is written.
			if (count > this.count) {
				throw new IllegalArgumentException("array length is greater than instance count");
			}
			write(array);
		}
		return count;
	}

	/**
	 * Gets count of elements in native array.
	 *
	 * @return Count of elements.
	 */
	public final int length() {
		return count;
	}

}
