// Stand-in for com.google.firebase.firestore.WriteBatch (Cloud Firestore SDK, not served): collects
// sets and deletes and applies them together to the in-memory FirebaseFirestore on commit.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.LinkedHashMap;
import java.util.Map;

public class WriteBatch {
    private final FirebaseFirestore firestore;
    private final Map<String, Map<String, Object>> changes = new LinkedHashMap<>();

    WriteBatch(FirebaseFirestore firestore) {
        this.firestore = firestore;
    }

    @SuppressWarnings("unchecked")
    public WriteBatch set(DocumentReference documentRef, Object data) {
        changes.put(documentRef.getPath(), FirebaseFirestore.copyMap((Map<String, Object>) data));
        return this;
    }

    public WriteBatch delete(DocumentReference documentRef) {
        changes.put(documentRef.getPath(), null);
        return this;
    }

    public Task<Void> commit() {
        firestore.write(changes);
        return Tasks.forResult(null);
    }
}
