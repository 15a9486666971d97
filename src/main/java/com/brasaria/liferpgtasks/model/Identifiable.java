package com.brasaria.liferpgtasks.model;

import java.util.UUID;

/**
 * An entity known by its UUID, so caches such as EntityStore can look it up.
 */
public abstract class Identifiable {

    public abstract UUID getUuid();

    /**
     * The same UUID under the name most callers use.
     */
    public UUID getId() {
        return getUuid();
    }
}
