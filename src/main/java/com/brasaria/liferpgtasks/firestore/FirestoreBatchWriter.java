/*
 * Static helpers that group Firestore writes into WriteBatch commits of at most ten operations.
 * saveInBatches and deleteInBatches split an iterable with Rx buffer(10) and commit each group
 * without waiting, re-arming SyncManager's indicator after each commit. deleteAllInCollection
 * instead pages through a collection on the io scheduler, blocking on each query and delete so the
 * pages run strictly one after another. notifySyncFinished sets the device update flag on
 * UserRemoteRepository.
 */
package com.brasaria.liferpgtasks.firestore;

import com.google.android.gms.tasks.Tasks;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FieldPath;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.firestore.WriteBatch;
import com.brasaria.liferpgtasks.ExtensionsKt;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;

import rx.Observable;
import rx.schedulers.Schedulers;

import java.util.List;
import java.util.Map;

import timber.log.Timber;

public final class FirestoreBatchWriter {

    /**
     * Runs the query and deletes every document it returned, then returns those snapshots; the
     * caller uses the list to find where the next page starts.
     */
    public static final List<DocumentSnapshot> queryAllDocuments(Query query) {
        return deleteQueryResults(query);
    }

    public static final void deleteAllInCollection(CollectionReference collection) {
        ExtensionsKt.runDelayedOnScheduler(Schedulers.io(), 0L, () -> {
            // The loop test below repeats 10 literally, so it must change together with batchSize.
            // Ordering by document id gives a stable cursor for startAfter.
            long batchSize = 10;
            Query query = collection.orderBy(FieldPath.documentId()).limit(batchSize);
            List<DocumentSnapshot> documentList = queryAllDocuments(query);
            // A full page means more documents may remain, and a short page ends the loop.
            // Example: 23 documents give pages of 10, 10 and 3, and the loop stops after the
            // third.
            while (documentList.size() >= 10) {
                DocumentSnapshot lastDocument = CollectionsKt.last(documentList);
                Query nextQuery = collection.orderBy(FieldPath.documentId()).startAfter(lastDocument.getId()).limit(batchSize);
                documentList = queryAllDocuments(nextQuery);
                // Re-armed on each page so the indicator stays on during long deletions.
                SyncManager.enableSyncState();
            }
            return Unit.INSTANCE;
        });
    }

    /**
     * Groups references ten at a time and commits each group as one batch.
     */
    public static final void deleteInBatches(Iterable<? extends DocumentReference> refs) {
        Observable.from(refs).buffer(10).subscribe(list -> commitDeleteBatch(list));
    }

    private static final void commitDeleteBatch(List<? extends DocumentReference> refsList) {
        WriteBatch batch = FirebaseFirestore.getInstance().batch();
        for (DocumentReference ref : refsList) {
            batch.delete(ref);
        }
        // The commit is not awaited, so its failures are not seen here.
        batch.commit();
        SyncManager.enableSyncState();

        Timber.i("Batch delete from Firestore");
    }

    private static final List<DocumentSnapshot> deleteQueryResults(Query query) {
        try {
            // Tasks.await blocks the calling thread, so this must run off the main thread, as
            // deleteAllInCollection does on the io scheduler.
            QuerySnapshot querySnapshot = Tasks.await(query.get());
            WriteBatch batch = query.getFirestore().batch();
            for (QueryDocumentSnapshot document : querySnapshot) {
                batch.delete(document.getReference());
            }
            Tasks.await(batch.commit());
            return querySnapshot.getDocuments();
        } catch (Throwable throwable) {
            // Rethrows the original exception unchanged, including checked ones such as
            // ExecutionException or InterruptedException.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Same grouping as deleteInBatches; each pair holds a document and the full map that replaces
     * it.
     */
    public static final void saveInBatches(Iterable<? extends Pair<? extends DocumentReference, ? extends Map<String, ? extends Object>>> data) {
        Observable.from(data).buffer(10).subscribe(list -> commitSaveBatch(list));
    }

    private static final void commitSaveBatch(List<? extends Pair<? extends DocumentReference, ? extends Map<String, ? extends Object>>> dataList) {
        WriteBatch batch = FirebaseFirestore.getInstance().batch();
        for (Pair<? extends DocumentReference, ? extends Map<String, ? extends Object>> pair : dataList) {
            batch.set(pair.getFirst(), pair.getSecond());
        }
        batch.commit();
        SyncManager.enableSyncState();

        Timber.i("Batch save to Firestore");
    }

    public static final void notifySyncFinished() {
        UserRemoteRepository.setDeviceUpdateFlag(true);
    }

    // rethrows checked exceptions from Tasks.await without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased at runtime, so the throwable escapes as it is. The RuntimeException
        // return type lets callers write throw sneakyThrow(t).
        throw (T) thrown;
    }
}
