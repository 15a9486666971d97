// Stand-in for com.google.firebase.firestore.FieldPath (Cloud Firestore SDK, not served): only the
// document id path, which is how the stand-in Query orders anyway.
package com.google.firebase.firestore;

public final class FieldPath {
    private static final FieldPath DOCUMENT_ID = new FieldPath();

    private FieldPath() {}

    public static FieldPath documentId() {
        return DOCUMENT_ID;
    }
}
