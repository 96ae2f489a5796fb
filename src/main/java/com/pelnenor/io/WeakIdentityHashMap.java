/*
 * Wraps a HashMap keyed by Key objects, which are weak references that hash and compare by
 * identity. Keys stored by put are registered with a reference queue, and every public operation
 * first calls expunge, which removes the entries whose keys the garbage collector has cleared.
 * Lookups build a throwaway Key with no queue. It matches a stored Key only while both still refer
 * to the same live object.
 */
package com.pelnenor.io;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * A map whose keys are compared by identity and held weakly: an entry goes away once its key is
 * no longer reachable elsewhere. Not synchronized.
 */
final class WeakIdentityHashMap<K, V> extends AbstractMap<K, V> {

	private static final class Key<K> extends WeakReference<K> {

		private final int hash;

		Key(K key, ReferenceQueue<K> queue) {
			super(key, queue);
			// The identity hash is captured now, so the entry can still be found and removed after
			// its referent is cleared.
			hash = System.identityHashCode(key);
		}

		@Override
		public int hashCode() {
			return hash;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj) {
				return true;
			}
			if (!(obj instanceof Key)) {
				return false;
			}
			Object key = get();
			// A cleared key equals no other Key, only itself through the identity check above, and
			// that is what lets expunge remove it.
			return key != null && key == ((Key<?>) obj).get();
		}

	}

	private final Map<Key<K>, V> map = new HashMap<Key<K>, V>();
	private final ReferenceQueue<K> queue = new ReferenceQueue<K>();

	WeakIdentityHashMap() {
	}

	private void expunge() {
		for (Object key; (key = queue.poll()) != null;) {
			map.remove(key);
		}
	}

	@Override
	public V get(Object key) {
		expunge();
		return map.get(new Key<Object>(key, null));
	}

	@Override
	public V put(K key, V value) {
		expunge();
		return map.put(new Key<K>(key, queue), value);
	}

	@Override
	public V remove(Object key) {
		expunge();
		return map.remove(new Key<Object>(key, null));
	}

	@Override
	public boolean containsKey(Object key) {
		expunge();
		return map.containsKey(new Key<Object>(key, null));
	}

	@Override
	public int size() {
		expunge();
		return map.size();
	}

	@Override
	public Set<Map.Entry<K, V>> entrySet() {
		expunge();
		return new AbstractSet<Map.Entry<K, V>>() {
			@Override
			public Iterator<Map.Entry<K, V>> iterator() {
				final Iterator<Map.Entry<Key<K>, V>> entries = map.entrySet().iterator();
				return new Iterator<Map.Entry<K, V>>() {
					@Override
					public boolean hasNext() {
						return entries.hasNext();
					}

					@Override
					public Map.Entry<K, V> next() {
						Map.Entry<Key<K>, V> entry = entries.next();
						// A key cleared after expunge ran appears here as a null key.
						return new SimpleEntry<K, V>(entry.getKey().get(), entry.getValue());
					}

					@Override
					public void remove() {
						entries.remove();
					}
				};
			}

			@Override
			public int size() {
				return map.size();
			}
		};
	}

}
