package com.pelnenor.lang;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.sun.jna.Native;
import com.sun.jna.Pointer;

import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * Java wrapper of a native object. The wrapper owns one reference of the native object, dropped by
 * dispose (or the finalizer). Wrappers made with the cache flag are kept in a weak map, so one
 * native object gets one wrapper.
 */
public abstract class NObject implements NDisposable {

	/**
	 * Makes the wrapper of a native object of a registered class; the wrapper takes over the
	 * reference that the handle carries.
	 */
	public static abstract class FromHandle {

		public abstract NObject fromHandle(HNObject handle);

	}

	static {
		Native.register(NObject.class, NCore.NATIVE_LIBRARY);
	}

	private static final Map<Pointer, WeakReference<NObject>> CACHE = new HashMap<Pointer, WeakReference<NObject>>();

	private HNObject handle;
	private boolean cached;

	/**
	 * The wrapper takes over the reference that the handle carries, whatever claimHandle says: the
	 * public constructors pass true for a handle they have just created, the FromHandle factories
	 * false for a handle whose reference fromHandle has settled.
	 */
	protected NObject(HNObject handle, boolean claimHandle) {
		if (handle == null || handle.getPointer() == null) {
			throw new NullPointerException("handle");
		}
		this.handle = handle;
	}

	// ===========================================================
	// Handles and references
	// ===========================================================

	public static void ref(HNObject handle) {
		if (handle != null && handle.getPointer() != null) {
			NResult.check(NObjectRef(handle));
		}
	}

	public static void unref(HNObject handle) {
		if (handle != null && handle.getPointer() != null) {
			NResult.check(NObjectUnref(handle));
		}
	}

	/**
	 * Drops one reference of each handle in a native array of count handles, then frees the array.
	 */
	public static void unrefArray(Pointer handles, int count) {
		if (handles == null) {
			return;
		}
		try {
			for (int i = 0; i < count; i++) {
				unref(new HNObject(handles.getPointer((long) i * Native.POINTER_SIZE)));
			}
		} finally {
			NCore.free(handles);
		}
	}

	public static HNObject toHandle(NObject object) {
		return object == null ? HNObject.NULL : object.getHandle();
	}

	public static <T extends NObject> T fromHandle(HNObject handle, Class<T> cls) {
		return fromHandle(handle, true, true, cls);
	}

	/**
	 * With claimHandle the returned wrapper takes over the caller's reference; without it the
	 * caller keeps its reference and the wrapper takes its own. A null handle gives null. When
	 * wrapping fails, the caller's reference is left to the caller.
	 */
	public static <T extends NObject> T fromHandle(HNObject handle, boolean claimHandle, boolean cache, Class<T> cls) {
		Objects.requireNonNull(cls, "cls");
		if (handle == null || handle.getPointer() == null) {
			return null;
		}
		if (cache) {
			synchronized (CACHE) {
				WeakReference<NObject> ref = CACHE.get(handle.getPointer());
				NObject object = ref == null ? null : ref.get();
				if (object != null && !object.isDisposed()) {
					if (claimHandle) {
						unref(handle);
					}
					return cls.cast(object);
				}
			}
		}
		if (!claimHandle) {
			ref(handle);
		}
		T object;
		boolean unrefHandle = !claimHandle;
		try {
			object = cls.cast(create(handle, cls));
			unrefHandle = false;
		} finally {
			if (unrefHandle) {
				unref(handle);
			}
		}
		if (cache) {
			synchronized (CACHE) {
				CACHE.put(handle.getPointer(), new WeakReference<NObject>(object));
				((NObject) object).cached = true;
			}
		}
		return object;
	}

	private static NObject create(HNObject handle, Class<?> cls) {
		FromHandle factory = NTypeMap.getFromHandle(getNativeType(handle), cls);
		if (factory != null) {
			return factory.fromHandle(handle);
		}
		try {
			Constructor<?> constructor = cls.getDeclaredConstructor(HNObject.class, boolean.class);
			constructor.setAccessible(true);
			return (NObject) constructor.newInstance(handle, false);
		} catch (NoSuchMethodException e) {
			throw new IllegalArgumentException(cls.getName() + " cannot wrap a native object", e);
		} catch (InstantiationException e) {
			throw new IllegalArgumentException(cls.getName() + " cannot wrap a native object", e);
		} catch (IllegalAccessException e) {
			throw new IllegalArgumentException(cls.getName() + " cannot wrap a native object", e);
		} catch (InvocationTargetException e) {
			Throwable cause = e.getCause();
			if (cause instanceof RuntimeException) {
				throw (RuntimeException) cause;
			}
			if (cause instanceof Error) {
				throw (Error) cause;
			}
			throw new RuntimeException(cause);
		}
	}

	/**
	 * The native type object of a handle, as a bare pointer; it is not referenced.
	 */
	static Pointer getNativeType(HNObject handle) {
		HNObjectByReference pType = new HNObjectByReference();
		if (NObjectGetType(handle, pType) < 0) {
			return null;
		}
		return pType.getValue().getPointer();
	}

	public HNObject getHandle() {
		check();
		return handle;
	}

	public NObject getOwner() {
		HNObjectByReference pOwner = new HNObjectByReference();
		NResult.check(NObjectGetOwner(getHandle(), pOwner));
		return fromHandle(pOwner.getValue(), NObject.class);
	}

	// ===========================================================
	// Properties
	// ===========================================================

	protected <T> T getProperty(String name, Class<T> cls) {
		return NType.getProperty(getHandle(), name, cls);
	}

	public <T> void setProperty(String name, Class<T> cls, T value) {
		NType.setProperty(getHandle(), name, cls, value);
	}

	public void setProperty(String name, Object value) {
		NType.setProperty(getHandle(), name, value == null ? Object.class : value.getClass(), value);
	}

	// ===========================================================
	// Disposal
	// ===========================================================

	public boolean isDisposed() {
		return handle == null;
	}

	protected void check() {
		if (handle == null) {
			throw new IllegalStateException("Object is disposed");
		}
	}

	protected void dispose(boolean disposing) {
		HNObject h = handle;
		if (h == null) {
			return;
		}
		handle = null;
		if (cached) {
			synchronized (CACHE) {
				WeakReference<NObject> ref = CACHE.get(h.getPointer());
				if (ref == null || ref.get() == this || ref.get() == null) {
					CACHE.remove(h.getPointer());
				}
			}
		}
		NObjectUnref(h);
	}

	@Override
	public void dispose() {
		dispose(true);
	}

	@Override
	public void close() {
		dispose();
	}

	@Override
	protected void finalize() throws Throwable {
		try {
			dispose(false);
		} finally {
			super.finalize();
		}
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof NObject) || handle == null) {
			return false;
		}
		return handle.equals(((NObject) obj).handle);
	}

	@Override
	public int hashCode() {
		return handle == null ? 0 : handle.hashCode();
	}

	private static native int NObjectRef(HNObject hObject);

	private static native int NObjectUnref(HNObject hObject);

	private static native int NObjectGetType(HNObject hObject, HNObjectByReference pType);

	private static native int NObjectGetOwner(HNObject hObject, HNObjectByReference pOwner);

}
