/*
 * Contract for keeping Serializable values under string keys, with typed reads, read-then-delete
 * removal and plain deletion.
 */
package com.ralrevel.dating.service.persistence;

import java.io.Serializable;

public interface PersistentLocalStorage {
	
	<T extends Serializable> T get(Class<T> type, String key);
	
	<T extends Serializable> T remove(Class<T> type, String key);

	void put(String key, Serializable object);
	
	void clear(String key);
}
