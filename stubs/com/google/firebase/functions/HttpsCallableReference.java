// Stand-in for com.google.firebase.functions.HttpsCallableReference (Cloud Functions client, not
// served): with no backend to reach, the call's task fails.
package com.google.firebase.functions;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class HttpsCallableReference {
    private final String name;

    HttpsCallableReference(String name) {
        this.name = name;
    }

    public Task<HttpsCallableResult> call(Object data) {
        return Tasks.forException(new IllegalStateException("No Cloud Functions backend for " + name));
    }
}
