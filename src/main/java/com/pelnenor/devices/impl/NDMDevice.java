/*
 * Base for device objects that native code refers to by pointer. Each instance gets a pointer when
 * constructed and is recorded in a static map, which lets fromHandle turn that pointer back into
 * the Java object until dispose removes it.
 */
package com.pelnenor.devices.impl;

import com.pelnenor.lang.NAbstractDisposable;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Pointer;

import java.util.Hashtable;
import java.util.Objects;

public abstract class NDMDevice extends NAbstractDisposable {

	/**
	 * Holds a strong reference to every registered device, so a device stays reachable until it is
	 * disposed.
	 */
	private static final Hashtable<Pointer, Object> objectMap = new Hashtable<>();

	public static <T extends NDMDevice> T fromHandle(Pointer handle, Class<T> cls) {
		Objects.requireNonNull(cls, "cls");
		// Pointer.NULL is null in JNA and Hashtable rejects null keys, so this check keeps get
		// from throwing. An unknown handle also yields null, while a device of another class makes
		// cls.cast throw ClassCastException.
		if (handle == Pointer.NULL) return null;
		return cls.cast(objectMap.get(handle));
	}

	private Pointer handle;

	protected NDMDevice() {
		handle = NTypes.getPointerForObject(this);
		objectMap.put(handle, this);
	}

	@Override
	protected void dispose(boolean disposing) {
		if (!isDisposed()) {
			// Removes the map entry before the pointer is freed, so a lookup can no longer find a
			// device whose pointer is released.
			objectMap.remove(handle);
			NTypes.freeObjectPointer(handle);
			handle = null;
		}
	}

	public Pointer getHandle() {
		check();
		return handle;
	}

}
