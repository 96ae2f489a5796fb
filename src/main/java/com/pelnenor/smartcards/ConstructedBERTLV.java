/*
 * Wraps a native BER-TLV that holds child data objects and exposes those children through a
 * DataObjectCollection bound to the object. The collection maps NObjectCollection hooks onto
 * native child-list functions: count, capacity, get, set, insert, append, remove-at and clear. It
 * also adds lookups by tag. Hooks that have no native counterpart throw
 * UnsupportedOperationException. Instances come only from the factory registered in the static
 * initializer, because the constructor is private.
 */
package com.pelnenor.smartcards;

import com.pelnenor.jna.HNCallback;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.NObjectArray;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.pelnenor.media.NMedia;
import com.pelnenor.util.NObjectCollection;
import com.sun.jna.Native;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

public final class ConstructedBERTLV extends BERTLV {

	static {
		// Binds the natives, then maps the native type to this class with a factory that wraps
		// handles with incRef false.
		Native.register(ConstructedBERTLV.class, NMedia.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference type) {
				return ConstructedBerTlvTypeOf(type);
			}
		}, ConstructedBERTLV.class, new FromHandle() {

			@Override
			public NObject fromHandle(HNObject handle) {
				return new ConstructedBERTLV(handle, false);
			}
		});
	}

	public static NType nativeTypeOf() {
		HNObjectByReference typePtr = new HNObjectByReference();
		NResult.check(ConstructedBerTlvTypeOf(typePtr));
		HNObject type = typePtr.getValue();
		HNObject tmp = null;
		try {
			NType value = fromHandle(tmp = type, true, true, NType.class);
			tmp = null;
			return value;
		} finally {
			unref(tmp);
		}
	}

	/**
	 * Every native call uses the handle of the ConstructedBERTLV passed to the constructor;
	 * indexOf and getByTag reach it through the inherited owner field.
	 */
	public static final class DataObjectCollection extends NObjectCollection<BERTLV> {

		DataObjectCollection(ConstructedBERTLV berTlv) {
			super(BERTLV.class, berTlv);
		}

		@Override
		protected int clearNative(HNObject handle) {
			return ConstructedBerTlvClearDataObjects(handle);
		}

		@Override
		protected int getCapacityNative(HNObject handle, IntByReference capacityPtr) {
			return ConstructedBerTlvGetDataObjectCapacity(handle, capacityPtr);
		}

		@Override
		protected int getNative(HNObject handle, int index, HNObjectByReference itemPtr) {
			return ConstructedBerTlvGetDataObjectEx(handle, index, itemPtr);
		}

		@Override
		protected int removeNative(HNObject handle, int index) {
			return ConstructedBerTlvRemoveDataObjectAt(handle, index);
		}

		/**
		 * Calling this hook throws UnsupportedOperationException instead of reaching native code.
		 * The same holds for getAllNative, getAllOutNative, getObjectToCollection,
		 * removeWithOutIndexNative and the two collection-changed hooks below.
		 */
		@Override
		protected int removeRangeNative(HNObject handle, int index, int count) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int setCapacityNative(HNObject handle, int capacity) {
			return ConstructedBerTlvSetDataObjectCapacity(handle, capacity);
		}

		@Override
		protected int sizeNative(HNObject handle, IntByReference countPtr) {
			return ConstructedBerTlvGetDataObjectCount(handle, countPtr);
		}

		@Override
		protected int getAllNative(HNObject handle, NObjectArray<BERTLV> array, int count) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllOutNative(HNObject handle, PointerByReference arrayPtr, IntByReference countPtr) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int setNative(HNObject handle, int index, HNObject item) {
			return ConstructedBerTlvSetDataObject(handle, index, item);
		}

		/**
		 * Appends the child and reports its resulting index through indexPtr, whereas addNative
		 * inserts at an index the caller chooses.
		 */
		@Override
		protected int addWithOutIndexNative(HNObject handle, HNObject item, IntByReference indexPtr) {
			return ConstructedBerTlvAddDataObjectEx2(handle, item, indexPtr);
		}

		@Override
		protected int addNative(HNObject handle, int index, HNObject item) {
			return ConstructedBerTlvInsertDataObject(handle, index, item);
		}

		@Override
		protected NTypes.TargetTransform getObjectToCollection() {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeWithOutIndexNative(HNObject handle, HNObject item, IntByReference indexPtr) {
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

		/**
		 * Returns the index reported by the native lookup. contains treats -1 as not found, so
		 * e.g. 0 means the tag belongs to the child at index 0.
		 */
		public int indexOf(int tag) {
			IntByReference indexPtr = new IntByReference();
			NResult.check(ConstructedBerTlvFindDataObjectIndex(owner.getHandle(), tag, indexPtr));
			return indexPtr.getValue();
		}

		public boolean contains(int tag) {
			return indexOf(tag) != -1;
		}

		/**
		 * Wraps the found child with fromHandle(item, true, true, BERTLV.class); the handle is
		 * released here only if wrapping throws.
		 */
		public BERTLV getByTag(int tag) {
			HNObjectByReference itemPtr = new HNObjectByReference();
			NResult.check(ConstructedBerTlvFindDataObjectEx(owner.getHandle(), tag, itemPtr));
			HNObject item = itemPtr.getValue();
			HNObject tmp = null;
			try {
				BERTLV value = NObject.fromHandle(tmp = item, true, true, BERTLV.class);
				tmp = null;
				return value;
			} finally {
				NObject.unref(tmp);
			}
		}
	}

	/**
	 * Created once per wrapper in the constructor, so getDataObjects returns the same collection
	 * on every call.
	 */
	private DataObjectCollection dataObjects;

	private ConstructedBERTLV(HNObject handle, boolean incRef) {
		super(handle, incRef);
		dataObjects = new DataObjectCollection(this);
	}

	public DataObjectCollection getDataObjects() {
		return dataObjects;
	}

	private static native int ConstructedBerTlvAddDataObjectEx2(HNObject hBerTlv, HNObject hChild, IntByReference indexPtr);

	private static native int ConstructedBerTlvClearDataObjects(HNObject hBerTlv);

	private static native int ConstructedBerTlvFindDataObjectEx(HNObject hBerTlv, int tag, HNObjectByReference phChild);

	private static native int ConstructedBerTlvFindDataObjectIndex(HNObject hBerTlv, int tag, IntByReference indexPtr);

	private static native int ConstructedBerTlvGetDataObjectCapacity(HNObject hBerTlv, IntByReference capacityPtr);

	private static native int ConstructedBerTlvGetDataObjectCount(HNObject hBerTlv, IntByReference countPtr);

	private static native int ConstructedBerTlvGetDataObjectEx(HNObject hBerTlv, int index, HNObjectByReference phChild);

	private static native int ConstructedBerTlvInsertDataObject(HNObject hBerTlv, int index, HNObject hChild);

	private static native int ConstructedBerTlvRemoveDataObjectAt(HNObject hBerTlv, int index);

	private static native int ConstructedBerTlvSetDataObject(HNObject hBerTlv, int index, HNObject hChild);

	private static native int ConstructedBerTlvSetDataObjectCapacity(HNObject hBerTlv, int capacity);

	private static native int ConstructedBerTlvTypeOf(HNObjectByReference typePtr);
}
