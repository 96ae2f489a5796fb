package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.io.NBuffer;
import com.pelnenor.jna.HNCallback;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NObjectArray;
import com.pelnenor.jna.NStringWrapper;
import com.pelnenor.jna.StringArray;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.jna.ptr.HNStringByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.pelnenor.util.NObjectCollection;
import com.pelnenor.util.StringCollection;
import com.sun.jna.Native;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

/**
 * 
 * <p>
 * Represents a field of an {@link ANRecord}.
 * </p>
 * <p>
 * A field holds a value and may contain items and subfields.
 * </p>
 * 
 * @see ANSubField
 * @see NType
 */
public final class ANField extends NObject {

	private ItemCollection items;
	private SubFieldCollection subFields;

	static {
		// Binds this class's native methods to the biometrics library before any of them can run,
		// then registers the native type lookup and a factory so native handles of this type are
		// wrapped as ANField.
		Native.register(ANField.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {

			public int typeOf(HNObjectByReference type) {
				return ANFieldTypeOf(type);
			}
		}, ANField.class, new FromHandle() {

			public NObject fromHandle(HNObject handle) {
				// Wrappers made by the type map pass false as the owner flag, unlike the
				// fromHandle calls below, which pass true.
				return new ANField(handle, false);
			}

		}, ANRecord.class, ANSubField.class);
	}

	/**
	 * Returns the native Neurotechnology type of this class.
	 * 
	 * @return A native Neurotechnology type of this class.
	 */
	public static NType nativeTypeOf() {
		// Same pattern as every handle getter here: nulling hRef after a successful wrap leaves
		// the finally block to release the handle only if fromHandle throws.
		NType type;
		HNObjectByReference hNType = new HNObjectByReference();
		NResult.check(ANFieldTypeOf(hNType));
		HNObject hRef = hNType.getValue();
		try {
			type = com.pelnenor.lang.NObject.fromHandle(hRef, true, true, NType.class);
			// the handle is owned by the returned object now
			hRef = null;
		} finally {
			com.pelnenor.lang.NObject.unref(hRef);
		}
		return type;
	}

	private ANField(HNObject handle, boolean owner) {
		super(handle, owner);
		// Both collections are created once per wrapper and keep this field as owner, so getItems
		// and getSubFields always return the same instances.
		items = new ItemCollection(this);
		subFields = new SubFieldCollection(this);
	}

	/**
	 * This property gets or sets a field value.
	 */
	public String getValue() {
		HNStringByReference hValue = new HNStringByReference();
		NResult.check(ANFieldGetValueN(getHandle(), hValue));
		try {
			// The native string is freed in the finally block whether or not the conversion
			// succeeds. Reading the handle twice is fine because HNStringByReference keeps it
			// until it is overwritten.
			return NTypes.toString(hValue.getValue());
		} finally {
			NTypes.free(hValue.getValue());
		}
	}

	public void setValue(String value) {
		// The wrapper holds a native copy of the string only for the call and is disposed even
		// when NResult.check throws.
		NStringWrapper wValue = new NStringWrapper(value);
		try {
			NResult.check(ANFieldSetValueN(getHandle(), wValue.getHandle()));
		} finally {
			wValue.dispose();
		}
	}

	/**
	 * Gets the field data.
	 */
	public NBuffer getData() {
		NBuffer data;
		HNObjectByReference hBuffer = new HNObjectByReference();
		NResult.check(ANFieldGetDataN(getHandle(), hBuffer));
		HNObject hRef = hBuffer.getValue();
		try {
			// Once wrapped, the buffer handle belongs to the returned NBuffer. Nulling hRef stops
			// the finally block from releasing it a second time.
			data = fromHandle(hRef, true, true, NBuffer.class);
			hRef = null;
		} finally {
			unref(hRef);
		}
		return data;
	}

	/**
	 * Gets the owner record.
	 */
	@Override
	public final ANRecord getOwner() {
		// Narrows the inherited owner. This throws ClassCastException if the owner is set to
		// anything other than an ANRecord.
		return (ANRecord) super.getOwner();
	}

	/**
	 * Gets the field's item collection.
	 * 
	 * Returns the field's item collection.
	 */
	public ItemCollection getItems() {
		return items;
	}

	/**
	 * This property returns field's subfield collection.
	 */
	public SubFieldCollection getSubFields() {
		return subFields;
	}

	/**
	 * Gets the field number.
	 */
	public int getNumber() {
		int num;
		IntByReference hValue = new IntByReference();
		NResult.check(ANFieldGetNumber(getHandle(), hValue));
		num = hValue.getValue();
		return num;
	}

	/**
	 * Gets the field header.
	 */
	public String getHeader() {
		String header;
		HNStringByReference hValue = new HNStringByReference();
		// NResult.check runs before the try, so a failed call never reaches NTypes.free.
		NResult.check(ANFieldGetHeader(getHandle(), hValue));
		HNString hRef = hValue.getValue();
		try {
			header = NTypes.toString(hRef);
		} finally {
			NTypes.free(hRef);
		}
		return header;
	}

	/**
	 * Gets or sets the field name.
	 */
	public String getName() {
		String name;
		HNStringByReference hName = new HNStringByReference();
		NResult.check(ANFieldGetNameN(getHandle(), hName));
		HNString hRef = hName.getValue();
		try {
			name = NTypes.toString(hRef);
		} finally {
			NTypes.free(hRef);
		}
		return name;
	}

	public void setName(String name) {
		NStringWrapper wName = new NStringWrapper(name);
		try {
			NResult.check(ANFieldSetNameN(getHandle(), wName.getHandle()));
		} finally {
			wName.dispose();
		}
	}

	// ===========================================================
	// Internal API
	// ===========================================================

	private static native int ANFieldAddItemExN(HNObject record, HNString typeName, HNString itemName, HNString value,
			IntByReference index);

	private static native int ANFieldAddItemN(HNObject record, HNString value, IntByReference index);

	private static native int ANFieldAddSubFieldExN(HNObject record, HNString nameType, HNString nameItem, IntByReference index, HNObjectByReference subField);

	private static native int ANFieldAddSubFieldN(HNObject record, HNString name, IntByReference index, HNObjectByReference subField);

	private static native int ANFieldGetDataN(HNObject record, HNObjectByReference hBuffer);

	private static native int ANFieldGetHeader(HNObject handle, HNStringByReference hValue);

	private static native int ANFieldGetItemCapacity(HNObject handle, IntByReference capacity);

	private static native int ANFieldGetItemCount(HNObject collection, IntByReference count);

	private static native int ANFieldGetItemDataN(HNObject collection, int index, HNObjectByReference hValue);

	private static native int ANFieldGetItemN(HNObject collection, int index, HNStringByReference hValue);

	private static native int ANFieldGetItemNameN(HNObject collection, int index, HNStringByReference hType, HNStringByReference hName);

	private static native int ANFieldGetNameN(HNObject field, HNStringByReference hName);

	private static native int ANFieldGetNumber(HNObject handle, IntByReference hValue);

	private static native int ANFieldGetSubFieldCapacity(HNObject handle, IntByReference capacity);

	private static native int ANFieldGetSubFieldCount(HNObject collection, IntByReference count);

	private static native int ANFieldGetSubFieldEx(HNObject collection, int index, HNObjectByReference value);

	private static native int ANFieldGetValueN(HNObject handle, HNStringByReference hValue);

	private static native int ANFieldInsertItemExN(HNObject collection, int index, HNString typeName, HNString itemName, HNString value);

	private static native int ANFieldInsertItemN(HNObject collection, int index, HNString value);

	private static native int ANFieldInsertSubFieldExN(HNObject collection, int index, HNString nameType, HNString nameItem, HNObjectByReference subField);

	private static native int ANFieldInsertSubFieldN(HNObject collection, int index, HNString name, HNObjectByReference subField);

	private static native int ANFieldRemoveItemAt(HNObject collection, int index);

	private static native int ANFieldRemoveItemRange(HNObject collection, int index, int count);

	private static native int ANFieldRemoveSubFieldAt(HNObject collection, int index);

	private static native int ANFieldRemoveSubFieldRange(HNObject collection, int index, int count);

	private static native int ANFieldSetItemCapacity(HNObject handle, int capacity);

	private static native int ANFieldSetItemN(HNObject collection, int index, HNString value);

	private static native int ANFieldSetItemNameN(HNObject collection, int index, HNString name, HNString type);

	private static native int ANFieldSetNameN(HNObject field, HNString name);

	private static native int ANFieldSetSubFieldCapacity(HNObject handle, int capacity);

	private static native int ANFieldSetValueN(HNObject handle, HNString value);

	private static native int ANFieldTypeOf(HNObjectByReference type);

	// ===========================================================
	// Public static class
	// ===========================================================

	public static final class SubFieldCollection extends NObjectCollection<ANSubField> {

		/**
		 * Natively this collection only supports reading by index, counting, capacity and removal.
		 * Clearing, setting, bulk reads, adding existing objects and change notifications all
		 * throw UnsupportedOperationException, so new subfields can only come from add or insert.
		 */
		SubFieldCollection(ANField owner) {
			super(ANSubField.class, owner);
		}

		/**
		 * This method adds the specified data type and appends a new subfield to the end of a
		 * {@link SubFieldCollection}.
		 * 
		 * @param name
		 *          the name of the subfield.
		 */
		public ANSubField add(String name) {
			ANSubField subField;
			HNObjectByReference hValue = new HNObjectByReference();
			NStringWrapper wName = new NStringWrapper(name);
			try {
				// The field's handle serves as the collection handle. A null index pointer means
				// the new position is not reported back. Only the created subfield is returned, as
				// a referenced handle.
				NResult.check(ANFieldAddSubFieldN(owner.getHandle(), wName.getHandle(), null, hValue));
				HNObject hRef = hValue.getValue();
				try {
					// Ownership of the new subfield handle passes to the returned wrapper. If
					// wrapping fails, the handle is released in the inner finally.
					subField = NObject.fromHandle(hRef, true, true, ANSubField.class);
					hRef = null;
				} finally {
					NObject.unref(hRef);
				}
			} finally {
				// The name wrapper has to stay alive until the native call has returned, so it is
				// disposed in the outer finally, after the subfield is wrapped.
				wName.dispose();
			}
			return subField;
		}

		/**
		 * This method adds the specified data type and appends a new subfield to the end of a
		 * {@link SubFieldCollection}.
		 * 
		 * @param name
		 *          the name of the subfield.
		 * @param header
		 *          the type of item to add to the {@link SubFieldCollection}.
		 */
		public ANSubField add(String name, String header) {
			ANSubField subField;
			HNObjectByReference hValue = new HNObjectByReference();
			NStringWrapper wName = new NStringWrapper(header);
			NStringWrapper wType = new NStringWrapper(name);
			try {
				NResult.check(ANFieldAddSubFieldExN(owner.getHandle(), wType.getHandle(), wName.getHandle(), null, hValue));
				HNObject hRef = hValue.getValue();
				try {
					subField = NObject.fromHandle(hRef, true, true, ANSubField.class);
					hRef = null;
				} finally {
					NObject.unref(hRef);
				}
			} finally {
				wName.dispose();
				wType.dispose();
			}
			return subField;
		}

		/**
		 * This method inserts the specified subfield data type at the specified index in a
		 * {@link SubFieldCollection}.
		 * 
		 * @param index
		 *          the zero-based index at which the new element should be inserted.
		 * @param name
		 *          the name of the subfield.
		 */
		public ANSubField add(int index, String name) {
			ANSubField subField;
			HNObjectByReference hValue = new HNObjectByReference();
			NStringWrapper wName = new NStringWrapper(name);
			try {
				// The index is passed through unchecked. An out-of-range value is rejected by the
				// native call and surfaces as an exception from NResult.check.
				NResult.check(ANFieldInsertSubFieldN(owner.getHandle(), index, wName.getHandle(), hValue));
				HNObject hRef = hValue.getValue();
				try {
					subField = NObject.fromHandle(hRef, true, true, ANSubField.class);
					hRef = null;
				} finally {
					NObject.unref(hRef);
				}
			} finally {
				wName.dispose();
			}
			return subField;
		}

		/**
		 * This method inserts the specified subfield data type at the specified index in a
		 * {@link SubFieldCollection}.
		 * 
		 * @param index
		 *          the zero-based index at which the new element should be inserted.
		 * @param name
		 *          the name of the subfield.
		 * @param header
		 *          the type of item to add to the {@link SubFieldCollection}.
		 */
		public ANSubField insert(int index, String name, String header) {
			ANSubField subField;
			HNObjectByReference hValue = new HNObjectByReference();
			NStringWrapper wName = new NStringWrapper(header);
			NStringWrapper wType = new NStringWrapper(name);
			try {
				NResult.check(ANFieldInsertSubFieldExN(owner.getHandle(), index, wType.getHandle(), wName.getHandle(), hValue));
				HNObject hRef = hValue.getValue();
				try {
					subField = NObject.fromHandle(hRef, true, true, ANSubField.class);
					hRef = null;
				} finally {
					NObject.unref(hRef);
				}
			} finally {
				wName.dispose();
				wType.dispose();
			}
			return subField;
		}

		@Override
		protected int clearNative(HNObject collection) {
			// There is no native clear. To drop many subfields, use the range removal enabled by
			// supportsRemoveRange.
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getNative(HNObject collection, int index, HNObjectByReference value) {
			return ANFieldGetSubFieldEx(collection, index, value);
		}

		@Override
		protected int getCapacityNative(HNObject collection, IntByReference capacity) {
			return ANFieldGetSubFieldCapacity(collection, capacity);
		}

		@Override
		protected int setCapacityNative(HNObject collection, int capacity) {
			return ANFieldSetSubFieldCapacity(collection, capacity);
		}

		@Override
		protected int sizeNative(HNObject collection, IntByReference count) {
			return ANFieldGetSubFieldCount(collection, count);
		}

		@Override
		protected int removeNative(HNObject collection, int index) {
			return ANFieldRemoveSubFieldAt(collection, index);
		}

		@Override
		protected int removeRangeNative(HNObject collection, int index, int count) {
			return ANFieldRemoveSubFieldRange(collection, index, count);
		}

		@Override
		protected int getAllNative(HNObject collection, NObjectArray<ANSubField> items, int size) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllOutNative(HNObject collection, PointerByReference array, IntByReference size) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int setNative(HNObject collection, int index, HNObject value) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int addWithOutIndexNative(HNObject collection, HNObject value, IntByReference index) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int addNative(HNObject collection, int index, HNObject value) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeWithOutIndexNative(HNObject collection, HNObject value, IntByReference index) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int addCollectionChangedNative(HNObject handle, HNCallback handler) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeCollectionChangedNative(HNObject handle, HNCallback handler) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected NTypes.TargetTransform getObjectToCollection() {
			throw new UnsupportedOperationException();
		}

		@Override
		protected boolean supportsRemoveRange() {
			// Lets the base collection remove a span through one native range call.
			return true;
		}

	}

	/**
	 * String items of the field. Adding by value goes through the native call that reports the new
	 * index. Bulk reads, clear, remove by value and change notifications throw
	 * UnsupportedOperationException.
	 */
	public static final class ItemCollection extends StringCollection {

		ItemCollection(ANField owner) {
			super(owner);
		}

		@Override
		protected int addNative(HNObject collection, HNString item) {
			// Only the add variant that reports the index has native support, and
			// supportsAddWithOutIndex below advertises it.
			throw new UnsupportedOperationException();
		}

		@Override
		protected int addWithOutIndexNative(HNObject collection, HNString item, IntByReference index) {
			return ANFieldAddItemN(collection, item, index);
		}

		/**
		 * This method adds an element having the specified type, name and value to the end of
		 * a {@link ItemCollection}.
		 * 
		 * @param typeName
		 *          the type of the item to be added to the collection.
		 * @param tag
		 *          the name of the item to be added to the collection.
		 * @param value
		 *          the string to add to the {@link ItemCollection}.
		 */
		public int add(String typeName, String tag, String value) {
			int index;
			IntByReference indexRef = new IntByReference();
			NStringWrapper wValue = new NStringWrapper(value);
			NStringWrapper wType = new NStringWrapper(typeName);
			NStringWrapper wName = new NStringWrapper(tag);
			try {
				// Appends the item and returns the zero-based index it landed at. For example,
				// adding to a field with three items yields 3.
				NResult.check(ANFieldAddItemExN(owner.getHandle(), wType.getHandle(), wName.getHandle(), wValue.getHandle(), indexRef));
				index = indexRef.getValue();
			} finally {
				// All three wrappers are released in the finally block, including when
				// NResult.check throws.
				wValue.dispose();
				wType.dispose();
				wName.dispose();
			}
			return index;
		}

		@Override
		protected int addCollectionChangedNative(HNObject handle, HNCallback handler) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeCollectionChangedNative(HNObject handle, HNCallback handler) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getNative(HNObject collection, int index, HNStringByReference value) {
			return ANFieldGetItemN(collection, index, value);
		}

		@Override
		protected int setNative(HNObject collection, int index, HNString value) {
			return ANFieldSetItemN(collection, index, value);
		}

		@Override
		protected int removeWithOutIndexNative(HNObject collection, HNString item, IntByReference index) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getCapacityNative(HNObject collection, IntByReference value) {
			return ANFieldGetItemCapacity(collection, value);
		}

		@Override
		protected int setCapacityNative(HNObject collection, int value) {
			return ANFieldSetItemCapacity(collection, value);
		}

		@Override
		protected int sizeNative(HNObject collection, IntByReference size) {
			return ANFieldGetItemCount(collection, size);
		}

		@Override
		protected int getAllNative(HNObject collection, StringArray items, int count) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllOutNative(HNObject collection, PointerByReference array, IntByReference size) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeNative(HNObject collection, int index) {
			return ANFieldRemoveItemAt(collection, index);
		}

		@Override
		protected int removeRangeNative(HNObject collection, int index, int count) {
			return ANFieldRemoveItemRange(collection, index, count);
		}

		@Override
		protected int clearNative(HNObject object) {
			throw new UnsupportedOperationException();
		}

		/**
		 * This method inserts the specified type and item name at the specified index in a
		 * {@link ItemCollection}.
		 * 
		 * @param index
		 *          the zero-based index at which the new element should be inserted.
		 * @param typeName
		 *          the type of the item to insert in the list.
		 * @param tag
		 *          the name of the item to insert in the list.
		 * @param value
		 *          the string to add to the {@link ItemCollection}.
		 */
		public void insert(int index, String typeName, String tag, String value) {
			NStringWrapper wValue = new NStringWrapper(value);
			NStringWrapper wtype = new NStringWrapper(typeName);
			NStringWrapper wName = new NStringWrapper(tag);
			try {
				// Unlike add, this reports no index, because the position is the one given.
				NResult.check(ANFieldInsertItemExN(owner.getHandle(), index, wtype.getHandle(), wName.getHandle(), wValue.getHandle()));
			} finally {
				wValue.dispose();
				wtype.dispose();
				wName.dispose();
			}
		}

		/**
		 * Get {@link ItemCollection} names.
		 * 
		 * @param index
		 *          the zero-based index of the item.
		 */
		public ANFieldNamesResult getNames(int index) {
			HNStringByReference hType = new HNStringByReference();
			HNStringByReference hName = new HNStringByReference();
			NResult.check(ANFieldGetItemNameN(owner.getHandle(), index, hType, hName));
			try {
				return new ANFieldNamesResult(NTypes.toString(hType.getValue()), NTypes.toString(hName.getValue()));
			} finally {
				NTypes.free(hType.getValue());
				NTypes.free(hName.getValue());
			}
		}

		/**
		 * Sets {@link ItemCollection} names.
		 * 
		 * @param typeName
		 *          the type of the item to insert in the list
		 * @param name
		 *          the name of the item to insert in the list
		 */
		public void setName(int index, String typeName, String name) {
			NStringWrapper wName = new NStringWrapper(typeName);
			NStringWrapper wType = new NStringWrapper(name);
			try {
				NResult.check(ANFieldSetItemNameN(owner.getHandle(), index, wName.getHandle(), wType.getHandle()));
			} finally {
				wName.dispose();
				wType.dispose();
			}
		}

		/**
		 * Gets {@link ItemCollection} data.
		 * 
		 * @param index
		 *          the zero-based index at which the data should be retrieved
		 */
		public NBuffer getData(int index) {
			NBuffer data;
			HNObjectByReference hBuffer = new HNObjectByReference();
			// NResult.check runs before the try, so nothing is released when the native call
			// fails.
			NResult.check(ANFieldGetItemDataN(owner.getHandle(), index, hBuffer));
			HNObject hRef = hBuffer.getValue();
			try {
				// The returned buffer owns its handle, and the caller controls when it is
				// released.
				data = NObject.fromHandle(hRef, true, true, NBuffer.class);
				hRef = null;
			} finally {
				NObject.unref(hRef);
			}
			return data;

		}

		@Override
		protected NTypes.TargetTransform getObjectToCollection() {
			throw new UnsupportedOperationException();
		}

		@Override
		protected boolean supportsAddWithOutIndex() {
			// Makes the base collection use addWithOutIndexNative, since addNative throws.
			return true;
		}

		@Override
		protected boolean supportsRemoveRange() {
			// Items, like subfields, can be removed as a range in one native call.
			return true;
		}

	}

	/**
	 * This class represents a result to {@link ANField.ItemCollection#getNames(int)} method.
	 */
	public static final class ANFieldNamesResult {

		private String typeName;

		private String itemName;

		private ANFieldNamesResult(String typeName, String itemName) {
			this.typeName = typeName;
			this.itemName = itemName;
		}

		/**
		 * Gets the item type name.
		 */
		public String getTypeName() {
			return typeName;
		}

		/**
		 * Gets the item name.
		 */
		public String getItemName() {
			return itemName;
		}
	}
}
