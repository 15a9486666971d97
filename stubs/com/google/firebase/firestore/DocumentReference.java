// Stand-in for com.google.firebase.firestore.DocumentReference (Cloud Firestore SDK, not served):
// reads and writes one document of the in-memory FirebaseFirestore.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DocumentReference {
    private final FirebaseFirestore firestore;
    private final String path;

    DocumentReference(FirebaseFirestore firestore, String path) {
        this.firestore = firestore;
        this.path = path;
    }

    public String getId() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public String getPath() {
        return path;
    }

    public FirebaseFirestore getFirestore() {
        return firestore;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(firestore, path + "/" + collectionPath);
    }

    public Task<DocumentSnapshot> get() {
        return Tasks.forResult(new DocumentSnapshot(firestore, path, firestore.read(path)));
    }

    /** Replaces the whole document with the given map of fields. */
    @SuppressWarnings("unchecked")
    public Task<Void> set(Object data) {
        // Only a Map works here; Firestore also accepts plain objects, which this cast would
        // reject.
        firestore.write(path, (Map<String, Object>) data);
        return Tasks.forResult(null);
    }

    /** Fails, as Firestore does, when the document does not exist. */
    public Task<Void> update(String field, Object value) {
        Map<String, Object> fields = firestore.read(path);
        if (fields == null) {
            return Tasks.forException(new FirebaseFirestoreException("No document to update: " + path));
        }
        if (value instanceof FieldValue.ArrayRemove) {
            Object current = fields.get(field);
            List<Object> remaining = current instanceof List ? new ArrayList<>((List<?>) current) : new ArrayList<>();
            for (Object element : ((FieldValue.ArrayRemove) value).elements) {
                while (remaining.remove(FirebaseFirestore.normalize(element))) {
                    // every instance goes
                }
            }
            fields.put(field, remaining);
        } else {
            // A dotted field name is stored as one key here, while Firestore treats it as a nested
            // field path.
            fields.put(field, value);
        }
        firestore.write(path, fields);
        return Tasks.forResult(null);
    }

    public Task<Void> delete() {
        firestore.write(path, null);
        return Tasks.forResult(null);
    }
}
