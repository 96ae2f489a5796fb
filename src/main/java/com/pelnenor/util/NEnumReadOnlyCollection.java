package com.pelnenor.util;

import com.pelnenor.jna.NEnumArray;
import com.pelnenor.lang.NEnum;
import com.pelnenor.lang.NObject;
import com.sun.jna.Pointer;

/**
 * A read-only native collection of enum values.
 */
public abstract class NEnumReadOnlyCollection<E extends Enum<E> & NEnum> extends NSimpleReadOnlyCollection<E> {

	/**
	 * Reads native int codes as enum constants; the codes stay with the caller.
	 */
	public static final class TheItemsToArray<E extends Enum<E> & NEnum> implements ItemsToArray {

		private final Class<E> cls;

		public TheItemsToArray(Class<E> cls) {
			this.cls = cls;
		}

		@Override
		public Object[] toArray(Pointer items, int count) {
			NEnumArray<E> array = new NEnumArray<E>(cls, items, count, false);
			try {
				return array.getObjectArray();
			} finally {
				array.dispose();
			}
		}

	}

	protected NEnumReadOnlyCollection(Class<E> cls, NObject owner) {
		super(cls, owner);
	}

}
