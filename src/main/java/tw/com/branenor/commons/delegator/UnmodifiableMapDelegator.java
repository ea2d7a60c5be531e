/*
 * Gives subclasses a read-only Map over whatever delegate() returns. Each query calls delegate()
 * again and forwards to it. The four mutators throw UnsupportedOperationException without touching
 * the delegate, and the three views are wrapped so they cannot change it either.
 */
package tw.com.branenor.commons.delegator;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.Set;

/**
 * Read-only Map whose reads go to the delegate; writes throw UnsupportedOperationException.
 */
public abstract class UnmodifiableMapDelegator<K, V> implements Map<K, V> {

	/**
	 * Called on every read, so reads follow whatever map it returns at that moment; if it returns
	 * null, every method except the mutators fails with NullPointerException.
	 */
	protected abstract Map<K, V> delegate();

	@Override
	public int size() {
		return delegate().size();
	}

	@Override
	public boolean isEmpty() {
		return delegate().isEmpty();
	}

	@Override
	public boolean containsKey(Object key) {
		return delegate().containsKey(key);
	}

	@Override
	public boolean containsValue(Object value) {
		return delegate().containsValue(value);
	}

	@Override
	public V get(Object key) {
		return delegate().get(key);
	}

	@Override
	public V put(K key, V value) {
		throw new UnsupportedOperationException();
	}

	@Override
	public V remove(Object key) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void putAll(Map<? extends K, ? extends V> m) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void clear() {
		throw new UnsupportedOperationException();
	}

	@Override
	public Set<K> keySet() {
		return Collections.unmodifiableSet(delegate().keySet());
	}

	@Override
	public Collection<V> values() {
		return Collections.unmodifiableCollection(delegate().values());
	}

	@Override
	public Set<Entry<K, V>> entrySet() {
		// Going through Collections.unmodifiableMap makes Entry.setValue throw as well, which
		// wrapping the entry set alone in unmodifiableSet would still allow.
		return Collections.unmodifiableMap(delegate()).entrySet();
	}

}
