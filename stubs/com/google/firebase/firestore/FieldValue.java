// Stand-in for com.google.firebase.firestore.FieldValue (Cloud Firestore SDK, not served): the
// arrayRemove marker that DocumentReference.update applies.
package com.google.firebase.firestore;

public abstract class FieldValue {
    public static FieldValue arrayRemove(Object... elements) {
        return new ArrayRemove(elements);
    }

    static final class ArrayRemove extends FieldValue {
        final Object[] elements;

        ArrayRemove(Object[] elements) {
            this.elements = elements;
        }
    }
}
