/*
 * Immutable value that pairs a group id string with a TaskList.Filter. Equality, hashing and the
 * text form all use both fields, so two instances built from the same id and filter are
 * interchangeable as map keys.
 */
package com.brasaria.liferpgtasks.features.selection;

import com.brasaria.liferpgtasks.model.TaskList;

import kotlin.jvm.internal.Intrinsics;

public final class EnclosingTasksGroup {
    private final String id;
    private final TaskList.Filter type;

    public EnclosingTasksGroup(String id, TaskList.Filter type) {
        // Null arguments are rejected here, which is why equals, hashCode and toString use both
        // fields without null checks.
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(type, "type");
        this.id = id;
        this.type = type;
    }

    public final String getId() {
        return this.id;
    }

    public final TaskList.Filter getType() {
        return this.type;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof EnclosingTasksGroup)) {
            return false;
        } else {
            EnclosingTasksGroup group = (EnclosingTasksGroup) other;
            if (!Intrinsics.areEqual(this.id, group.id)) {
                return false;
            } else {
                return this.type == group.type;
            }
        }
    }

    @Override
    public int hashCode() {
        // The id hash is multiplied by 31 before the filter hash is added, so an id hashing to 1
        // with a filter hashing to 2 gives 33.
        return this.id.hashCode() * 31 + this.type.hashCode();
    }

    @Override
    public String toString() {
        return "EnclosingTasksGroup(id=" + this.id + ", type=" + this.type + ")";
    }
}
