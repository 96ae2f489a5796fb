/*
 * Stores a fixed-length native array of structures of type S and converts each element to and from
 * a Java value of type E. The constructors measure one element by creating and disposing a
 * throwaway S, then pass that size to NativeArray for allocation or for wrapping an existing
 * pointer. read and write move a separate cursor pointer through the memory one element at a time,
 * using a single scratch S instance. dispose first calls the per-element dispose method when the
 * array owns its values, then frees the memory itself.
 */
package com.pelnenor.jna;

import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Pointer;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Objects;

public final class NStructureArray<E, S extends NStructure<E>> extends NativeArray<E> {

	private final Class<S> structureClass;
	/**
	 * When true, dispose(boolean) calls disposeMethod on every element before the base memory is
	 * released.
	 */
	private boolean ownsValues;
	/**
	 * A static method that is invoked with a pointer to one element; if it is null, per-element
	 * disposal is skipped.
	 */
	private Method disposeMethod;

	/**
	 * This is static because it runs inside the super(...) argument, before any instance field
	 * exists. It needs a no-argument constructor on S, and its instantiation failures are rethrown
	 * unchecked.
	 */
	private static <E, S extends NStructure<E>> int elementSize(Class<S> structureClass) {
		Objects.requireNonNull(structureClass, "structureClass");

		NStructure structure;
		try {
			structure = structureClass.newInstance();
		} catch (InstantiationException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
		try {
			return (int) structure.size();
		} finally {
			// The probe instance is disposed even if size() throws, so measuring an element leaves
			// nothing allocated.
			structure.dispose();
		}
	}

	public NStructureArray(Class<E> elementClass, Class<S> structureClass, int count) {
		this(elementClass, structureClass, count, true);
	}

	public NStructureArray(Class<E> elementClass, Class<S> structureClass, int count, boolean ownsValues) {
		this(elementClass, structureClass, count, ownsValues, NTypeMap.getStructureDisposeMethod(structureClass));
	}

	public NStructureArray(Class<E> elementClass, Class<S> structureClass, int count, boolean ownsValues, Method disposeMethod) {
		super(elementClass, count, elementSize(structureClass));
		this.structureClass = structureClass;
		this.ownsValues = ownsValues;
		this.disposeMethod = disposeMethod;
	}

	public NStructureArray(Class<E> elementClass, Class<S> structureClass, E[] values) {
		this(elementClass, structureClass, values, NTypeMap.getStructureDisposeMethod(structureClass));
	}

	public NStructureArray(Class<E> elementClass, Class<S> structureClass, E[] values, Method disposeMethod) {
		// A null values array gives a zero-length array, and nothing is written.
		this(elementClass, structureClass, values != null ? values.length : 0, true, disposeMethod);
		if (values != null) {
			write(values);
		}
	}

	public NStructureArray(Class<E> elementClass, Class<S> structureClass, Pointer pointer, int count) {
		this(elementClass, structureClass, pointer, count, true, true);
	}

	public NStructureArray(Class<E> elementClass, Class<S> structureClass, Pointer pointer, int count, boolean ownsPointer, boolean ownsValues) {
		this(elementClass, structureClass, pointer, count, ownsPointer, ownsValues, NTypeMap.getStructureDisposeMethod(structureClass));
	}

	public NStructureArray(Class<E> elementClass, Class<S> structureClass, Pointer pointer, int count, boolean ownsPointer, boolean ownsValues,
			Method disposeMethod) {
		super(elementClass, pointer, count, ownsPointer, elementSize(structureClass));
		this.structureClass = structureClass;
		this.ownsValues = ownsValues;
		this.disposeMethod = disposeMethod;
	}

	@Override
	protected void read(E[] values, int count) {
		// Copying the address into a new Pointer gives a cursor that can be advanced without
		// changing this array's own address.
		Pointer ptr = new Pointer(Pointer.nativeValue(this));

		NStructure structure;
		try {
			structure = structureClass.newInstance();
		} catch (InstantiationException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
		// This flag is cleared because the scratch structure only holds bytes copied out of the
		// array elements. Those elements are disposed by dispose(boolean) when ownsValues is set.
		structure.needsDisposeContent = false;
		try {
			for (int i = 0; i < count; i++) {
				NCore.copy(structure, ptr, elementSize);
				values[i] = (E) structure.getObject();
				// Advances the cursor by exactly one element. For example, with elementSize 16,
				// element i starts at base + 16*i.
				Pointer.nativeValue(ptr, Pointer.nativeValue(ptr) + elementSize);
			}
		} finally {
			structure.dispose();
		}
	}

	@Override
	protected void write(E[] values) {
		Pointer ptr = new Pointer(Pointer.nativeValue(this));
		NStructure structure;
		try {
			structure = structureClass.newInstance();
		} catch (InstantiationException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
		try {
			// The check runs inside the try block, so the scratch structure is still disposed when
			// it throws.
			if (values.length < count) {
				throw new IllegalArgumentException("values.length is less than count");
			}
			for (int i = 0; i < count; i++) {
				structure.setObject(values[i]);
				// Cleared after each setObject, so disposing the scratch structure later does not
				// release content that now lives in the native element.
				structure.needsDisposeContent = false;
				NCore.copy(ptr, structure, elementSize);
				Pointer.nativeValue(ptr, Pointer.nativeValue(ptr) + elementSize);
			}
		} finally {
			structure.dispose();
		}
	}

	@Override
	protected void dispose(boolean disposing) {
		if (ownsValues && disposeMethod != null) {
			Pointer ptr = new Pointer(Pointer.nativeValue(this));
			for (int i = 0; i < count; i++) {
				try {
					disposeMethod.invoke(null, ptr);
				} catch (IllegalAccessException e) {
					throw new RuntimeException(e);
				} catch (IllegalArgumentException e) {
					throw new RuntimeException(e);
				} catch (InvocationTargetException e) {
					throw new RuntimeException(e);
				}
				Pointer.nativeValue(ptr, Pointer.nativeValue(ptr) + elementSize);
			}
		}
		super.dispose(disposing);
	}

}
