// Stand-in for com.google.firebase.firestore.FirebaseFirestore (Cloud Firestore SDK, not served):
// a small working in-memory store. Documents live under their full path; writes are applied at once
// and snapshot listeners of the written collection are told on the main thread.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseFirestore {
    private static final FirebaseFirestore INSTANCE = new FirebaseFirestore();

    // document path -> fields
    private final TreeMap<String, Map<String, Object>> documents = new TreeMap<>();
    private final List<Query.Registration> registrations = new ArrayList<>();

    public static FirebaseFirestore getInstance() {
        return INSTANCE;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(this, trim(collectionPath));
    }

    public DocumentReference document(String documentPath) {
        return new DocumentReference(this, trim(documentPath));
    }

    public WriteBatch batch() {
        return new WriteBatch(this);
    }

    /** Drops every stored document. */
    public Task<Void> clearPersistence() {
        // Clears stored documents at once without telling listeners; Firestore only clears its
        // local cache and fails while the instance is running.
        synchronized (this) {
            documents.clear();
        }
        return Tasks.forResult(null);
    }

    private static String trim(String path) {
        return path.replaceAll("^/+|/+$", "");
    }

    static String parentOf(String documentPath) {
        int slash = documentPath.lastIndexOf('/');
        return slash < 0 ? "" : documentPath.substring(0, slash);
    }

    synchronized Map<String, Object> read(String documentPath) {
        Map<String, Object> fields = documents.get(documentPath);
        return fields == null ? null : copyMap(fields);
    }

    /** The documents directly inside the collection, ordered by id. */
    synchronized List<DocumentSnapshot> list(String collectionPath) {
        List<DocumentSnapshot> result = new ArrayList<>();
        for (Map.Entry<String, Map<String, Object>> entry : documents.entrySet()) {
            if (parentOf(entry.getKey()).equals(collectionPath)) {
                result.add(new QueryDocumentSnapshot(this, entry.getKey(), copyMap(entry.getValue())));
            }
        }
        return result;
    }

    /** Applies writes (null fields = delete) together, then tells the listeners. */
    void write(Map<String, Map<String, Object>> changes) {
        synchronized (this) {
            for (Map.Entry<String, Map<String, Object>> change : changes.entrySet()) {
                if (change.getValue() == null) {
                    documents.remove(change.getKey());
                } else {
                    documents.put(change.getKey(), copyMap(change.getValue()));
                }
            }
        }
        List<Query.Registration> toNotify = new ArrayList<>();
        synchronized (this) {
            for (Query.Registration registration : registrations) {
                for (String path : changes.keySet()) {
                    // Any write under the collection notifies its listeners, even if it falls
                    // outside their limit or start point, whereas Firestore sends only changed
                    // results.
                    if (parentOf(path).equals(registration.query.path)) {
                        toNotify.add(registration);
                        break;
                    }
                }
            }
        }
        for (Query.Registration registration : toNotify) {
            registration.deliver();
        }
    }

    void write(String documentPath, Map<String, Object> fields) {
        Map<String, Map<String, Object>> changes = new LinkedHashMap<>();
        changes.put(documentPath, fields);
        write(changes);
    }

    synchronized void register(Query.Registration registration) {
        registrations.add(registration);
    }

    synchronized void unregister(Query.Registration registration) {
        registrations.remove(registration);
    }

    static void onMainThread(Runnable runnable) {
        TaskExecutors.MAIN_THREAD.execute(runnable);
    }

    // Firestore keeps whole numbers as Long and fractions as Double.
    @SuppressWarnings("unchecked")
    static Object normalize(Object value) {
        if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        } else if (value instanceof Float) {
            return ((Float) value).doubleValue();
        } else if (value instanceof Map) {
            return copyMap((Map<String, Object>) value);
        } else if (value instanceof List) {
            List<Object> list = new ArrayList<>();
            for (Object element : (List<Object>) value) {
                list.add(normalize(element));
            }
            return list;
        } else if (value instanceof Date) {
            return new Date(((Date) value).getTime());
        }
        return value;
    }

    static Map<String, Object> copyMap(Map<String, ?> map) {
        Map<String, Object> copy = new LinkedHashMap<>();
        for (Map.Entry<String, ?> entry : map.entrySet()) {
            copy.put(entry.getKey(), normalize(entry.getValue()));
        }
        return copy;
    }
}
