/*
 * Holds either one non-null value or nothing, with a null value field marking emptiness. Instances
 * come from Companion: of rejects null through Objects.requireNonNull, and ofNullable routes null
 * to the shared EMPTY instance. get throws NoSuchElementException when nothing is held, so callers
 * check isPresent first.
 */
package com.brasaria.liferpgtasks.util;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.Arrays;
import java.util.NoSuchElementException;
import java.util.Objects;

public final class Optional<T> {
    public static final Companion Companion = new Companion(null);
    /**
     * One shared empty instance serves every type parameter, which the unchecked return in empty()
     * relies on.
     */
    private static final Optional<?> EMPTY = new Optional<>();
    private final T value;

    private Optional() {
        this.value = null;
    }

    private Optional(T value) {
	    Objects.requireNonNull(value);
	    this.value = value;
    }

    public Optional(Object value, DefaultConstructorMarker $constructor_marker) {
        this((T) value);
    }

    public static final Optional empty() {
        return EMPTY;
    }

    public final T get() {
	    T t = this.value;
	    if (t == null) {
		    throw new NoSuchElementException("No value present");
	    }
	    return t;
    }

    public final boolean isPresent() {
        return this.value != null;
    }
    
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
	    if (!(obj instanceof Optional)) {
            return false;
        }
        // Two Optionals are equal when their values are equal; any two empty ones are equal, and
        // an empty one hashes to 0.
        return Intrinsics.areEqual(this.value, ((Optional) obj).value);
    }

    public int hashCode() {
        return Objects.hashCode(this.value);
    }

    public String toString() {
	    T t = this.value;
	    return t != null ? String.format("Optional[%s]", Arrays.copyOf(new Object[]{t}, 1)) : "Optional.empty";
    }

    public static final class Companion {
        private Companion() {}

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }

	    public final <T> Optional<T> empty() {
		    return Optional.empty();
	    }

		public final <T> Optional<T> of(T value) {
			return new Optional<>(value, null);
		}

		public final <T> Optional<T> ofNullable(T value) {
			return value == null ? empty() : of(value);
		}
    }
}
