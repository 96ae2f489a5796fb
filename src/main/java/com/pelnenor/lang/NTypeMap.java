/*
 * Keeps a registry, keyed by Java class, of registrations that pair a class with the native
 * function giving its native type, and for object classes a factory that wraps a handle. Every add
 * method goes through put, so the registry holds at most one entry per class. A LinkedHashMap
 * keeps insertion order, so getFromHandle scans registrations in that order and the first fitting
 * one wins. Before scanning, getFromHandle loads the dependency classes of the requested class, so
 * their static initializers can add their own entries. The other methods find enum lookups,
 * structure dispose methods and one-value constructors by reflection.
 */
package com.pelnenor.lang;

import com.pelnenor.jna.NCallback;
import com.pelnenor.jna.NStructure;
import com.sun.jna.Pointer;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Registry of the Java classes that stand for native types. Classes register themselves from their
 * static initializers; NObject.fromHandle asks it for the factory of a native object's type.
 */
public final class NTypeMap {

	/**
	 * A registration with the classes to load before a lookup for its class.
	 */
	private static class PlainTypeReg extends NTypeReg {

		private final List<Class<?>> dependencies;

		PlainTypeReg(NCore.NativeTypeOf nativeTypeOf, Class<?> type, Class<?>[] dependencies) {
			super(nativeTypeOf, type);
			// A null array becomes an empty list, so the loop in getFromHandle needs no null
			// check.
			this.dependencies = dependencies == null ? new ArrayList<Class<?>>() : Arrays.asList(dependencies);
		}

	}

	/**
	 * Adds the factory that getFromHandle returns for a matching native type.
	 */
	private static final class ObjectTypeReg extends PlainTypeReg {

		private final NObject.FromHandle fromHandle;

		ObjectTypeReg(NCore.NativeTypeOf nativeTypeOf, Class<?> type, NObject.FromHandle fromHandle, Class<?>[] dependencies) {
			super(nativeTypeOf, type, dependencies);
			this.fromHandle = fromHandle;
		}

	}

	/**
	 * Read and written only under the NTypeMap class lock, which the synchronized static methods
	 * and the blocks in getFromHandle share.
	 */
	private static final Map<Class<?>, NTypeReg> REGS = new LinkedHashMap<Class<?>, NTypeReg>();

	private NTypeMap() {
	}

	/**
	 * A second put for the same class replaces the first, but the entry keeps its old place in the
	 * scan order.
	 */
	private static synchronized void put(NTypeReg reg) {
		REGS.put(reg.getType(), reg);
	}

	public static void add(NCore.NativeTypeOf nativeTypeOf, Class<?> type, Class<?>... dependencies) {
		put(new PlainTypeReg(nativeTypeOf, type, dependencies));
	}

	public static void add(NCore.NativeTypeOf nativeTypeOf, Class<?> type, NObject.FromHandle fromHandle, Class<?>... dependencies) {
		put(new ObjectTypeReg(nativeTypeOf, type, fromHandle, dependencies));
	}

	public static void add(NCore.NativeTypeOf nativeTypeOf, Class<?> type, NCallback callback) {
		put(new NCallbackTypeReg(nativeTypeOf, type, callback));
	}

	public static <E extends Enum<E> & NEnum> void addEnum(NCore.NativeTypeOf nativeTypeOf, Class<E> type) {
		put(new PlainTypeReg(nativeTypeOf, type, null));
	}

	/**
	 * The value class and its structure class are both registered under the same native type
	 * function, neither with a factory.
	 */
	public static <T, S extends NStructure<T>> void addStructure(NCore.NativeTypeOf nativeTypeOf, Class<T> type, Class<S> structureType) {
		put(new PlainTypeReg(nativeTypeOf, type, null));
		put(new PlainTypeReg(nativeTypeOf, structureType, null));
	}

	/**
	 * Class.forName in initialize does not run a static initializer twice, so classes loaded
	 * already do not register again by themselves.
	 */
	public static synchronized void clear() {
		REGS.clear();
	}

	/**
	 * The factory for a native object whose native type is nativeType, wanted as cls: the
	 * registration of that native type when its class fits cls, else the registration of cls
	 * itself, else null. The classes that cls's registration names are loaded first, so that they
	 * are registered too.
	 */
	static NObject.FromHandle getFromHandle(Pointer nativeType, Class<?> cls) {
		List<NTypeReg> regs;
		NTypeReg own;
		// The lock is held only for the read, so no lock is held while dependency initializers run
		// and call put.
		synchronized (NTypeMap.class) {
			own = REGS.get(cls);
		}
		if (own instanceof PlainTypeReg) {
			for (Class<?> dependency : ((PlainTypeReg) own).dependencies) {
				initialize(dependency);
			}
		}
		synchronized (NTypeMap.class) {
			// The scan runs on a copy, so it needs no lock while getNativeType may call into
			// native code.
			regs = new ArrayList<NTypeReg>(REGS.values());
		}
		if (nativeType != null) {
			for (NTypeReg reg : regs) {
				// The cheap checks come first, so the native type is only queried for object
				// registrations whose class fits cls. For example, with cls NObject.class and the
				// handle of a native value, NValue's entry matches and its factory is returned. A
				// registration whose native type stayed null never matches.
				if (reg instanceof ObjectTypeReg && cls.isAssignableFrom(reg.getType()) && nativeType.equals(reg.getNativeType())) {
					return ((ObjectTypeReg) reg).fromHandle;
				}
			}
		}
		// Used when no native type was given or no registration matched it.
		return own instanceof ObjectTypeReg ? ((ObjectTypeReg) own).fromHandle : null;
	}

	private static void initialize(Class<?> cls) {
		try {
			// Passing true runs the static initializer, which here is where classes call
			// NTypeMap.add; the class's own loader is used.
			Class.forName(cls.getName(), true, cls.getClassLoader());
		} catch (ClassNotFoundException e) {
			// Rethrown as an unchecked error that carries the class name.
			throw new NoClassDefFoundError(cls.getName());
		}
	}

	public static Method getEnumGetMethod(Class<?> cls) {
		try {
			// getMethod finds only public methods, so a non-public get(int) counts as missing.
			return cls.getMethod("get", int.class);
		} catch (NoSuchMethodException e) {
			throw new IllegalArgumentException(cls.getName() + " has no static get(int) method", e);
		}
	}

	public static Method getEnumGetSetMethod(Class<?> cls) {
		try {
			return cls.getMethod("getSet", int.class);
		} catch (NoSuchMethodException e) {
			throw new IllegalArgumentException(cls.getName() + " has no static getSet(int) method", e);
		}
	}

	/**
	 * The static dispose(Pointer) of a structure class, or null when it has none.
	 */
	public static Method getStructureDisposeMethod(Class<?> cls) {
		try {
			Method method = cls.getMethod("dispose", Pointer.class);
			// An instance dispose(Pointer) gives null, the same as having none.
			return Modifier.isStatic(method.getModifiers()) ? method : null;
		} catch (NoSuchMethodException e) {
			return null;
		}
	}

	private static <E> Constructor<E> getValueConstructor(Class<E> cls, Class<?> valueClass) {
		try {
			Constructor<E> constructor = cls.getDeclaredConstructor(valueClass);
			// Lets a non-public constructor be used too.
			constructor.setAccessible(true);
			return constructor;
		} catch (NoSuchMethodException e) {
			throw new IllegalArgumentException(cls.getName() + " has no (" + valueClass.getName() + ") constructor", e);
		}
	}

	public static <E> Constructor<E> getByteTypeConstructor(Class<E> cls) {
		return getValueConstructor(cls, byte.class);
	}

	public static <E> Constructor<E> getShortTypeConstructor(Class<E> cls) {
		return getValueConstructor(cls, short.class);
	}

	public static <E> Constructor<E> getIntTypeConstructor(Class<E> cls) {
		return getValueConstructor(cls, int.class);
	}

	public static <E> Constructor<E> getLongTypeConstructor(Class<E> cls) {
		return getValueConstructor(cls, long.class);
	}

}
