package com.pelnenor.biometrics;

import com.pelnenor.io.NBuffer;
import com.pelnenor.jna.HNCallback;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.NObjectArray;
import com.pelnenor.jna.NativeSize;
import com.pelnenor.jna.NativeSizeArray;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.jna.ptr.NativeSizeByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.pelnenor.util.NObjectCollection;
import com.sun.jna.Native;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * <p>
 * Represents a template made of {@link NERecord} records.
 * </p>
 */
public final class NETemplate extends NObject implements Cloneable {

	/**
	 * Maximum number of records that can be stored in the Template.
	 */
	public static final int MAX_RECORD_COUNT = 255;

	/**
	 * Flag marking that only the first record is processed.
	 */
	public static final int PROCESS_FIRST_RECORD_ONLY = 0x100;

	static {
		// Binds this class's native methods to the biometrics library. It also registers a factory
		// that wraps native handles of this type as NETemplate, listing NTemplate and NERecord in
		// the same registration.
		Native.register(NETemplate.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {
			
			@Override
			public int typeOf(HNObjectByReference phType) {
				return NETemplateTypeOf(phType);
			}
		}, NETemplate.class, new FromHandle() {
			
			@Override
			public NObject fromHandle(HNObject handle) {
				// The factory wraps the handle without incrementing its reference count, unlike
				// the public constructors, which pass true.
				return new NETemplate(handle, false);
			}
		}, NTemplate.class, NERecord.class);
	}

	private static native int NETemplateTypeOf(HNObjectByReference phType);

	public static NType nativeTypeOf() {
		HNObjectByReference phType = new HNObjectByReference();
		NResult.check(NETemplateTypeOf(phType));
		HNObject handle = phType.getValue();
		NType type;
		try {
			type = NObject.fromHandle(handle, true, true, NType.class);
		} catch (Throwable e) {
			// Releases the type handle if wrapping it throws, so the reference returned by the
			// native call is not leaked, then rethrows the original exception.
			NObject.unref(handle);
			throw e;
		}
		NObject.unref(null);
		return type;
	}

	/**
	 * Provides access to a record collection of this Template object.
	 */
	public static final class RecordCollection extends NObjectCollection<NERecord> {

		/**
		 * Every operation below is forwarded to native calls on the owning template's handle.
		 */
		RecordCollection(NETemplate owner) {
			super(NERecord.class, owner);
		}

		@Override
		protected NTypes.TargetTransform getObjectToCollection() {
			// These operations throw UnsupportedOperationException: bulk retrieval, range removal,
			// removal by value and change notifications. Only per-index get and set, insertion,
			// append, removal at an index, clear, size and capacity reach native code.
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllNative(HNObject handle, NObjectArray<NERecord> items, int count) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllOutNative(HNObject handle, PointerByReference uItems, IntByReference count) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int sizeNative(HNObject handle, IntByReference count) {
			return NETemplateGetRecordCount(handle, count);
		}

		@Override
		protected int getCapacityNative(HNObject handle, IntByReference capacity) {
			return NETemplateGetRecordCapacity(handle, capacity);
		}

		@Override
		protected int getNative(HNObject handle, int index, HNObjectByReference phItem) {
			return NETemplateGetRecordEx(handle, index, phItem);
		}

		@Override
		protected int setCapacityNative(HNObject handle, int capacity) {
			return NETemplateSetRecordCapacity(handle, capacity);
		}

		@Override
		protected int setNative(HNObject handle, int index, HNObject hItem) {
			return NETemplateSetRecord(handle, index, hItem);
		}

		@Override
		protected int addNative(HNObject handle, int index, HNObject hItem) {
			// The indexed add maps to native insertion at that index. The variant without an index
			// appends and reports the new index through puIndex.
			return NETemplateInsertRecord(handle, index, hItem);
		}

		@Override
		protected int addWithOutIndexNative(HNObject handle, HNObject hItem, IntByReference puIndex) {
			return NETemplateAddRecordEx(handle, hItem, puIndex);
		}

		@Override
		protected int removeNative(HNObject handle, int index) {
			return NETemplateRemoveRecordAt(handle, index);
		}

		@Override
		protected int removeRangeNative(HNObject handle, int index, int count) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeWithOutIndexNative(HNObject object, HNObject hItem, IntByReference puIndex) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int clearNative(HNObject handle) {
			return NETemplateClearRecords(handle);
		}

		@Override
		protected int addCollectionChangedNative(HNObject object, HNCallback hNotifyCollectionChanged) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeCollectionChangedNative(HNObject object, HNCallback hNotifyCollectionChanged) {
			throw new UnsupportedOperationException();
		}

	}

	private static native int NETemplateCreateEx(int iRecordCapacity, HNObjectByReference phTemplate);

	private static HNObject create(int capacity) {
		HNObjectByReference phTemplate = new HNObjectByReference();
		// A failing native result becomes an exception before the handle is read, so no handle is
		// returned on error.
		NResult.check(NETemplateCreateEx(capacity, phTemplate));
		return phTemplate.getValue();
	}

	private static native int NETemplateCreateFromMemory(ByteBuffer buffer, NativeSize length, int payloadIndex, NativeSizeByReference puTemplateSize, HNObjectByReference phTemplate);

	private static HNObject create(ByteBuffer buffer) {
		if (buffer == null)
			throw new NullPointerException("buffer");
		HNObjectByReference phTemplate = new HNObjectByReference();
		NativeSizeByReference puTemplateSize = new NativeSizeByReference();
		// The finally block advances the buffer's position by the number of bytes the native call
		// reports as consumed, so consecutive templates can be read from one buffer. It also runs
		// when the check throws. For example, a 100-byte template read at position 20 leaves the
		// position at 120. The cast to Buffer binds the call to Buffer.position(int), which also
		// exists on Java 8 runtimes.
		try {
			// Only the bytes between position and limit are offered, and parsing starts at payload
			// index 0.
			NResult.check(NETemplateCreateFromMemory(buffer, new NativeSize(buffer.remaining()), 0, puTemplateSize, phTemplate));
			return phTemplate.getValue();
		} finally {
			((Buffer) buffer).position(buffer.position() + puTemplateSize.getValue().intValue());
		}
	}

	private static native int NETemplateCreateFromMemoryN(HNObject hNBuffer, int payloadIndex, NativeSizeByReference puTemplateSize, HNObjectByReference phTemplate);

	private static HNObject create(NBuffer buffer, int payloadIndex) {
		if (buffer == null)
			throw new NullPointerException("buffer");
		HNObjectByReference phTemplate = new HNObjectByReference();
		NativeSizeByReference puTemplateSize = new NativeSizeByReference();
		// Unlike the ByteBuffer overload, the reported template size is discarded, because an
		// NBuffer has no position to advance.
		NResult.check(NETemplateCreateFromMemoryN(buffer.getHandle(), payloadIndex, puTemplateSize, phTemplate));
		return phTemplate.getValue();
	}

	/**
	 * Creates a new instance of the object with record capacity 0.
	 */
	public NETemplate() {
		this(0);
	}

	/**
	 * Creates a new instance of the object with specified record capacity.
	 * 
	 * @param maxRecordCount Record capacity of this template.
	 */
	public NETemplate(int maxRecordCount) {
		super(create(maxRecordCount), true);
	}

	/**
	 * Creates a {@link NETemplate} object from the specified buffer.
	 * 
	 * @param buffer Buffer containing this template.
	 */
	public NETemplate(ByteBuffer buffer) {
		super(create(buffer), true);
	}

	/**
	 * Creates a {@link NETemplate} object from the specified {@link NBuffer}.
	 * 
	 * @param nBuffer {@link NBuffer} containing this template.
	 */
	public NETemplate(NBuffer nBuffer) {
		super(create(nBuffer, 0), true);
	}

	/**
	 * Creates a {@link NETemplate} object from the specified {@link NBuffer} using specified
	 * payload index.
	 * 
	 * @param nBuffer {@link NBuffer} containing this template.
	 * @param payloadIndex Index of buffer payload to use.
	 */
	public NETemplate(NBuffer nBuffer, int payloadIndex) {
		super(create(nBuffer, payloadIndex), true);
	}

	private static native int NETemplateCheck(ByteBuffer buffer, NativeSize length);

	/**
	 * Checks the template in the buffer.
	 * 
	 * @param buffer The buffer.
	 * @throws NullPointerException if <i>buffer</i> is <code>null</code>.
	 */
	public static void check(ByteBuffer buffer) {
		if (buffer == null)
			throw new NullPointerException("buffer");
		// The length passed is buffer.remaining(). This check does not move the position, unlike
		// the ByteBuffer constructor.
		NResult.check(NETemplateCheck(buffer, new NativeSize(buffer.remaining())));
	}

	private static native int NETemplateCheckN(HNObject hNBuffer);

	/**
	 * Checks the template in the {@link NBuffer}.
	 * 
	 * @param nBuffer The {@link NBuffer}.
	 * @throws NullPointerException if <i>nBuffer</i> is <code>null</code>.
	 */
	public static void check(NBuffer nBuffer) {
		if (nBuffer == null)
			throw new NullPointerException("buffer");
		NResult.check(NETemplateCheckN(nBuffer.getHandle()));
	}

	private static native int NETemplateGetSizeMem(ByteBuffer buffer, NativeSize length, NativeSizeByReference puValue);

	/**
	 * Gets size of the {@link NETemplate} in the buffer.
	 * 
	 * @param buffer Buffer containing this template.
	 * @return Size of this {@link NETemplate}.
	 * @throws NullPointerException If <code>buffer</code> is <code>null</code>.
	 */
	public static int getSize(ByteBuffer buffer) {
		if (buffer == null)
			throw new NullPointerException("buffer");
		NativeSizeByReference puValue = new NativeSizeByReference();
		// Uses the same remaining-bytes length and leaves the position unchanged, so the size can
		// be read before a template is built from the same buffer.
		NResult.check(NETemplateGetSizeMem(buffer, new NativeSize(buffer.remaining()), puValue));
		// The native size is narrowed to int, so a value above Integer.MAX_VALUE would not survive
		// the conversion.
		return puValue.getValue().intValue();
	}

	private static native int NETemplateGetSizeMemN(HNObject nBuffer, NativeSizeByReference puValue);

	/**
	 * Gets size of the {@link NETemplate} in the {@link NBuffer}.
	 * 
	 * @param nBuffer {@link NBuffer} containing this template.
	 * @return Size of this {@link NETemplate}.
	 * @throws NullPointerException If <code>nBuffer</code> is <code>null</code>.
	 */
	public static int getSize(NBuffer nBuffer) {
		if (nBuffer == null)
			throw new NullPointerException("buffer");
		NativeSizeByReference puValue = new NativeSizeByReference();
		NResult.check(NETemplateGetSizeMemN(nBuffer.getHandle(), puValue));
		return puValue.getValue().intValue();
	}

	private static native int NETemplateCalculateSize(int recordCount, NativeSizeArray sizes, NativeSizeByReference puValue);

	/**
	 * Calculates buffer size needed to store records of the specified sizes in this {@link NETemplate}.
	 * 
	 * @param recordSizes Sizes of records to store. For each specified size one record will be estimated.
	 * @return Size of this {@link NETemplate}.
	 */
	public static int calculateSize(int[] recordSizes) {
		NativeSizeByReference pSize = new NativeSizeByReference();
		// Each array element is one record size. For example, {100, 200} asks for the size of a
		// template holding two records of 100 and 200 bytes. The native array is disposed in
		// finally, so its memory is released even when the check throws.
		NativeSizeArray recordSizesArray = new NativeSizeArray(recordSizes, true);
		try {
			NResult.check(NETemplateCalculateSize(recordSizesArray.length(), recordSizesArray, pSize));
			return pSize.getValue().intValue();
		} finally {
			recordSizesArray.dispose();
		}
	}

	private static native int NETemplateGetRecordCountMem(ByteBuffer buffer, NativeSize length, IntByReference puCount);

	/**
	 * Gets record count for the specified {@link NETemplate}.
	 * 
	 * @param buffer The buffer.
	 * @return Record count.
	 * @throws NullPointerException If <code>buffer</code> is <code>null</code>.
	 */
	public static int getRecordCount(ByteBuffer buffer) {
		if (buffer == null)
			throw new NullPointerException("buffer");
		IntByReference puCount = new IntByReference();
		NResult.check(NETemplateGetRecordCountMem(buffer, new NativeSize(buffer.remaining()), puCount));
		return puCount.getValue();
	}

	private static native int NETemplateGetRecordCountMemN(HNObject nBuffer, IntByReference puCount);

	/**
	 * Gets record count for the specified {@link NETemplate}.
	 * 
	 * @param nBuffer {@link NBuffer} containing this template.
	 * @return Record count.
	 * @throws NullPointerException If <code>nBuffer</code> is <code>null</code>.
	 */
	public static int getRecordCount(NBuffer nBuffer) {
		if (nBuffer == null)
			throw new NullPointerException("buffer");
		IntByReference puCount = new IntByReference();
		NResult.check(NETemplateGetRecordCountMemN(nBuffer.getHandle(), puCount));
		return puCount.getValue();
	}

	private static native int NETemplateAddRecordEx(HNObject handle, HNObject hRecord, IntByReference puIndex);

	private static native int NETemplateClearRecords(HNObject handle);

	private static native int NETemplateGetRecordCapacity(HNObject handle, IntByReference pValue);

	private static native int NETemplateGetRecordCount(HNObject handle, IntByReference pValue);

	private static native int NETemplateGetRecordEx(HNObject handle, int index, HNObjectByReference phRecord);

	private static native int NETemplateInsertRecord(HNObject handle, int index, HNObject hRecord);

	private static native int NETemplateRemoveRecordAt(HNObject handle, int index);

	private static native int NETemplateSetRecord(HNObject handle, int index, HNObject hRecord);

	private static native int NETemplateSetRecordCapacity(HNObject handle, int value);

	/**
	 * Created once per template, so getRecords returns the same collection instance on every call.
	 */
	private RecordCollection records = new RecordCollection(this);

	private NETemplate(HNObject handle, boolean incrementRef) {
		super(handle, incrementRef);
	}

	/**
	 * Gets a collection of records in the {@link NETemplate}.
	 * 
	 * @return A collection of {@link NERecord} objects.
	 */
	public RecordCollection getRecords() {
		return records;
	}

}
