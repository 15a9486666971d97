// Stand-in for com.google.firebase.firestore.Query (Cloud Firestore SDK, not served): reads the
// documents of one collection from the in-memory FirebaseFirestore, ordered by document id.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;

public class Query {
    final FirebaseFirestore firestore;
    final String path;
    private final String startAfterId;
    private final long limit;

    Query(FirebaseFirestore firestore, String path, String startAfterId, long limit) {
        this.firestore = firestore;
        this.path = path;
        this.startAfterId = startAfterId;
        this.limit = limit;
    }

    public FirebaseFirestore getFirestore() {
        return firestore;
    }

    /** Documents are always ordered by id here. */
    public Query orderBy(FieldPath field) {
        return new Query(firestore, path, startAfterId, limit);
    }

    public Query limit(long limit) {
        return new Query(firestore, path, startAfterId, limit);
    }

    /** Takes the document id of the last document read (the query is ordered by id). */
    public Query startAfter(Object... fieldValues) {
        return new Query(firestore, path, String.valueOf(fieldValues[0]), limit);
    }

    public Task<QuerySnapshot> get() {
        return Tasks.forResult(run());
    }

    QuerySnapshot run() {
        List<QueryDocumentSnapshot> result = new ArrayList<>();
        for (DocumentSnapshot document : firestore.list(path)) {
            if (startAfterId != null && document.getId().compareTo(startAfterId) <= 0) {
                continue;
            }
            if (limit > 0 && result.size() >= limit) {
                break;
            }
            result.add((QueryDocumentSnapshot) document);
        }
        return new QuerySnapshot(result);
    }

    /** Delivers the current documents at once and again after each write to the collection. */
    public ListenerRegistration addSnapshotListener(EventListener<QuerySnapshot> listener) {
        Registration registration = new Registration(this, listener);
        firestore.register(registration);
        registration.deliver();
        return registration;
    }

    static final class Registration implements ListenerRegistration {
        final Query query;
        private final EventListener<QuerySnapshot> listener;
        private volatile boolean removed;

        Registration(Query query, EventListener<QuerySnapshot> listener) {
            this.query = query;
            this.listener = listener;
        }

        void deliver() {
            FirebaseFirestore.onMainThread(() -> {
                if (!removed) {
                    listener.onEvent(query.run(), null);
                }
            });
        }

        @Override
        public void remove() {
            removed = true;
            query.firestore.unregister(this);
        }
    }
}
