/*
 * Wraps a native template object that holds a list of NSRecord objects. Construction follows the
 * same pattern as NSRecord: it either creates an empty template for a version or decodes one from
 * a ByteBuffer or an NBuffer. Static helpers validate or measure serialized templates, count their
 * records, or compute the size that a template with given record sizes would take. Each instance
 * exposes its records through a RecordCollection bound to it, which routes the generic operations
 * of NObjectCollection to the template's native record functions; operations without a native
 * counterpart throw UnsupportedOperationException.
 */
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
import java.util.Objects;

public final class NSTemplate extends NObject implements Cloneable {

	static {
		// Binds the private natives and registers the native type and a handle factory; the
		// factory wraps handles with shouldDispose false, while the public constructors pass true.
		Native.register(NSTemplate.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference hType) {
				return NSTemplateTypeOf(hType);
			}
		}, NSTemplate.class, new FromHandle() {

			@Override
			public NObject fromHandle(HNObject handle) {
				return new NSTemplate(handle, false);
			}
		}, NTemplate.class, NSRecord.class);
	}

	/**
	 * Follows the same ownership rule as in NSRecord: the type handle is released here only if
	 * wrapping it fails.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference hType = new HNObjectByReference();
		NResult.check(NSTemplateTypeOf(hType));
		HNObject handle = hType.getValue();
		boolean success = false;
		try {
			NType type = NObject.fromHandle(handle, true, true, NType.class);
			success = true;
			return type;
		} finally {
			if (!success) {
				NObject.unref(handle);
			}
		}
	}

	/**
	 * Equals 255.
	 */
	public static final int MAX_RECORD_COUNT = 0xFF;

	/**
	 * A single bit, 0x100, that lies above every value from 0 to MAX_RECORD_COUNT.
	 */
	public static final int PROCESS_FIRST_RECORD_ONLY = 0x100;

	/**
	 * Uses NSTemplateCreateEx with the version; the status is checked before the handle is
	 * returned.
	 */
	private static HNObject create(int version) {
		HNObjectByReference hObject = new HNObjectByReference();
		NResult.check(NSTemplateCreateEx(version, hObject));
		return hObject.getValue();
	}

	/**
	 * Decodes with options 0 from the remaining bytes, and in finally advances the position by the
	 * decoded count even when the check throws, so consecutive templates can be read from one
	 * buffer.
	 */
	private static HNObject create(ByteBuffer buffer) {
		Objects.requireNonNull(buffer, "buffer"); //$NON-NLS-1$
		HNObjectByReference hTemplate = new HNObjectByReference();
		NativeSizeByReference decoded = new NativeSizeByReference();
		try {
			NResult.check(NSTemplateCreateFromMemory(buffer, new NativeSize(buffer.remaining()), 0, decoded, hTemplate));
			return hTemplate.getValue();
		} finally {
			((Buffer) buffer).position(buffer.position() + decoded.getValue().intValue());
		}
	}

	/**
	 * Passes the caller's options; the decoded count is requested but not used.
	 */
	private static HNObject create(NBuffer buffer, int options) {
		Objects.requireNonNull(buffer, "buffer"); //$NON-NLS-1$
		HNObjectByReference hTemplate = new HNObjectByReference();
		NativeSizeByReference decoded = new NativeSizeByReference();
		NResult.check(NSTemplateCreateFromMemoryN(buffer.getHandle(), options, decoded, hTemplate));
		return hTemplate.getValue();
	}

	/**
	 * Converts the int sizes into a native size array and asks the native side for the total
	 * template size; for sizes {100, 200} it passes a count of 2 with both entries. The array is
	 * disposed in finally, so its native memory is released even when the check throws, and the
	 * result is narrowed to int.
	 */
	public static int calculateSize(int[] recordSizes) {
		NativeSizeByReference size = new NativeSizeByReference();
		NativeSizeArray sizes = new NativeSizeArray(recordSizes, true);
		try {
			NResult.check(NSTemplateCalculateSize(sizes.length(), sizes, size));
			return size.getValue().intValue();
		} finally {
			sizes.dispose();
		}
	}

	/**
	 * The static helpers work on serialized templates without building an object; ByteBuffer forms
	 * pass remaining() as the length and do not move the position.
	 */
	public static void check(ByteBuffer singleRecordTemplate) {
		Objects.requireNonNull(singleRecordTemplate, "buffer"); //$NON-NLS-1$
		NResult.check(NSTemplateCheck(singleRecordTemplate, new NativeSize(singleRecordTemplate.remaining())));
	}

	public static void check(NBuffer singleRecordTemplate) {
		Objects.requireNonNull(singleRecordTemplate, "buffer"); //$NON-NLS-1$
		NResult.check(NSTemplateCheckN(singleRecordTemplate.getHandle()));
	}

	public static int getSize(ByteBuffer template) {
		Objects.requireNonNull(template, "buffer"); //$NON-NLS-1$
		NativeSizeByReference result = new NativeSizeByReference();
		NResult.check(NSTemplateGetSizeMem(template, new NativeSize(template.remaining()), result));
		return result.getValue().intValue();
	}

	public static int getSize(NBuffer singleRecordTemplate) {
		Objects.requireNonNull(singleRecordTemplate, "buffer"); //$NON-NLS-1$
		NativeSizeByReference result = new NativeSizeByReference();
		NResult.check(NSTemplateGetSizeMemN(singleRecordTemplate.getHandle(), result));
		return result.getValue().intValue();
	}

	/**
	 * Returns the number of records that the native side finds in the serialized template.
	 */
	public static int getRecordCount(ByteBuffer template) {
		Objects.requireNonNull(template, "buffer"); //$NON-NLS-1$
		IntByReference result = new IntByReference();
		NResult.check(NSTemplateGetRecordCountMem(template, new NativeSize(template.remaining()), result));
		return result.getValue();
	}

	public static int getRecordCount(NBuffer template) {
		Objects.requireNonNull(template, "buffer"); //$NON-NLS-1$
		IntByReference result = new IntByReference();
		NResult.check(NSTemplateGetRecordCountMemN(template.getHandle(), result));
		return result.getValue();
	}

	/**
	 * Assigned in a field initializer, which runs after the NObject constructor has stored the
	 * handle, so every NSTemplate, including those built by the type-map factory, gets one
	 * collection tied to it, and getRecords returns that same instance each time.
	 */
	private RecordCollection records = new RecordCollection(this);

	private NSTemplate(HNObject handle, boolean shouldDispose) {
		super(handle, shouldDispose);
	}

	public NSTemplate() {
		this(0);
	}

	public NSTemplate(int version) {
		this(create(version), true);
	}

	public NSTemplate(ByteBuffer template) {
		this(create(template), true);
	}

	public NSTemplate(NBuffer template) {
		this(create(template, 0), true);
	}

	public NSTemplate(NBuffer template, int options) {
		this(create(template, options), true);
	}

	public RecordCollection getRecords() {
		return records;
	}

	/**
	 * Adapts NObjectCollection to a template's records: each overridden hook receives the owner's
	 * handle, calls the matching template function and returns its status code.
	 */
	public static final class RecordCollection extends NObjectCollection<NSRecord> {

		RecordCollection(NSTemplate owner) {
			super(NSRecord.class, owner);
		}

		@Override
		protected int clearNative(HNObject handle) {
			return NSTemplateClearRecords(handle);
		}

		@Override
		protected int getNative(HNObject handle, int index, HNObjectByReference hItem) {
			return NSTemplateGetRecordEx(handle, index, hItem);
		}

		@Override
		protected int getCapacityNative(HNObject handle, IntByReference capacity) {
			return NSTemplateGetRecordCapacity(handle, capacity);
		}

		@Override
		protected int setCapacityNative(HNObject handle, int capacity) {
			return NSTemplateSetRecordCapacity(handle, capacity);
		}

		@Override
		protected int sizeNative(HNObject handle, IntByReference size) {
			return NSTemplateGetRecordCount(handle, size);
		}

		@Override
		protected int removeNative(HNObject handle, int index) {
			return NSTemplateRemoveRecordAt(handle, index);
		}

		/**
		 * Range removal, bulk retrieval, removal by item, change-notification callbacks and the
		 * object-to-collection transform have no template function behind them, so they throw
		 * UnsupportedOperationException, and any collection operation that relies on them fails
		 * when called.
		 */
		@Override
		protected int removeRangeNative(HNObject handle, int index, int count) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllNative(HNObject handle, NObjectArray<NSRecord> hItems, int index) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllOutNative(HNObject handle, PointerByReference hItems, IntByReference count) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int setNative(HNObject handle, int index, HNObject hItem) {
			return NSTemplateSetRecord(handle, index, hItem);
		}

		/**
		 * Appending maps to NSTemplateAddRecordEx, which reports the index of the new record;
		 * addNative below inserts at a given index instead.
		 */
		@Override
		protected int addWithOutIndexNative(HNObject handle, HNObject hItem, IntByReference index) {
			return NSTemplateAddRecordEx(handle, hItem, index);
		}

		@Override
		protected int addNative(HNObject handle, int index, HNObject hItem) {
			return NSTemplateInsertRecord(handle, index, hItem);
		}

		@Override
		protected int removeWithOutIndexNative(HNObject handle, HNObject hItem, IntByReference index) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int addCollectionChangedNative(HNObject handle, HNCallback callback) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeCollectionChangedNative(HNObject handle, HNCallback callback) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected NTypes.TargetTransform getObjectToCollection() {
			throw new UnsupportedOperationException();
		}

	}

	/**
	 * Native declarations bound by Native.register; each returns a status code and writes its
	 * results to the by-reference arguments.
	 */
	private static native int NSTemplateAddRecordEx(HNObject handle, HNObject hRecord, IntByReference index);

	private static native int NSTemplateCalculateSize(int count, NativeSizeArray recordSizes, NativeSizeByReference size);

	private static native int NSTemplateCheck(ByteBuffer template, NativeSize templateSize);

	private static native int NSTemplateCheckN(HNObject template);

	private static native int NSTemplateClearRecords(HNObject handle);

	private static native int NSTemplateCreateEx(int version, HNObjectByReference template);

	private static native int NSTemplateCreateFromMemory(ByteBuffer template, NativeSize size, int options, NativeSizeByReference decoded, HNObjectByReference hTemplate);

	private static native int NSTemplateCreateFromMemoryN(HNObject template, int options, NativeSizeByReference decoded, HNObjectByReference hTemplate);

	private static native int NSTemplateGetRecordCapacity(HNObject handle, IntByReference capacity);

	private static native int NSTemplateGetRecordCount(HNObject handle, IntByReference count);

	private static native int NSTemplateGetRecordCountMem(ByteBuffer template, NativeSize templateSize, IntByReference result);

	private static native int NSTemplateGetRecordCountMemN(HNObject template, IntByReference result);

	private static native int NSTemplateGetRecordEx(HNObject handle, int index, HNObjectByReference hRecord);

	private static native int NSTemplateGetSizeMem(ByteBuffer template, NativeSize templateSize, NativeSizeByReference size);

	private static native int NSTemplateGetSizeMemN(HNObject template, NativeSizeByReference size);

	private static native int NSTemplateInsertRecord(HNObject handle, int index, HNObject record);

	private static native int NSTemplateRemoveRecordAt(HNObject handle, int index);

	private static native int NSTemplateSetRecord(HNObject handle, int index, HNObject record);

	private static native int NSTemplateSetRecordCapacity(HNObject handle, int capacity);

	/**
	 * Used both by the type-map registration and by nativeTypeOf.
	 */
	private static native int NSTemplateTypeOf(HNObjectByReference type);

}
