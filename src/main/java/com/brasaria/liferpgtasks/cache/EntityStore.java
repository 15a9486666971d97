/*
 * In-memory set of Identifiable items backed by a ConcurrentHashMap, so duplicates are judged by
 * the items' equals and hashCode, not by UUID.
 */
package com.brasaria.liferpgtasks.cache;

import com.brasaria.liferpgtasks.model.Identifiable;

import java.util.concurrent.ConcurrentHashMap;

import java.util.Collection;
import java.util.Collections;
import java.util.Set;
import java.util.UUID;

public class EntityStore<T extends Identifiable> {
    private Set<T> items = Collections.newSetFromMap(new ConcurrentHashMap<>());

    public void add(T item) {
        items.add(item);
    }

    public void addAll(Collection<T> items) {
        this.items.addAll(items);
    }

    public void clear() {
        this.items.clear();
    }

    /**
     * Linear scan; returns null when no item has that UUID.
     */
    public T findById(UUID uuid) {
        for (T t : this.items) {
            if (t != null && uuid.equals(t.getUuid())) {
                return t;
            }
        }
        return null;
    }

    /**
     * Returns the live set itself, so later changes show through it.
     */
    public Iterable<T> getAll() {
        return this.items;
    }
}
